/*
 * Estimates how much of a view is visible vertically from its local visible rect. It returns the
 * percentage, the rect's bottom and the view height. A view of 400 px clipped 100 px at the top
 * gives (400 - 100) * 100 / 400 = 75. Horizontal clipping is not considered.
 */
@file:JvmName("ViewabilityAnalyticsRunnerKt")

package tv.brid.sdk.player

import android.graphics.Rect
import android.view.View

internal fun View.getVisiblePercentage(): Triple<Int, Int, Int> {

    val currentViewRect = Rect()

    val visible = getLocalVisibleRect(currentViewRect)

    val height = this.height

    val viewIsPartiallyHiddenBottom = (1..height - 1).contains(currentViewRect.bottom)
    val viewIsPartiallyHiddenTop = currentViewRect.top > 0
    val percents =
        if (!visible || currentViewRect.bottom < 0) 0
        else if (viewIsPartiallyHiddenTop) ((height - currentViewRect.top) * 100) / height
        else if (viewIsPartiallyHiddenBottom) (currentViewRect.bottom * 100) / height
        else 100
    return Triple(percents, currentViewRect.bottom, height)
}
