/*
 * Carries GetVideo's inputs: the ids used in the path, plus the callback and nullable token.
 */
package tv.brid.network

import androidx.annotation.Keep
import tv.brid.sdk.brid_network.network.FetchData

@Keep
data class GetVideoConfig(
    val playerId: Int,
    val callback: FetchData,
    val videoID: Int,
    val token: String?
)
