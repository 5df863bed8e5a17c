/*
 * Holds the ids, callback and optional token GetVideo uses.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
internal data class GetVideoConfig(val playerId: Int, val callback: FetchData, val videoID: Int, val token: String?)
