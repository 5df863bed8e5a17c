package tv.brid.sdk.engine.ads

import android.os.Looper

import com.google.android.exoplayer2.ExoPlayer

/**
 * Scheduler is responsible for creating generic messages and send to internal player queue
 * @param player the player instance
 */
abstract class Scheduler<T : ScheduleReceiver>(val player : ExoPlayer) {

    /**
     * Schedule a new player message to be delivered at the defined position in time line
     * @param time position in time line to deliver the message
     * @param percentage the percentage of the inserted midroll ad position, only valid for midroll messages, maybe null
     * @param receiver the logic instance to receive the message
     */
    fun schedule(time : Long,  receiver: T, percentage : Int?){
        // Delivered on the main looper at window 0, position time. The message is kept after
        // delivery, so it fires again whenever playback reaches time again, such as after a seek
        // back.
        player.createMessage{ _, _ -> receiver.receive(time, percentage)
        }.setLooper(Looper.getMainLooper())
                .setPosition(0, time)
                .setDeleteAfterDelivery(false)
                .send()
    }

}
