/*
 * Runs a livestream on the TV player without a seek bar, switching the controls between a live
 * state and a not-live state. adjustUI hides the timeline and takes it out of focus, shows the
 * live frame, stores the views and sets up the live button; removeAdjustUI undoes this. Because
 * the view fields are only set in adjustUI, it must run before the seek, play-pause or button
 * handlers. Entering live sets the label, plays the go-to-live animation, seeks to the live edge
 * and resumes playback. Leaving live clears the label and shows the button that returns to live.
 */
package tv.brid.sdk.hls

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.OptIn
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.util.UnstableApi

import com.airbnb.lottie.LottieAnimationView

import tv.brid.sdk.R
import tv.brid.sdk.api.BridPlayer

/**
 * Live Stream Handler
 *
 * This module is responsible for controlling live stream state
 */
class WithoutSeekSupportTv(val player: BridPlayer) : SeekSupport {
    var currentState: State = State.LIVE
    /**
     * Read from the player once, when the handler is created, and nothing in this class changes it
     * afterwards. Returning to live seeks to the live edge, the player's duration, instead.
     */
    var currentPosition: Long = player.currentPosition
    /**
     * These three views are assigned in adjustUI, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var livestreamBtn: ImageButton
    lateinit var goToLiveAnim: LottieAnimationView
    lateinit var btnLiveStream: FrameLayout

    @RequiresApi(Build.VERSION_CODES.O)
    @OptIn(UnstableApi::class)
    override fun adjustUI() {
        val timeline =
            player.getPlayerView(true).findViewById<ConstraintLayout>(R.id.timeline_progress_tv)
        livestreamBtn = player.getPlayerView(true).findViewById(R.id.exo_live_tv_btn)
        goToLiveAnim = player.getPlayerView(true).findViewById(R.id.go_to_live_anim)
        btnLiveStream = player.getPlayerView(true).findViewById(R.id.liveStreamFrameTv)
        timeline.visibility = View.GONE
        // The timeline must also lose focus, or D-pad navigation could still reach the hidden bar.
        timeline.focusable = View.NOT_FOCUSABLE
        btnLiveStream.visibility = View.VISIBLE
        livestreamBtn.setOnClickListener {
            setLiveStreamButtonEnabled()
        }
    }

    override fun onSeek(pos: Long) {
        // Compared with the live edge: with duration 10000, a seek to 8000 leaves live, while a
        // seek to 10000 enters live.
        if (pos < player.duration) {
            setLiveStreamButtonDisabled()
        } else {
            setLiveStreamButtonEnabled()
        }
    }

    override fun onTimeline(pos: Long?) {

    }

    /**
     * A true value restores live and resumes playback. A false value only switches the controls to
     * not-live and does not pause.
     */
    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        if (isEnabled)
            setLiveStreamButtonEnabled()
        else
            setLiveStreamButtonDisabled()
    }

    fun setLiveStreamButtonEnabled() {
        // Both views are looked up inside the live frame on every call, not cached.
        val lottieAnimation = btnLiveStream.findViewById<LottieAnimationView>(R.id.ls_dot)
        val lbl = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)

        lbl.text = "Live"
        changeAnimationForLiveTv(true, lottieAnimation)
        currentState = State.LIVE
        player.seekToPosition(player.duration)
        player.play()
    }

    @SuppressLint("ResourceAsColor")
    fun setLiveStreamButtonDisabled() {
        val lottieAnimation = btnLiveStream.findViewById<LottieAnimationView>(R.id.ls_dot)
        val lbl = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)

        changeAnimationForLiveTv(false, lottieAnimation)
        lbl.text = ""
        currentState = State.NOT_LIVE
    }

    private fun changeAnimationForLiveTv(
        isGoToLive: Boolean,
        animationView: LottieAnimationView
    ) {
        if (isGoToLive) {
            // The current composition is stopped before the asset is swapped, so the new dot
            // animation starts from the beginning.
            animationView.cancelAnimation()
            animationView.setAnimation("live_dot.json")
            animationView.playAnimation()
            goToLiveAnim.visibility = View.VISIBLE
            livestreamBtn.visibility = View.GONE

            // Show the animation for "Go To Live"
            goToLiveAnim.repeatCount = 0
            goToLiveAnim.playAnimation()

            // Hide the animation after it completes
            goToLiveAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    goToLiveAnim.visibility = View.GONE
                }
            })

        } else {
            // In the not-live state the button is visible so the viewer can press it to return to
            // live.
            livestreamBtn.visibility = View.VISIBLE
            animationView.cancelAnimation()
            animationView.setAnimation("not_live_icon.json")
            animationView.playAnimation()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        val timeline =
            player.getPlayerView(true).findViewById<ConstraintLayout>(R.id.timeline_progress_tv)
        btnLiveStream = player.getPlayerView(true).findViewById(R.id.liveStreamFrameTv)
        timeline.visibility = View.VISIBLE
        timeline.focusable = View.FOCUSABLE
        btnLiveStream.visibility = View.GONE
        // This relies on livestreamBtn having been set by an earlier adjustUI call.
        livestreamBtn.visibility = View.GONE
    }

    /**
     * true hides the live frame and false shows it.
     */
    override fun removeTvLiveIcon(isEnabled: Boolean) {
        if (!isEnabled)
            btnLiveStream.visibility = View.VISIBLE
        else
            btnLiveStream.visibility = View.GONE
    }

}
