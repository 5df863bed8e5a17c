/*
 * Queues a playlist request filtered by a tag string and routes the reply through GeneralResponse
 * under the by-tag code.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetPlaylistByTag(
    private val playerId: Int?,
    val callback: FetchData?,
    private val tag: String
) : ApiCall {
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // As with the channel lookup, 1 and 25 are fixed here, and a null player id becomes 0.
        moduleContainer.getModel(null).getPlaylistForTagData(playerId ?: 0, tag, 1, 25)
            .enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_BY_TAG_CALL))
    }

}
