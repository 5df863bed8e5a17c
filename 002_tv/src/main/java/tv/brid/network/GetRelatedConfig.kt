/*
 * Bundles a player id, callback, video id and optional token as one immutable value.
 */
package tv.brid.network

import androidx.annotation.Keep
import tv.brid.sdk.brid_network.network.FetchData

@Keep
data class GetRelatedConfig(
    val playerId: Int,
    val callback: FetchData,
    val videoID: Int,
    val token: String?
)
