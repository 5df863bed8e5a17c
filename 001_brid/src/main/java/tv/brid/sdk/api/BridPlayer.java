/*
 * Declares the full player contract on top of IAdProvider: loading by id, playlist page or config
 * file, playback and seek control, visibility and skin setters, ad and VPAID switches,
 * picture-in-picture, subtitles and state queries. BridPlayerBuilder in this document drives it
 * only through its setters. It calls them in one batch right after the implementation is
 * constructed and again on rebuild(). As a result, values set directly on a player can be
 * overwritten by the next rebuild.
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
    void prepareVideo(Video video, int index, String source);

    void play();

    void pause();

    void setRenditionText(String text);

    void playAd(String adUrl);

    void playTrack(int videoIndex, int minWidth, int minHeight, int maxWidth, int maxHeight);

    void setPreviousButtonVisibility(boolean visible);

    void setNextButtonVisibility(boolean visible);

    void setControllerVisibility(boolean visible);

    void setTimelineVisibility(boolean visible);

    void setStartButtonVisibility(boolean visible);

    void setPlayButtonVisiblity(boolean visible);

    void seekToPosition(long position);

    void showRenditionOptions(Map<String, String> renditions, String selected);

    void setShareOptionsVisibility(boolean visible);

    void hidePoster();

    void showPoster();

    void showPlaylist(boolean selectAutoplay);

    void showPlaylistTv();

    void releaseAdPlayer();

    void log(String message);

    /**
     * Both overloads take playerId then videoId.
     */
    void loadVideo(int playerId, int videoId);

    /**
     * authTokens may be null.
     */
    void loadVideo(int playerId, int videoId, @Nullable String authTokens);

    void loadPlaylist(int playerId, int playlistId);

    public void loadPlaylistPagination(int playerId, int playlistId, int page, int items);

    public void loadFromConfig(String configFilePath);

    void setBridListener(BridPlayerListener listener);

    void setBridLogListener(BridPlayerLogListener listener);

    boolean isPlayingAd();

    boolean isPaused();

    boolean isRepeated();

    long getCurrentPosition();

    long getDuration();

    /**
     * Returns the styled player view when styledView is true, otherwise the holder view that wraps
     * it. The no-argument overload returns the styled player view.
     */
    View getPlayerView(boolean styledView);

    @OptIn(
            markerClass = {UnstableApi.class}
    )
    BridStyledPlayerView getPlayerView();

    boolean isTimelineFocused();

    boolean isFullscreen();

    boolean isMuted();

    void setAd(String adTag, int adType, String adPosition, String adId, boolean mobile);

    boolean isVpaidEnabled();

    void useVPAIDSupport(boolean turnOn);

    void handleWebBridgeEvent(String webBridgeEvent);

    void previous();

    void next();

    /**
     * The builder applies fullscreen first, before any icon setter.
     */
    void setFullScreen(boolean fullscreen);

    /**
     * The builder calls this last of all its setters, after language, reference, seek and
     * controller settings.
     */
    void setMute(boolean mute);

    void onSeeked(long position);

    void resume();

    void setAutoPlay(boolean autoPlay);

    void reset();

    void release();

    void fastForward();

    void fastBack();

    void showControls();

    void hideControls();

    void showProgressCountdownVideo();

    void setProgressCountdownVideo(int progress);

    void hideProgressCountdownVideo();

    void setFullscreenIcon(@DrawableRes int drawable);

    /**
     * Takes a color resource, not a drawable. The builder feeds it from setPlayPauseButtonColor or
     * from the first argument of setPlayerSkin, and only when the id is positive.
     */
    void setPlayPauseIcon(@ColorRes int color);

    void setMuteIcon(@DrawableRes int drawable);

    void setUnmuteIcon(@DrawableRes int drawable);

    void setPlaylistIcon(@DrawableRes int drawable);

    void setShareIcon(@DrawableRes int drawable);

    void setSettingsIcon(@DrawableRes int drawable);

    /**
     * The builder calls this only when all four color ids are positive.
     */
    void setTimelineColors(@ColorRes int playedColor, @ColorRes int unplayedColor, @ColorRes int bufferedColor, @ColorRes int scrubberColor);

    void setFullscreenCloseIcon(@DrawableRes int drawable);

    /**
     * The builder calls this and setFocusDrawable only when the TV-device check passes, and only
     * for positive ids.
     */
    void setTVControls(@DrawableRes int fastForwardIcon);

    void setFocusDrawable(@DrawableRes int focusDrawable);

    void setPlaylistCloseIcon(@DrawableRes int drawable);

    void closeAdLoading();

    void showNetworkErrorView();

    void dismissNetworkErrorView();

    void enableAdControls(boolean enabled);

    boolean isAdControlsEnabled();

    /**
     * The builder's default is true, while ad controls default to false and player controls to
     * true.
     */
    void enableAutoplay(boolean enabled);

    void enablePlayerControls(boolean enabled);

    void setCornerRadius(int radius);

    boolean isAutoplayEnabled();

    boolean isAutoplay();

    /**
     * Receives null from the builder when no color was set.
     */
    void setCreditsLabelColor(String color);

    void reinitializePoster(ArrayList<Video> videos, int index);

    /**
     * The builder passes null here unless a reference was set.
     */
    void setPlayerReference(String reference);

    String getPlayerReference();

    /**
     * Despite the parameter name, the builder's default is "en", and BridAgeRestricted reads the
     * implementation's language for its translation lookups with the same "en" fallback.
     */
    void setPlayerLanguage(String countryCode);

    /**
     * The builder passes -1 when no value was set.
     */
    void setSeekSeconds(int seconds);

    /**
     * The builder's default type is 0.
     */
    void setSeekPreview(int type);

    /**
     * The builder passes its 4000 ms default when no timeout was set.
     */
    void setControllerTimeoutMs(int milliseconds);

    /**
     * The builder passes 0 when no placeholder was set; unlike the icon setters, it does not skip
     * zero.
     */
    void setPosterPlaceholderRes(@DrawableRes int drawable);

    void clickPlay();

    void setTvProgressBarEnable(Boolean enable);

    void enterPictureInPictureMode();

    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig);

    void setCaptionsBottomOffset(int captionsOffset);

    Video getCurrentVideo();

    List<String> getAvailableSubtitles();

    void selectSubtitleLanguage(String languageCode);

    List<Video> getCurrentVideoList();

    void playSelectedVideo(Video selectedVideo);
}
