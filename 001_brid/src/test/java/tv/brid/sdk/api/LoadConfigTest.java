package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;
import tv.brid.domain.Source;
import tv.brid.domain.Video;
import tv.brid.sdk.PlayerTestBase;

/** Job 5: the app's own Video with the CMS player config, and loadFromConfig from a URL or a JSON string. */
public class LoadConfigTest extends PlayerTestBase {

    private void startsVideo(int id) {
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        assertEquals(id, (int) player.getCurrentVideo().getId());
    }

    @Test
    public void playsTheAppsVideoWithThePlayersConfig() {
        Video own = new Video("1", "The app's own", "6", 901, base + "img/901.png", false, false, false, false,
                "Own video", null, new Source(null, base + "media/video/107/sd.wav", null, null, null, null, null),
                null, null, null, null, null, false, null, null, null, null, null);
        ((BridPlayerImpl) player).loadPlayerConfigForVideo(1, own);
        startsVideo(901);
        assertTrue(ApiServer.requests().toString(), ApiServer.requests().contains("/services/get/config/1.json"));
    }

    @Test
    public void loadsAConfigUrl() {
        String url = base + "services/get/video/1/102.json?type=mobsdk";
        player.loadFromConfig(url);
        startsVideo(102);
        assertTrue(ApiServer.requests().toString(), ApiServer.requests().contains("/services/get/video/1/102.json?type=mobsdk"));
    }

    @Test
    public void readsAConfigString() throws Exception {
        String json;
        try (InputStream in = new URL(base + "services/get/video/1/107.json").openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int before = ApiServer.requests().size();
        player.loadFromConfig(json);
        startsVideo(107);
        assertTrue(ApiServer.requests().subList(before, ApiServer.requests().size()).stream().noneMatch(r -> r.startsWith("/services/")));
    }
}
