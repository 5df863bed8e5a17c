package tv.brid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import tv.brid.domain.Player;
import tv.brid.domain.Video;

@RunWith(RobolectricTestRunner.class)
public class FormatAdUrlTest {
    private static final String TAG = "https://ads.example/vast/201.xml?iu=/1/x&sz=640x480&foo=bar";
    private final HashMap<String, String> macros = new HashMap<>(Map.of("description_url", "[description_url]", "video_tags", "run"));

    private String format(String title) {
        Video video = new Gson().fromJson("{\"id\":101,\"name\":\"" + title + "\",\"duration\":\"6\"}", Video.class);
        Player player = new Gson().fromJson("{\"id\":2,\"autoplay\":true,\"force_muted\":false}", Player.class);
        return Utils.formatAdUrl(RuntimeEnvironment.getApplication(), TAG, macros, 5000, 640, 360, video, player, null);
    }

    @Test
    public void keepsTheTagsPathIuAndSzAndWritesTheGamQuery() {
        Uri url = Uri.parse(format("Morning Run"));
        assertEquals("https://ads.example/vast/201.xml", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals("/1/x", url.getQueryParameter("iu"));
        assertEquals("640x480", url.getQueryParameter("sz"));
        assertNull(url.getQueryParameter("foo"));
        assertEquals("vast", url.getQueryParameter("output"));
        assertEquals("5", url.getQueryParameter("correlator"));
        assertNull("an unreplaced macro is not sent", url.getQueryParameter("description_url"));
        assertEquals("video_tags=run&video_title=Morning Run&video_id=101&player_id=2&video_duration=6&vpmute=false&autoplay=true",
                url.getQueryParameter("cust_params"));
        assertTrue(macros.toString(), macros.keySet().containsAll(java.util.List.of("rdid", "is_lat", "idtype", "ip")));
    }

    @Test
    public void titleWithAmpersandAndEqualsStaysOneTargetingValue() {
        Uri cust = Uri.parse("?" + Uri.parse(format("Rock & Roll = 100%")).getQueryParameter("cust_params"));
        assertEquals("Rock & Roll = 100%", cust.getQueryParameter("video_title"));
        assertEquals("101", cust.getQueryParameter("video_id"));
    }
}
