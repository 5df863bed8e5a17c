/*
 * Ends a video by showing the playlist on the player stored by create, not on the player passed to
 * onVideoEnded. The constructor also casts that player to BridPlayerImpl, so any other BridPlayer
 * type fails with ClassCastException.
 */
package tv.brid.sdk.player.playback.video;

import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.player.playback.VideoEndStrategy;

public class RelatedScreenStrategy implements VideoEndStrategy {

    private BridPlayer bridPlayer;
    private BridPlayerImpl bridPlayerImpl;

    private static RelatedScreenStrategy INSTANCE;

    private RelatedScreenStrategy() {
    }

    private RelatedScreenStrategy(final BridPlayer bridPlayer) {
        this.bridPlayer = bridPlayer;
        this.bridPlayerImpl = (BridPlayerImpl)bridPlayer;
    }

    /**
     * Each call builds a new strategy and overwrites the static instance.
     */
    public static RelatedScreenStrategy create(final BridPlayer bridPlayer) {
        INSTANCE = new RelatedScreenStrategy(bridPlayer);
        return INSTANCE;
    }

    @Override
    public void onVideoEnded(final BridPlayer player) {
        bridPlayer.showPlaylist(true);
    }
}
