/*
 * Drives a player through playlist loading against the stub API server, checking the request path
 * it sends, the video list it keeps and the media item the ExoPlayer starts on. The first test
 * loads a whole playlist and waits for a countdown view to appear in the player view's parent. It
 * then loads one page of the same playlist and checks that the earlier list's countdown is gone at
 * once. The second test picks the last video of a loaded list and checks that both the SDK's
 * current video and the ExoPlayer item move to it.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import java.util.List;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;

public class PlaylistTest extends PlayerTestBase {
    @Test
    public void loadsAPlaylistThenAPageOfIt() {
        player.loadPlaylist(1, 301);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        assertTrue(ApiServer.requests().contains("/services/get/playlist/1/301.json?type=mobsdk"));
        assertEquals(List.of(101, 102, 107, 108), ids(player.getCurrentVideoList()));
        assertEquals("101", exo().getCurrentMediaItem().mediaId);
        ViewGroup holder = (ViewGroup) player.getPlayerView().getParent();
        // The countdown is a CountablePlayView child that the holder gains while the list plays;
        // this waits up to 20 seconds for it.
        waitFor("countdown to 102", 20000, () -> countdown(holder));

        // Clearing the events lets the next wait see only the STARTED of the page load, not the
        // one already recorded.
        events.clear();
        player.loadPlaylistPagination(1, 301, 2, 2);
        // Checked right after the call, with no idling, so the old countdown has to be gone as
        // soon as loadPlaylistPagination returns.
        assertFalse("the countdown of the list before", countdown(holder));
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        // The arguments 2, 2 show up in the path as /2/2/0, and of the list 101, 102, 107, 108
        // only 107 and 108 come back.
        assertTrue(ApiServer.requests().contains("/services/get/playlist/1/301/2/2/0.json?type=mobsdk"));
        assertEquals(List.of(107, 108), ids(player.getCurrentVideoList()));
        assertEquals("107", exo().getCurrentMediaItem().mediaId);
    }

    @Test
    public void playSelectedVideoPlaysTheLastVideo() {
        player.loadPlaylist(1, 301);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        List<tv.brid.domain.Video> videos = player.getCurrentVideoList();
        player.playSelectedVideo(videos.get(videos.size() - 1));
        assertEquals(108, (int) player.getCurrentVideo().getId());
        assertEquals("108", exo().getCurrentMediaItem().mediaId);
    }

    /**
     * True when any direct child of the holder is a CountablePlayView; only one level of children
     * is searched.
     */
    private static boolean countdown(ViewGroup holder) {
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof CountablePlayView) return true;
        }
        return false;
    }
}
