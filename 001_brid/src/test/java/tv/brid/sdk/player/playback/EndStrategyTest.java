/*
 * Loads players and playlists with different end settings and records, at each "pload" event, the
 * id of the video that is current. Each test waits for an "end|null" event together with that
 * video's preparation, then checks what follows. The outcomes are the related screen, a share
 * chooser with a restart, a paused restart, staying at the end, a countdown to the next video,
 * moving straight on, looping, or playing a clicked playlist row. The order of the prepared ids is
 * the main evidence of what played.
 */
package tv.brid.sdk.player.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;

/**
 * The end of a video takes the strategy of the player's playlistPlayback, videoPlayback and
 * afterPlaylistEnd (stand-in players 1, 31 share screen, 32 start screen, 33 continuous + loop);
 * a row of the playlist screen plays its video.
 */
public class EndStrategyTest extends PlayerTestBase {
    /** Id of the video each "pload" prepared, in order. */
    private final List<Integer> prepared = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void recordPrepared() {
        // Replaces the base class's listener, so every event must still be logged as name|value
        // here for hasEvent and playToEnd to work.
        player.setBridListener((name, value) -> {
            events.add(name + "|" + value);
            if (name.equals("pload")) prepared.add(player.getCurrentVideo().getId());
        });
    }

    private void playToEnd(int videoId) {
        // The end event carries a null value and no video id, so the prepared list ties the wait
        // to videoId; both conditions must hold.
        waitFor("end of " + videoId, 30000, () -> events.contains("end|null") && prepared.contains(videoId));
    }

    @Test
    public void singleVideoShowsTheRelatedScreen() {
        player.loadVideo(1, 101); // one video with related ones: "single", videoPlayback relatedScreen
        playToEnd(101);
        waitFor("related screen", 5000, () -> frame.findViewById(R.id.playlistHolder).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.brid_replay).getVisibility());
    }

    @Test
    public void stopWithShareScreenSendsTheShareIntentAndRestarts() {
        player.loadPlaylist(31, 303);
        playToEnd(107);
        // The share screen starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/107"));
        waitFor("restart", 5000, player::isRepeated);
        // Two preparations of 107 show that the restart reloaded the same video instead of
        // advancing.
        assertEquals(List.of(107, 107), prepared);
    }

    @Test
    public void stopWithStartScreenRestartsPaused() {
        player.loadPlaylist(32, 303);
        playToEnd(107);
        waitFor("restart", 5000, player::isRepeated);
        assertEquals(List.of(107, 107), prepared);
        assertTrue(player.isPaused());
    }

    @Test
    public void stopWithAnUnmatchedVideoPlaybackStaysAtTheEnd() throws Exception {
        String json;
        // Fetches the same config JSON that the player reads from the test server at base, so it
        // can be loaded with one field changed.
        try (InputStream in = new URL(base + "services/get/video/32/107.json").openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The on-TV type off a TV device: no end screen applies.
        player.loadFromConfig(json.replace("\"videoPlayback\":\"startScreen\"", "\"videoPlayback\":\"videoPlayOnTv\""));
        playToEnd(107);
        // Two seconds after the end give any end action time to run; afterwards nothing may be
        // prepared again and the video is not repeated.
        idle(2000);
        assertEquals(List.of(107), prepared);
        assertFalse(player.isRepeated());
    }

    @Test
    public void continuousWithPreviewCountsDownToTheNextVideo() {
        player.loadPlaylist(1, 303);
        playToEnd(107);
        waitFor("countdown", 5000, () -> countdown() != null);
        // After 15 s of the countdown the next video must not yet be prepared; the further 6 s
        // below bring the total to 21 s, past the countdown.
        idle(15000);
        assertFalse(prepared.contains(108));
        idle(6000); // 20 steps of a second
        waitFor("next video", 5000, () -> prepared.contains(108));
        // The countdown view is removed once the next video starts.
        assertNull(countdown());
    }

    @Test
    public void continuousWithoutPreviewPlaysTheNextVideo() {
        player.loadPlaylist(33, 303);
        playToEnd(107);
        waitFor("next video", 5000, () -> prepared.contains(108));
        // Only the first two ids are compared, because playback goes on and more ids may already
        // have been recorded.
        assertEquals(List.of(107, 108), prepared.subList(0, 2));
        assertNull(countdown());
    }

    @Test
    public void loopAfterTheLastVideoStartsTheFirst() {
        player.loadPlaylist(33, 303); // 107, 108, then the loop: 107 plays through to 108 again
        // Waits for a fourth preparation; the first four ids must then be 107, 108, 107, 108,
        // which shows that the loop restarted from the first video.
        waitFor("loop", 40000, () -> prepared.size() > 3);
        assertEquals(List.of(107, 108, 107, 108), prepared.subList(0, 4));
    }

    @Test
    public void stopAfterTheLastVideoShowsTheVideoPlaybackScreen() {
        player.loadPlaylistPagination(1, 303, 2, 1); // afterPlaylistEnd stop, videoPlayback relatedScreen
        // 108 is the last video loaded here, so its end is the playlist's end.
        playToEnd(108);
        waitFor("related screen", 5000, () -> frame.findViewById(R.id.playlistHolder).getVisibility() == View.VISIBLE);
        assertNull(countdown());
    }

    @Test
    public void playlistScreenRowPlaysThatVideo() {
        player.loadPlaylist(32, 301); // a video's end restarts it paused: nothing moves on by itself
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        // The playlist button shows the holder at once, without a wait.
        frame.findViewById(R.id.exo_playlist).performClick();
        assertEquals(View.VISIBLE, frame.findViewById(R.id.playlistHolder).getVisibility());
        ListView rows = frame.findViewById(R.id.playlist);
        // Row 2 is built straight from the adapter with no recycled view, so its title can be
        // checked and the same view passed to performItemClick.
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("Ocean", ((TextView) row.findViewById(R.id.txtVideo)).getText().toString());
        // Cleared so that the "play" awaited next can only come from the row click.
        events.clear();
        rows.performItemClick(row, 2, rows.getItemIdAtPosition(2));
        waitFor("107 playing", 20000, () -> prepared.contains(107) && hasEvent("play"));
        assertEquals(107, (int) player.getCurrentVideo().getId());
    }

    private CountablePlayView countdown() {
        return find(frame);
    }

    /**
     * Depth-first search that returns the first CountablePlayView under the group, or null;
     * countdown() is null exactly when no countdown view is attached.
     */
    private static CountablePlayView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CountablePlayView) return (CountablePlayView) child;
            if (child instanceof ViewGroup) {
                CountablePlayView found = find((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
