package tv.brid.sdk.player.playback.playlist;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.SdkContainer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.AfterPlaylistEndStrategy;

/**
 * Stops after the last video of a continuous playlist: the end screen of the player's video
 * playback setting is shown, as when the playlist playback is "stop".
 */
public class StopAfterPlaylistEndStrategy implements AfterPlaylistEndStrategy {

    private final SdkContainer sdkContainer;
    private final Video video;
    private final Player player;
    private final BridPlayer bridPlayer;
    private final IBridPlayerEngine engine;

    public StopAfterPlaylistEndStrategy(SdkContainer sdkContainer, Video video, Player player, BridPlayer bridPlayer, IBridPlayerEngine engine) {
        this.sdkContainer = sdkContainer;
        this.video = video;
        this.player = player;
        this.bridPlayer = bridPlayer;
        this.engine = engine;
    }

    @Override
    public void onAfterPlaylistEnded() {
        Utils.log(this.getClass(), "onAfterPlaylistEnded");
        new StopPlaylistEndStrategy(sdkContainer, video, player, bridPlayer, engine).onPlaylistEnded();
    }
}
