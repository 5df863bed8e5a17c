/*
 * Carries one analytics event as a tag string plus an optional numeric code.
 */
package tv.brid.sdk.shared

data class AnalyticData(val eventTag: String, val eventCode: Int? = null) {
}
