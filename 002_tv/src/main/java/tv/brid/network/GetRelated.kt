/*
 * Fetches data for one video id through the video endpoint, as GetVideo does. It enqueues the
 * request with a GeneralResponse tagged API_GET_RELATED_CALL instead of the video tag.
 */
package tv.brid.network

import androidx.annotation.Keep
import tv.brid.sdk.brid_network.network.ApiCall
import tv.brid.sdk.brid_network.network.FetchData
import tv.brid.sdk.brid_network.network.GeneralResponse
import tv.brid.sdk.brid_network.network.NetworkModuleContainer

@Keep
class GetRelated(
    private val playerId: Int?,
    private val callback: FetchData?,
    private val videoId: Int
) : ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // A null playerId becomes 0 in the path. The callback must be non-null when call() runs,
        // or !! throws.
        moduleContainer.getModel()
            .getVideoData(
                playerId ?: 0,
                videoId
            )
            .enqueue(
                GeneralResponse(
                    callback!!,
                    GeneralResponse.API_GET_RELATED_CALL
                )
            )
    }

}
