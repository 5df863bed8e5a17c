/*
 * Enters picture-in-picture through the player and forwards the mode changes by hand, checking
 * that the controller is off inside PiP and on again after, and that enpip comes before expip. The
 * second test rebuilds the player on a ContextThemeWrapper to check that the activity still enters
 * PiP through the wrapper.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;
import tv.brid.sdk.player.BridStyledPlayerView;

public class PictureInPictureTest extends PlayerTestBase {
    @Test
    public void entersPictureInPictureAndReportsModeChanges() {
        player.loadVideo(1, 101); // player 1: pip on
        waitFor("playing", 20000, () -> player.getCurrentPosition() > 0);
        player.enterPictureInPictureMode();
        assertTrue(activity.isInPictureInPictureMode());
        // The app forwards its activity's onPictureInPictureModeChanged.
        player.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
        BridStyledPlayerView view = frame.findViewById(R.id.brid_player_view);
        assertFalse(view.getUseController());
        player.onPictureInPictureModeChanged(false, activity.getResources().getConfiguration());
        assertTrue(view.getUseController());
        // expip must follow enpip, so the two events track the mode changes in order.
        assertTrue(events.toString(), events.indexOf("enpip|null") >= 0 && events.indexOf("expip|null") > events.indexOf("enpip|null"));
    }

    /** An app may build the player with a themed context around its activity. */
    @Test
    public void entersPictureInPictureFromAThemedContext() {
        // Releases the base class's player before a new one is built into the same frame.
        player.release();
        player = new BridPlayerBuilder(new ContextThemeWrapper(activity, activity.getTheme()), frame).build();
        player.loadVideo(1, 101);
        waitFor("playing", 20000, () -> player.getCurrentPosition() > 0);
        player.enterPictureInPictureMode();
        assertTrue(activity.isInPictureInPictureMode());
        player.onPictureInPictureModeChanged(true, activity.getResources().getConfiguration());
        assertFalse(((BridStyledPlayerView) frame.findViewById(R.id.brid_player_view)).getUseController());
    }
}
