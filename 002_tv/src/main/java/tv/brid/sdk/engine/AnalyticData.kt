/*
 * An analytics event: a string tag plus an optional numeric code.
 */
package tv.brid.sdk.engine

data class AnalyticData(
    val eventTag: String,
    val eventCode: Int? = null
)
