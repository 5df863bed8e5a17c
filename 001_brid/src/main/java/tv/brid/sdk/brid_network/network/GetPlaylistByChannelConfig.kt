/*
 * Groups a player id, callback, video id and optional token as one value.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
data class GetPlaylistByChannelConfig(
    val playerId: Int,
    val callback: FetchData,
    val videoID: Int,
    val token: String?
)
