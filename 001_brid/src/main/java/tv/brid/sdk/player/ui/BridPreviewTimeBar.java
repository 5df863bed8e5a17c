package tv.brid.sdk.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rubensousa.previewseekbar.media3.PreviewTimeBar;

/**
 * The player's timeline (exo_progress): a media3 DefaultTimeBar that is also a previewseekbar
 * PreviewBar, showing storyboard thumbnails while scrubbing.
 */
public class BridPreviewTimeBar extends PreviewTimeBar {

    public BridPreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
