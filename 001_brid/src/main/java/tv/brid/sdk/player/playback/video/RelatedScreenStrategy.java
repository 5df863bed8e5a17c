/*
 * Handles the end of a video by opening the related-content playlist. It uses the TV-specific
 * screen when the SDK detects a TV device, and the standard playlist otherwise. The device check
 * runs once, in the constructor, against the player view's context.
 */
package tv.brid.sdk.player.playback.video;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.player.playback.VideoEndStrategy;
import tv.brid.sdk.player.ui.UtilsKt;

public class RelatedScreenStrategy implements VideoEndStrategy {

    private BridPlayer bridPlayer;
    private static RelatedScreenStrategy INSTANCE = null;
    private boolean isOnTv = false;

    private RelatedScreenStrategy() {
    }

    private RelatedScreenStrategy(BridPlayer bridPlayer) {
        super();
        this.bridPlayer = bridPlayer;
        this.isOnTv = UtilsKt.isSDKRunningOnTvDevice(bridPlayer.getPlayerView().getContext());
    }

    public static RelatedScreenStrategy create(BridPlayer bridPlayer) {
        // Each call builds a new instance bound to the given player and overwrites the static
        // field. Earlier instances keep their own player.
        INSTANCE = new RelatedScreenStrategy(bridPlayer);
        return INSTANCE;
    }

    /**
     * Uses the player captured at creation, not the one passed as the argument.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onVideoEnded(BridPlayer bridPlayer) {
        // call related screen
        if (isOnTv) {
            this.bridPlayer.showPlaylistTv();
        } else {
            this.bridPlayer.showPlaylist(true);
        }
    }
}
