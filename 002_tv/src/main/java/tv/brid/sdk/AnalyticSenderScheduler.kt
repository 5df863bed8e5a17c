/*
 * Arms player messages at 25, 50 and 75 percent of duration and passes the percentage as position;
 * a duration of 120000 fires at 30000, 60000 and 90000.
 */
package tv.brid.sdk

import androidx.media3.exoplayer.ExoPlayer
import tv.brid.sdk.engine.SendAnalyticReceiver
import tv.brid.sdk.engine.ads.Scheduler

class AnalyticSenderScheduler(player: ExoPlayer, val duration: Long, receiver: SendAnalyticReceiver)
    : Scheduler<SendAnalyticReceiver>(player) {
    init {
        val first = duration * 0.25
        val second = duration * 0.5
        val third = duration * 0.75
        schedule(first.toLong(), receiver, 25)
        schedule(second.toLong(), receiver, 50)
        schedule(third.toLong(), receiver, 75)
    }
}
