/*
 * Callback through which LifecycleTracker hands over the owner of every lifecycle event it
 * observes.
 */
package tv.brid.sdk.lifecycle

import androidx.lifecycle.LifecycleOwner

interface LifecycleOwnerChangedListener {
    fun provideLifecycleOwner(owner: LifecycleOwner)
}
