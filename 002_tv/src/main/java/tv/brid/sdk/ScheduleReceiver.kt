/*
 * Callback contract for Scheduler: receives the scheduled time and an optional position value.
 */
package tv.brid.sdk

interface ScheduleReceiver {

    fun receive(time: Long, position: Int? = null)
}
