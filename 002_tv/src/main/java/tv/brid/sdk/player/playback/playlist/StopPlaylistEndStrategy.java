/*
 * Handles the end of a playlist by logging it, then creating an end-of-video strategy for the
 * player and running it at once. The constructor keeps the container, video and player data, and
 * the engine. onPlaylistEnded picks the strategy and apply hands the same BridPlayer to its
 * onVideoEnded.
 */
package tv.brid.sdk.player.playback.playlist;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.PlaylistEndStrategy;
import tv.brid.sdk.player.playback.VideoEndStrategy;
import tv.brid.sdk.player.playback.video.RelatedScreenStrategy;
import tv.brid.sdk.player.ui.UtilsKt;

public class StopPlaylistEndStrategy implements PlaylistEndStrategy {

    private BridPlayer bridPlayer;
    private VideoEndStrategy videoEndStrategy;
    private SdkContainer sdkContainer;
    private IBridPlayerEngine engine;
    private Video videoVO;
    private Player playerVO;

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

        // Both branches create a RelatedScreenStrategy, so TV and other devices get the same
        // handling; getPlayerView() must return a view for the check to run.
        if(!UtilsKt.isSDKRunningOnTvDevice(bridPlayer.getPlayerView().getContext())){
            videoEndStrategy = RelatedScreenStrategy.create(bridPlayer);
        } else {
            videoEndStrategy = RelatedScreenStrategy.create(bridPlayer);
        }

        apply();
    }

    /**
     * videoEndStrategy is assigned only in onPlaylistEnded, so apply must run after that
     * assignment.
     */
    private void apply(){
        videoEndStrategy.onVideoEnded(bridPlayer);
    }


}
