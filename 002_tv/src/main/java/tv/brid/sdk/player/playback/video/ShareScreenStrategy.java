/*
 * When a video ends, runs a share action built for the stored video, then restarts playback
 * through the player's engine. The container and video are fixed at construction, and instances
 * come from the static factory.
 */
package tv.brid.sdk.player.playback.video;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import tv.brid.domain.Video;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.player.action.Action;
import tv.brid.sdk.player.action.ShareAction;
import tv.brid.sdk.player.playback.VideoEndStrategy;

public class ShareScreenStrategy implements VideoEndStrategy {

    private static ShareScreenStrategy INSTANCE;

    /**
     * Each call builds a new strategy and overwrites the static INSTANCE, so it holds the most
     * recently created one.
     */
    public static ShareScreenStrategy create(SdkContainer sdkContainer, Video videoVO) {
        INSTANCE = new ShareScreenStrategy(sdkContainer, videoVO);
        return INSTANCE;
    }

    private SdkContainer sdkContainer;
    private Video videoVO;

    private ShareScreenStrategy() {

    }

    private ShareScreenStrategy(SdkContainer sdkContainer, Video videoVO) {
        this.sdkContainer  = sdkContainer;
        this.videoVO = videoVO;
    }

    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onVideoEnded(BridPlayer player) {
        Action action = sdkContainer.provide(ShareAction.class, videoVO);
        action.perform();
        // A null player skips the restart. Otherwise the player must be a BridPlayerImpl for the
        // cast to succeed.
        if (player != null) {
            ((BridPlayerImpl) player).getBridPlayerEngine().restart();
        }

    }
}
