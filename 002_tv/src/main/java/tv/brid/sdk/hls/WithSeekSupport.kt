/*
 * Replaces the standard time bar with a live-stream button and a countdown to the live edge. The
 * constructor marks the state LIVE and calls adjustUI, which finds the button, hides the time bar
 * and duration, and wires the button's click. Each seek then reaches onSeek, which sets the state
 * and the button colours from whether the position equals the duration, and rewrites the countdown
 * text. removeAdjustUI undoes the view changes.
 */
package tv.brid.sdk.hls

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import tv.brid.sdk.R
import tv.brid.sdk.api.BridPlayer

class WithSeekSupport(val player: BridPlayer) :
        SeekSupport {
    /**
     * Assigned in adjustUI, which the constructor calls, so it is set before any other method
     * reads it.
     */
    lateinit var btnLiveStream: FrameLayout
    var txtPos: TextView? = null
    /**
     * LIVE while the button is grey and NOT_LIVE while it is white. After construction, only the
     * two button-colour methods change it.
     */
    var currentState: State

    /**
     * Set only at construction. The live checks read the player's own position instead.
     */
    var currentPosition: Long = 0


    // Shows the remaining time to the live edge as "-HH:mm:ss"
    val formatSeekPositionToTime: (pos: Long) -> Unit = { pos ->
        val sdfFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        sdfFormat.timeZone = TimeZone.getTimeZone("GMT")
        val elapsed = player.duration - pos
        val formatted =
            sdfFormat.format(elapsed)
        txtPos?.text = "-$formatted"
        txtPos?.visibility = View.VISIBLE
    }

    init {
        currentState = State.LIVE
        currentPosition = player.currentPosition

        adjustUI()

    }

    override fun adjustUI() {

        val timeBar = player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)
        btnLiveStream =
                timeBar.findViewById(R.id.liveStreamFrame) as FrameLayout
        btnLiveStream.visibility = View.VISIBLE
        btnLiveStream.setOnClickListener {
            // In the LIVE state at the live edge the button greys out. Otherwise it turns white,
            // switches to NOT_LIVE and seeks to the live edge, whose seek then greys it out.
            if (currentState == State.LIVE && isLive(player.currentPosition)) {
                setLiveStreamButtonDisabled()
            }
            else {
                setLiveStreamButtonEnabled()
                player.seekToPosition(player.duration)
            }
        }

        txtPos = player.getPlayerView(true).findViewById<TextView>(R.id.exo_hls_position)
        val layoutParams = timeBar.layoutParams
        // The position text takes over the hidden time bar's layout parameters so that it sits
        // where the bar was.
        txtPos?.layoutParams = layoutParams
        timeBar.visibility = View.GONE
        player.getPlayerView(true).findViewById<TextView>(R.id.exo_duration).visibility =
            View.GONE


    }

    /**
     * Live means exactly at the duration, so a position even one millisecond short counts as not
     * live.
     */
    private fun isLive(currentPosition: Long) = currentPosition == player.duration


    private fun setLiveStreamButtonEnabled() {

        val whiteFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        // Multiplying by white leaves the background colours as they are, while the grey filter
        // darkens them.
        btnLiveStream.background.colorFilter = whiteFilter
        with(btnLiveStream.findViewById<View>(R.id.ls_dot)) {
            setBackgroundResource(R.drawable.circle)
        }
        with(btnLiveStream.findViewById<TextView>(R.id.ls_lbl)) {
            setTextColor(Color.WHITE)
        }
        currentState = State.NOT_LIVE
    }

    private fun setLiveStreamButtonDisabled() {

        val greyFilter = PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        btnLiveStream.background.colorFilter = greyFilter
        with(btnLiveStream.findViewById<View>(R.id.ls_dot)) {
            setBackgroundResource(R.drawable.circle_gray)
        }
        with(btnLiveStream.findViewById<TextView>(R.id.ls_lbl)) {
            val lightGreyColor = -0x888889
            setTextColor(lightGreyColor)
        }
        currentState = State.LIVE

    }

    override fun onSeek(pos: Long) {

        // A seek to the live edge sets LIVE. Any other seek sets NOT_LIVE and leaves the player
        // where the seek put it.
        if (isLive(pos))
            setLiveStreamButtonDisabled()
        else {
            setLiveStreamButtonEnabled()
        }
        // Runs for every seek. At the live edge the text reads -00:00:00, and a seek to 3540000 in
        // a 3600000 ms stream shows -00:01:00. The GMT formatter prints the gap without a
        // time-zone offset.
        formatSeekPositionToTime(pos)
    }

    override fun onTimeline(pos: Long?) {
    }

    override fun onPlayPauseStatusChange() {
    }


    override fun removeAdjustUI() {
        val timeBar = player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)
        btnLiveStream =
                timeBar.findViewById(R.id.liveStreamFrame) as FrameLayout
        btnLiveStream.visibility = View.GONE
        timeBar.visibility = View.VISIBLE
        player.getPlayerView(true).findViewById<TextView>(R.id.exo_duration).visibility =
            View.VISIBLE
        val layoutParams = timeBar.layoutParams
        // Gives the position text the time bar's layout parameters again. The text itself is not
        // hidden here.
        txtPos?.layoutParams = layoutParams

    }

}
