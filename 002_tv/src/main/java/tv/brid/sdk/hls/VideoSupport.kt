/*
 * Contract for adjusting player UI and reacting to timeline and seek events.
 */
package tv.brid.sdk.hls

import com.google.android.exoplayer2.Timeline

interface VideoSupport {

    fun adjustUI()

    fun onTimelineChanged(timeline: Timeline)

    fun onSeekProcessed(seek : Long)

    fun continueSeek()

    fun removeAdjustUI()
}
