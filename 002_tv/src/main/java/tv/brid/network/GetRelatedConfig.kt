package tv.brid.network

import androidx.annotation.Keep

/**
 * This has the same fields as GetVideoConfig. Only token may be null.
 */
@Keep
data class GetRelatedConfig(
    val playerId: Int,
    val callback: FetchData,
    val videoID: Int,
    val token: String?
)
