@file:JvmName("ViewabilityAnalyticsRunnerKt")

package tv.brid.sdk

import android.graphics.Rect
import android.view.View

/**
 * Returns visible percentage (0..100), visible rect bottom and view height.
 */
fun View.getVisiblePercentage(): Triple<Int, Int, Int> {
    val visibleRect: Rect = Rect()
    val visible = this.getLocalVisibleRect(visibleRect)

    val height = this.height
    val viewVisibleHeight: Int = visibleRect.bottom
    val topVisible = viewVisibleHeight > 0 && viewVisibleHeight < height
    val bottomVisible = visibleRect.top > 0

    val percentage =
        if (!visible || viewVisibleHeight < 0) {
            0
        } else {
            when {
                // Top edge clipped: height 400, top 100 gives (400-100)*100/400 = 75.
                bottomVisible -> {
                    // No part of view is on screen from top, scroll up
                    // view visible height
                    (height - visibleRect.top) * 100 / height
                }
                // Bottom edge clipped: bottom 100 of 400 gives 25.
                topVisible -> {
                    // No part of view is on screen from bottom, scroll down
                    // view visible height
                    visibleRect.bottom * 100 / height
                }
                else -> 100
            }
        }
    return Triple(percentage, visibleRect.bottom, height)
}
