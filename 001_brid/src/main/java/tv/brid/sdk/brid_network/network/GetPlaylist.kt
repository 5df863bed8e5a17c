/*
 * Queues a playlist request for a player and playlist id, and GeneralResponse handles the reply
 * under the playlist-call code.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetPlaylist(
    private val playerId: Int?,
    private val playlistId: Int,
    private val callback: FetchData?
) : ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // A null player id becomes 0, and the callback must be non-null by now or this throws.
        moduleContainer.getModel(null).getPlaylistData(playerId ?: 0, playlistId)
            .enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_PLAYLIST_CALL))
    }

}
