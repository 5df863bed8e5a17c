package tv.brid.sdk.engine.ads

import android.os.Looper
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

@OptIn(UnstableApi::class)
abstract class Scheduler<T: ScheduleReceiver>(val player : ExoPlayer) {

    // Notifies the receiver on the main thread each time playback reaches the given position.
    fun schedule(time : Long, receiver : T, percentage: Int?)
    {
        // Fires at position time in window 0. The message is kept after delivery, so it fires
        // again each time playback reaches that position.
        player.createMessage { _, _ ->
            receiver.receive(time ,percentage)
        }
            .setLooper(Looper.getMainLooper())
            .setPosition(0, time)
            .setDeleteAfterDelivery(false)
            .send()
    }
}
