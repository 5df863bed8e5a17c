/*
 * Builds the midroll schedule from the first adType 1 ad and arms player messages that call
 * AdProvider at each cue point.
 */
package tv.brid.sdk

import com.google.android.exoplayer2.ExoPlayer
import tv.brid.sdk.data.models.AdVO

class AdScheduler(
    val adProvider: AdProvider,
    val duration: Long,
    player: ExoPlayer,
    val ads: List<AdVO>
) : Scheduler<AdProvider>(player) {

    fun go() {
        adScheduleList.clear()
        val schedule = ads.filter { it.adType == 1 }
        val icuePoints = if (schedule.isNotEmpty()) schedule[0].icuepoints else emptyList()
        // Cue points are multiplied by 1000 and kept only within duration; with duration 300000
        // and cues 0, 30 and 600, only 0 and 30 are used.
        icuePoints.forEachIndexed { index, _ ->
            if (icuePoints[index] * 1000L <= duration) {
                schedule[0].adTagVOList.forEachIndexed { ai, _ ->
                    val adTags = schedule[0].adTagVOList[ai]
                    if (adTags != null)
                        adScheduleList += AdSchedulerDC(0, 1, adTags, adScheduleList.size, icuePoints[index] * 1000L)
                }
                // Cues at 0 or exactly at duration get schedule entries but no player message.
                if (icuePoints[index] != 0 && (icuePoints[index] * 1000L) != duration)
                    schedule(icuePoints[index] * 1000L, adProvider, null)
            }
        }
        initialAdScheduleListSize = adScheduleList.size
    }
}
