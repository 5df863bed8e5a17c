/*
 * Requests one page of a playlist. call() asks the sdk-package container for its model and fills
 * the paginated playlist path. It then enqueues the request with a GeneralResponse tagged
 * API_GET_PLAYLIST_CALL.
 */
package tv.brid.network

import androidx.annotation.Keep
import tv.brid.sdk.brid_network.network.ApiCall
import tv.brid.sdk.brid_network.network.FetchData
import tv.brid.sdk.brid_network.network.GeneralResponse
import tv.brid.sdk.brid_network.network.NetworkModuleContainer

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
        // A null playerId goes into the path as 0. A null callback makes !! throw
        // NullPointerException before the request is enqueued.
        moduleContainer.getModel()
            .getPlaylistDataPagination(
                playerId ?: 0, playlistId, page, items
            )
            .enqueue(
                GeneralResponse(
                    callback!!,
                    GeneralResponse.API_GET_PLAYLIST_CALL
                )
            )
    }

}
