package tv.brid.sdk.engine.ads

import androidx.media3.exoplayer.ExoPlayer

import tv.brid.sdk.Utils
import tv.brid.sdk.brid_network.domain.MidrollData
import tv.brid.sdk.brid_network.domain.TYPE_MIDROLL

class AdScheduler(val adProvider: AdProvider, val duration: Long, _player: ExoPlayer,
                  val midrolls: List<Any>, val midrollData: MidrollData? = null) : Scheduler<AdProvider>(_player) {

    fun go() {
        Utils.log(this.javaClass, "go", midrollData?.cuepoints)
        // Clearing first means calling go again replaces earlier entries instead of adding to
        // them.
        adScheduleList.clear()

        val digitRegex = "[0-9]+".toRegex()
        // Every run of digits counts as a number, so "10, 20;30" yields 10, 20 and 30.
        val numbers = digitRegex.findAll(midrollData?.cuepoints ?: "").map { it.value }.toList()

        // "s": cue points in seconds, "%": percentages of the duration, "i": a repeating interval
        val cuepoints: List<String> = when (midrollData?.adTimeType) {
            "s" -> numbers
            "%" -> numbers.map { (duration * it.toInt() / 100).toInt().toString() }
            // Without a number or with a zero step there is no interval to repeat.
            "i" -> if (numbers.isEmpty() || numbers[0].toLong() == 0L) listOf() else {
                val intervalsList = mutableListOf<String>()
                val step: Long = numbers[0].toLong()
                val firstCuepoint: Int = numbers[0].toInt()
                // Cue points are "30" with duration 100: this gives 30, 60, 90.
                for (i in firstCuepoint .. duration step step)
                    intervalsList.add(i.toString())
                Utils.log(this.javaClass, "intervals list", intervalsList.toString())
                intervalsList.toList()
            }
            else -> listOf()
        }

        if (cuepoints.isEmpty()) return

        cuepoints.map { it.toInt() }.forEach {
            if (it <= duration) {
                // Each midroll tag gets its own entry, and schedulePosition is the running list
                // index.
                midrolls.forEach {tag ->
                    val adSchedulerDC = AdSchedulerDC(videoIndex = 0, adType = TYPE_MIDROLL, adTagsList = listOf(tag),
                        schedulePosition = adScheduleList.size, scheduleTime = it * 1000L)
                    adScheduleList.add(adSchedulerDC)
                }

                // A cue point of 0, or one at the end (duration is in seconds), is listed but never
                // given a timer.
                if (it != 0 && it.toLong() != duration)
                    schedule(it * 1000L, adProvider, null)
            }
        }
        initialAdScheduleListSize = adScheduleList.size
    }
}
