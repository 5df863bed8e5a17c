/*
 * Queues one page of a playlist and shares the playlist-call code with GetPlaylist, so both
 * replies are handled the same way.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
class GetPlaylistPagination(
    private val playerId: Int?,
    private val playlistId: Int,
    private val page: Int?,
    private val items: Int?,
    private val callback: FetchData?
) : ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        // The player id falls back to 0, but page and items are passed on as they are, nulls
        // included.
        moduleContainer.getModel(null).getPlaylistDataPagination(playerId ?: 0, playlistId, page, items)
            .enqueue(GeneralResponse(callback!!, GeneralResponse.API_GET_PLAYLIST_CALL))
    }

}
