/*
 * Declares the contract of the SDK's player: loading content by video, playlist or config URL,
 * controlling playback and seeking, and showing or hiding UI parts. It also covers styling
 * controls with Android resources, and handling ads, picture-in-picture and subtitles. It extends
 * IAdProvider, so every implementation also carries that interface's members. Listener objects are
 * registered through setBridListener and setBridLogListener, and getters expose state such as
 * position, duration, mute and fullscreen.
 */
package tv.brid.sdk.api;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.brid.domain.Video;
import tv.brid.sdk.engine.ads.IAdProvider;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;

public interface BridPlayer extends IAdProvider {

    void prepareVideo(Video video, int videoIndex, String videoUrl);

    void play();

    void pause();

    void setRenditionText(String current);

    void playAd(String url);

    void playTrack(int videoIndex, int minWidth, int minHeight, int maxWidth, int maxHeight);

    void setPreviousButtonVisibility(boolean enabled);

    void setNextButtonVisibility(boolean enabled);

    void setControllerVisibility(boolean enabled);

    void setTimelineVisibility(boolean enabled);

    void setStartButtonVisibility(boolean enabled);

    void setPlayButtonVisiblity(boolean enabled);

    /**
     * Both seekToPosition and onSeeked take a long position; onSeeked is documented in
     * milliseconds.
     */
    void seekToPosition(long pos);

    void showRenditionOptions(Map<String, String> renditions, String active);

    void setShareOptionsVisibility(boolean visible);

    void hidePoster();

    void showPoster();

    void showPlaylist(boolean single);

    void showPlaylistTv();

    void releaseAdPlayer();

    void log(String msg);

    void loadVideo(int playerId, int videoId);

    void loadVideo(int playerId, int videoId, @Nullable String apikey);

    void loadPlaylist(int playerId, int playlistId);

    /**
     * Takes a page number and a per-page count as well, which loadPlaylist does not.
     */
    void loadPlaylistPagination(int playerId, int playlistId, int page, int videoPerPage);

    void loadFromConfig(String configUrl);

    void setBridListener(BridPlayerListener listener);

    void setBridLogListener(BridPlayerLogListener listener);

    boolean isPlayingAd();

    boolean isPaused();

    boolean isRepeated();

    long getCurrentPosition();

    long getDuration();

    /**
     * This overload takes a flag and returns a plain View; the no-argument overload returns
     * BridStyledPlayerView.
     */
    View getPlayerView(boolean exoPlayer);

    /**
     * The OptIn marker is required because this signature touches media3 API annotated
     * UnstableApi; code that uses it may need the same opt-in under lint.
     */
    @OptIn(markerClass = UnstableApi.class)
    BridStyledPlayerView getPlayerView();

    boolean isTimelineFocused();

    boolean isFullscreen();

    boolean isMuted();

    /**
     * All ad settings arrive in one call: schedule, minimum seconds, provider, block ID and a
     * VPAID flag.
     */
    void setAd(String adSchedule, int minimumSeconds, String adProvider, String blockId, boolean vpaidMode);

    void setBplrMacros(Map<String, String> macros);

    boolean isVpaidEnabled();

    void previous();

    void next();

    /**
     * Enable/disable fullscreen configuration for the player.
     * @param enabled: true to enable, false to disable
     */
    void setFullScreen(boolean enabled);

    /**
     * Enable/disable muting the player.
     * @param enabled: true to enable, false to disable
     */
    void setMute(boolean enabled);

    /**
     * Perform seek on the Player
     * @param seekToPosition – (in milliseconds) is position to seek on the timeline.
     */
    void onSeeked(long seekToPosition);

    void resume();

    /**
     * Enable/disable next/previous autoplay
     * @param enabled: true to enable, false to disable
     */
    void setAutoPlay(boolean enabled);

    void reset();
    void release();

    /**
     * Seek forward in the timeline by the configured number of seconds (see setSeekSeconds).
     */
    void fastForward();

