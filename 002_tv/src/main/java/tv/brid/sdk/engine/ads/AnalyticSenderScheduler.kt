/*
 * Schedules three analytics callbacks to the receiver at the 25, 50 and 75 percent marks of the
 * duration. Each mark is converted from seconds to milliseconds, and the percentage is passed
 * along with it.
 */
package tv.brid.sdk.engine.ads

import com.google.android.exoplayer2.ExoPlayer
import tv.brid.sdk.engine.SendAnalyticReceiver

class AnalyticSenderScheduler(_player: ExoPlayer, val duration: Long, receiver: SendAnalyticReceiver):
        Scheduler<SendAnalyticReceiver>(_player) {

    /**
     * Quarter marks are truncated before scaling, so duration 10 gives 2000, 5000 and 7000.
     */
    init {
        //percentage
        val fq : Double= (duration * .25)
        val sq : Double = (duration * .50)
        val tq: Double = (duration * .75)

        schedule(fq.toLong()*1000, receiver, 25)
        schedule(sq.toLong()*1000, receiver, 50)
        schedule(tq.toLong()*1000, receiver, 75)
    }
}
