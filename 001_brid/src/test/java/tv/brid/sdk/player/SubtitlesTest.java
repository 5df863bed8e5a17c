/*
 * Loads video 101 and waits until the player lists caption labels, then checks them in track
 * order. It selects the German label and polls the underlying player until a text track with
 * language "de" is selected.
 */
package tv.brid.sdk.player;

import static org.junit.Assert.assertEquals;

import androidx.media3.common.C;
import androidx.media3.common.Tracks;

import org.junit.Test;

import java.util.List;

import tv.brid.sdk.PlayerTestBase;

/** The captions of the video's tracks are listed by label and one can be selected. */
public class SubtitlesTest extends PlayerTestBase {
    @Test
    public void captionsAreListedAndSelected() {
        player.loadVideo(1, 101);
        waitFor("the caption tracks", 20000, () -> !player.getAvailableSubtitles().isEmpty());
        assertEquals(List.of("English", "Deutsch"), player.getAvailableSubtitles());

        player.selectSubtitleLanguage("Deutsch");
        // Selection takes effect asynchronously, so the language is polled rather than checked
        // once.
        waitFor("German captions", 5000, () -> "de".equals(selectedCaptions()));
    }

    /**
     * Walks the underlying player's current track groups and returns the language of the first
     * selected text track. It returns null while none is selected, which keeps the wait above
     * polling.
     */
    private String selectedCaptions() {
        for (Tracks.Group group : exo().getCurrentTracks().getGroups()) {
            for (int i = 0; i < group.length; i++) {
                if (group.getType() == C.TRACK_TYPE_TEXT && group.isTrackSelected(i)) return group.getTrackFormat(i).language;
            }
        }
        return null;
    }
}
