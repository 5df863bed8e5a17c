/*
 * Feeds one hand-written API reply through the Gson built by NetworkModuleContainer and checks how
 * it copes with loose JSON. The reply mixes well-formed fields with the awkward shapes: a
 * placeholder and a decimal string for integer sizes, empty arrays where objects belong, and a
 * bare string where a list belongs. Most tolerant cases sit beside a normal one, so both paths are
 * shown.
 */
package tv.brid.sdk.brid_network.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.List;

import tv.brid.domain.AdSource;
import tv.brid.domain.Api;
import tv.brid.domain.Snapshots;
import tv.brid.domain.Source;

/** The API reply as the SDK's own Gson reads it. */
public class DeserializersTest {
    /**
     * Video 101 and the first ad source carry [] in object slots, while video 102 and the second
     * source carry real objects; playbackmethod "2" is a string, not a list.
     */
    private static final String REPLY = "{"
            + "\"Player\": {\"width\": \"__player_width__\", \"height\": \"12.7\"},"
            + "\"Video\": [{\"id\": 101, \"source\": [], \"snapshots\": []},"
            + "  {\"id\": 102, \"source\": {\"sd\": \"a.mp4\"}, \"snapshots\": {\"th\": \"t.png\"}}],"
            + "\"AdSchedule\": {\"data\": [], \"preroll\": [{\"mobile\": {\"adSources\": ["
            + "  {\"Ad\": [], \"id\": 1},"
            + "  {\"Ad\": {\"id\": 201, \"url\": \"u\"}, \"Prebid\": {\"mobile\": {\"media_types\": {\"playbackmethod\": \"2\"}}}}]}}]}}";

    @Test
    public void emptyArraysForObjectsAndSafeInts() {
        Api api = new NetworkModuleContainer().getCustomGson().fromJson(REPLY, Api.class);

        // Ints: size placeholders and non-integer strings become 0.
        assertEquals(0, (int) api.getPlayer().getWidth());
        // "12.7" is not an integer string, so it reads as 0 rather than being cut to 12.
        assertEquals(0, (int) api.getPlayer().getHeight());
        // [] where an object belongs: empty source and snapshots, no schedule data, no ad tag.
        assertEquals(new Source(), api.getVideo().get(0).getSource());
        // Equality with a fresh Snapshots shows that [] becomes an empty object, not null.
        assertEquals(new Snapshots(), api.getVideo().get(0).getSnapshots());
        assertEquals("a.mp4", api.getVideo().get(1).getSource().getSd());
        assertEquals("t.png", api.getVideo().get(1).getSnapshots().getTh());
        // AdSchedule data given as [] comes back null, unlike source and snapshots above.
        assertNull(api.getAdSchedule().getData());
        List<AdSource> sources = api.getAdSchedule().getPrerolls().get(0).getMobile().getAdSources();
        assertNull(sources.get(0).getAd());
        assertEquals("u", sources.get(1).getAd().getUrl());
        // A single value where a list belongs.
        assertEquals(List.of(2), sources.get(1).getPrebid().getMobile().getMediaTypes().getPlaybackMethod());
    }
}
