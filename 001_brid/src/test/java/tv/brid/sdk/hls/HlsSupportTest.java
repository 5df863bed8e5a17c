package tv.brid.sdk.hls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.SilenceMediaSource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.api.BridPlayerBuilder;

/** The live-stream seek support HlsSupport picks: seeking from one minute of stream up, a TV variant on TV. */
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

    /** The choice for a stream of that length (a silent source stands in: only its duration counts). */
    private Class<?> supportFor(long durationMs) {
        waitFor("the stream loaded", 20000, () -> hasEvent("pload"));
        ExoPlayer exo = exo();
        exo.setMediaSource(new SilenceMediaSource(durationMs * 1000));
        exo.prepare();
        waitFor("the duration", 5000, () -> exo.getDuration() == durationMs);
        return new HlsSupport(player).getSeekSupport().getClass();
    }
}
