package tv.brid.sdk.player.playback;

/**
 * What happens when a video of a playlist has ended, chosen from the player's playlist playback
 * setting.
 */
public interface PlaylistEndStrategy {

    void onPlaylistEnded();
}
