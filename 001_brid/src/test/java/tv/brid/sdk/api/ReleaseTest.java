package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;

public class ReleaseTest extends PlayerTestBase {
    @Test
    public void releaseFreesThePlayerWhichCanLoadAgain() {
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        ExoPlayer exo = exo();
        player.release();
        assertNull(exo());
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertFalse(exo.getPlayWhenReady());

        events.clear();
        player.loadVideo(1, 107);
        waitFor("STARTED again", 20000, () -> hasEvent("STARTED"));
        assertNotSame(exo, exo());
        assertEquals(107, (int) player.getCurrentVideo().getId());
    }
}
