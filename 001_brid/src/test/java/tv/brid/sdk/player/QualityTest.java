/*
 * Opens the player's rendition picker by clicking its resolution label and reads the option rows
 * of the latest popup window. It then checks that picking a row switches the ExoPlayer's media
 * item to that rendition's URI. Progressive video 102 lists five fixed heights; HLS video 104
 * lists AUTO plus its variants, and AUTO goes back to the master playlist.
 */
package tv.brid.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;

/** On a phone, the rendition picker lists the video's sources or HLS variants, and a choice plays that source. */
public class QualityTest extends PlayerTestBase {

    @Test
    public void renditionChoicePlaysThatSource() {
        player.loadVideo(1, 102);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
        assertEquals(List.of("1080p", "720p", "480p", "360p", "240p"), openPicker());
        // For video 102, 240p plays the ld file, and the label then shows the chosen rendition.
        pick("240p", "/102/ld.wav");
        assertEquals("240p", ((TextView) frame.findViewById(R.id.exo_resolution_SD)).getText().toString());
    }

    @Test
    public void hlsVariantsAndBackToAuto() {
        player.loadVideo(1, 104);
        // The wait is for the HLS manifest, since the AUTO and variant rows are expected only once
        // it is loaded; exo() is null-checked because the player may not have built it yet.
        waitFor("the HLS manifest", 20000, () -> exo() != null
                && exo().getCurrentManifest() instanceof HlsManifest);
        assertEquals(List.of("AUTO", "720p", "360p"), openPicker());
        pick("360p", "/104/sd.wav");
        // The picker is opened again, so options() reads a fresh popup before AUTO is picked.
        openPicker();
        pick("AUTO", "/104/master.m3u8");
    }

    private List<String> openPicker() {
        frame.findViewById(R.id.exo_resolution_SD).performClick();
        return Rows.texts(options());
    }

    private void pick(String rendition, String path) {
        Rows.click(options(), rendition);
        ExoPlayer exo = exo();
        // Only the end of the URI path is compared, so the server's host and port don't matter.
        waitFor(rendition + " playing " + path, 5000, () -> exo.getCurrentMediaItem().localConfiguration.uri.getPath().endsWith(path));
    }

    private static RecyclerView options() {
        // Robolectric's latest popup window is the picker just opened, and its content view is the
        // RecyclerView of rows.
        return (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
