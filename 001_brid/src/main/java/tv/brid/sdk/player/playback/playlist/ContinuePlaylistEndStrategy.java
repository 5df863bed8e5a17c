/*
 * Decides what follows the end of a video in a playlist. Before the last video, the player's
 * continueWithPreview flag chooses between moving straight to the next video and showing the
 * countdown preview. After the last video, the afterPlaylistEnd setting picks a stop or loop
 * strategy, which is built and run at once. All collaborators come from the constructor and are
 * only read.
 */
package tv.brid.sdk.player.playback.playlist;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.AfterPlaylistEndStrategy;
import tv.brid.sdk.player.playback.PlaylistEndStrategy;
import tv.brid.sdk.player.playback.playlist.loop.LoopAfterPlaylistEndStrategy;

public class ContinuePlaylistEndStrategy implements PlaylistEndStrategy {

    private final IBridPlayerEngine engine;
    private final Player player;
    private final boolean isLastVideo;
    private final SdkContainer sdkContainer;
    private final Video video;
    private final BridPlayer bridPlayer;

    public ContinuePlaylistEndStrategy(SdkContainer sdkContainer, Video videoVO, Player playerVO, BridPlayer bridPlayer, IBridPlayerEngine engine, boolean isLastVideo) {
        this.engine = engine;
        this.player = playerVO;
        this.isLastVideo = isLastVideo;
        this.sdkContainer = sdkContainer;
        this.video = videoVO;
        this.bridPlayer = bridPlayer;
    }

    @Override
    public void onPlaylistEnded() {
        Utils.log(this.getClass(), "onPlaylistEnded", String.valueOf(player.getContinueWithPreview()));
        if (!isLastVideo) {

            // Only an explicit FALSE skips the preview, so a null flag still shows the countdown.
            if (Boolean.FALSE.equals(player.getContinueWithPreview())) {
                engine.onNextVideoCalled();
            } else {
                bridPlayer.showProgressCountdownVideo();
            }
        } else {
            // playlist end
            AfterPlaylistEndStrategy afterPlaylistEndStrategy = null;

            // A null setting throws NullPointerException here, and any value other than "stop" or
            // "loop" leaves the strategy null.
            if (player.getAfterPlaylistEnd().equals("stop")) {
                afterPlaylistEndStrategy = new StopAfterPlaylistEndStrategy(sdkContainer, video, player, bridPlayer, engine);
            } else if (player.getAfterPlaylistEnd().equals("loop")) {
                afterPlaylistEndStrategy = new LoopAfterPlaylistEndStrategy(engine, player);
            }

            // With no matching setting, nothing happens and playback stays at its end.
            if (afterPlaylistEndStrategy != null) {
                afterPlaylistEndStrategy.onAfterPlaylistEnded();
            }
        }

    }
}
