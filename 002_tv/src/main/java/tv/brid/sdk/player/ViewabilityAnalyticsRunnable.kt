/*
 * Runnable holding a player view; its run body is empty.
 */
package tv.brid.sdk.player

import android.view.View

internal class ViewabilityAnalyticsRunnable(val playerView: View) : Runnable {

    override fun run() {
    }
}
