/*
 * Relays lifecycle events to every resumable in resumablesSet, first handing each event's source
 * to the listener. ON_CREATE sets resumeState to 2, and ON_RESUME passes the current value to the
 * resumables before resetting it to 0, so only the first resume after a create reports 2.
 */
package tv.brid.sdk.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleTracker(val lifecycleOwnerChangedListener: LifecycleOwnerChangedListener) :
    LifecycleEventObserver {

    var resumeState: Int = 0
    var fromBackground: Boolean = false


    fun handlePause() {
        resumablesSet.forEach { resumable -> resumable.onPauseEvent() }
    }

    fun handleResume() {
        resumablesSet.forEach { resumable -> resumable.onResumeEvent(resumeState) }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleOwnerChangedListener.provideLifecycleOwner(source)
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                resumeState = 2
            }
            Lifecycle.Event.ON_PAUSE -> {
                handlePause()
            }

            Lifecycle.Event.ON_RESUME -> {
                handleResume()
                resumeState = 0
            }

            else -> {}
        }
    }

}
