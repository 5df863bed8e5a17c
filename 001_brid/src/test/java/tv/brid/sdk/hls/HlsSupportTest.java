package tv.brid.sdk.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.SilenceMediaSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Supplier;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.api.BridPlayerBuilder;

/**
 * The live-stream seek support HlsSupport picks: seeking from one minute of stream up, a TV variant on
 * TV; and what its live button does on seeks, pauses, going live and ads.
 */
public class HlsSupportTest extends PlayerTestBase {

    @Override
    protected BridPlayerBuilder configure(BridPlayerBuilder builder) {
        if (RuntimeEnvironment.getQualifiers().contains("television")) {
            shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        return builder;
    }

    @Test
    public void phone() {
        player.loadVideo(1, 105);
        assertEquals(WithoutSeekSupport.class, supportFor(59_000));
        assertEquals(WithSeekSupport.class, supportFor(60_000));
    }

    @Test
    @Config(qualifiers = "television")
    public void tv() {
        player.loadVideo(1, 105);
        assertEquals(WithoutSeekSupportTv.class, supportFor(59_000));
        assertEquals(WithSeekSupportTv.class, supportFor(60_000));
    }

    @Test
    public void liveButtonPhone() {
        player.loadVideo(1, 105);
        HlsSupport shortStream = supportAt(59_000, 30_000);
        shortStream.adjustUI();
        WithoutSeekSupport noSeek = (WithoutSeekSupport) shortStream.getSeekSupport();
        shortStream.manipulateLiveButton(false);
        ValueAnimator first = noSeek.getColorAnimator();
        shortStream.manipulateLiveButton(false);
        assertFalse("the blink before stops", first.isStarted());
        noSeek.getBtnLiveStream().performClick();
        assertEquals("live", 59_000, exo().getCurrentPosition(), 1);

        HlsSupport hls = supportAt(120_000, 60_000);
        WithSeekSupport seek = (WithSeekSupport) hls.getSeekSupport();
        seekBackAndPauseTwice(hls, seek::getColorAnimator, () -> seek.getBtnLiveStream().performClick());
    }

    @Test
    @Config(qualifiers = "television")
    public void liveButtonTv() {
        player.loadVideo(1, 105);
        HlsSupport shortStream = supportAt(59_000, 30_000);
        shortStream.adjustUI();
        shortStream.manipulateLiveButton(true);
        assertEquals("live", 59_000, exo().getCurrentPosition(), 1);

        HlsSupport hls = supportAt(120_000, 60_000);
        WithSeekSupportTv seek = (WithSeekSupportTv) hls.getSeekSupport();
        seekBackAndPauseTwice(hls, seek::getColorAnimator, () -> hls.manipulateLiveButton(true));
        hls.turnOffLiveIcon(true); // what the player does when an ad loads
        assertEquals(View.GONE, seek.getBtnLiveStream().getVisibility());
    }

    /**
     * As the player reports them: a seek back stays where it went, each pause blinks the button anew
     * with the blink before stopped, and going live reaches the end of the stream.
     */
    private void seekBackAndPauseTwice(HlsSupport hls, Supplier<ValueAnimator> blink, Runnable goLive) {
        ExoPlayer exo = exo();
        exo.seekTo(30_000);
        hls.onSeekProcessed(exo.getCurrentPosition());
        assertEquals("the seek back", 30_000, exo.getCurrentPosition());
        ValueAnimator first = blink.get();
        hls.manipulateLiveButton(false);
        assertFalse("the blink before stops", first.isStarted());
        goLive.run();
        assertEquals("live", 120_000, exo.getCurrentPosition(), 1);
    }

    /** The choice for a stream of that length (a silent source stands in: only its duration counts). */
    private Class<?> supportFor(long durationMs) {
        return supportAt(durationMs, 0).getSeekSupport().getClass();
    }

    /** The support the player builds at the first frame of a stream of that length, held at that position. */
    private HlsSupport supportAt(long durationMs, long positionMs) {
        waitFor("the stream loaded", 20000, () -> hasEvent("pload"));
        ExoPlayer exo = exo();
        exo.setMediaSource(new SilenceMediaSource(durationMs * 1000));
        exo.prepare();
        waitFor("the duration", 5000, () -> exo.getDuration() == durationMs);
        exo.pause();
        exo.seekTo(positionMs);
        return new HlsSupport(player);
    }
}
