/*
 * Holds a player view as a Runnable whose run does nothing.
 */
package tv.brid.sdk

import android.view.View

class ViewabilityAnalyticsRunnable(val playerView: View) : Runnable {

    override fun run() {
    }
}
