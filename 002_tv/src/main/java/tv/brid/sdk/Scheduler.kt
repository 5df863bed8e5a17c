/*
 * Base for schedulers that post ExoPlayer messages on the main looper at a position in item 0; the
 * messages are kept after delivery, so they fire again when playback reaches that position again.
 */
package tv.brid.sdk

import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer

abstract class Scheduler<T: ScheduleReceiver>(val player: ExoPlayer) {
    fun schedule(time: Long, receiver: T, position: Int?) {
        player.createMessage { messageType: Int, payload: Any? ->
            receiver.receive(time, position)
        }
            .setLooper(Looper.getMainLooper())
            .setPosition(0, time)
            .setDeleteAfterDelivery(false)
            .send()
    }
}
