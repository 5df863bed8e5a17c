/*
 * Turns seek previews on through the builder hook, loads video 101 and waits until the player's
 * private VTT parser holds its cue list; only then asks for the preview at 2500 ms. It then checks
 * that the preview ImageView shows a 120 by 68 tile with the grey of the third one-second tile.
 */
package tv.brid.sdk.player;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.R;
import tv.brid.sdk.api.BridPlayerBuilder;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.player.ui.glide_transformation.VttParser;

/**
 * The preview for a position is the storyboard tile of the cue covering it. The stand-in's
 * sprite has one tile a second, the i-th of grey 255 * (i + 1) / 6 for video 101.
 */
public class SeekPreviewTest extends PlayerTestBase {

    /**
     * The base class's builder hook, overridden so that every player in this class is built with
     * seek previews on.
     */
    @Override
    protected BridPlayerBuilder configure(BridPlayerBuilder builder) {
        return builder.setSeekPreviewEnabled(1);
    }

    @Test
    public void previewShowsTheTileOfThePosition() {
        player.loadVideo(1, 101);
        waitFor("the storyboard cues", 20000, () -> {
            // Both the parser and its segment list are checked, because either may still be null
            // while the storyboard is being fetched.
            VttParser parser = ReflectionHelpers.getField(player, "vttParser");
            return parser != null && parser.getVttSegmentList() != null;
        });
        ImageView preview = frame.findViewById(R.id.previewImageView);
        ((BridPlayerImpl) player).loadPreview(2500, 6000);
        // The preview is loaded asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable.
        waitFor("the preview", 10000, () -> preview.getDrawable() instanceof BitmapDrawable);

        Bitmap tile = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(120, tile.getWidth());
        assertEquals(68, tile.getHeight());
        // For index 2 the expected grey is 255 * 3 / 6 = 127 in integer arithmetic. It is sampled
        // at the tile's centre, (60, 34), and a delta of 8 allows for decoding error.
        assertEquals(255 * 3 / 6, Color.red(tile.getPixel(60, 34)), 8);
    }
}
