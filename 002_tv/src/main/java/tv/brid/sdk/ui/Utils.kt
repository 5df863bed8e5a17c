/*
 * Estimates what percentage of a view's height is on screen, using its locally visible rectangle.
 */
package tv.brid.sdk.ui

import android.graphics.Rect
import android.view.View

fun View.getVisiblePercentage(): Int {
    val rect = Rect()
    val visible = getLocalVisibleRect(rect)

    val height = this.height
    val isMostlyVisible =
        rect.bottom > 0 && rect.bottom < height
    return when {
        !visible -> 0
        // When the top is clipped, a 200px view with rect.top 50 gives 75%.
        rect.top > 0 -> 100 * (height - rect.top) / height
        isMostlyVisible -> 100 * rect.bottom / height
        else -> 100
    }
}
