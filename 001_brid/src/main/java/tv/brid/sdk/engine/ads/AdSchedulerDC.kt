/*
 * One ad slot; AdScheduler sets scheduleTime in milliseconds and schedulePosition by order.
 */
package tv.brid.sdk.engine.ads

data class AdSchedulerDC(val videoIndex: Int, val adType: Int, val adTagsList: List<Any>,
                    val schedulePosition: Int? = null, val scheduleTime: Long? = null)
