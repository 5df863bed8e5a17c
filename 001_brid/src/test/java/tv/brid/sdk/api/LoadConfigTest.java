package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;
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
        // As the README's example gives it: no image, duration or description.
        Video own = new Gson().fromJson("{\"id\": 901, \"name\": \"The app's own\", \"age_gate_id\": \"1\","
                + " \"source\": {\"sd\": \"" + base + "media/video/107/sd.wav\"}}", Video.class);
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
