package tv.brid.sdk.player.playback;

/**
 * What happens after the last video of a continuous playlist, chosen from the player's after
 * playlist end setting.
 */
public interface AfterPlaylistEndStrategy {

    void onAfterPlaylistEnded();
}
