/*
 * Chooses a seek strategy once, at construction, from the device type and the stream duration,
 * then forwards UI, seek and live-button calls to it. A seek moves the player only when it is not
 * at the live edge, but the strategy is told about every seek.
 */
package tv.brid.sdk.hls

import androidx.media3.common.Timeline
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.isSDKRunningOnTvDevice

class HlsSupport(player: BridPlayer) : VideoSupport {
    var haveSupport: Boolean = false
    val player = player
    var seekSupport: SeekSupport
    private fun isLive(currentPosition: Long): Boolean {
        // The live edge is taken as a position exactly equal to the duration.
        return currentPosition == player.duration
    }

    init {
        var context = player.getPlayerView(true).context
        if (!context.isSDKRunningOnTvDevice()) {
            // Durations under 60000 ms, such as 45000, get the no-seek variant and haveSupport
            // false. The choice stays the same even if the duration later grows.
            if (player.duration < 60000) {
                haveSupport = false
                seekSupport = WithoutSeekSupport(player)
            } else {
                haveSupport = true
                seekSupport = WithSeekSupport(player)

            }

        } else {
            if (player.duration < 60000) {
                haveSupport = false
                seekSupport = WithoutSeekSupportTv(player)
            } else {
                haveSupport = true
                seekSupport = WithSeekSupportTv(player)
            }
        }
    }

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

    override fun manipulateLiveButton(isEnabled: Boolean) {
        seekSupport.onPlayPauseStatusChange(isEnabled)
    }

    override fun turnOffLiveIcon(isEnabled: Boolean) {
        // Only the TV variants receive the live icon call.
        if (seekSupport is WithoutSeekSupportTv || seekSupport is WithSeekSupportTv) {
            seekSupport.removeTvLiveIcon(isEnabled)
        }
    }

    fun goAtStart() {
        player.onSeeked(0)
    }

    fun goLive() {
        onSeekProcessed(player.duration)
    }
}
