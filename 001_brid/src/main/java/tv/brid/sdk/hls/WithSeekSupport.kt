/*
 * Shows a live-stream button for a seekable stream in the standard media3 controller layout.
 * Construction runs adjustUI, which hides the time labels, shows the button and binds its tap.
 * After that, onSeek and onPlayPauseStatusChange switch the button between a white "Live" look,
 * which also seeks to the duration, and a grey "Back to Live" look whose dot blinks. colorAnimator
 * is the state shared by the blinking methods, and removeAdjustUI undoes adjustUI.
 */
package tv.brid.sdk.hls

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.R
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.BridPreviewTimeBar

class WithSeekSupport(val player: BridPlayer):SeekSupport {
    /**
     * Set by adjustUI during construction and set again by removeAdjustUI. Every styling method
     * reads it.
     */
    lateinit var btnLiveStream: FrameLayout
    /**
     * Written only by the two styling methods: setLiveStreamButtonEnabled stores NOT_LIVE and
     * setLiveStreamButtonDisabled stores LIVE.
     */
    var currentState = State.LIVE
    /**
     * The live edge: the stream's duration, read afresh as the live window moves. onSeek compares
     * against it, and setLiveStreamButtonEnabled seeks to it.
     */
    val currentPosition get() = player.getDuration()
    /**
     * Non-null only while the dot blinks. startBlinkingButton creates it, and stopBlinkingButton
     * cancels it and clears it.
     */
    var colorAnimator: ValueAnimator? = null

    init {
        adjustUI()
    }

    @OptIn(UnstableApi::class)
    override fun adjustUI(){
        // The media3 ids exo_time and exo_progress must both exist in the player view, and the
        // live frame is searched for only inside exo_time.
        val exoTimeViewGroup = player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)
        val progressBar = player.getPlayerView(true).findViewById<BridPreviewTimeBar>(R.id.exo_progress)
        btnLiveStream = exoTimeViewGroup.findViewById<FrameLayout>(tv.brid.sdk.R.id.liveStreamFrame)
        btnLiveStream.setVisibility(View.VISIBLE)

        // A tap seeks to the live edge but does not resume playback.
        btnLiveStream.setOnClickListener {
            setLiveStreamButtonEnabled(false)
        }

        // Range includes childCount; getChildAt returns null there and the safe cast skips it
        for (i in (0..exoTimeViewGroup.childCount)) {
            if (exoTimeViewGroup.getChildAt(i) as? TextView != null) {
                exoTimeViewGroup.getChildAt(i).setVisibility(View.GONE)
            }
        }

        progressBar.setVisibility(View.VISIBLE)

    }

    private fun isLive(currentPosition: Long): Boolean{
        return currentPosition == player.getDuration()
    }

    fun setLiveStreamButtonEnabled(isAlreadyPlaying: Boolean) {
        // MULTIPLY with opaque white multiplies each channel by 1, so the background shows its own
        // colours again and the grey tint from setLiveStreamButtonDisabled is removed.
        val whiteFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.getBackground().setColorFilter(whiteFilter)

        val dot: View = btnLiveStream.findViewById<View>(tv.brid.sdk.R.id.ls_dot)
        dot.setBackgroundResource(tv.brid.sdk.R.drawable.circle)
        val lbl: TextView = btnLiveStream.findViewById<TextView>(tv.brid.sdk.R.id.ls_lbl)
        lbl.setTextColor(Color.WHITE)
        lbl.setText("Live")
        currentState = State.NOT_LIVE
        // getDuration is read at the moment of the call, so the seek lands on the live edge as it
        // stands now.
        player.seekToPosition(currentPosition)
        // Cancels any blink left by setLiveStreamButtonDisabled. When no animator exists, the safe
        // call makes this a no-op.
        stopBlinkingButton()
        if (isAlreadyPlaying) {
            player.play()
        }
    }

    fun setLiveStreamButtonDisabled() {
        val greyFilter = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.getBackground().setColorFilter(greyFilter)
        val dot: View = btnLiveStream.findViewById<View>(tv.brid.sdk.R.id.ls_dot)
        dot.setBackgroundResource(tv.brid.sdk.R.drawable.circle_gray)
        val lbl: TextView = btnLiveStream.findViewById<TextView>(tv.brid.sdk.R.id.ls_lbl)
        // The Long literal becomes an opaque mid-grey Int through toInt().
        lbl.setTextColor(0xFF777777.toInt())
        lbl.setText("Back to Live")
        // The field itself is passed in, so the animation tints the dot inside this same frame.
        startBlinkingButton(btnLiveStream)
        currentState = State.LIVE
    }


    fun stopBlinkingButton() {
        colorAnimator?.cancel()
        colorAnimator = null
    }

    fun startBlinkingButton(btnLiveStream: View) {
        // Cancelling first keeps one animator alive when the method runs again, for example on two
        // seeks behind the edge in a row.
        stopBlinkingButton()
        colorAnimator =
            ValueAnimator.ofObject(ArgbEvaluator(), Color.RED, Color.GRAY).apply {
                // Going from red to grey takes 1000 ms. With REVERSE and INFINITE, the dot runs
                // red, grey, red every 2000 ms until it is cancelled.
                duration = 1000
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }

        colorAnimator?.addUpdateListener { animation ->
            val color = animation.animatedValue as Int
            val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            val dot: View = btnLiveStream.findViewById<View>(tv.brid.sdk.R.id.ls_dot)
            // The dot is reset to circle_gray on every frame before it is tinted, so the red-grey
            // fade always lands on that drawable, whatever was set before.
            dot.setBackgroundResource(tv.brid.sdk.R.drawable.circle_gray)
            dot.getBackground().setColorFilter(colorFilter)

        }

        colorAnimator?.start()
    }


    override fun onSeek(pos: Long) {
        // A seek behind the live edge shows the blinking "Back to Live" state. A seek to the edge
        // restores the button and resumes playback.
        if (pos < currentPosition) {
            setLiveStreamButtonDisabled();
        } else {
            setLiveStreamButtonEnabled(true);
        }
    }

    /**
     * Timeline updates do nothing. The button changes only through onSeek, onPlayPauseStatusChange
     * and its tap.
     */
    override fun onTimeline(pos: Long?) {

    }

    /**
     * true seeks to the live edge and leaves playback as is. false switches to the blinking
     * state.
     */
    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        if(isEnabled){
            setLiveStreamButtonEnabled(false)
        } else {
            setLiveStreamButtonDisabled()
        }
    }

    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        // Uses the same ids as adjustUI and reverses it: the live frame is hidden, and exo_time,
        // the progress bar and each TextView child are shown again.
        val exoTimeView = player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)
        val progressBar = player.getPlayerView(true).findViewById<BridPreviewTimeBar>(R.id.exo_progress)


        btnLiveStream = exoTimeView.findViewById(tv.brid.sdk.R.id.liveStreamFrame)
        btnLiveStream.visibility = View.GONE
        exoTimeView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE

        for (i in (0..exoTimeView.childCount)) {
            if (exoTimeView.getChildAt(i) as? TextView != null) {
                exoTimeView.getChildAt(i).visibility = View.VISIBLE
            }
        }

    }
    
    /**
     * The phone layout has nothing to do here. The TV class hides or shows its live frame in this
     * method.
     */
    override fun removeTvLiveIcon(isEnabled: Boolean) {
    }

}
