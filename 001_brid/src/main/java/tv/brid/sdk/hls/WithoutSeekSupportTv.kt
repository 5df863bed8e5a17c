/*
 * Shows the TV live-stream controls for a stream that cannot be scrubbed. adjustUI binds three
 * lateinit views, the frame, the go-to-live image button and a Lottie overlay, which the other
 * methods use, so it must run first; removeAdjustUI brings back the TV timeline. Seeks, play/pause
 * changes and clicks switch between a live state, which plays live_dot.json, shows the overlay
 * once, then seeks to the stream's duration and plays, and a not-live state, which plays
 * not_live_icon.json, clears the label and reveals the button.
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
 * This class extends [SeekSupport] and provides the TV live stream
 * controls for a player without seek support.
 */
class WithoutSeekSupportTv(
    val player: BridPlayer
)
    : SeekSupport {

    /**
     * Set to LIVE by setLiveStreamButtonEnabled and NOT_LIVE by setLiveStreamButtonDisabled.
     */
    var currentState = State.LIVE
    lateinit var btnLiveStream: FrameLayout
    lateinit var livestreamBtn : ImageButton
    lateinit var goToLiveAnim: LottieAnimationView

    /**
     * The live edge: the stream's duration, read afresh as the live window moves. Going back to
     * live seeks to this position.
     */
    val currentPosition get() = player.duration

    /**
     * The int overload of View.focusable needs API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @OptIn(UnstableApi::class)
    override fun adjustUI() {

        val progress = player.getPlayerView(true).findViewById<ConstraintLayout>(R.id.timeline_progress_tv)

        livestreamBtn = player.getPlayerView(true).findViewById<ImageButton>(R.id.exo_live_tv_btn)
        goToLiveAnim = player.getPlayerView(true).findViewById<LottieAnimationView>(R.id.go_to_live_anim)
        btnLiveStream = player.getPlayerView(true).findViewById<FrameLayout>(R.id.liveStreamFrameTv)

        // The timeline leaves both the layout and the focus order.
        progress.visibility = View.GONE
        progress.focusable = View.NOT_FOCUSABLE
        btnLiveStream.visibility = View.VISIBLE
        // The listener goes on the image button, not on the frame.
        livestreamBtn.setOnClickListener {
            setLiveStreamButtonEnabled()
        }
    }

    override fun onSeek(pos: Long) {
        // A seek behind the live edge marks the stream not live. A seek to the edge returns to
        // live, which seeks to currentPosition and plays.
        if (pos < currentPosition) {
            setLiveStreamButtonDisabled()
        } else {
            setLiveStreamButtonEnabled()
        }
    }

    override fun onTimeline(pos: Long?) {

    }

    override fun onPlayPauseStatusChange(isEnabled: Boolean) {
        when (isEnabled) {
            true -> setLiveStreamButtonEnabled()
            false -> setLiveStreamButtonDisabled()
        }
    }

    fun setLiveStreamButtonEnabled() {
        val dot = btnLiveStream.findViewById<LottieAnimationView>(R.id.ls_dot)
        val lbl = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)
        lbl.text = "Live"
        // The icon changes before the seek and play.
        changeAnimationForLiveTv(true,dot)
        currentState = State.LIVE
        player.seekToPosition(currentPosition)
        player.play()
    }

    @SuppressLint("ResourceAsColor")
    fun setLiveStreamButtonDisabled() {
        val dot = btnLiveStream.findViewById<LottieAnimationView>(R.id.ls_dot)
        val lbl = btnLiveStream.findViewById<TextView>(R.id.ls_lbl)
        changeAnimationForLiveTv(false, dot)
        // The label is blanked while the image button takes its place.
        lbl.text = ""
        currentState = State.NOT_LIVE
    }

    private fun changeAnimationForLiveTv(isGoToLive: Boolean, animationView: LottieAnimationView){
        if(isGoToLive){
            // Cancelling first lets the new file start from its first frame.
            animationView.cancelAnimation()
            animationView.setAnimation("live_dot.json")
            animationView.playAnimation()
            goToLiveAnim.visibility = View.VISIBLE
            livestreamBtn.visibility = View.GONE
            // Zero repeats plays the overlay exactly once.
            goToLiveAnim.repeatCount = 0
            goToLiveAnim.playAnimation()

            // When the overlay finishes playing, the listener hides it again.
            goToLiveAnim.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    goToLiveAnim.visibility = View.GONE
                }
            })
        }else{
            livestreamBtn.visibility = View.VISIBLE
            animationView.cancelAnimation()
            animationView.setAnimation("not_live_icon.json")
            animationView.playAnimation()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @OptIn(UnstableApi::class)
    override fun removeAdjustUI() {
        val progress = player.getPlayerView(true).findViewById<ConstraintLayout>(R.id.timeline_progress_tv)
        // The frame is re-bound here, but livestreamBtn still comes from adjustUI.
        btnLiveStream = player.getPlayerView(true).findViewById<FrameLayout>(R.id.liveStreamFrameTv)

        progress.visibility = View.VISIBLE
        progress.focusable = View.FOCUSABLE
        btnLiveStream.visibility = View.GONE
        livestreamBtn.visibility = View.GONE
    }

    override fun removeTvLiveIcon(isEnabled: Boolean) {
        // false shows the frame and true hides it.
        if (!isEnabled) btnLiveStream.visibility = View.VISIBLE
        else btnLiveStream.visibility = View.GONE

    }

}
