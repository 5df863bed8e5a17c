/*
 * Checks that the host view, once built on the test activity and attached to the frame, creates a
 * BridPlayerImpl whose player view is its direct child. It also checks that this player starts,
 * requests the expected playlist path from the test server and settles on video 107.
 */
package tv.brid.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;

/** The React Native host view builds the program's player into itself and loads its playlist. */
public class RNBridPlayerViewTest extends PlayerTestBase {

    @Test
    public void buildsThePlayerIntoItselfAndLoads() {
        RNBridPlayerView view = new RNBridPlayerView(activity);
        frame.addView(view);
        BridPlayer rn = view.getBridPlayer();
        try {
            assertTrue(rn instanceof BridPlayerImpl);
            assertSame(view, rn.getPlayerView(false).getParent());
            // The listener is attached only after construction, so the STARTED event awaited below
            // must fire after this line to be recorded.
            rn.setBridListener((name, value) -> events.add(name + "|" + value));
            waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
            // The full request log is the failure message, so a mismatch shows which paths were
            // asked instead.
            assertTrue(ApiServer.requests().toString(), ApiServer.requests().contains("/services/get/playlist/27560/13735.json?type=mobsdk"));
            assertEquals(107, (int) rn.getCurrentVideo().getId());
        } finally {
            // Releasing in finally frees the view's player even when an assertion or wait fails.
            rn.release();
        }
    }
}
