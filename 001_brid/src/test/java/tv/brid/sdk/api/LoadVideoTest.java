package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;

public class LoadVideoTest extends PlayerTestBase {
    @Test
    public void loadsAndPlaysOneVideo() {
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        assertEquals(101, (int) player.getCurrentVideo().getId());
        assertTrue(events.toString(), hasEvent("pinit") || hasEvent("pload"));
    }
}
