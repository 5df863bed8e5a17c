/*
 * Runs task once the player view has stayed at least 50% visible for a continuous 2000 ms, polling
 * on the Default dispatcher under a parent Job that stop cancels.
 */
package tv.brid.sdk.player

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ViewabilityAnalyticsRunner(
    private val playerView: View,
    private val task: () -> Unit
) {

    val TIME_OFFSET = 100L
    val RANGE_LIMIT = 2000L
    val PERCENTAGE_VISIBILITY_LIMIT = 50
    var job: Job? = null

    fun start() {
        job = Job()
        runAnalyticJob(job!!, TIME_OFFSET)
    }

    fun stop() {
        // make sure job is initialized not null and is active
        job?.run {
            if (this.isActive) {
                cancel()
            }
        }
    }

    fun reset() {

    }

    private fun runAnalyticJob(job: Job, incrementsMills: Long): Job =
        CoroutineScope(Dispatchers.Default + job).launch{

            val startTime = System.currentTimeMillis()
            // A poll below the limit launches a fresh run under the same parent and cancels this
            // one, so the window restarts; a dip at 1500 ms means another full 2000 ms is needed.
            while (System.currentTimeMillis() - startTime < RANGE_LIMIT) {
                if (playerView.getVisiblePercentage().first < PERCENTAGE_VISIBILITY_LIMIT) {
                    runAnalyticJob(job, TIME_OFFSET)
                    cancel()
                }
                delay(incrementsMills)
            }
            task.invoke()

        }

}
