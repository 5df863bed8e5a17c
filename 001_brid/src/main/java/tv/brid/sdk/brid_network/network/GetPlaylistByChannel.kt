/*
 * Queues a request for the playlists of one channel and hands the reply to GeneralResponse under
 * the by-channel code.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetPlaylistByChannel(
    private val playerId: Int?,
    val callback: FetchData?,
    private val channelID: Int
) : ApiCall {
    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // The last two arguments are fixed at 1 and 25 on every call, and a null player id is sent
        // as 0.
        moduleContainer.getModel(null).getPlaylistsForChannelData(playerId ?: 0, channelID, 1, 25)
            .enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_BY_CHANNEL_CALL))
    }

}
