/*
 * Switches the player's time area into a display for streams that cannot be seeked. adjustUI shows
 * the live-stream frame, hides each TextView under exo_time and inserts a SeekBar drawn full, and
 * removeAdjustUI undoes those steps. The seekBar field keeps the last inserted bar, so a later
 * addSeekBar or removeAdjustUI can detach it. The seek, timeline and play/pause callbacks do
 * nothing here.
 */
package tv.brid.sdk.hls

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.exoplayer2.ui.DefaultTimeBar
import tv.brid.sdk.R
import tv.brid.sdk.Utils
import tv.brid.sdk.api.BridPlayer

internal class WithoutSeekSupport(val player: BridPlayer) : SeekSupport {

    private var seekBar: SeekBar? = null

    override fun adjustUI() {
        val exoTimeViewGroup =
            player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)

        val btnLiveStream = exoTimeViewGroup.findViewById<FrameLayout>(R.id.liveStreamFrame)
        btnLiveStream.visibility = View.VISIBLE
        btnLiveStream.setOnClickListener {
        }

        // The range is inclusive, so the last index equals childCount, where getChildAt returns
        // null; the is-check is false there and nothing is changed.
        for (i in 0..exoTimeViewGroup.childCount) {
            if (exoTimeViewGroup.getChildAt(i) is TextView)
                exoTimeViewGroup.getChildAt(i).visibility = View.GONE
        }

        addSeekBar()
    }

    override fun onSeek(pos: Long) {

    }

    override fun onTimeline(pos: Long?) {

    }

    override fun onPlayPauseStatusChange() {

    }

    /**
     * Restores what adjustUI changed: hides the live-stream frame, shows the time TextViews again
     * and detaches the seek bar.
     */
    override fun removeAdjustUI() {
        val exoTimeViewGroup =
            player.getPlayerView(true).findViewById<LinearLayout>(R.id.exo_time)

        val btnLiveStream = exoTimeViewGroup.findViewById<FrameLayout>(R.id.liveStreamFrame)
        btnLiveStream.visibility = View.GONE
        btnLiveStream.setOnClickListener {
        }

        for (i in 0..exoTimeViewGroup.childCount) {
            if (exoTimeViewGroup.getChildAt(i) is TextView)
                exoTimeViewGroup.getChildAt(i).visibility = View.VISIBLE
        }
        // The fixed seek bar is taken out and the default time bar shown again.
        seekBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
        player.getPlayerView(true).findViewById<View>(R.id.exo_progress)?.visibility = View.VISIBLE
    }

    private fun addSeekBar() {

        val context = player.getPlayerView(true).context
        val seekBar = SeekBar(context)
        seekBar.setBackgroundColor(Color.TRANSPARENT)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is 20 dp converted to pixels for the display density; the width fills the parent.
        val height = Utils.convertDpToPixel(20f, context).toInt()
        seekBar.layoutParams = FrameLayout.LayoutParams(width, height)

        seekBar.progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY)
        seekBar.thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        // With max and progress both 1, the bar is always drawn completely filled.
        seekBar.max = 1
        seekBar.progress = 1
        // Shares the id of the default time bar it stands in for.
        seekBar.id = R.id.exo_progress
        // A seek bar from an earlier call is taken out before the new one is placed.
        this.seekBar?.let { (it.parent as? ViewGroup)?.removeView(it) }
        this.seekBar = seekBar
        // If a progress_parent container exists, it is emptied and holds the seek bar. Otherwise
        // the default time bar is hidden and the seek bar is placed beside it.
        player.getPlayerView(true).findViewById<ViewGroup>(R.id.progress_parent)?.let { parent ->
            parent.removeAllViews()
            parent.addView(seekBar)
        } ?: run {
            player.getPlayerView(true).findViewById<DefaultTimeBar>(R.id.exo_progress)?.let {
                it.visibility = View.GONE
                (it.parent as? ViewGroup)?.addView(seekBar)
            }
        }
    }
}
