/*
 * Builds the player with a custom share icon, four timeline colours, a credits label colour and a
 * 3-second seek step, then checks each on its view once video 101 of player 1 has started. A
 * second test pauses at STARTED and sends two quick taps near the right edge to check the
 * double-tap seek.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;

import com.github.rubensousa.previewseekbar.media3.PreviewTimeBar;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;

/** Builder look-and-feel options and the CMS skin (player 1 has SVG skin 2) reach their views. */
public class LookAndFeelTest extends PlayerTestBase {
    @Override
    protected BridPlayerBuilder configure(BridPlayerBuilder builder) {
        return builder.setShareIcon(R.drawable.exo_controls_brid_open_playlist)
                .setTimelineColors(android.R.color.holo_red_dark, android.R.color.holo_green_dark,
                        android.R.color.holo_blue_dark, android.R.color.holo_orange_dark)
                .setCreditsLabelColor("00FF00")
                .setSeekSeconds(3);
    }

    @Test
    public void optionsAndSkinReachTheirViews() {
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        ImageButton share = frame.findViewById(R.id.exo_share);
        // Robolectric's drawable shadow records the resource it was created from, so this proves
        // that the builder's icon was set.
        assertEquals(R.drawable.exo_controls_brid_open_playlist, shadowOf(share.getDrawable()).getCreatedFromResId());
        // The skin's next icon is drawn as a PictureDrawable, the kind of drawable this SVG skin
        // gives.
        assertTrue(((ImageButton) frame.findViewById(R.id.brid_exo_next)).getDrawable() instanceof PictureDrawable);
        // The fourth timeline colour passed to the builder is the one expected on the scrubber.
        assertEquals(ContextCompat.getColor(activity, android.R.color.holo_orange_dark),
                ((PreviewTimeBar) frame.findViewById(R.id.exo_progress)).getScrubberColor());
        waitFor("credits", 5000, () -> frame.findViewById(R.id.credits_text) != null);
        TextView credits = frame.findViewById(R.id.credits_text);
        assertEquals("Camera: A. Runner", credits.getText().toString());
        // The label colour "00FF00", given without a hash, must come out as opaque Color.GREEN.
        assertEquals(Color.GREEN, credits.getCurrentTextColor());
    }

    @Test
    public void doubleTapOnTheRightSeeksForwardBySeekSeconds() {
        player.setBridListener((name, value) -> {
            events.add(name + "|" + value);
            if (name.equals("STARTED")) player.pause(); // before the media plays, to tap at a known position
        });
        player.loadVideo(1, 101);
        waitFor("ready", 20000, () -> hasEvent("STARTED") && exo().getPlaybackState() == Player.STATE_READY);
        long before = player.getCurrentPosition();
        View view = frame.findViewById(R.id.brid_player_view);
        // Ninety percent of the width puts the taps in the right part of the view; y 10 is near
        // its top.
        float x = view.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        // Two down-up pairs 150 ms apart, each held 50 ms, make one double tap.
        for (long at : new long[]{t, t + 150}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, 10, 0));
        }
        // Exact equality holds: 3 seek seconds give 3000 ms, and the paused position does not
        // drift between the taps.
        assertEquals(before + 3000, player.getCurrentPosition());
    }
}
