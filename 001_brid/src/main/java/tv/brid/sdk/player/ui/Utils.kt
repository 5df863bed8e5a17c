/*
 * Top-level helpers for player views. They measure a view's visible share, check Wi-Fi, TV mode
 * and orientation, build a bold-labelled player summary, and set a sized left icon on a button.
 * Each reads the View or Context when called and keeps no state.
 */
package tv.brid.sdk.player.ui

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import tv.brid.domain.Player
import tv.brid.domain.Video

fun View.getVisiblePercentage(): Int {
    val currentViewRect = Rect()
    // A fully shown view has top 0 and bottom equal to height, so neither branch runs and 100 is
    // kept.
    var percents = 100
    val visible = this.getLocalVisibleRect(currentViewRect)
    val height = this.height
    val viewIsPartiallyHiddenBottom = currentViewRect.bottom > 0 && currentViewRect.bottom < height
    val viewIsPartiallyHiddenTop = currentViewRect.top > 0
    // Top clipping wins when both edges are clipped. For a 200 px view, a visible top of 50 gives
    // (200-50)*100/200 = 75, and a visible bottom of 120 gives 60.
    if (viewIsPartiallyHiddenTop) {
        percents = (height - currentViewRect.top) * 100 / height
    } else if (viewIsPartiallyHiddenBottom) {
        percents = currentViewRect.bottom * 100 / height
    }
    // A view that is off screen or hidden shows nothing.
    return if (visible) percents else 0
}

fun isWifiConnected(context: Context): Boolean {
    val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connManager.activeNetworkInfo
    // Only the currently active network is checked, and no active network gives false.
    return activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI
}

/**
 * Each label is appended between two length readings, so only that label's start..end range is
 * made bold.
 */
fun showStatistic(playerVO: Player, videoVOS: List<Video>): SpannableStringBuilder {
    var start: Int
    var end: Int
    val textBuilder = SpannableStringBuilder()
    start = textBuilder.length
    textBuilder.append("Player: ")
    end = textBuilder.length
    textBuilder.setSpan(
        StyleSpan(Typeface.BOLD), start, end,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    // The span's end is exclusive, so this value, appended exactly at end, stays plain.
    textBuilder.append(playerVO.id.toString() + "\n")
    start = textBuilder.length
    textBuilder.append("Autoplay: ")
    end = textBuilder.length
    textBuilder.setSpan(
        StyleSpan(Typeface.BOLD), start, end,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    textBuilder.append(playerVO.autoplay.toString() + "\n")
    start = textBuilder.length
    textBuilder.append("Backfill monetize: ")
    end = textBuilder.length
    textBuilder.setSpan(
        StyleSpan(Typeface.BOLD), start, end,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )
    textBuilder.append(playerVO.backfill_monetize.toString() + "\n")
        .append("----------------------------------\n")

    start = textBuilder.length
    textBuilder.append("Prerolls: ")
    end = textBuilder.length
    textBuilder.setSpan(
        StyleSpan(Typeface.BOLD), start, end,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    return textBuilder
}

fun Context.isSDKRunningOnTvDevice(): Boolean {
    // True only when the UI mode type is television, whatever the orientation.
    return (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
}

/**
 * Reads the configuration's orientation, so both landscape rotations count, as does a device whose
 * natural orientation is landscape.
 */
fun Context.isLandscape(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * The drawable is bounded to a size×size pixel square, because setCompoundDrawables draws it at
 * its own bounds. A null drawable leaves the left slot empty.
 */
fun Button.leftDrawable(@DrawableRes id: Int = 0, @DimenRes sizeRes: Int) {
    val drawable = ContextCompat.getDrawable(context, id)
    val size = resources.getDimensionPixelSize(sizeRes)
    drawable?.apply { setBounds(0, 0, size, size) }
    setCompoundDrawables(drawable, null, null, null)
}
