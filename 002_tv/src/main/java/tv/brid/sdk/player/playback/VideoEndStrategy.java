/*
 * Strategy for a player's end-of-video action, with playback-type string constants.
 */
package tv.brid.sdk.player.playback;

import tv.brid.sdk.api.BridPlayer;

public interface VideoEndStrategy {

    /**
     * Three constants share the value relatedScreen, so comparisons cannot tell them apart.
     */
    public static String VIDEO_PLAYBACK_TYPE_START_SCREEN = "relatedScreen";
    public static String VIDEO_PLAYBACK_TYPE_SHARE_SCREEN = "relatedScreen";
    public static String VIDEO_PLAYBACK_TYPE_ON_TV = "videoPlayOnTv";
    public static String VIDEO_PLAYBACK_TYPE_RELATED_SCREEN = "relatedScreen";

    void onVideoEnded(BridPlayer bridPlayer);

}
