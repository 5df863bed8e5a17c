/*
 * Chosen when the last video ends and the afterPlaylistEnd setting is "loop". It logs the player's
 * preview flag and asks the engine to seek to position 0.
 */
package tv.brid.sdk.player.playback.playlist.loop;

import tv.brid.domain.Player;
import tv.brid.sdk.Utils;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.playback.AfterPlaylistEndStrategy;

public class LoopAfterPlaylistEndStrategy implements AfterPlaylistEndStrategy {

    private IBridPlayerEngine engine;
    private Player player;

    public LoopAfterPlaylistEndStrategy(IBridPlayerEngine engine, Player player) {
        this.engine = engine;
        this.player = player;
        Utils.log(this.getClass(), "constructor");
    }

    @Override
    public void onAfterPlaylistEnded() {
        Utils.log(this.getClass(), "onAfterPlaylistEnded " + player.getContinueWithPreview());
        // Looping is only this seek to 0, and no other player state is reset here.
        engine.onVideoSeeked(0);
    }
}
