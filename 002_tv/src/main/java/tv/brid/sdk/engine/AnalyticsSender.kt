/*
 * A single-method sink through which the engine reports AnalyticData events.
 */
package tv.brid.sdk.engine

interface AnalyticsSender {
    fun sendAnalytics(event: AnalyticData)
}
