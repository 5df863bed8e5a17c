/*
 * Pairs an event tag with an optional code that defaults null.
 */
package tv.brid.sdk.engine

data class AnalyticData(
    val eventTag: String,
    val eventCode: Int? = null
)
