/*
 * Strategy that HlsSupport uses for seek bar UI, seeking and live-icon updates.
 */
package tv.brid.sdk.hls

interface SeekSupport {

    fun adjustUI()
    fun onSeek(pos: Long);
    fun onTimeline(pos: Long? = null)
    fun onPlayPauseStatusChange(isEnabled: Boolean)
    fun removeAdjustUI();
    fun removeTvLiveIcon(isEnabled: Boolean)

}
