/*
 * Starts playback from three kinds of input: the app's own Video paired with a player id, and
 * loadFromConfig given either a URL or a raw JSON string. The JSON is fetched from the stub
 * server's video endpoint and, in two tests, edited with Gson first, to drop optional fields or to
 * empty the video lists. Most tests end by waiting for STARTED and matching the current video's
 * id; the empty config ends in the network error event.
 */
package tv.brid.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.ApiServer;
import tv.brid.domain.Video;
import tv.brid.sdk.PlayerTestBase;

/** The app's own Video with the CMS player config, and loadFromConfig from a URL or a JSON string. */
public class LoadConfigTest extends PlayerTestBase {

    /**
     * Waits up to 20 s for STARTED, then requires the playing video's id to equal the given one;
     * getId is unboxed to compare as int.
     */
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

    /**
     * Fetches a stub server path as UTF-8 text through a plain URL stream, outside the player, so
     * the JSON can be handed to loadFromConfig as a string.
     */
    private static String config(String path) throws Exception {
        try (InputStream in = new URL(base + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void readsAConfigString() throws Exception {
        String json = config("services/get/video/1/107.json");
        // Marks the request count so that only later requests are checked: the fetch above is
        // itself a /services/ request and must not count.
        int before = ApiServer.requests().size();
        player.loadFromConfig(json);
        startsVideo(107);
        // A config given as a string must start playback without the player asking the API for
        // anything.
        assertTrue(ApiServer.requests().subList(before, ApiServer.requests().size()).stream().noneMatch(r -> r.startsWith("/services/")));
    }

    @Test
    public void readsAConfigWithoutAgeGateOrBackfillSplit() throws Exception {
        JsonObject api = JsonParser.parseString(config("services/get/video/1/107.json")).getAsJsonObject();
        // Removes age_gate_id from the first video and backfill_split from Partner, so the parse
        // must cope without both.
        api.getAsJsonArray("Video").get(0).getAsJsonObject().remove("age_gate_id");
        api.getAsJsonObject("Partner").remove("backfill_split");
        player.loadFromConfig(api.toString());
        startsVideo(107);
    }

    @Test
    public void aConfigWithoutVideosShowsTheError() throws Exception {
        JsonObject api = JsonParser.parseString(config("services/get/video/1/107.json")).getAsJsonObject();
        api.add("Video", new JsonArray());
        api.add("Related", new JsonArray());
        player.loadFromConfig(api.toString());
        waitFor("the error", 5000, () -> hasEvent("videoloadneterror"));
        // An extra second after the error lets a late pinit show up; with no videos the player
        // must not send it.
        idle(1000);
        assertFalse(hasEvent("pinit"));
    }
}
