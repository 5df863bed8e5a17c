/*
 * Player-facing contract that HlsSupport implements for UI adjustment, timeline changes, seeking
 * and live controls.
 */
package tv.brid.sdk.hls

import androidx.media3.common.Timeline

interface VideoSupport {

    fun adjustUI()
    fun onTimelineChanged(timeline: Timeline);
    fun onSeekProcessed(seek: Long);
    fun continueSeek();
    fun removeAdjustUI();
    fun manipulateLiveButton(isEnabled:Boolean)
    fun turnOffLiveIcon(isEnabled:Boolean)

}
