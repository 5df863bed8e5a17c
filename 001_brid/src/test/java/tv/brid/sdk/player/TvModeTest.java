/*
 * Runs the player with both the television resource qualifier and a television UiModeManager. The
 * main test checks that the TV controls replace the mobile play button, and that the TV settings
 * menu lists renditions and speeds, switches the source or speed on a row click and then closes.
 * Other tests rebuild the player with TV controls and check the pause event on resume, check that
 * each TV list adapter keeps a single checked row, and check that an unrotated landscape display
 * counts as landscape.
 */
package tv.brid.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;
import tv.brid.sdk.api.BridPlayerBuilder;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.player.adapters.RenditionOptionTvAdapter;
import tv.brid.sdk.player.adapters.SettingsOptionTvAdapter;
import tv.brid.sdk.player.settings.RenditionOption;
import tv.brid.sdk.player.settings.SpeedOption;
import tv.brid.sdk.player.ui.UtilsKt;

/**
 * In TV mode the player has the TV controls, and its settings menu lists the
 * HLS variants and sets the playback speed. The resources take the TV layout from the qualifier; the
 * code asks UiModeManager, so both are set.
 */
@Config(qualifiers = "television")
public class TvModeTest extends PlayerTestBase {

    @Override
    protected BridPlayerBuilder configure(BridPlayerBuilder builder) {
        // Sets the television mode on Robolectric's UiModeManager shadow inside the builder hook;
        // the builder itself is returned unchanged.
        shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        return builder;
    }

    @Test
    public void tvControlsAndSettings() {
        player.loadVideo(1, 104);
        // The rendition rows asserted below are the HLS variants, so the test waits until the
        // current manifest is an HlsManifest.
        waitFor("the HLS manifest", 20000, () -> exo() != null
                && exo().getCurrentManifest() instanceof HlsManifest);
        assertNotNull(frame.findViewById(R.id.exo_play_pause_tv));
        // The media3 mobile play/pause id must be absent, which shows that the TV layout was
        // inflated instead of the default one.
        assertNull(frame.findViewById(androidx.media3.ui.R.id.exo_play_pause));
        View settings = frame.findViewById(androidx.media3.ui.R.id.exo_settings);
        View menu = frame.findViewById(R.id.tvSettingsHolder);
        RecyclerView options = frame.findViewById(R.id.rv_options_list_tv);
        ExoPlayer exo = exo();

        settings.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        frame.findViewById(R.id.rendition_settings_tv).performClick();
        // Gives the work queued by the click time to run before Rows lays out and reads the list.
        idle(100);
        // Auto comes first, then the variants in ascending resolution.
        assertEquals(List.of("Auto", "360p", "720p"), Rows.texts(options));
        Rows.click(options, "360p");
        // The 360p choice shows up as the new media item's URI path ending in /104/sd.wav, and the
        // menu must be hidden once it has switched.
        waitFor("the 360p source", 5000, () -> exo.getCurrentMediaItem().localConfiguration.uri.getPath().endsWith("/104/sd.wav"));
        assertEquals(View.GONE, menu.getVisibility());

        settings.performClick();
        frame.findViewById(R.id.speed_settings_tv).performClick();
        idle(100);
        Rows.click(options, "1.5x");
        // The speed is asserted right after the click, with no wait and zero tolerance.
        assertEquals(1.5f, exo.getPlaybackParameters().speed, 0f);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void tvControlsIconAndResumeWithTheTvLayout() {
        // The TV layout has neither fast-forward buttons nor the mobile playlist holder.
        player.release();
        // Replaces the base class's player with one built with TV controls and an icon drawable,
        // so the event listener has to be attached again to the new instance.
        player = new BridPlayerBuilder(activity, frame).setTVControls(R.drawable.icon_right).build();
        player.setBridListener((name, value) -> events.add(name + "|" + value));
        player.loadVideo(5, 101); // no picture-in-picture, no autoplay
        waitFor("poster", 20000, () -> frame.findViewById(R.id.play_button_poster) != null);
        // Clearing after the poster appears leaves only the events caused by the resume call.
        events.clear();
        ((BridPlayerImpl) player).onResumeEvent(1);
        assertTrue(hasEvent("pause"));
    }

    /** The TV lists keep one checked row: the one the settings menu marks as current, then the one clicked. */
    @Test
    public void settingsListsCheckOneRow() {
        List<SpeedOption> speeds = new ArrayList<>();
        // Eight speeds from 0.25x to 2.0x in steps of 0.25, at positions 0 to 7; position 1 is
        // 0.5x and position 5 is 1.5x.
        for (int i = 0; i < 8; i++) speeds.add(new SpeedOption(0.25f * (i + 1), i));
        SettingsOptionTvAdapter speedList = new SettingsOptionTvAdapter(activity, speeds, null);
        // Position 5 (1.5x) is marked as current, then 0.5x is clicked, and only position 1 may
        // still show the check.
        assertEquals(List.of(1), checkedAfterClick(speedList, () -> speedList.setCheckedPosition(5), "0.5x"));

        List<RenditionOption> renditions = List.of(new RenditionOption("Auto", "auto", 0),
                new RenditionOption("360p", "sd", 1), new RenditionOption("720p", "hd", 2));
        RenditionOptionTvAdapter renditionList = new RenditionOptionTvAdapter(activity, renditions, null);
        // 720p at position 2 is marked as current, then Auto is clicked, and only position 0 may
        // remain checked.
        assertEquals(List.of(0), checkedAfterClick(renditionList, () -> renditionList.setCheckedPosition(2), "Auto"));
    }

    /** A television is landscape in its natural orientation: its display is not rotated. */
    @Test
    @Config(qualifiers = "+land")
    public void landscape() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The display reports no rotation while the configuration is landscape, so the result has
        // to come from more than the rotation.
        shadowOf(display).setRotation(Surface.ROTATION_0);
        assertTrue(UtilsKt.isLandscape(activity.createDisplayContext(display)));
    }

    /** The rows that show the checked box once the list is bound again after the click. */
    private List<Integer> checkedAfterClick(RecyclerView.Adapter<?> adapter, Runnable mark, String row) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        mark.run();
        Rows.click(list, row);
        // Lays the list out again so that the rebinding caused by the click reaches the row views,
        // then idles so posted updates run.
        Rows.texts(list);
        idle(1000);
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns a holder only for a row that has been laid
            // out, which the layout above provides.
            ImageView box = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.settings_check_btn);
            // A row counts as checked when Robolectric's drawable shadow records that its box was
            // created from icon_checked.
            if (shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.icon_checked) checked.add(i);
        }
        return checked;
    }
}
