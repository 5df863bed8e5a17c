package tv.brid.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import androidx.media3.ui.PlayerView;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.engine.ads.BridAdSchedulerKt;

/** Ads from the player's ad schedule (stubs/data players 2, 4, 20), through ImaPlayer and PrebidPlayer. */
public class AdsTest extends PlayerTestBase {
    private int from;

    @Before
    public void markRequests() {
        from = ApiServer.requests().size();
    }

    /** The midroll schedule is process-wide: later players must not see this one's cue points. */
    @After
    public void clearSchedule() {
        BridAdSchedulerKt.getAdScheduleList().clear();
    }

    /** Index of this test's first request starting with path, or -1. */
    private int request(String path) {
        List<String> all = ApiServer.requests();
        for (int i = from; i < all.size(); i++) {
            if (all.get(i).startsWith(path)) return i;
        }
        return -1;
    }

    private long count(String event) {
        synchronized (events) {
            return events.stream().filter(event::equals).count();
        }
    }

    /** Waits for the end of the ad break and for the content to play after it. */
    private void waitForContentAfterAd() {
        waitFor("content after the ad", 30000, () -> {
            synchronized (events) {
                int resumed = events.indexOf("ares|null");
                return resumed >= 0 && events.subList(resumed, events.size()).contains("play|null");
            }
        });
    }

    /** The stand-in media is audio: ExoPlayer renders no video frame, so the engine is told once the content plays. */
    private void firstFrame() {
        BridPlayerImpl impl = (BridPlayerImpl) player;
        waitFor("the content playing", 10000, () -> exo().isPlaying());
        impl.getBridPlayerEngine().onFirstFrameRendered();
    }

    /** The volume of the playing ad after one tap on its mute button. */
    private float adVolumeAfterMuteTap() {
        waitFor("the ad", 30000, () -> hasEvent("adstart"));
        frame.findViewById(R.id.ad_mute).performClick();
        return ((PlayerView) frame.findViewById(R.id.brid_player_view)).getPlayer().getVolume();
    }

    @Test
    public void adMuteButtonMutesAnAdWithSound() {
        player.loadVideo(2, 101);
        assertEquals(0f, adVolumeAfterMuteTap(), 0f);
    }

    /** Player 4 starts at volume 0, so its ad starts muted. */
    @Test
    public void adMuteButtonUnmutesAMutedAd() {
        player.loadVideo(4, 101);
        assertEquals(0.7f, adVolumeAfterMuteTap(), 0f);
    }

    @Test
    public void prerollPlaysBeforeTheContent() {
        player.loadVideo(2, 101);
        waitForContentAfterAd();
        int resumed = events.indexOf("ares|null");
        for (String adEvent : new String[]{"adstart|null", "adfirstq|null", "admid|null", "adthirdq|null"}) {
            int at = events.indexOf(adEvent);
            assertTrue(adEvent + " in " + events, at >= 0 && at < resumed);
        }
        assertTrue("content played before the ad: " + events, resumed < events.indexOf("play|null"));
        assertTrue(request("/media/ad/201.wav") >= 0);
        waitFor("content playing", 10000, () -> player.getCurrentPosition() > 500);
    }

    @Test
    public void postrollPlaysAfterTheContentWhichDoesNotPlayAgain() {
        player.loadVideo(2, 101);
        waitForContentAfterAd();
        waitFor("the postroll's media", 30000, () -> request("/media/ad/204.wav") >= 0);
        assertTrue("postroll before the content's end: " + events, hasEvent("end"));
        waitFor("the end of the postroll", 30000, () -> count("ares|null") == 2);
        idle(5000);
        assertFalse(events.toString(), events.subList(events.lastIndexOf("ares|null"), events.size()).contains("play|null"));
        assertFalse(exo().getPlayWhenReady());
    }

    @Test
    public void failingTagFallsThroughTheWaterfall() {
        player.loadVideo(20, 101);
        waitForContentAfterAd();
        assertTrue(request("/vast/299.xml") >= 0);
        assertTrue(request("/vast/201.xml") > request("/vast/299.xml"));
        assertTrue(request("/media/ad/201.wav") > request("/vast/201.xml"));
    }

    @Test
    public void midrollCueFiresAtItsTime() {
        player.loadVideo(2, 101);
        waitForContentAfterAd();
        firstFrame();
        // A new ImaPlayer sends "r" as the break starts.
        long players = count("r|null");
        long breaks = count("ares|null");
        long[] at = {-1};
        waitFor("the midroll", 30000, () -> {
            if (count("r|null") > players) at[0] = player.getCurrentPosition();
            return at[0] >= 0;
        });
        // Not before its cue; how far the content has gone by then is the host's (its audio runs ahead).
        assertTrue("midroll at " + at[0], at[0] >= 3000);
        waitFor("the midroll's media", 30000, () -> request("/media/ad/202.wav") >= 0);
        waitFor("the content played after the midroll", 30000, () -> {
            synchronized (events) {
                List<Integer> ends = new ArrayList<>();
                for (int i = 0; i < events.size(); i++) if (events.get(i).equals("ares|null")) ends.add(i);
                return ends.size() > breaks && events.subList(ends.get((int) breaks), events.size()).contains("play|null");
            }
        });
    }

    @Test
    public void liveHlsMidrollComesAfterItsInterval() {
        player.loadVideo(2, 105);
        waitForContentAfterAd();
        firstFrame();
        long start = System.nanoTime();
        waitFor("the live midroll request", 60000, () -> request("/vast/202.xml") >= 0);
        // Player 2's cue point is 3: live HLS counts it down in seconds of real time.
        assertTrue((System.nanoTime() - start) / 1000000 >= 2900);
        waitFor("the midroll's media", 30000, () -> request("/media/ad/202.wav") >= 0);
    }

    @Test
    public void prebidBidPlaysItsCachedVast() {
        player.loadVideo(4, 101);
        waitForContentAfterAd();
        assertTrue(request("/cache?uuid=tv-1001") >= 0);
        assertTrue(request("/media/ad/205.wav") > request("/cache?uuid=tv-1001"));
        // A tap shows the controls during the mid-roll's auction; its tag, ready on the advertising-id thread, hides them.
        firstFrame();
        long players = count("r|null");
        waitFor("the mid-roll", 30000, () -> count("r|null") > players);
        ((PlayerView) frame.findViewById(R.id.brid_player_view)).showController();
        waitFor("the mid-roll tag's media", 30000, () -> request("/media/ad/202.wav") >= 0);
    }
}
