/*
 * Shows the live-stream button for a seekable stream in the TV player layout, using the same
 * styling and blinking logic as WithSeekSupport. Construction runs adjustUI. It looks up the TV
 * progress container, the live button, the go-to-live animation and the TV live frame, and then
 * shows the progress container; no tap listener is set. After that, onSeek and
 * onPlayPauseStatusChange toggle between the white "Live" look, which seeks to the duration, and
 * the blinking grey "Back to Live" look. colorAnimator is shared by the blinking methods.
 */
package tv.brid.sdk.hls

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.util.UnstableApi
import com.airbnb.lottie.LottieAnimationView
import tv.brid.sdk.R
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.player.ui.BridPreviewTimeBar

class WithSeekSupportTv(val player: BridPlayer):SeekSupport {
    /**
     * After adjustUI this points at liveStreamFrameTv. removeAdjustUI replaces it with
     * liveStreamFrame from exo_time, so later styling calls and removeTvLiveIcon act on that
     * frame.
     */
    lateinit var btnLiveStream: FrameLayout
    lateinit var livestreamBtn: ImageButton
    lateinit var goToLiveAnim: LottieAnimationView

    /**
     * Written only by the two styling methods: the enabled look stores NOT_LIVE and the disabled
     * look stores LIVE.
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
        // Each TV id is searched for across the whole player view. Unlike the phone variant, the
        // time labels are left as they are.
        val progressBar = player.getPlayerView(true).findViewById<ConstraintLayout>(R.id.timeline_progress_tv)

        livestreamBtn = player.getPlayerView(true).findViewById(R.id.exo_live_tv_btn)
        goToLiveAnim= player.getPlayerView(true).findViewById<LottieAnimationView>(R.id.go_to_live_anim)


        btnLiveStream = player.getPlayerView(true).findViewById<FrameLayout>(R.id.liveStreamFrameTv)

        progressBar.setVisibility(View.VISIBLE)

    }

    private fun isLive(currentPosition: Long): Boolean{
        return currentPosition == player.getDuration()
    }

    fun setLiveStreamButtonEnabled(isAlreadyPlaying: Boolean) {
        val whiteFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        // MULTIPLY with opaque white multiplies each channel by 1, so the grey tint from
        // setLiveStreamButtonDisabled is removed.
        btnLiveStream.getBackground().setColorFilter(whiteFilter)

        val dot: View = btnLiveStream.findViewById<View>(R.id.ls_dot)
        dot.setBackgroundResource(R.drawable.circle)
        val lbl: TextView = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)
        lbl.setTextColor(Color.WHITE)
        lbl.setText("Live")
        currentState = State.NOT_LIVE
        // getDuration is read at call time, so the seek targets the live edge as it stands now.
        player.seekToPosition(currentPosition)
        // Cancels any blink still running. When no animator exists, the safe call skips the call.
        stopBlinkingButton()
        if (isAlreadyPlaying) {
            player.play()
        }
    }

    fun setLiveStreamButtonDisabled() {
        val greyFilter = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        // Grey MULTIPLY darkens the frame background. Together with circle_gray and the grey
        // label, it marks the stream as behind the edge.
        btnLiveStream.getBackground().setColorFilter(greyFilter)
        val dot: View = btnLiveStream.findViewById<View>(R.id.ls_dot)
        dot.setBackgroundResource(R.drawable.circle_gray)
        val lbl: TextView = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)
        lbl.setTextColor(0xFF777777.toInt())
        lbl.setText("Back to Live")
        startBlinkingButton(btnLiveStream)

        currentState = State.LIVE
    }


    fun stopBlinkingButton() {
        colorAnimator?.cancel()
        colorAnimator = null
    }

    fun startBlinkingButton(btnLiveStream: View) {
        // Cancelling first means repeated calls never leave two animators tinting the same dot.
        stopBlinkingButton()
        colorAnimator =
            ValueAnimator.ofObject(ArgbEvaluator(), Color.RED, Color.GRAY).apply {
                // Going from red to grey takes 1000 ms. REVERSE with INFINITE makes a red, grey,
                // red cycle every 2000 ms until it is cancelled.
                duration = 1000
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }

        colorAnimator?.addUpdateListener { animation ->
            val color = animation.animatedValue as Int
            val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            val dot: View = btnLiveStream.findViewById<View>(R.id.ls_dot)
            // The drawable is reset to circle_gray on each frame before the filter is applied, so
            // the fade always tints that drawable.
            dot.setBackgroundResource(R.drawable.circle_gray)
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
     * Timeline updates do nothing. Only seeks and play/pause changes restyle the button.
     */
    override fun onTimeline(pos: Long?) {

    }

    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        // true seeks to the live edge without resuming playback. false switches to the
        // blinking state.
        if(isEnabled){
            setLiveStreamButtonEnabled(false)
        } else {
            setLiveStreamButtonDisabled()
        }
    }

    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        // These are the phone layout's media3 ids, not the TV ids used in adjustUI. The player
        // view must contain exo_time, because the next lookups search inside it.
        val exoTimeView = player.getPlayerView(true).findViewById<LinearLayout>(androidx.media3.ui.R.id.exo_time)
        val progressBar = player.getPlayerView(true).findViewById<BridPreviewTimeBar>(androidx.media3.ui.R.id.exo_progress)


        // Reassigns the field from liveStreamFrameTv to the frame inside exo_time.
        btnLiveStream = exoTimeView.findViewById(R.id.liveStreamFrame)
        btnLiveStream.visibility = View.GONE
        exoTimeView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE

        // Range includes childCount; getChildAt returns null there and the safe cast skips it
        for (i in (0..exoTimeView.childCount)) {
            if (exoTimeView.getChildAt(i) as? TextView != null) {
                exoTimeView.getChildAt(i).visibility = View.VISIBLE
            }
        }

    }
    override fun removeTvLiveIcon(isEnabled: Boolean) {
        // true hides the live frame and false shows it, as in WithoutSeekSupportTv.
        btnLiveStream.visibility = if (isEnabled) View.GONE else View.VISIBLE
    }

}
