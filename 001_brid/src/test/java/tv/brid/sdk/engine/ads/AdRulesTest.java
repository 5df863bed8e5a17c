/*
 * Tests the ad scheduling pieces without a player view. It covers AdScheduler turning midroll cue
 * points into schedule times, BridAdChooser walking tags within and across slots, and AdProvider's
 * waterfall and backfill. A recording IAdProvider turns each playAd and onAdsCompleted call into a
 * string, so each test compares the order of calls. The schedule list is a process-wide static
 * read by AdScheduler and AdProvider, so tests fill it directly and release() empties it after
 * each one.
 */
package tv.brid.sdk.engine.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.media3.exoplayer.ExoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Triple;
import tv.brid.domain.AdSource;
import tv.brid.domain.Mobile;
import tv.brid.sdk.brid_network.domain.AdSlot;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.domain.MidrollData;

/** The rules the ads rest on: midroll cue points, the waterfall and slot order, backfill. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * Three fixed tags; c also serves as the only backfill source in provider().
     */
    private final AdTagVO a = tag(1), b = tag(2), c = tag(3);
    private final List<String> calls = new ArrayList<>();
    private final IAdProvider recorder = new IAdProvider() {
        @Override
        public void playAd(ArrayList<Object> adTags, AdAnalyticDC dc) {
            // Records the tag id, the word backfill when the analytics object marks a partner ad,
            // and the schedule id, for example "3 backfill 504".
            calls.add(((AdTagVO) adTags.get(0)).getId() + (dc.isPartnerAd() ? " backfill " : " ") + dc.getAdScheduleId());
        }

        @Override
        public void onAdsCompleted(int type, Boolean isError) {
            // The tests below see type 0 after a preroll, 1 after a midroll entry and 2 after a
            // postroll, with isError telling failure from normal completion.
            calls.add("completed " + type + " " + isError);
        }

        @Override
        public void killAdPlayer() {
        }
    };
    private ExoPlayer exo;

    @After
    public void release() {
        // Only cues() builds an ExoPlayer, so other tests leave it null.
        if (exo != null) exo.release();
        // The schedule is process-wide: later players must not see these cue points.
        BridAdSchedulerKt.getAdScheduleList().clear();
    }

    private static AdTagVO tag(int id) {
        return new AdTagVO(id, "ad " + id, "https://ads.example/vast/" + id + ".xml", null);
    }

    private static AdSlot slot(AdTagVO... tags) {
        return new AdSlot(new Mobile(Arrays.stream(tags).map(t -> new AdSource(t, null, 0)).collect(Collectors.toList())));
    }

    private AdProvider provider(boolean backfill, int backfillSplit) {
        // "502" and "504" come back in the recorded calls as the schedule id of scheduled and
        // backfill ads respectively.
        return new AdProvider("502", "504", recorder, backfill, List.of(new AdSource(c, null, 0)), false, backfillSplit);
    }

    /** Schedule times in ms that go() lists for the cue points over a video of durationS seconds. */
    private List<Long> cues(String cuepoints, String adTimeType, long durationS, AdSlot... midrolls) {
        if (exo == null) exo = new ExoPlayer.Builder(RuntimeEnvironment.getApplication()).build();
        new AdScheduler(provider(false, 0), durationS, exo, List.of((Object[]) midrolls), new MidrollData(cuepoints, adTimeType)).go();
        // The times are read back from the shared schedule list that go() fills, not from the
        // scheduler itself.
        return BridAdSchedulerKt.getAdScheduleList().stream().map(AdSchedulerDC::getScheduleTime).collect(Collectors.toList());
    }

    @Test
    public void cuePointsInSecondsPercentAndInterval() {
        // Commas and semicolons both separate cue points, and seconds become milliseconds: 10 s
        // gives 10000.
        assertEquals(List.of(10000L, 20000L, 30000L), cues("10, 20;30", "s", 100, slot(a)));
        // One cue point with two midroll slots lists one entry per slot at the same time.
        assertEquals(List.of(25000L, 25000L), cues("25", "s", 100, slot(a), slot(b)));
        // A percentage is of the duration: 50% of 6 s is 3 s, or 3000 ms.
        assertEquals(List.of(3000L), cues("50", "%", 6, slot(a)));
        // Interval 30 over 100 s repeats at 30, 60 and 90 s; 120 would pass the end and is not
        // listed.
        assertEquals(List.of(30000L, 60000L, 90000L), cues("30", "i", 100, slot(a)));
        // An empty or zero interval lists nothing, and so does a seconds cue point past the 100 s
        // duration.
        assertEquals(List.of(), cues("", "i", 100, slot(a)));
        assertEquals(List.of(), cues("0", "i", 100, slot(a)));
        assertEquals(List.of(), cues("120", "s", 100, slot(a)));
    }

    @Test
    public void chooserWalksTheWaterfallOnErrorAndTheSlotsOnCompletion() {
        // The empty slot is dropped: the slot index counts the kept slots.
        BridAdChooser chooser = new BridAdChooser(List.of(slot(a, b), slot(), slot(c)));
        // Each Triple holds the tag, the index of its slot and its index within that slot.
        assertEquals(new Triple<>(a, 0, 0), chooser.getNextAd());
        assertEquals(new Triple<>(b, 0, 1), chooser.getNextAdAfterError());
        // With slot 0 used up, the error path moves to the next kept slot; after c nothing is
        // left.
        assertEquals(new Triple<>(c, 1, 0), chooser.getNextAdAfterError());
        assertNull(chooser.getNextAdAfterError());

        chooser = new BridAdChooser(List.of(slot(a, b), slot(c)));
        assertEquals(new Triple<>(a, 0, 0), chooser.getNextAd());
        // Completion skips b, the rest of the first slot's waterfall, and jumps to the next slot.
        assertEquals(new Triple<>(c, 1, 0), chooser.getNextAdAfterCompletion());
        assertNull(chooser.getNextAdAfterCompletion());
    }

    @Test
    public void providerFallsToBackfillWhenTheScheduledAdsFail() {
        // Backfill is on, with split 100; the one scheduled tag a fails, then the backfill c
        // fails, giving a failed preroll completion.
        AdProvider backfill = provider(true, 100);
        backfill.checkPrerollAds(List.of(slot(a)));
        backfill.checkAdForParamsAfterError();
        backfill.checkAdForParamsAfterError();
        assertEquals(List.of("1 502", "3 backfill 504", "completed 0 true"), calls);
    }

    @Test
    public void dueMidrollEntryWaterfallsItsTagsOnce() {
        // An entry with tags a and b due at 10000 ms; receiving exactly that time plays its first
        // tag.
        BridAdSchedulerKt.getAdScheduleList().add(new AdSchedulerDC(0, 1, List.of(a, b), 0, 10000L));
        AdProvider provider = provider(false, 0);
        provider.receive(10000L, null);
        provider.checkAdForParamsAfterError();
        provider.checkAdForParamsAfterError();
        // Each error steps to the next tag of the entry, and after b the midroll completes with an
        // error, with no tag played twice.
        assertEquals(List.of("1 502", "2 502", "completed 1 true"), calls);
    }

    @Test
    public void postrollCompletesAsPostrollWhileAMidrollEntryIsLeft() {
        // A cue point of 0 is listed but never given a timer, so its entry is still there at the end.
        BridAdSchedulerKt.getAdScheduleList().add(new AdSchedulerDC(0, 1, List.of(slot(a)), 0, 0L));
        AdProvider provider = provider(false, 0);
        // The postroll slot with b plays, and its completion reports type 2 even with the leftover
        // midroll entry present.
        provider.checkPostrollAds(60000L, List.of(slot(b)));
        provider.checkAdForParamsAfterCompleted();
        assertEquals(List.of("2 502", "completed 2 false"), calls);
    }
}
