/*
 * Picks a seek handler from the stream length and forwards UI and seek events to it, moving the
 * player only when it is away from the live edge.
 */
package tv.brid.sdk.hls

import com.google.android.exoplayer2.Timeline

import tv.brid.sdk.api.BridPlayer

class HlsSupport(
    val player: BridPlayer
) : VideoSupport {
    var seekSupport: SeekSupport
    var haveSupport = false

    init {
        // A stream under one minute, such as 45000 ms, gets WithoutSeekSupport. One of 60000 ms or
        // more gets WithSeekSupport.
        if (player.duration < 60 * 1000) {
            haveSupport = false
            seekSupport = WithoutSeekSupport(player)
        } else {
            haveSupport = true
            seekSupport = WithSeekSupport(player)
        }

    }


    private fun isLive(currentPosition: Long) = currentPosition == player.duration

    override fun adjustUI() {
        seekSupport.adjustUI()
    }

    override fun onTimelineChanged(timeline: Timeline) {

    }

    override fun onSeekProcessed(seek: Long) {

        if (!isLive(player.currentPosition)) {
            player.seekToPosition(seek)
        }
        seekSupport.onSeek(seek)
    }


    override fun continueSeek() {

    }

    override fun removeAdjustUI() {
        seekSupport.removeAdjustUI()
    }

    fun goAtStart() {
        player.onSeeked(0)
    }

    fun goLive() {
        // The duration is the live edge, so this sends the live position through the same seek
        // path.
        onSeekProcessed(player.duration)
    }

}
