/*
 * State shared by all schedulers: the ad break list and its initial size.
 */
package tv.brid.sdk.engine.ads

val adScheduleList: ArrayList<AdSchedulerDC> = object : ArrayList<AdSchedulerDC>() {}
var initialAdScheduleListSize: Int = 0
