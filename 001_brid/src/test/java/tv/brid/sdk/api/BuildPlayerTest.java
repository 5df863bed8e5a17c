/*
 * Builds the player with a 6-second controller timeout and a corner radius of 12, then checks that
 * the player view sits in the frame's first child and carries both options.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;

public class BuildPlayerTest extends PlayerTestBase {
    @Override
    protected BridPlayerBuilder configure(BridPlayerBuilder builder) {
        return builder.setControllerTimeoutMs(6000).setCornerRadius(12);
    }

    @Test
    public void buildsAPlayerIntoTheFrameLayoutWithItsOptions() {
        assertSame(player.getPlayerView(), frame.getChildAt(0).findViewById(R.id.brid_player_view));
        assertEquals(6000, player.getPlayerView().getControllerShowTimeoutMs());
        // The corner radius shows only as outline clipping being on.
        assertTrue(player.getPlayerView().getClipToOutline());
    }
}
