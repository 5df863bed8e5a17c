/*
 * Callback for a scheduled time, optionally with the percentage mark reached.
 */
package tv.brid.sdk.engine.ads

interface ScheduleReceiver {
    fun receive(timePosition: Long, percentage: Int? = null)
}
