/*
 * Turns midroll cue-point settings into ad breaks. go() reads the digit runs from the cue-point
 * string and treats them as seconds, as one interval or as percentages of the duration. It then
 * adds one entry per midroll slot and cue point to the shared adScheduleList, and registers
 * mid-video times with the scheduler base. go() clears the list first, so calling it again
 * rebuilds the list instead of appending to it.
 */
package tv.brid.sdk.engine.ads

import com.google.android.exoplayer2.ExoPlayer
import tv.brid.domain.AdSlot
import tv.brid.domain.MidrollData
import tv.brid.sdk.Utils

class AdScheduler(val adProvider: AdProvider, val duration: Long, _player: ExoPlayer,
                  val midrolls: List<AdSlot>, val midrollData: MidrollData? = null):
        Scheduler<AdProvider>(_player) {

    fun go(){
        Utils.log(this.javaClass, "go", midrollData?.cuepoints)
        adScheduleList.clear()
        val digitRegex = "[0-9]+".toRegex()
        // Any non-digit text separates values, so "10, 30;60" gives 10, 30 and 60, and a null
        // setting gives none.
        val numbers = digitRegex.findAll(midrollData?.cuepoints ?: "").map { it.value }.toList()

        val cuepoints =
        when (midrollData?.adTimeType){
            "s"-> numbers
            // one cue point every N seconds, up to the duration; no interval or an interval of 0
            // gives no cue points
            "i"-> if (numbers.isEmpty() || numbers[0].toLong() == 0L) listOf<String>() else arrayListOf<String>().apply {
                (numbers[0].toInt()..duration step numbers[0].toLong()).forEach {
                    this.add(it.toString())
                }
                Utils.log(this@AdScheduler.javaClass, "intervals list", this.toString())
            }.iterator().asSequence().toList()
            "%"-> numbers.map { ((duration * it.toInt())/100).toInt().toString() }
            else-> listOf<String>()
        }

        if (cuepoints.isNotEmpty()) {
            for (i in 0..cuepoints.size -1){
                // Listed cue points past the duration are dropped.
                if(cuepoints[i].toInt() <= duration) {
                    midrolls.map { it.mobile!!.adSources.map { it.ad } }.forEach {
                        if (it!=null) {
                            // cue points are in seconds, schedule times in milliseconds
                            val adSchedulerDC = AdSchedulerDC(videoIndex = 0, adType = 1, adTagsList = it,
                                schedulePosition = adScheduleList.size,
                                scheduleTime = cuepoints[i].toInt()*1000L)
                            adScheduleList.add(adSchedulerDC)
                        }
                    }
                    // Cue points at 0 or exactly at the duration are listed but not scheduled.
                    if (cuepoints[i].toInt() != 0 && cuepoints[i].toLong() != duration)
                        schedule((cuepoints[i].toInt() *1000L), adProvider, null)
                }
            }

            // Snapshot of the list size right after building.
            initialAdScheduleListSize = adScheduleList.size
        }
    }

}
