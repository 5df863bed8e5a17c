/*
 * Maps playback-percentage callbacks from the ad schedule to analytics events, passing one
 * AnalyticData per quarter mark to the supplied AnalyticsSender.
 */
package tv.brid.sdk.engine

import tv.brid.sdk.engine.ads.ScheduleReceiver

/**
 * No state is kept between calls, so delivering the same percentage twice sends its event twice.
 */
class SendAnalyticReceiver(val analyticsSender: AnalyticsSender): ScheduleReceiver {
    override fun receive(time: Long, percentage: Int?) {
        println("rrrrrrrr analytica received $percentage")
        percentage?.let {
            // Only the 25, 50 and 75 marks send an event; null and any other value are ignored.
            when(it) {
                25 -> {
                    analyticsSender.sendAnalytics(AnalyticData("fq"))
                }
                50 -> {
                    analyticsSender.sendAnalytics(AnalyticData("sq"))
                }
                75 -> {
                    analyticsSender.sendAnalytics(AnalyticData("tq"))
                }
            }
        }
    }
}
