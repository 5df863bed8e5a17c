package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;

/** The latest, channel and tag feeds each request their path and play the returned list. */
public class FeedsTest extends PlayerTestBase {

    private BridPlayerImpl impl() {
        return (BridPlayerImpl) player;
    }

    /** Waits for the content to start, then checks the request and the list that plays. */
    private void playsFeed(String path, List<Integer> ids) {
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        assertTrue(ApiServer.requests().toString(), ApiServer.requests().contains(path));
        assertEquals(ids, ids(player.getCurrentVideoList()));
        assertEquals(ids.get(0), player.getCurrentVideo().getId());
    }

    @Test
    public void latestPlaysTheNewestVideos() {
        impl().loadLatestPlaylists(1, 1, 25);
        playsFeed("/services/get/latest/1/0/1/25/0.json?type=mobsdk", List.of(108, 107, 102, 101, 104, 103, 106, 105));
    }

    @Test
    public void channelPlaysItsVideos() {
        impl().loadPlaylistForChannel(1, 3, 1, 25);
        playsFeed("/services/get/channel/1/3/1/25/0.json?type=mobsdk", List.of(108, 107));
    }

    @Test
    public void tagPlaysItsVideos() {
        impl().loadPlaylistForTag(1, "sport", 1, 25);
        playsFeed("/services/get/tag/1/sport/1/25/0.json?type=mobsdk", List.of(102, 101));
    }
}
