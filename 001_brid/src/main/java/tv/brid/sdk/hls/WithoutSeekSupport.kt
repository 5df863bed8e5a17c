/*
 * Drives the live-stream button of a stream that cannot be scrubbed. adjustUI must run first: it
 * binds btnLiveStream, which the button-state methods dereference, shows the button, hides the
 * time labels and the progress bar, and removeAdjustUI later reverses those visibility changes.
 * Play/pause changes and clicks switch between a white "Live" look, which stops blinking and then
 * seeks to the stream's duration and plays, and a gray "Back to Live" look whose dot blinks red
 * and gray. colorAnimator holds the one running blink so it can be cancelled before another
 * starts.
 */
package tv.brid.sdk.hls

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.R

import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.BridPreviewTimeBar

/**
 * This class extends [SeekSupport] and provides implementation for
 * UI elements that controls player without seek support.
 */
class WithoutSeekSupport(
    val player: BridPlayer
) : SeekSupport {

    /**
     * setLiveStreamButtonEnabled sets this to NOT_LIVE and setLiveStreamButtonDisabled sets it to
     * LIVE.
     */
    var currentState = State.LIVE
    /**
     * Bound by adjustUI; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var btnLiveStream: FrameLayout

    /**
     * Null whenever no blink is running.
     */
    var colorAnimator: ValueAnimator? = null
    /**
     * The live edge: the stream's duration, read afresh as the live window moves.
     * setLiveStreamButtonEnabled always seeks to this value.
     */
    val currentPosition get() = player.duration

    @OptIn(UnstableApi::class)
    override fun adjustUI() {
        // Both ids come from the media3 controller layout, so the player view must contain
        // exo_time and exo_progress.
        val exoTimeViewGroup = player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)
        val progressBar = player.getPlayerView(true).findViewById<BridPreviewTimeBar>(R.id.exo_progress)

        btnLiveStream =
            exoTimeViewGroup.findViewById<FrameLayout>(tv.brid.sdk.R.id.liveStreamFrame)
        btnLiveStream.visibility = View.VISIBLE
        btnLiveStream.setOnClickListener {
            setLiveStreamButtonEnabled()
        }
        // Hide the time labels next to the live button
        for (i in 0..exoTimeViewGroup.childCount) {
            if (exoTimeViewGroup.getChildAt(i) is TextView) {
                val tv = exoTimeViewGroup.getChildAt(i)
                tv.visibility = View.GONE
            }
        }
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the other controls do
        // not shift.
        progressBar.visibility = View.INVISIBLE
    }

    override fun onSeek(pos: Long) {
        Log.d("TEST", "TEST")
    }

    override fun onTimeline(pos: Long?) {

    }

    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        // true also seeks to the live edge and resumes playback. false starts the blinking dot.
        when (isEnabled) {
            true -> setLiveStreamButtonEnabled()
            false -> setLiveStreamButtonDisabled()
        }
    }

    fun setLiveStreamButtonEnabled() {
        // MULTIPLY by white scales each channel by 255/255, so the background shows its own colors
        // again, undoing the gray tint.
        val colorFilter: ColorFilter = PorterDuffColorFilter(
            Color.WHITE,
            PorterDuff.Mode.MULTIPLY
        )
        btnLiveStream.background.colorFilter = colorFilter
        // Must come before the dot is reset, since each animator update sets circle_gray back on
        // the dot.
        stopBlinkingButton()

        val dot = btnLiveStream.findViewById<View>(tv.brid.sdk.R.id.ls_dot)
        dot.setBackgroundResource(tv.brid.sdk.R.drawable.circle)
        val lbl = btnLiveStream.findViewById<TextView>(tv.brid.sdk.R.id.ls_lbl)
        lbl.setTextColor(Color.WHITE)
        lbl.text = "Live"

        currentState = State.NOT_LIVE
        player.seekToPosition(currentPosition)
        player.play()
    }

    fun setLiveStreamButtonDisabled() {

        // Color.GRAY is 0xFF888888, so MULTIPLY scales each channel by 136/255; a full 255 channel
        // becomes 136.
        val colorFilter: ColorFilter = PorterDuffColorFilter(
            Color.GRAY,
            PorterDuff.Mode.MULTIPLY
        )
        btnLiveStream.background.colorFilter = colorFilter
        val dot = btnLiveStream.findViewById<View>(tv.brid.sdk.R.id.ls_dot)
        dot.setBackgroundResource(tv.brid.sdk.R.drawable.circle_gray)
        val lbl = btnLiveStream.findViewById<TextView>(tv.brid.sdk.R.id.ls_lbl)
        lbl.setTextColor(0xFF777777.toInt())
        lbl.text = "Back to Live"

        // The button itself is passed in; startBlinkingButton cancels any earlier animator first.
        startBlinkingButton(btnLiveStream)
        currentState = State.LIVE
    }

    fun startBlinkingButton(btnLiveStream: View) {
        stopBlinkingButton()
        // 1000 ms from red to gray, then REVERSE runs it back, giving a two-second cycle that
        // INFINITE repeats until cancelled.
        colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), Color.RED,
            Color.GRAY
        ).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        // Each frame resets the dot to circle_gray and multiplies it by the current interpolated
        // color.
        colorAnimator?.addUpdateListener { animator ->
            val colorValue = animator.animatedValue as Int
            val newColorFilter: ColorFilter =
                PorterDuffColorFilter(colorValue, PorterDuff.Mode.MULTIPLY)
            val dot = btnLiveStream.findViewById<View>(tv.brid.sdk.R.id.ls_dot)
            dot.setBackgroundResource(tv.brid.sdk.R.drawable.circle_gray)
            dot.background.colorFilter = newColorFilter
        }
        colorAnimator?.start()
    }

    fun stopBlinkingButton() {
        // The ?. call skips cancel when nothing is running.
        colorAnimator?.cancel()
        colorAnimator = null
    }

    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        // Views are looked up afresh here, so this method does not read btnLiveStream.
        val exoTimeView = player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)
        val liveStreamBtn = exoTimeView.findViewById<View>(tv.brid.sdk.R.id.liveStreamFrame) as FrameLayout
        val progress = player.getPlayerView(true).findViewById<BridPreviewTimeBar>(R.id.exo_progress)

        progress.visibility = View.VISIBLE
        liveStreamBtn.visibility = View.GONE
        // Same range as in adjustUI; this pass shows the labels again.
        for (i in 0..exoTimeView.childCount) {
            if (exoTimeView.getChildAt(i) is TextView) {
                val tv = exoTimeView.getChildAt(i)
                tv.visibility = View.VISIBLE
            }
        }
    }

    override fun removeTvLiveIcon(isEnabled: Boolean) {
        TODO("Not yet implemented")
    }
}
