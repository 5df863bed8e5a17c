/*
 * Registers three timed entries with the receiver, tagged 25, 50 and 75.
 */
package tv.brid.sdk.engine.ads

import androidx.media3.exoplayer.ExoPlayer

import tv.brid.sdk.engine.SendAnalyticReceiver

class AnalyticSenderScheduler (_player: ExoPlayer, val duration: Long, receiver: SendAnalyticReceiver): Scheduler<SendAnalyticReceiver>(_player) {

    // Quartile markers at 25%, 50% and 75% of the duration
    init {
        val fq = duration * 0.25
        val sq = duration * 0.50
        val tq = duration * 0.75

        // Each fraction is truncated before multiplying by 1000, so duration 10 gives 2.5, then
        // 2000.
        schedule(fq.toLong() * 1000, receiver, 25)
        schedule(sq.toLong() * 1000, receiver, 50)
        schedule(tq.toLong() * 1000, receiver, 75)
    }
}
