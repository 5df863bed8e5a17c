/*
 * Checks that release() tears the player down and that the same BridPlayer can load again
 * afterwards. It records the ExoPlayer and the process lifecycle's observer count before the
 * release. It then checks that the old ExoPlayer is idle and not set to play, and that two process
 * observers and the network observers are gone. Finally it checks that a new load builds a fresh
 * ExoPlayer and puts those observers back.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.brid_network.network.NetworkConnection;

public class ReleaseTest extends PlayerTestBase {
    @Test
    public void releaseFreesThePlayerWhichCanLoadAgain() {
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        ExoPlayer exo = exo();
        // ProcessLifecycleOwner's lifecycle is a LifecycleRegistry, so the cast gives access to
        // getObserverCount.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int observers = process.getObserverCount();
        player.release();
        // exo() reads the player's current ExoPlayer, so null shows that release dropped its
        // reference; the local copy still lets the old instance be inspected.
        assertNull(exo());
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertFalse(exo.getPlayWhenReady());
        // The process-wide lifecycle tracker and network observer (bound to the process lifecycle)
        // let go of the released player.
        assertEquals(observers - 2, process.getObserverCount());
        assertFalse(NetworkConnection.getInstance(activity).hasObservers());

        events.clear();
        player.loadVideo(1, 107);
        waitFor("STARTED again", 20000, () -> hasEvent("STARTED"));
        assertNotSame(exo, exo());
        assertEquals(107, (int) player.getCurrentVideo().getId());
        // Back to the count from before release: the reload registers the same two observers
        // again, not extra ones.
        assertEquals(observers, process.getObserverCount());
        assertTrue(NetworkConnection.getInstance(activity).hasObservers());
    }
}
