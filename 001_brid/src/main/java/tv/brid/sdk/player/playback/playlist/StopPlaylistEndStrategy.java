/*
 * Picks and runs the screen shown when playback stops at the end of a playlist. The player's
 * videoPlayback value chooses the screen: on phones it may be a share, start or related screen,
 * while on TV devices only related or start is used. The chosen strategy is kept in a field and
 * then run through apply, which receives the same BridPlayer.
 */
package tv.brid.sdk.player.playback.playlist;

import java.util.Objects;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.PlaylistEndStrategy;
import tv.brid.sdk.player.playback.VideoEndStrategy;
import tv.brid.sdk.player.playback.video.RelatedScreenStrategy;
import tv.brid.sdk.player.playback.video.ShareScreenStrategy;
import tv.brid.sdk.player.playback.video.StartScreenStrategy;
import tv.brid.sdk.player.ui.UtilsKt;

public class StopPlaylistEndStrategy implements PlaylistEndStrategy {

    private BridPlayer bridPlayer;

    private Video videoVO;
    private Player playerVO;
    private IBridPlayerEngine engine;
    /**
     * Set only by onPlaylistEnded, so a later call that matches no case keeps and reruns the
     * strategy from the earlier call.
     */
    private VideoEndStrategy videoEndStrategy;
    private SdkContainer sdkContainer;

    public StopPlaylistEndStrategy(SdkContainer sdkContainer, Video videoVO, Player playerVO, BridPlayer bridPlayer, IBridPlayerEngine engine) {
        this.sdkContainer = sdkContainer;
        this.bridPlayer = bridPlayer;
        this.playerVO = playerVO;
        this.videoVO = videoVO;
        this.engine = engine;
    }

    @Override
    public void onPlaylistEnded() {
        Utils.log(this.getClass(), "onPlaylistEnded");
        // The TV check uses the player view's context. In both branches a null videoPlayback
        // throws NullPointerException.
        if (!UtilsKt.isSDKRunningOnTvDevice(bridPlayer.getPlayerView().getContext())) {
            // use the "normal" players
            switch (Objects.requireNonNull(playerVO.getVideoPlayback())) {
                case VideoEndStrategy.VIDEO_PLAYBACK_TYPE_SHARE_SCREEN:
                    videoEndStrategy = ShareScreenStrategy.create(sdkContainer,videoVO);
                    break;
                case VideoEndStrategy.VIDEO_PLAYBACK_TYPE_START_SCREEN:
                    videoEndStrategy = StartScreenStrategy.create(engine);
                    break;
                case VideoEndStrategy.VIDEO_PLAYBACK_TYPE_RELATED_SCREEN:
                    videoEndStrategy = RelatedScreenStrategy.create(bridPlayer);
                    break;
                // Unknown values leave the strategy unset, so apply does nothing.
                default:
                    break;
            }
        } else {
            // send on tv (only Related and Start Screens)
            if (Objects.requireNonNull(playerVO.getVideoPlayback()).equals(VideoEndStrategy.VIDEO_PLAYBACK_TYPE_RELATED_SCREEN)) {
                videoEndStrategy = RelatedScreenStrategy.create(bridPlayer);
            } else {
                // On TV, every value other than the related screen, including share screen and
                // unknown values, falls back to the start screen.
                videoEndStrategy = StartScreenStrategy.create(engine);
            }

        }
        apply();
    }

    /**
     * Runs the strategy onPlaylistEnded assigned; with none, the player stays at the end.
     */
    private void apply() {
        if (videoEndStrategy != null) {
            videoEndStrategy.onVideoEnded(bridPlayer);
        }
    }


}
