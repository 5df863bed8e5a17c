/*
 * Runs a task once the player view has stayed at least 50% visible for 2,000 ms, sampling every
 * 100 ms on the Default dispatcher. Every measuring run is a child of the Job made by start, so
 * stop cancels whichever run is current.
 */
package tv.brid.sdk.player

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ViewabilityAnalyticsRunner(private val playerView: View, private val task: () -> Unit) {

    val TIME_OFFSET = 100L
    val RANGE_LIMIT = 2_000L
    val PERCENTAGE_VISIBILITY_LIMIT = 50

    var job: Job? = null

    fun start() {
        job = Job()
        runAnalyticJob(job!!, TIME_OFFSET)
    }

    private fun runAnalyticJob(job: Job, incrementsMills: Long): Job {
        return CoroutineScope(Dispatchers.Default + job).launch {
            val startTime = System.currentTimeMillis()
            // A sample under 50% starts a new run, so a dip at 700 ms moves the earliest task call
            // to 2,000 ms after that dip.
            while (System.currentTimeMillis() - startTime < RANGE_LIMIT) {

                val visibility = playerView.getVisiblePercentage().first
                if (visibility < PERCENTAGE_VISIBILITY_LIMIT) {
                    // Not visible enough: start a fresh measuring run and drop this one
                    runAnalyticJob(job, TIME_OFFSET)
                    // cancel only marks this coroutine; the next delay then throws, so this run
                    // ends without reaching task.
                    cancel()
                }
                delay(incrementsMills)
            }
            task.invoke()
        }
    }

    fun stop() {
        job?.run {
            if (isActive)
                cancel()
        }
    }

    fun reset() {

    }

}
