/*
 * Runs a repeating midroll countdown for HLS playback: a coroutine subtracts one second per tick
 * from rangeLimit, and when it reaches zero it resets the value and asks the ad provider, on the
 * main thread, to check the ad slots. The instance registers itself in the shared resumable set,
 * so pause and release stop the countdown and resume continues it.
 */
package tv.brid.sdk.hls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.brid.sdk.Utils
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.lifecycle.Resumable
import tv.brid.sdk.lifecycle.resumablesSet

class HlsAds(private val midrollTimeInterval:Int, val adProvider: AdProvider, val adSlots:List<AdSlot>):
    Resumable {
    /**
     * counts rangeLimit down by TIME_OFFSET every tick; once it reaches 0 the midroll ads are checked
     * */


    init {
        resumablesSet.addReplacing(this)
    }
    val mutex = Mutex()

    private val TIME_OFFSET = 1000L
    /**
     * Remaining milliseconds. For example, an interval of 3 gives 3000, which is also the value
     * continueRunning treats as nothing in progress.
     */
    var rangeLimit = midrollTimeInterval.toLong() * 1000L
    var job: Job? = null

    fun start() {
        Utils.log(javaClass, "start", (job == null).toString())
        if (job == null) {
            job = Job()

            runAnalyticJob(job!!, TIME_OFFSET)
        }
    }

     fun continueRunning() {
        Utils.log(javaClass, "continueRunning", rangeLimit.toString())
        // A full countdown means nothing is running, so resuming starts nothing. The old job is
        // cancelled first so that only one loop decrements.
        if (rangeLimit != midrollTimeInterval.toLong() * 1000L) {
            job?.cancel()
            job = Job()
            runAnalyticJob(job!!, TIME_OFFSET)
        }
    }

     fun stop() {
        Utils.log(javaClass, "stop", rangeLimit.toString())
        if (job?.isActive == true) job?.cancel()
    }

    private fun runAnalyticJob(job: Job, incrementsMills: Long): Job {
        return CoroutineScope(Dispatchers.Default + job).launch {
            while (true) {
                // The check runs before the decrement: 3000 becomes 2000, 1000 and then 0, with a
                // one-second delay after each step, so the loop ends after about three seconds.
                if(rangeLimit <=0){
                    break
                }
                mutex.withLock {
                        rangeLimit -= TIME_OFFSET
                }
                delay(incrementsMills)
            }
            // restart the countdown
            rangeLimit = midrollTimeInterval.toLong() * 1000L
            // trigger event
            withContext(Dispatchers.Main) {
                adProvider.checkMidrollAds(adSlots)
            }
        }
    }

    override fun onPauseEvent() {
        stop()
    }

    override fun onResumeEvent(resumeStatus: Int) {
        continueRunning()
    }

    override fun release() {
        stop()
    }

    override fun defineType(): Int {
        return 1
    }
}
