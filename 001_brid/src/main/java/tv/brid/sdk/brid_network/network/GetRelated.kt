/*
 * Queues a request built from a single video id, and GeneralResponse reports the reply under the
 * related-call code.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetRelated(
    private val playerId: Int?,
    private val callback: FetchData?,
    private val videoId: Int
) : ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // The request goes through getVideoData, and a null player id is sent as 0.
        moduleContainer.getModel(null).getVideoData(playerId ?: 0, videoId)
            .enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_RELATED_CALL))
    }

}
