/*
 * Observes a lifecycle owner and passes the event source to the listener on every event. It fans
 * ON_PAUSE and ON_RESUME out to each entry of the shared resumablesSet in list order. resumeState
 * becomes 2 on ON_CREATE and is cleared to 0 only after the resume handlers run, so only the first
 * resume after a create delivers 2.
 */
package tv.brid.sdk.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class LifecycleTracker(val lifecycleOwnerChangedListener: LifecycleOwnerChangedListener) :
    LifecycleEventObserver {

    var fromBackground: Boolean = false
    var resumeState = 0

    fun handlePause() {
        resumablesSet.forEach { it.onPauseEvent() }
    }

    fun handleResume() {
        resumablesSet.forEach { it.onResumeEvent(resumeState) }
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
