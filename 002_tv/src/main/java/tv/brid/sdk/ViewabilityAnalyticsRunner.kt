/*
 * Runs a task once a view has stayed at least 50% visible for an unbroken two-second window. start
 * makes a parent Job, and polling coroutines run under it on the Default dispatcher every 100 ms.
 * Each restart is another child of that Job, so stop cancels every pending check.
 */
package tv.brid.sdk

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ViewabilityAnalyticsRunner(
    val playerView: View,
    val task: () -> Unit
) {
    var job: Job? = null

    val TIME_OFFSET: Long = 100 // 0.1 seconds in milliseconds
    val RANGE_LIMIT: Long = 2000// 2 seconds in milliseconds

    val PERCENTAGE_VISIBILITY_LIMIT: Int = 50

    // Runs the task once the view stayed visible enough for RANGE_LIMIT; restarts the window otherwise
    private fun startMonitoring(job: Job, interval: Long): Job = CoroutineScope(Dispatchers.Default + job).launch {

        val now = System.currentTimeMillis()
        while (System.currentTimeMillis() - now <  RANGE_LIMIT) {
            if (playerView.getVisiblePercentage().first < PERCENTAGE_VISIBILITY_LIMIT)
            {
                // A low reading starts a new window and cancels this coroutine, whose next delay
                // throws. For example, a dip at 1.5 s means the task runs no earlier than 3.5 s.
                startMonitoring(job, TIME_OFFSET)
                cancel()
            }
            delay(interval)
        }
        println("zzzzzzz " + playerView.getVisiblePercentage().first)
        task()

    }

    fun start() {
        job = Job()
        startMonitoring(
            job!!,
            TIME_OFFSET
        )
    }

    fun stop() {
        job?.let {
            if (it.isActive) it.cancel()
        }
    }

    fun reset() {
    }
}
