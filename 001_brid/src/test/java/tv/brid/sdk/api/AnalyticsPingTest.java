package tv.brid.sdk.api;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;

public class AnalyticsPingTest extends PlayerTestBase {
    @Test
    public void pingsCarryTheirEventTagsAndIds() {
        player.loadPlaylist(1, 303);
        waitFor("third-quartile ping", 20000, () -> ping("tq") != null);
        // Player 1 belongs to partner 10 and owner 7; the load ping comes before any video.
        assertTrue(ping("l").containsAll(List.of("p=10", "pid=1", "ow=7", "plid=303")));
        for (String e : new String[]{"s", "fq", "sq", "tq"}) {
            assertTrue(e + ": " + ping(e), ping(e).containsAll(List.of("p=10", "pid=1", "ow=7", "id=107", "plid=303", "ch=3")));
        }
    }

    /** The parameters of the first stats ping with event tag e, or null. */
    private static List<String> ping(String e) {
        return ApiServer.pings().stream().map(p -> Arrays.asList(p.substring(p.indexOf('?') + 1).split("&")))
                .filter(p -> p.contains("e=" + e)).findFirst().orElse(null);
    }
}
