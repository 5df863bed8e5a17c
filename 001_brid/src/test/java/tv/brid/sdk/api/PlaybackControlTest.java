/*
 * Drives the public controls of a player whose video has already ended and checks both the state
 * each one changes and the event it sends. A second test checks that the builder's mute option
 * starts playback silent.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;

import tv.brid.sdk.PlayerTestBase;

public class PlaybackControlTest extends PlayerTestBase {
    @Test
    public void controlsChangeStateAndSendTheirEvents() {
        // Under Robolectric the audio renders at once, so the video is steered after it has ended.
        player.loadVideo(1, 101);
        waitFor("end", 20000, () -> hasEvent("end"));
        ExoPlayer exo = exo();
        // Video 101 lasts 6000 ms, so a seek to 3000 lands mid-video.
        assertEquals(6000, player.getDuration());

        player.seekToPosition(3000);
        assertTrue(hasEvent("vseek"));
        assertEquals(3000, player.getCurrentPosition());

        player.setMute(true);
        assertTrue(player.isMuted());
        // Muting must set the ExoPlayer volume to exactly 0, not only a flag.
        assertEquals(0f, exo.getVolume(), 0f);

        player.setFullScreen(true);
        assertTrue(player.isFullscreen() && hasEvent("fsreq"));
        player.setFullScreen(false);
        assertTrue(!player.isFullscreen() && hasEvent("fsendreq"));
        idle(100); // the view goes back to the app's layout in a posted task
        // After fullscreen ends, the player view must be back in the app's own frame.
        assertSame(frame, player.getPlayerView().getParent());

        events.clear();
        player.play();
        assertTrue(hasEvent("play") && exo.getPlayWhenReady());
        player.pause();
        assertTrue(hasEvent("pause") && !exo.getPlayWhenReady() && player.isPaused());

        player.next();
        // The media item id is the video id as a string, so next moves to the second video, 102.
        assertEquals("102", exo.getCurrentMediaItem().mediaId);
        assertEquals(102, (int) player.getCurrentVideo().getId());
        player.previous();
        assertEquals("101", exo.getCurrentMediaItem().mediaId);
        assertEquals(101, (int) player.getCurrentVideo().getId());
    }

    @Test
    public void builderMuteStartsTheVideoMuted() {
        player.release();
        player = new BridPlayerBuilder(activity, frame).mute().build();
        // The listener goes on the new player so that hasEvent sees its events.
        player.setBridListener((name, value) -> events.add(name + "|" + value));
        player.loadVideo(1, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        assertTrue(player.isMuted());
        assertEquals(0f, exo().getVolume(), 0f);
    }
}