    /**
     * Seek back in the timeline by the configured number of seconds (see setSeekSeconds).
     */
    void fastBack();

    void showControls();
    void hideControls();

    /**
     * Show playing video countdown
     */
    void showProgressCountdownVideo();

    /**
     * Set playing video countdown number
     */
    void setProgressCountdownVideo(int progressCountdownVideo);

    /**
     * Hide playing video countdown
     */
    void hideProgressCountdownVideo();

    void setFullscreenIcon(@DrawableRes int resId);
    void setPlayPauseIcon(@ColorRes int color);
    void setMuteIcon(@DrawableRes int resId);
    void setUnmuteIcon(@DrawableRes int resId);
    void setPlaylistIcon(@DrawableRes int resId);
    void setShareIcon(@DrawableRes int resId);
    void setSettingsIcon(@DrawableRes int resId);
    /**
     * Four color resource ids in the order played, unplayed, buffered, scrubber; swapping them
     * still compiles because all are plain ints.
     */
    void setTimelineColors(@ColorRes int played, @ColorRes int unplayed, @ColorRes int buffered, @ColorRes int scrubber);
    void setFullscreenCloseIcon(@DrawableRes int resId);
    void setTVControls(@DrawableRes int resId);
    void setFocusDrawable(@DrawableRes int resId);
    void setPlaylistCloseIcon(@DrawableRes int resId);
    void closeAdLoading();
    void showNetworkErrorView();

    void dismissNetworkErrorView();

    /**
     * Enable or disable ad controls
     * @param enabled: true to enable, false to disable
     */
    void enableAdControls(boolean enabled);

    /**
     * Return if ad controls are enabled
     * @return true to enabled, false to disabled
     */
    boolean isAdControlsEnabled();

    /**
     * Sits beside setAutoPlay, which is documented for next/previous autoplay; isAutoplayEnabled
     * and isAutoplay are two separate queries.
     */
    void enableAutoplay(boolean enabled);
    void enablePlayerControls(boolean enabled);
    void setCornerRadius(int radius);
    boolean isAutoplayEnabled();
    boolean isAutoplay();
    /**
     * Takes the color as a String, unlike the resource-id setters above.
     */
    void setCreditsLabelColor(String color);

    /**
     * Requires a concrete ArrayList of Video plus the index of a video in it.
     */
    void reinitializePoster(ArrayList<Video> videos, int index);

    /**
     * Set the player reference
     * @param reference: the player reference
     */
    void setPlayerReference(String reference);

    /**
     * Get the player reference
     * @return: the player reference
     */
    String getPlayerReference();

    /**
     * Set player language
     * @param language: the language code
     */
    void setPlayerLanguage(String language);

    /**
     * Set default seconds for progress tracker
     * @param seconds: the number of seconds
     */
    void setSeekSeconds(int seconds);

    /**
     * Set seek preview for progress tracker
     */
    void setSeekPreview(int type);

    /**
     * Set controller hide timemout
     * @param milliseconds: the timeout in milliseconds
     */
    void setControllerTimeoutMs(int milliseconds);
    void setPosterPlaceholderRes(@DrawableRes int res);
    void clickPlay();
    /**
     * Takes a boxed Boolean, so callers can pass null as well as true or false.
     */
    void setTvProgressBarEnable(Boolean enable);
    void enterPictureInPictureMode();
    /**
     * Has the same parameters as Android's Activity.onPictureInPictureModeChanged(boolean,
     * Configuration).
     */
    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);
    void setCaptionsBottomOffset(int captionsOffset);

    Video getCurrentVideo();
    /**
     * Subtitle languages come back as strings, and selectSubtitleLanguage takes one such string.
     */
    List<String> getAvailableSubtitles();
    void selectSubtitleLanguage(String language);
    List<Video> getCurrentVideoList();
    /**
     * Takes a Video object rather than an index into getCurrentVideoList.
     */
    void playSelectedVideo(Video video);
}
