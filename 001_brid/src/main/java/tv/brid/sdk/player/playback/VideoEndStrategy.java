/*
 * Contract for acting when a video ends, plus the videoPlayback values StopPlaylistEndStrategy
 * matches to choose an implementation.
 */
package tv.brid.sdk.player.playback;

import tv.brid.sdk.api.BridPlayer;

public interface VideoEndStrategy {

    String VIDEO_PLAYBACK_TYPE_SHARE_SCREEN = "shareScreen";

    String VIDEO_PLAYBACK_TYPE_START_SCREEN = "startScreen";

    String VIDEO_PLAYBACK_TYPE_RELATED_SCREEN = "relatedScreen";

    String VIDEO_PLAYBACK_TYPE_ON_TV = "videoPlayOnTv";

    void onVideoEnded(BridPlayer bridPlayer);
}
