/*
 * Checks the poster shown by a player setup that does not autoplay: playback waits until the
 * poster's play button is clicked. It also checks that a BridPoster built directly honours
 * setShowPlayButton(false) by hiding its play button.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;

public class PosterTest extends PlayerTestBase {
    @Test
    public void posterShowsAndItsClickStartsPlayback() {
        player.loadVideo(5, 101); // player 5: autoplay off
        waitFor("poster", 20000, () -> frame.findViewById(R.id.play_button_poster) != null);
        // Half a second of idling gives any autoplay time to move the position, so the assertion
        // below shows that playback really waits for the click.
        idle(500);
        assertFalse(player.getCurrentPosition() > 0);
        frame.findViewById(R.id.play_button_poster).performClick();
        waitFor("playback", 10000, () -> player.getCurrentPosition() > 0);
        // Once playback runs, the poster button is removed from the frame, not merely hidden.
        assertNull(frame.findViewById(R.id.play_button_poster));
    }

    @Test
    public void playButtonFollowsShowPlayButton() {
        player.loadVideo(5, 101);
        waitFor("poster", 20000, () -> frame.findViewById(R.id.play_button_poster) != null);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.play_button_poster).getVisibility());
        BridPoster poster = new BridPoster(activity, (String) null);
        poster.setShowPlayButton(false);
        // The flag is set before initializePoster runs, and a null first argument is accepted
        // here.
        poster.initializePoster(null, player.getCurrentVideo());
        assertEquals(View.GONE, poster.getPlayButton().getVisibility());
    }
}
