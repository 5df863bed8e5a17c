package tv.brid.sdk.engine;

import java.util.Map;

import tv.brid.sdk.AdPlayer;
import tv.brid.domain.Video;

/**
 * Contract for the player UI driven by the engine; it also takes ad calls through AdPlayer.
 */
public interface IBridPlayer extends AdPlayer {
    /**
     * This method is used get video object and play it.
     *
     * @param videoVO  instance of video data object [Video]
     */
    void prepareVideo(Video videoVO, int videoIndex, String videoUrl);

    void playTrack(int videoIndex, int minWidth, int minHeight, int maxWidth, int maxHeight);

    /**
     * This method is used start video on interface
     */
    void play();

    /**
     * This method is used pause video on interface
     */
    void pause();

    /**
     * This method is used get url of ad tag to get and play
     */
    void playAd(String url);

    /**
     * This method is used set watching rendition text
     */
    void setRenditionText(String rendition);

    /**
     * This method is used show rendition options
     */
    void showRenditionOptions(Map<String, String> renditionData, String currentRendition);

    /**
     * This method is use to set visibility of next video button on player
     */
    void setNextButtonVisibility(boolean visibility);

    /**
     * This method is use to set visibility of previous video button on player
     */
    void setPreviousButtonVisibility(boolean visibility);

    /**
     * This method is use to set visibility of player controller
     */
    void setControllerVisibility(boolean visibility);

    /**
     * This method is use to set visibility of player timeline
     */
    void setTimelineVisibility(boolean visibility);

    /**
     * This method is use to set visibility of player start button
     */
    void setStartButtonVisibility(boolean visibility);

    /**
     * This method is use to set visibility of player play button
     */
    void setPlayButtonVisiblity(boolean visibility);

    /**
     * This method is use hide to poster of the screen
     */
    void hidePoster();

    /**
     * This method is use to log message to the player log
     */
    void log(String message);

    /**
     * Visibility setters below take true to show and false to hide.
     */
    void setAdLoaderVisibility(boolean visibility);

    void setAdPlayerVisibility(boolean visibility);

    void setVideoPlayerVisibility(boolean visibility);

    /**
     * Position is an int in the same units the implementation seeks with.
     */
    void seekToPosition(int position);

    void setShareOptionsVisibility(boolean visibility);

    /**
     * Releases only the ad player; video playback is handled by the other methods.
     */
    void releaseAdPlayer();
}
