/*
 * Counts down the midroll interval on a background coroutine, then asks the ad provider on the
 * main thread to check the midroll ad slots. The remaining time is kept in rangeLimit, which the
 * coroutine and the pause and resume paths share. Pausing cancels the coroutine but keeps the
 * remaining time, and resuming starts a new coroutine from that value.
 */
package tv.brid.sdk.hls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import tv.brid.domain.AdSlot
import tv.brid.sdk.Utils
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.lifecycle.Resumable
import tv.brid.sdk.lifecycle.resumablesSet

class HlsAds(private val midrollTimeInterval: Int, val adProvider: AdProvider, val adSlots: List<AdSlot>) :
    Resumable {
    init {
        resumablesSet.addReplacing(this)
    }

    val mutex = Mutex()
    private val TIME_OFFSET = 1000L
    /**
     * Remaining milliseconds. An interval of 30 gives 30000, which the loop counts down in thirty
     * one-second steps.
     */
    var rangeLimit: Long = midrollTimeInterval.toLong() * 1000
    var job: Job? = null

    fun start() {
        Utils.log(javaClass, "start", (job == null).toString())
        // After the first call, job stays non-null even once it is cancelled, so later calls do
        // nothing and restarts go through continueRunning.
        if (job == null) {
            job = Job()
            runAnalyticJob(job!!, TIME_OFFSET)
        }

    }

    fun continueRunning() {
        Utils.log(
            javaClass,
            "continueRunning",
            rangeLimit.toString()
        )
        // Restarts only when part of the interval has already been counted down. A full value
        // means there is no countdown to resume.
        if (rangeLimit != midrollTimeInterval.toLong() * 1000) {
            job?.cancel()
            job = Job()
            runAnalyticJob(job!!, TIME_OFFSET)
        }
    }

    fun stop() {
        Utils.log(javaClass, "stop", rangeLimit.toString())
        job?.let {
            if (it.isActive)
                it.cancel()
        }
    }

    private fun runAnalyticJob(job: Job, incrementsMills: Long): Job =
        CoroutineScope(Dispatchers.Default + job).launch {
            while (rangeLimit > 0) {
                mutex.withLock {
                    rangeLimit -= TIME_OFFSET
                }
                delay(incrementsMills)
            }

            // Reset before the ad check so that the next countdown starts from the full interval.
            rangeLimit = midrollTimeInterval.toLong() * 1000

            withContext(Dispatchers.Main) {
                adProvider.checkMidrollAds(adSlots)
            }
        }

    override fun defineType(): Int = 1

    override fun onPauseEvent() {
        stop()
    }

    override fun onResumeEvent(resumeStatus: Int) {
        continueRunning()

    }

    override fun release() {
        stop()
    }
}
