@file:JvmName("ViewabilityAnalyticsRunnerKt")

package tv.brid.sdk.player

import android.graphics.Rect
import android.view.View

/**
 * Returns the visible percent (0 to 100), the visible rect's bottom and the view height.
 */
internal fun View.getVisiblePercentage(): Triple<Int, Int, Int> {

    val mCurrentViewRect = Rect()

    val visible = getLocalVisibleRect(mCurrentViewRect)

    val height = this.height

    val viewIsPartiallyHiddenBottom = (1..height - 1).contains(mCurrentViewRect.bottom)
    val viewIsPartiallyHiddenTop = mCurrentViewRect.top > 0
    // For height 400, a visible bottom of 100 gives 25, and a visible top of 100 gives 75.
    val percents =
        if (!visible || mCurrentViewRect.bottom < 0) 0
        else if (viewIsPartiallyHiddenTop) ((height - mCurrentViewRect.top) * 100) / height
        else if (viewIsPartiallyHiddenBottom) (mCurrentViewRect.bottom * 100) / height
        else 100
    return Triple(percents, mCurrentViewRect.bottom, height)
}
