package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;

public class LoadVideoTest extends PlayerTestBase {
    @Test
    public void loadsAndPlaysOneVideo() {
        player.loadVideo(1, 101, "tok=1");
        waitFor("end of the video", 20000, () -> hasEvent("end"));
        assertTrue(ApiServer.requests().contains("/services/get/video/1/101.json?type=mobsdk"));
        // The reply's video, then its related one (same channel).
        assertEquals(List.of(101, 102), ids(player.getCurrentVideoList()));
        assertEquals(101, (int) player.getCurrentVideo().getId());
        // The highest rendition, with the token.
        assertEquals(base + "media/video/101/hd.wav?tok=1", exo().getCurrentMediaItem().localConfiguration.uri.toString());
        List<String> names = events.stream().map(e -> e.split("\\|")[0]).collect(Collectors.toList());
        assertEquals(List.of("pinit", "pload", "STARTED"), names.stream()
                .filter(List.of("pinit", "pload", "STARTED")::contains).collect(Collectors.toList()));
    }

    /** A request the server answers with an error status ends in the error event, not in silence. */
    @Test
    public void failedRequestIsReported() {
        player.loadFromConfig(base + "config/missing.json");
        waitFor("the network error", 10000, () -> hasEvent("videoloadneterror"));
    }
}
