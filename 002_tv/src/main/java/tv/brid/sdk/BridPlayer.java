/*
 * Wraps an ExoPlayer video player, its controller views and ad players inside a caller-supplied
 * FrameLayout, and drives them from data fetched by Task. Each public load method resets state and
 * starts a Task. taskSuccess then stores the player, partner, video and ad data, builds the
 * ExoPlayer and AdProvider in initializePlayer, and starts a BridPlayerEngineNew. From then on the
 * engine calls back through the AdPlayer and IBridPlayer methods: prepareVideo, playTrack, the
 * visibility setters and playAd. Ads run either through ImaPlayer or through WebPlayer inside a
 * WebView; web ad events arrive in handleWebBridgeEvent, and onAdsCompleted returns control to the
 * engine. Analytics go through sendAnalytics or sendAdAnalytics to sendStats, which adds any
 * current ad fields and fires a TASK_LOG_STATS Task.
 */
package tv.brid.sdk;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.common.collect.ImmutableList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.brid.sdk.data.http.Task;
import tv.brid.sdk.data.http.TaskListener;
import tv.brid.sdk.data.http.Utils;
import tv.brid.sdk.data.models.AdTagVO;
import tv.brid.sdk.data.models.AdVO;
import tv.brid.sdk.data.models.PartnerVO;
import tv.brid.sdk.data.models.PlayerVO;
import tv.brid.sdk.data.models.PlaylistVO;
import tv.brid.sdk.data.models.VideoVO;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.BridPlayerEngineNew;
import tv.brid.sdk.engine.IBridPlayer;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.player.BridPlayerListener;
import tv.brid.sdk.player.BridPlayerLogListener;
import tv.brid.sdk.player.PlaylistAdapter;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.adPlayer.web.WebPlayer;
import tv.brid.sdk.player.ui.ResolutionView;
import tv.brid.sdk.player.ui.UtilsKt;

public final class BridPlayer implements TaskListener, View.OnClickListener, AdapterView.OnItemClickListener, VideoFrameMetadataListener, StyledPlayerControlView.VisibilityListener, AdPlayer, IBridPlayer, AnalyticsSender {

    /**
     * Debug levels are bit flags combined into debugLevel; logDebug shows a message only when
     * every bit of its level is set, so DEBUG_ALL (255) covers all of them, and a debugLevel of 6
     * shows DEBUG_ERRORS and DEBUG_ADS but not DEBUG_LOG.
     */
    public static final int DEBUG_LOG = 1;
    public static final int DEBUG_ERRORS = 2;
    public static final int DEBUG_ADS = 4;
    public static final int DEBUG_ANALYTICS = 8;
    public static final int DEBUG_ALL = 255;

    /**
     * Event names passed to the listener's onEvent; the EVENT_AD_ values are also sent as stats
     * tags through sendAdAnalytics.
     */
    public static final String EVENT_PLAYER_INITIALIZED = "pinit";
    public static final String EVENT_PLAYER_LOADED = "pload";
    public static final String EVENT_VIDEO_PLAY = "play";
    public static final String EVENT_VIDEO_PAUSE = "pause";
    public static final String EVENT_VIDEO_BUFFERING = "buffering";
    public static final String EVENT_VIDEO_END = "end";
    public static final String EVENT_PLAYLIST_END = "playlistcomplete";
    public static final String EVENT_AD_REQUEST = "r";
    public static final String EVENT_AD_IMPRESSION = "i";
    public static final String EVENT_AD_COMPLETED = "v";

    public static final String EVENT_AD_CONTENT_RESUME = "ares";
    public static final String EVENT_AD_ERROR = "ae";
    public static final String EVENT_AD_LOADING_VPAID = "lvpaid";

    /**
     * Static, so a listener set through any instance is the one every BridPlayer instance reports
     * to.
     */
    private static BridPlayerListener bridListener;
    private static BridPlayerLogListener logListener;


    /**
     * Clears the previous playback first; the fetched video comes back asynchronously in
     * taskSuccess under the "TASK_GET_VIDEO" type, where the player is built.
     */
    public void loadVideo(int videoId, int partnerId) {
        resetPlayback();
        new Task(this).execute("TASK_GET_VIDEO", String.valueOf(videoId), String.valueOf(partnerId));
    }

    public void loadPlaylist(int playlistId, int partnerId) {
        resetPlayback();
        new Task(this).execute("TASK_GET_PLAYLIST", String.valueOf(playlistId), String.valueOf(partnerId));
    }

    /**
     * Any string starting with "http" (including https) is fetched as a remote config; anything
     * else goes to the local config task.
     */
    public void loadFromConfig(String configUrl) {
        resetPlayback();
        new Task(this).execute(configUrl.startsWith("http") ? "TASK_LOAD_FROM_REMOTE_CONFIG" : "TASK_LOAD_FROM_CONFIG", configUrl);
    }

    /**
     * Arguments are handed to the task as strings in this fixed order, channel first and partner
     * last; the load methods do not share one order, so keep each order in step with its task
     * type.
     */
    public void loadPlaylistForChannel(int channelId, int numberOfPlaylists, int startingPlaylist, int partnerId) {
        resetPlayback();
        new Task(this).execute("TASK_GET_PLAYLISTS_FOR_CHANNEL_DATA", String.valueOf(channelId), String.valueOf(numberOfPlaylists), String.valueOf(startingPlaylist), String.valueOf(partnerId));
    }

    public void loadLatestPlaylists(int numberOfPlaylists, int startingPlaylist, int partnerId) {
        resetPlayback();
        new Task(this).execute("TASK_GET_LATEST_PLAYLISTS_DATA", String.valueOf(numberOfPlaylists), String.valueOf(startingPlaylist), String.valueOf(partnerId));
    }

    /**
     * Unlike the other playlist loaders, partnerId comes first here, followed by the tag.
     */
    public void loadPlaylistForTag(int partnerId, String tag, int numberOfPlaylists, int startingPlaylist) {
        resetPlayback();
        new Task(this).execute("TASK_GET_PLAYLISTS_FOR_TAG_DATA", String.valueOf(partnerId), tag, String.valueOf(numberOfPlaylists), String.valueOf(startingPlaylist));
    }

    /**
     * Key/value pairs are handed to Utils.formatAdUrl in playAd when each ad tag URL is built;
     * setting an existing key replaces its value.
     */
    public void setMacroTargeting(String key, String value) {
        macroTargeting.put(key, value);
    }

    /**
     * Stores the caller's list itself, so later addControlsOverlay calls append to that same list.
     */
    public void setControlsOverlayList(List<View> overlays) {
        controlsOverlays = overlays;
    }

    /**
     * Creates the list on first use; null overlays are ignored rather than stored.
     */
    public void addControlsOverlay(View overlay) {
        if (controlsOverlays == null) {
            controlsOverlays = new ArrayList<>();
        }
        if (overlay != null) {
            controlsOverlays.add(overlay);
        }
    }

    public List<View> getControlsOverlayList() {
        return controlsOverlays;
    }

    public void setDebugIma(boolean active) {
    }

    public void setBridListener(BridPlayerListener listener) {
        this.bridListener = listener;
    }

    public void setBridLogListener(BridPlayerLogListener listener) {
        BridPlayer.logListener = listener;
    }

    public void setLoadingIndicator(boolean shouldDisplay) {
        showLoadingIndicator = shouldDisplay;
    }

    /**
     * True while ExoPlayer reports an ad or while the web ad path has set adPlaying; it reads
     * player, so it needs the player to have been built.
     */
    public boolean isPlayingAd() {
        return player.isPlayingAd() || adPlaying;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void showTimeControls(boolean shouldShow) {
    }

    /**
     * true returns the StyledPlayerView, false returns the inflated holder that wraps it and the
     * overlays.
     */
    public View getPlayerView(boolean gettingMainViewOfSdk) {
        return gettingMainViewOfSdk ? playerView : playerHolder;
    }

    public ExoPlayer getExoPlayerInstance() {
        return player;
    }

    public int getCurrentVideoIndex() {
        return currentVideoIndex;
    }

    public ArrayList<VideoVO> getVideos() {
        return videos;
    }

    public VideoVO getCurrentVideo() {
        // currentVideoIndex is -1 after a reset and right after a video ends, so this returns null
        // in those windows.
        if (currentVideoIndex >= 0 && currentVideoIndex < videos.size()) {
            return videos.get(currentVideoIndex);
        }
        return null;
    }

    public void setDebug(int debugLevel) {
        this.debugLevel = debugLevel;
    }

    public void setAutoPlay(boolean shouldAutoPlay) {
        autoPlay = shouldAutoPlay;
    }

    public void setAdTagUrl(String adTagUrl, boolean isBackfill) {
        // An empty tag URL is ignored.
        if (adTagUrl.isEmpty()) return;

        setAd(adTagUrl, 0, null, null, true);
    }

    public void setAd(String adTagUrl, int waterfallPosition, String adSource, String backfill, boolean isBackfill) {
        AdVO adVO = new AdVO(waterfallPosition, adSource, backfill);
        adVO.adTags.get(0).id = 1;
        adVO.adTags.get(0).url = adTagUrl;
    }

    public void useVPAIDSupport(boolean enabled) {
        useVpaidSupport = enabled;
    }

    public void useExperimentalVPAIDSupport(boolean enabled) {
        useVPAIDSupport(enabled);
    }

    public void disableButtonsForTV() { /* not implemented */ }

    @Override
    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Records whether playback was requested so onResume can restore exactly that state, then
     * pauses both content and any IMA ad.
     */
    public void onPause() {
        if (player != null) {
            resumeAfterPause = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
        if (imaPlayer != null) {
            imaPlayer.pause();
        }
    }

    public void onResume() {
        // While a web ad is playing, content stays paused on resume.
        if (player != null && !adPlaying) {
            player.setPlayWhenReady(resumeAfterPause);
        }
    }

    @Override
    public void pause() {
        // Pausing is ignored during ads; a content pause also sends the "pa" analytics event.
        if (player != null && !isPlayingAd()) {
            player.setPlayWhenReady(false);
            sendAnalytics(new AnalyticData("pa", null));
        }
    }

    @Override
    public void setRenditionText(String rendition) {
        renditionView.setText(rendition);
    }

    public void previous() {
        if (player != null && !isPlayingAd()) {
            player.seekToPreviousWindow();
        }
    }

    public void next() {
        if (player != null && !isPlayingAd()) {
            if (!isPlayingAd()) {
                player.seekToNextWindow();
            }
        }
    }

    /**
     * Acts only on a change of state, so asking for the current mode does nothing; requires a
     * built player.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (player != null) {
            if (isFullScreen && !fullscreen) {
                enterFullscreen();
            } else if (!isFullScreen && fullscreen) {
                exitFullscreen();
            }
        }
    }

    public void setMute(boolean enableMute) {
        // Not user initiated, so no mute or unmute analytics is sent.
        setMuted(enableMute, false);
    }

    public void seekTo(long positionMs) {
        if (player != null && !isPlayingAd()) {
            player.seekTo(positionMs);
        }
    }

    /**
     * Rebuilds the ExoPlayer from the loaded videos; initializePlayer returns without doing
     * anything when no videos are loaded.
     */
    public void resume() {
        initializePlayer();
    }

    /**
     * Releasing saves the window and position, which prepareVideo later uses to resume.
     */
    public void reset() {
        releasePlayer();
    }

    public void release() {
        reset();
    }

    @Override
    public void debugCallback(String context, String log1, String log2, String log3) {
        System.out.println(">>>>>>>>>> " + context);
    }


    private Context context;
    /**
     * Tracks whether playerView currently lives in fullscreenDialog; the layout listener skips
     * resizing while it does.
     */
    private boolean fullscreen = false;
    /**
     * Parent and child index of playerView before fullscreen, recorded by enterFullscreen so
     * exitFullscreen can put it back.
     */
    private ViewGroup playerViewParent;
    private int playerViewIndex;
    private boolean ended = false;
    private FrameLayout container;
    private ExoPlayer player;
    private WebPlayer webPlayer;
    private ImaPlayer imaPlayer;
    private WebView webView;
    private StyledPlayerView playerView;
    private AspectRatioFrameLayout contentFrame;
    private FrameLayout overlayWrapper;
    private RelativeLayout playlistHolder;
    private ListView playlistView;
    private PlaylistAdapter playlistAdapter;
    private FrameLayout playerHolder;
    private FrameLayout shareOverlay;
    View bottomBarParent;
    private ImageButton fullscreenButton;
    private ImageButton shareButton;
    private ImageButton playlistButton;
    private ImageButton muteButton;
    private ImageView posterView;
    private ImageView closePlaylistButton;
    private TextView titleView;
    private TextView renditionView;

    private ProgressBar loadingIndicator;
    private boolean showLoadingIndicator = true;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private View rewindAmountView;
    private View forwardAmountView;

    private int debugLevel = 0;

    /**
     * Last nonzero container size seen by the layout listener, so playerView is resized only when
     * the container size changes.
     */
    private int lastWidth, lastHeight;
    private Dialog fullscreenDialog;
    private Task task;
    private PartnerVO partnerVO;
    private PlayerVO playerVO;
    private ArrayList<VideoVO> videos;
    private ArrayList<AdVO> ads;
    private List<MediaItem> mediaItems;
    /**
     * Index into videos of the item being played; -1 means none, both after a reset and right
     * after a video ends.
     */
    private int currentVideoIndex = -1;
    private boolean userStarted;
    private boolean muted;
    /**
     * Index of the last video that reached STATE_READY; it survives the -1 set on end, so share
     * and the play counter can still refer to it.
     */
    private int previousVideoIndex = -1;
    /**
     * Caller override for autoplay: null defers to the player config, false always blocks it, true
     * forces it.
     */
    private Boolean autoPlay;
    private boolean resumeAfterPause = false;
    private HashMap<String, String> macroTargeting = new HashMap<>();
    private ImageButton playPauseButton;
    private ImageButton playPauseTvButton;
    private ImageButton startButton;
    private ImageButton replayButton;

    private ViewGroup centerControls;
    private ImageButton rewindButton;
    private ImageButton forwardButton;
    private transient List<View> controlsOverlays;
    /**
     * Cleared on every reset; the play overlay refuses to start playback while it is false.
     */
    private boolean ready;
    /**
     * Set when a web ad starts in playAd and cleared in onAdsCompleted; it blocks onResume and
     * hides the loading spinner logic on STATE_READY.
     */
    private boolean adPlaying;

    private AdProvider adProvider;

    private ViewGroup adBufferingContainer;
    private ImageView loadingImage;

    private boolean useVpaidSupport = false;

    /**
     * Ensures the "l" load event is sent once per BridPlayer instance, not once per load.
     */
    private boolean startAnalyticsSent;

    /**
     * Ad context for the ad in progress; sendStats attaches its fields while it is set, and it is
     * cleared when ads complete or a video ends.
     */
    private AdAnalyticDC adAnalytic;

    private ViewabilityAnalyticsRunner viewabilityRunner;

    private Bitmap posterBitmap;

    /**
     * Converts the rendition name picked in ResolutionView to the engine's option and passes the
     * current position so the engine can continue from there.
     */
    private void changeRendition(String filterValue) {
        this.engine.changeRendition(ResolutionView.getRenditionOptionToNameSelected(filterValue), getCurrentPosition());
    }
    private IBridPlayerEngine engine;

    /**
     * Builds a DASH source protected by Widevine, using the video's manifest URL and license
     * server URL, and hands it straight to the player, bypassing the media source factory set on
     * the builder.
     */
    private void initDashDrm(VideoVO video) {
        String mdtUrlManifest = video.getDashUrl();
        String mdtUrlLicense = video.drmConfig.widevineVO.widevineAlpha.serverURL;

        UUID drmSchemeUuid = C.WIDEVINE_UUID;

        // Segment downloads report to a bandwidth meter; the manifest factory on the next lines
        // fetches without one.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("ExoPlayer-Drm").setTransferListener(new DefaultBandwidthMeter.Builder(context).setResetOnNetworkTypeChange(false).build());

        DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);

        DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("ExoPlayer-Drm");

        DashMediaSource.Factory multipleDataSourceFactory = new DashMediaSource.Factory(dashChunkSourceFactory, manifestDataSourceFactory);

        player.setMediaSource(multipleDataSourceFactory.createMediaSource(new MediaItem.Builder().setUri(Uri.parse(mdtUrlManifest)).setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(drmSchemeUuid).setLicenseUri(mdtUrlLicense).build()).setMimeType(MimeTypes.APPLICATION_MPD).setTag(null).build()));
        // Loading starts here; whether it plays depends on playWhenReady set elsewhere.
        player.prepare();
    }

    /**
     * One listener instance is reused and attached to each new ExoPlayer that initializePlayer
     * builds.
     */
    private PlayerEventListener playerListener = new PlayerEventListener();

    private void initializePlayer() {
        debugCallback(this.getClass().getSimpleName() + "B initializePlayer    ", "", "", "");
        // Nothing to play before a load has delivered videos, so the existing player is left
        // untouched.
        if (videos == null || videos.size() == 0) return;
        if (player != null) player.release();
        player = null;
        // If layout has not given playerView a height yet, it is sized from the config's aspect
        // ratio; a 1080 wide view with a 640x360 config gets a height of about 607.
        if (playerView.getHeight() == 0 && playerVO != null) {
            FrameLayout.LayoutParams params;
            float height = calculateVideoHeight();
            params = new FrameLayout.LayoutParams(playerView.getWidth(), Math.round(height));
            playerView.setLayoutParams(params);
        }

        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(context);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        renderersFactory.setEnableDecoderFallback(true);

        // The 5000 ms seek increments are what fastForward and fastBack move by through
        // seekForward and seekBack.
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context).setMediaSourceFactory(defaultMediaSourceFactory).setSeekForwardIncrementMs(5000).setSeekBackIncrementMs(5000).setRenderersFactory(renderersFactory);

        player = builder.build();

        player.setVideoFrameMetadataListener(this);
        player.addListener(playerListener);
        playerView.setControllerAutoShow(true);
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        playerView.setPlayer(player);

        // A fresh AdProvider is built for each player from the backfill flag and partner ad list,
        // so playerVO and partnerVO must already be set; taskSuccess passes this instance to the
        // engine.
        adProvider = new AdProvider(this, playerVO.backfill_monetize, partnerVO.adVOS);

        if (fullscreen) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }
    }

    /**
     * Reports whether the controller's progress bar holds focus; false when the current controller
     * layout has no such view.
     */
    public boolean isTimelineFocused() {
        View timeline = playerView.findViewById(R.id.exo_progress);
        return timeline != null && timeline.isFocused();
    }

    /**
     * Returns a single-item list whose media id is the video id and whose title is the video name;
     * non-empty captions are attached as a default English WebVTT track.
     */
    private List<MediaItem> buildMediaItems(VideoVO video, String url) {
        List<MediaItem> mediaItems = new ArrayList<>();
        MediaItem.Builder builder = new MediaItem.Builder().setUri(url).setMediaId(String.valueOf(video.id)).setMediaMetadata(new MediaMetadata.Builder().setTitle(video.name).build());

        if (!video.getCaptions().equals("")) {
            MediaItem.SubtitleConfiguration subtitle = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(video.getCaptions())).setMimeType(MimeTypes.TEXT_VTT).setLanguage("en").setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build();

            builder.setSubtitleConfigurations(ImmutableList.of(subtitle));
        }
        mediaItems.add(builder.build());
        return mediaItems;
    }

    /**
     * wasPlaying feeds shouldAutoPlay after a release; playlistWasPlaying remembers the state to
     * restore when the playlist closes; the resume pair is saved on release and consumed in
     * prepareVideo.
     */
    private boolean wasPlaying, playlistWasPlaying;
    private long resumePosition;
    private int resumeWindowIndex;

    /**
     * State is read before release because the released instance is discarded and replaced by
     * null.
     */
    private void releasePlayer() {
        if (player != null) {
            wasPlaying = player.getPlayWhenReady();
            saveResumePosition();
            player.release();
            player = null;
        }
    }

    private void saveResumePosition() {
        resumeWindowIndex = player.getCurrentWindowIndex();
        // Clamps negative positions to 0 so a resume never seeks before the start.
        resumePosition = Math.max(0, player.getContentPosition());
    }

    /**
     * INDEX_UNSET tells prepareVideo there is no saved position, so new media starts from the
     * beginning.
     */
    private void clearResumePosition() {
        resumeWindowIndex = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Used when a playlist loops: it resets the per-run flags and reloads the web ad page, but
     * unlike resetPlayback it keeps the loaded config, videos and player.
     */
    private void restartPlayback() {
        ready = false;
        startTime = System.currentTimeMillis() / 1000;
        ended = false;
        wasPlaying = false;
        userStarted = false;
        adPlaying = false;
        currentVideoIndex = -1;
        previousVideoIndex = -1;
        adProvider = null;
        webPlayer.loadWebUrl();
    }

    /**
     * Clears everything tied to the previous load, so any playerVO, partnerVO, videos or ads read
     * after this are null until taskSuccess fills them again.
     */
    private void resetPlayback() {
        ready = false;
        killAdPlayer();
        startTime = System.currentTimeMillis() / 1000;
        titleView.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.VISIBLE);
        showWebview(false);
        ended = false;
        wasPlaying = false;
        userStarted = false;
        adPlaying = false;
        currentVideoIndex = -1;
        previousVideoIndex = -1;
        playerVO = null;
        partnerVO = null;
        videos = null;
        ads = null;
        playlistAdapter = null;
        adProvider = null;

        // Playback is stopped and the controller hidden before the player is released.
        if (player != null) {
            player.setPlayWhenReady(false);
            playerView.hideController();
        }
        releasePlayer();
        // Runs after releasePlayer because releasing saves a resume position that would otherwise
        // carry over into the next load.
        clearResumePosition();
    }

    /**
     * The caller's false wins over everything; without a config there is no autoplay. Otherwise
     * playback starts if the config enables autoplay, if playback was on before the last release,
     * or if the caller forced true. For example, a null override, a config autoplay of false and
     * wasPlaying true give true.
     */
    private boolean shouldAutoPlay() {
        if (autoPlay != null && !autoPlay) {
            return false;
        }
        if (playerVO == null) {
            return false;
        }
        if (!playerVO.autoplay && !wasPlaying && (autoPlay == null || !autoPlay)) {
            return false;
        }
        return true;
    }

    public void setFocusOnPlayButtonTV() {
        if (playPauseTvButton != null) {
            playPauseTvButton.requestFocus();
        }
    }

    @Override
    public void playAd(String url) {
        posterView.setVisibility(View.GONE);
        hideController();
    }

    /**
     * Called by the engine for each video; a repeat call for the index already prepared returns
     * early, so the same item is not reloaded.
     */
    @Override
    public void prepareVideo(VideoVO videoVO, int currentVideoIndex, String videoUrl) {
        setShareOptionsVisibility(false);
        if (this.currentVideoIndex == currentVideoIndex) {
            return;
        }
        this.currentVideoIndex = currentVideoIndex;
        posterView.setVisibility(View.GONE);
        player.clearMediaItems();
        titleView.setText(videoVO.name);

        // The title is set here from the videos list, but the assignment after applyVolume decides
        // the final text from the titleBar setting.
        try {
            titleView.setText(videos.get(this.currentVideoIndex).name);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        if (UtilsKt.isSDKRunningOnTvDevice(context) && playerView.findViewById(R.id.txtTitleTV) != null)
            ((TextView) playerView.findViewById(R.id.txtTitleTV)).setText(videos.get(this.currentVideoIndex).name);


        // Videos with a Widevine config take the DASH DRM path; all others play the given URL with
        // optional captions.
        if (videoVO.drmConfig.widevineVO != null) {
            initDashDrm(videoVO);
        } else {
            mediaItems = buildMediaItems(videoVO, videoUrl);
            if (mediaItems.isEmpty()) {
                return;
            }
            // After a reset() a window and position were saved; seeking before setMediaItems with
            // resetPosition false keeps them, so a video released at 42000 ms resumes at 42 s.
            boolean haveResumePosition = resumeWindowIndex != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindowIndex, resumePosition);
            }
            player.setMediaItems(mediaItems, /* resetPosition= */ !haveResumePosition);
            player.prepare();
            if (bridListener != null)
                bridListener.onEvent(EVENT_PLAYER_LOADED);
        }

        applyVolume();
        titleView.setText(playerVO.titleBar ? videoVO.name : "");

        // previousVideoIndex changes only when a video reaches STATE_READY, so the per-player
        // "videosPlayed" counter in SharedPreferences rises once per newly prepared video; going
        // from index 2 to 3 adds one.
        if (this.currentVideoIndex != previousVideoIndex) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerVO.id, Context.MODE_PRIVATE);
            int playCount = prefs.getInt("videosPlayed", 0);
            prefs.edit().putInt("videosPlayed", playCount + 1).apply();
        }
    }

    /**
     * Limits adaptive track selection to the given size range; for example a maximum of 1280x720
     * keeps playback at HD or lower.
     */
    @Override
    public void playTrack(int currentVideoIndex, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        this.currentVideoIndex = currentVideoIndex;
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setMinVideoSize(minWidth, minHeight).setMaxVideoSize(maxWidth, maxHeight).build());
    }

    @Override
    public void setPreviousButtonVisibility(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the button's space, so neighbouring controls do not
        // shift.
        if (previousButton == null) return;
        if (isVisible) {
            previousButton.setVisibility(View.VISIBLE);
            return;
        }
        previousButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setNextButtonVisibility(boolean isVisible) {
        if (nextButton == null) return;
        if (isVisible) {
            nextButton.setVisibility(View.VISIBLE);
            return;
        }
        nextButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The controller is enabled only on TV devices, and only when visibility is requested.
     */
    @Override
    public void setTimelineVisibility(boolean isVisible) {
        if (isVisible && UtilsKt.isSDKRunningOnTvDevice(context)) {
            playerView.setUseController(true);
        } else {
            playerView.setUseController(false);
        }
    }

    @Override
    public void setControllerVisibility(boolean isVisible) {
        boolean isTv = UtilsKt.isSDKRunningOnTvDevice(context);
        System.out.println("ooooooo IS TV: " + isTv);

        hideController();
    }

    @Override
    public void setStartButtonVisibility(boolean isVisible) {
        startButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayButtonVisiblity(boolean isVisible) {
        if (playPauseButton == null) return;
        playPauseButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Seeks within the first media item; position is in milliseconds.
     */
    @Override
    public void seekToPosition(int position) {
        player.seekTo(0, position);

    }

    /**
     * Opens the resolution picker anchored on the bottom bar with the current rendition text; a
     * choice is routed through changeRendition, and the other callback does nothing.
     */
    @Override
    public void showRenditionOptions(Map<String, String> renditionMap, String rendition) {
        new ResolutionView(bottomBarParent, () -> {
            return null;
        }, (rendi) -> {
            changeRendition(rendi);
            return null;
        }, renditionMap, renditionView.getText().toString());
    }

    @Override
    public void setAdPlayerVisibility(boolean isVisible) {
    }

    @Override
    public void setAdLoaderVisibility(boolean isVisible) {
    }

    @Override
    public void setVideoPlayerVisibility(boolean isVisible) {
    }

    /**
     * The title is hidden in both cases; onVisibilityChange and the ad-completion path bring it
     * back.
     */
    @Override
    public void setShareOptionsVisibility(boolean isVisible) {
        titleView.setVisibility(View.INVISIBLE);
        shareOverlay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void hidePoster() {
        posterView.setVisibility(View.GONE);
    }


    /**
     * An ImaPlayer, if one was created, takes precedence; the web player is released only when
     * there is no ImaPlayer.
     */
    @Override
    public void releaseAdPlayer() {

        debugCallback(this.getClass().getSimpleName() + " B releaseAdPlayer      ", "", "", "");
        log("BridPlayer releaseAdPlayer");
        if (imaPlayer != null)
            imaPlayer.releaseImaPlayer();
        else if (webPlayer != null)
            webPlayer.releasePlayer();
    }

    /**
     * Log lines reach the app through the ordinary event listener, prefixed with "Log: " and
     * followed by a separator line.
     */
    @Override
    public void log(String message) {
        if (bridListener != null) bridListener.onEvent("Log: " + message + "\n------------------------------\n");
    }


    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
    }

    /**
     * Handles events reported by the web ad player. An event may carry an error code after "|";
     * for example "adErrorAnalytics|402" becomes event "adErrorAnalytics" with code "402".
     */
    public void handleWebBridgeEvent(String event) {
        if (logListener != null)
            logListener.onLog("AdWebEvent: " + event);
        titleView.setVisibility(View.GONE);
        String[] eventParts = event.split("\\|");
        String bridErrorCode = "";
        if (eventParts.length > 1) {
            event = eventParts[0];
            bridErrorCode = eventParts[1];
        }
        // Content position is -1 once content has ended or when no player exists; it is only
        // logged, not sent as a stat.
        long contentPosition = ended ? -1 : (player != null ? player.getCurrentPosition() : -1);
        String bridErrorCodeFinal = bridErrorCode;
        // For ad type 1 the buffering overlay is skipped here, and content is paused at impression
        // instead.
        if (event.equals("playAd") && adAnalytic.getAdType() != 1) {
            this.adBufferingContainer.setVisibility(View.VISIBLE);
            showWebview(false);
            this.overlayWrapper.setVisibility(View.GONE);
            if (this.playerView.getUseController())
                this.playerView.setUseController(false);

        } else if (event.equals("adImpression")) {
            if (adAnalytic.getAdType() == 1 && this.player.getPlayWhenReady()) {
                this.player.setPlayWhenReady(false);
                sendAnalytics(new AnalyticData("pa", null));
            }
            sendAdAnalytics(EVENT_AD_IMPRESSION, contentPosition, "");
            showWebview(true);
            this.overlayWrapper.setVisibility(View.VISIBLE);
            this.adBufferingContainer.setVisibility(View.GONE);
            setLoadingVisible(false);
            if (this.playerView.getUseController()) {
                this.playerView.setUseController(false);
            }
            if (bridListener != null)
                bridListener.onEvent(EVENT_AD_IMPRESSION);
            // Viewability is measured from the impression on, sending "vi" through the runner's
            // callback; it is stopped when the ad unit completes.
            this.viewabilityRunner = new ViewabilityAnalyticsRunner(this.playerView, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    sendAnalytics(new AnalyticData("vi", null));
                    return null;
                }

            });
            this.viewabilityRunner.start();
        } else if (event.equals("adEnd") || event.equals("adError")) {
            if (bridListener != null)
                bridListener.onEvent(event.equals("adEnd") ? EVENT_AD_COMPLETED : EVENT_AD_ERROR);
            // After a reset there is no provider to pick the next ad, so handling ends once the
            // listener has been told.
            if (adProvider == null)
                return;

            if (event.equals("adEnd")) {
                adProvider.checkAdForParamsAfterCompleted();
            } else {
                log("BridPlayer handleWebBridgeEvent");
                adProvider.checkAdForParamsAfterError();
            }
        } else if (event.equals("adUnitRequest")) {
            sendAdAnalytics(EVENT_AD_REQUEST, contentPosition, "");
        } else if (event.equals("adUnitComplete")) {
            if (this.viewabilityRunner != null)
                this.viewabilityRunner.stop();

            sendAdAnalytics(EVENT_AD_COMPLETED, contentPosition, "");
        } else if (event.contains("adErrorAnalytics")) {

            sendAdAnalytics(EVENT_AD_ERROR, contentPosition, bridErrorCodeFinal);

        }
    }

    /**
     * Without VPAID support, IMA restores the content player, or, when no ImaPlayer exists, the
     * ExoPlayer is rebound and resumed. Either way the overlays return, the ad context is dropped
     * so later stats carry no ad fields, and the engine is told which ad type finished.
     * taskSuccess also calls this, with 100, to clear ad UI before loading new data.
     */
    @Override
    public void onAdsCompleted(int adType) {
        if (!useVpaidSupport) {
            if (imaPlayer != null) {
                debugCallback(this.getClass().getSimpleName() + " B revertPlayer        ", "", "", "");
                imaPlayer.revertPlayer();
            } else {
                playerView.setPlayer(player);
                playerView.showController();
                titleView.setVisibility(View.VISIBLE);
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        }
        adAnalytic = null;

        overlayWrapper.setVisibility(View.VISIBLE);
        this.adBufferingContainer.setVisibility(View.GONE);
        showWebview(false);
        titleView.setVisibility(View.VISIBLE);
        setLoadingVisible(false);
        adPlaying = false;
        playerView.setUseController(true);
        if (engine != null) {
            log(this.getClass().getSimpleName() + " onAdsCompleted");
            engine.onAdsCompleted(adType);
        }
    }

    /**
     * Builds a JSON array of {id, url} objects, one per tag, each URL formatted with the macro
     * targeting, load start time and configured player size before encoding. IMA receives a single
     * URL; the web player receives the whole array.
     */
    @SuppressLint("ResourceType")
    @Override
    public void playAd(ArrayList<AdTagVO> adTags, AdAnalyticDC adAnalytics) {
        debugCallback(this.getClass().getSimpleName() + "B playAd              ", "", "", "");
        adAnalytic = adAnalytics;
        JSONObject vpaidAdParValues = new JSONObject();
        JSONArray vpaidAdParArray = new JSONArray();

        for (AdTagVO adTag : adTags) {
            vpaidAdParValues = new JSONObject();
            String encodedAdTag = Utils.encodeString(Utils.formatAdUrl(context, adTag.url, macroTargeting, startTime, playerVO.width, playerVO.height));
            try {
                String id = "id";
                vpaidAdParValues.put(id, adTag.id);
                String urlTag = "url";
                vpaidAdParValues.put(urlTag, encodedAdTag);
                vpaidAdParArray.put(vpaidAdParValues);
                logDebug("WebBridge: adTag " + vpaidAdParValues.get(urlTag), DEBUG_LOG);
            } catch (JSONException ignored) {

            }
        }
        String urlVpaid = vpaidAdParArray.toString();

        if (!useVpaidSupport) {// without VPAID support the ad is played through IMA
            this.adBufferingContainer.setVisibility(View.VISIBLE);
            this.adBufferingContainer.bringToFront();
            titleView.setVisibility(View.GONE);
            hidePoster();
            imaPlayer = new ImaPlayer(player, playerView, adProvider, this, adAnalytic.getAdType(), this);
            if (adAnalytic.getAdType() == 1) {
                pause();
            }
            if (this.playerView.getUseController())
                this.playerView.setUseController(false);
            this.overlayWrapper.setVisibility(View.GONE);
            try {
                // The IMA path uses only the last tag's URL, taken from the last object built in
                // the loop and URL-decoded as UTF-8.
                urlVpaid = URLDecoder.decode(vpaidAdParValues.optString("url").toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            imaPlayer.playImaAd(urlVpaid);

        } else {
            // The web path needs the loaded config; with none, no ad is started.
            if (playerVO == null) {
                return;
            }
            if (logListener != null)
                logListener.onLog("WebView is loaded: " + ready);
            this.webPlayer.setAdAnalyticDC(adAnalytic);
            if (adAnalytic.getAdType() != 1) {
                this.adBufferingContainer.setVisibility(View.VISIBLE);
                this.adBufferingContainer.bringToFront();
                titleView.setVisibility(View.GONE);
                setLoadingVisible(true);
                if (this.playerView.getUseController())
                    this.playerView.setUseController(false);
                this.overlayWrapper.setVisibility(View.GONE);

            }
            // If the web page is already loaded, the ad starts now with the current mute state and
            // adPlaying set; otherwise the ad and tag list are handed to webPlayer without marking
            // adPlaying.
            if (webPlayer.getWebViewloaded()) {
                Glide.with(context).load(R.drawable.loading).into(loadingImage);
                adPlaying = true;
                webPlayer.muteWebPlayer(muted);
                webPlayer.setAd(urlVpaid);
                if (bridListener != null)
                    bridListener.onEvent(EVENT_AD_LOADING_VPAID);
            } else {
                webPlayer.setAd(urlVpaid);
                webPlayer.setAdTagVOArrayList(adTags);
            }
        }

    }

    /**
     * bringToFront keeps the ad WebView drawn above the video and overlays.
     */
    public void showWebview(boolean visible) {
        if (visible) {
            webView.setVisibility(View.VISIBLE);
            webView.bringToFront();
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public void killAdPlayer() {
        if (webPlayer != null) {
            webPlayer.killAdPlayer();
        }
    }

    /**
     * Package-private; callers obtain instances elsewhere. Clears the container, inflates the
     * layout into playerHolder, and looks up the views that most methods use without null checks.
     * Optional buttons are wired only if the layout has them. The holder is attached to the
     * container only at the end.
     */
    BridPlayer(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        this.container.removeAllViews();
        startTime = System.currentTimeMillis() / 1000;
        playerHolder = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.exo_player_holder, null);
        replayButton = playerHolder.findViewById(R.id.brid_replay);
        if (replayButton != null) {
            replayButton.setOnClickListener(this);
        }
        playerView = playerHolder.findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.setControllerHideDuringAds(true);
        playerView.requestFocus();
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);

        contentFrame = playerHolder.findViewById(R.id.exo_content_frame);
        shareOverlay = playerHolder.findViewById(R.id.exo_share_overlay);
        overlayWrapper = playerHolder.findViewById(R.id.playerOverlayWrapper);

        playlistHolder = playerHolder.findViewById(R.id.playlistHolder);
        playlistView = playerHolder.findViewById(R.id.playlist);
        playlistView.setOnItemClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playlistView.setNestedScrollingEnabled(true);
        }

        posterView = playerHolder.findViewById(R.id.exo_poster);
        loadingIndicator = playerHolder.findViewById(R.id.exo_loading);
        nextButton = playerHolder.findViewById(R.id.brid_exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        previousButton = playerHolder.findViewById(R.id.brid_exo_prev);
        if (previousButton != null) {
            previousButton.setOnClickListener(this);
        }
        startButton = playerHolder.findViewById(R.id.exo_start);
        startButton.setOnClickListener(this);

        playPauseButton = playerHolder.findViewById(R.id.exo_play_pause);
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(this);
        }

        playPauseTvButton = playerHolder.findViewById(R.id.exo_play_pause_tv);
        if (playPauseTvButton != null) {
            playPauseTvButton.setOnClickListener(this);
        }

        rewindButton = playerHolder.findViewById(R.id.brid_exo_back);
        if (rewindButton != null) {
            // D-pad focus wraps between the two skip buttons: left from rewind goes to forward,
            // and right from forward goes to rewind.
            rewindButton.setNextFocusLeftId(R.id.brid_exo_ff);
            rewindButton.setOnClickListener(this);
        }
        forwardButton = playerHolder.findViewById(R.id.brid_exo_ff);
        if (forwardButton != null) {
            forwardButton.setNextFocusRightId(R.id.brid_exo_back);
            forwardButton.setOnClickListener(this);
        }
        centerControls = playerHolder.findViewById(R.id.exo_center_controls);
        playerHolder.findViewById(R.id.exo_rew);
        playerHolder.findViewById(R.id.exo_ffwd);

        rewindAmountView = playerHolder.findViewById(R.id.exo_rew_with_amount);
        forwardAmountView = playerHolder.findViewById(R.id.exo_ffwd_with_amount);

        // The with-amount variants are taken out of the center controls so only the plain skip
        // buttons remain.
        centerControls.removeView(rewindAmountView);
        centerControls.removeView(forwardAmountView);
        bottomBarParent = (View) playerHolder.findViewById(R.id.exo_bottom_bar).getParent();
        adBufferingContainer = playerHolder.findViewById(R.id.exo_ad_buffering);
        loadingImage = playerHolder.findViewById(R.id.imgLoading);

        muteButton = playerHolder.findViewById(R.id.exo_mute);
        muteButton.setOnClickListener(this);

        closePlaylistButton = playerHolder.findViewById(R.id.exo_close_playlist);
        closePlaylistButton.setOnClickListener(this);

        fullscreenButton = playerHolder.findViewById(R.id.exo_fullscreen_brid);
        fullscreenButton.setOnClickListener(this);

        shareButton = playerHolder.findViewById(R.id.exo_share);
        shareButton.setOnClickListener(this);

        playlistButton = playerHolder.findViewById(R.id.exo_playlist);
        playlistButton.setOnClickListener(this);

        titleView = playerHolder.findViewById(R.id.exo_title);
        webView = playerHolder.findViewById(R.id.webview);
        renditionView = playerHolder.findViewById(R.id.exo_resolution_SD);
        renditionView.setOnClickListener(this);

        // Back in fullscreen first moves playerView back out of the dialog, then lets the dialog
        // handle the press.
        fullscreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

            @Override
            public void onBackPressed() {
                if (fullscreen) {
                    exitFullscreen();
                }
                super.onBackPressed();
            }
        };
        // Created before any data exists, so it gets null partner and player objects; taskSuccess
        // supplies them through setters before loading the web page.
        webPlayer = new WebPlayer(webView, partnerVO, playerVO, this, adAnalytic, null);
        this.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = container.getMeasuredWidth();
                int height = container.getMeasuredHeight();
                // Resizes only on a real, nonzero change while not fullscreen. Before config is
                // known the view fills the container; after, height follows the config aspect
                // ratio, so a 1080x1920 container with a 640x360 config gives a 1080x607 view.
                if ((lastWidth != width || lastHeight != height) && width != 0 && height != 0 && !fullscreen) {
                    lastWidth = width;
                    lastHeight = height;
                    if (playerVO == null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                        playerView.setLayoutParams(params);
                    } else {
                        int finalHeight = Math.round(width * playerVO.height / playerVO.width);
                        if (finalHeight != playerView.getHeight() || height != playerView.getHeight()) {
                            logDebug("playerHolder: " + width + "x" + height + ", setting playerView to: " + width + "x" + finalHeight, DEBUG_LOG);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, finalHeight);
                            playerView.setLayoutParams(params);
                        }
                    }
                }
            }
        });
        this.container.addView(playerHolder);
    }

    /**
     * Forwards ExoPlayer events to the engine and to the UI; state changes go to onPlaybackState
     * with the current playWhenReady.
     */
    private class PlayerEventListener implements Player.Listener {


        @Override
        public void onRenderedFirstFrame() {
            Player.Listener.super.onRenderedFirstFrame();
            if (engine != null) {
                engine.onFirstFrameRendered();
            }
        }

        @Override
        public void onSeekProcessed() {
            // Reports each completed seek's position to the engine; this assumes the engine
            // already exists.
            engine.onPositionSeeked(player.getCurrentPosition());
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            if (playPauseTvButton != null) {
                if (playWhenReady) {
                    // Swaps the TV play/pause icon to match the requested play state, including
                    // pauses made by code.
                    playPauseTvButton.setImageResource(R.drawable.pause_tv_focused);
                } else {
                    playPauseTvButton.setImageResource(R.drawable.play_tv_focused);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            onPlaybackState(player.getPlayWhenReady(), playbackState);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            String msg = error.getMessage();
            if (msg != null) {
                logDebug(msg, DEBUG_ERRORS);
            }
            // Every playback error sends the "ve" analytics event, even when the message is null
            // and nothing is logged.
            sendAnalytics(new AnalyticData("ve", null));
        }
    }

    /**
     * All load task types share one path. Ad UI is cleared and state reset before the parcels are
     * read, because resetPlayback nulls the fields assigned next. The player is built before the
     * engine, since the engine receives the player and the AdProvider created in initializePlayer.
     */
    @Override
    public void taskSuccess(Bundle result) {
        String taskType = result.getString("BT_TASK_TYPE");
        switch (taskType) {
            case "TASK_GET_PLAYLISTS_FOR_CHANNEL_DATA":
            case "TASK_GET_VIDEO":
            case "TASK_GET_PLAYLIST":
            case "TASK_GET_PLAYLISTS_FOR_TAG_DATA":
            case "TASK_GET_LATEST_PLAYLISTS_DATA":
            case "TASK_LOAD_FROM_REMOTE_CONFIG":
            case "TASK_LOAD_FROM_CONFIG":

                onAdsCompleted(100);
                releaseAdPlayer();
                resetPlayback();

                playerVO = result.getParcelable("Player");
                partnerVO = result.getParcelable("Partner");
                PlaylistVO playlistVO = result.getParcelable("Playlist");

                videos = result.getParcelableArrayList("Videos");
                ads = (ArrayList<AdVO>) result.getParcelableArrayList("Ads");

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Don't support fullscreen pre L.
                    playerVO.fullscreen = false;
                }
                // The mute button is always turned on, so applyVolume never takes its hide branch
                // after this.
                playerVO.muteButton = true;
                if (logListener != null) logListener.onLog("Auto play: " + playerVO.autoplay.toString());

                // The web ad page is loaded only when there are videos and ads, monetization is
                // on, and the bridge is not already ready.
                if (videos != null && videos.size() > 0 && ads != null && ads.size() > 0 && playerVO.monetize && !ready) {
                    webPlayer.setPlayerVO(playerVO);
                    webPlayer.setPartnerVO(partnerVO);
                    webPlayer.loadWebUrl();
                }
                // Poster download for the first video starts asynchronously; the poster is cleared
                // now and shown only when autoplay will not start.
                new Task(this).execute("TASK_DOWNLOAD_BITMAP", videos.get(0).getImage());
                posterView.setImageDrawable(null);
                posterView.setVisibility(shouldAutoPlay() ? View.GONE : View.VISIBLE);
                initializePlayer();
                if (!startAnalyticsSent) {
                    sendAnalytics(new AnalyticData("l", null));
                    startAnalyticsSent = true;
                }
                // The engine takes over from here, driving playback through this object's
                // callbacks.
                engine = new BridPlayerEngineNew(playerVO, partnerVO, ads, videos, this, player, adProvider, this);
                engine.start();
                if (BridPlayer.bridListener != null)
                    BridPlayer.bridListener.onEvent("STARTED");
                break;
            // Stores and shows the downloaded poster; when autoplay is off the player view is made
            // visible so the poster can be seen.
            case "TASK_DOWNLOAD_BITMAP":
                Bitmap bitmap = result.getParcelable("Bitmap");
                this.posterBitmap = bitmap;
                posterView.setImageBitmap(bitmap);
                if (!shouldAutoPlay()) {
                    playerView.setVisibility(View.VISIBLE);
                }
                LayoutTransition transition = new LayoutTransition();
                // Disabling DISAPPEARING makes overlays vanish at once while other changes still
                // animate.
                transition.disableTransitionType(LayoutTransition.DISAPPEARING);
                overlayWrapper.setLayoutTransition(transition);
                break;
        }
    }

    /**
     * Skips by the 5 s builder increment and always resumes playback, even if paused before.
     */
    public void fastForward() {
        player.seekForward();
        player.setPlayWhenReady(true);
    }

    public void fastBack() {
        player.seekBack();
        player.setPlayWhenReady(true);
    }

    /**
     * Unlike showController, this also shows the center controls, pops the controller up and moves
     * focus to the TV play button.
     */
    public void showControls() {
        centerControls.setVisibility(View.VISIBLE);
        playerView.setUseController(true);
        playerView.showController();
        setFocusOnPlayButtonTV();
    }

    public void hideControls() {
        centerControls.setVisibility(View.GONE);
        playerView.setUseController(false);
        playerView.hideController();
    }

    /**
     * Only disables the controller; the center controls keep their visibility.
     */
    public void hideController() {
        playerView.setUseController(false);
    }

    public void showController() {
        playerView.setUseController(true);
    }

    /**
     * Reported through logDebug at error level, so it is toasted only when no log listener is set
     * and errors are enabled.
     */
    @Override
    public void taskFailed(Bundle result) {
        logDebug(result.getString("BT_ERROR"), DEBUG_ERRORS);
    }

    @Override
    public void onClick(View v) {

        // Clicks before a player exists are ignored.
        if (player == null) {
            return;
        }
        if (v.getId() == R.id.exo_resolution_SD) {
            engine.renditionChangeCalled();
        } else if (v.getId() == R.id.exo_fullscreen_brid) {
            if (!fullscreen) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
        } else if (v.getId() == R.id.exo_play_button_overlay) {

            if (!playerVO.controls) {
                titleView.setVisibility(View.GONE);
            }
            // The play overlay has three cases. Playing content is paused. A first start waits
            // until ready, then rebuilds the player and plays. Otherwise play resumes, from 0 if
            // the video had ended.
            if (player.getPlayWhenReady() && !ended) {
                player.setPlayWhenReady(false);
            } else if (!userStarted) {
                if (!ready) {
                    logDebug("Play called before bridge is ready... waiting", DEBUG_LOG);
                    return;
                }
                userStarted = true;
                initializePlayer();
                player.setPlayWhenReady(true);
            } else {
                if (ended) {
                    player.seekTo(0);
                }
                player.setPlayWhenReady(true);
            }
        } else if (v.getId() == R.id.exo_mute) {
            setMuted(!muted, true);
        } else if (v.getId() == R.id.exo_share) {
            // Shares the video name and a link built from the video id and player id.
            sendAnalytics(new AnalyticData("sh", null));
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // Sharing uses the current index; after a video ends (index -1) it uses the index of
            // the video that was last ready, so it needs a loaded videos list.
            int shareIndex = currentVideoIndex >= 0 ? currentVideoIndex : previousVideoIndex;
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, videos.get(shareIndex).name);
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://share.example/" + videos.get(shareIndex).id + "_" + playerVO.id + "/#cp");
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_video)));
        } else if (v.getId() == R.id.exo_playlist) {
            // The list is sized to the overlay height; the adapter is created once per load and
            // afterwards only told the current index. Content pauses while the list is open, and
            // its prior state is remembered.
            ViewGroup.LayoutParams params = playlistView.getLayoutParams();
            params.height = overlayWrapper.getHeight();
            playlistView.setLayoutParams(params);
            if (playlistAdapter == null) {
                playlistAdapter = new PlaylistAdapter(context, videos, currentVideoIndex);
                playlistView.setAdapter(playlistAdapter);
            } else {
                playlistAdapter.setCurrentVideo(currentVideoIndex);
                playlistAdapter.notifyDataSetChanged();
            }
            playlistHolder.setVisibility(View.VISIBLE);
            playlistView.setVisibility(View.VISIBLE);
            playlistView.bringToFront();
            playlistWasPlaying = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
            sendAnalytics(new AnalyticData("pl", null));
        } else if (v.getId() == R.id.exo_close_playlist) {
            playlistHolder.setVisibility(View.GONE);
            playlistView.setVisibility(View.GONE);
            // Playback resumes only if it was on when the playlist opened.
            if (playlistWasPlaying) {
                player.setPlayWhenReady(true);
            }
        } else if (v.getId() == R.id.brid_replay) {
            replayButton.setVisibility(View.GONE);
            playerHolder.findViewById(R.id.exo_play_pause).setVisibility(View.VISIBLE);
            player.setPlayWhenReady(true);
        } else if (v.getId() == R.id.brid_exo_prev) {
            // Analytics first, then the engine decides which video comes before or after.
            sendAnalytics(new AnalyticData("p", null));
            centerControls.setVisibility(View.GONE);
            engine.onPreviousVideoCalled();
        } else if (v.getId() == R.id.brid_exo_next) {
            sendAnalytics(new AnalyticData("n", null));
            centerControls.setVisibility(View.GONE);
            engine.onNextVideoCalled();
        } else if (v.getId() == R.id.exo_start) {
            centerControls.setVisibility(View.GONE);
            engine.startPlay();
        } else if ((v.getId() == R.id.exo_play_pause || v.getId() == R.id.exo_play_pause_tv)) {
            engine.onPlayPauseStatusChanged();
        } else if (v.getId() == R.id.brid_exo_back) {
            fastBack();
        } else if (v.getId() == R.id.brid_exo_ff) {
            fastForward();
        }
    }

    /**
     * Goes through the click handler, so nothing happens until a player exists.
     */
    public void startVideo() {
        startButton.callOnClick();
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (playerVO == null) {
            return;
        }
        // Shows the title only when the config has a title bar, the controller is visible, and the
        // playlist is not covering the player.
        titleView.setVisibility(playerVO.titleBar && visibility == View.VISIBLE && playlistHolder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tapped playlist entry closes the list and asks the engine to switch to that position.
        if (adapterView == playlistView) {
            playlistView.setVisibility(View.GONE);
            playlistHolder.setVisibility(View.GONE);
            seekToVideo(position);
        }
    }

    @Override
    public void sendAnalytics(AnalyticData analyticData) {
        // A null event code is sent as an empty string.
        if (analyticData.getEventCode() == null) {
            sendStats(analyticData.getEventTag(), "");
        } else {
            sendStats(analyticData.getEventTag(), String.valueOf(analyticData.getEventCode()));
        }
    }

    /**
     * contentPosition is only written to the debug log; the stat sends the tag and error code, and
     * the listener receives the tag.
     */
    public void sendAdAnalytics(String eventTag, double contentPosition, String bridErrorCode) {
        logDebug("Ad status: " + eventTag + ", offset: " + contentPosition, DEBUG_ADS);
        sendStats(eventTag, bridErrorCode);
        if (bridListener != null)
            bridListener.onEvent(eventTag);
    }

    /**
     * Start time in whole seconds since the epoch, reset on every load and passed into ad URL
     * formatting.
     */
    private long startTime;

    private void sendStats(String eventTag, String bridErrorCode) {
        // Counts as visible when at least 50% of the player is on screen, so 49% sends 0.
        int contentVisible = UtilsKt.getVisiblePercentage(playerView) >= 50 ? 1 : 0;
        String adParam = "";
        String adType = "";
        String adPosition = "";
        String adWaterfallPosition = "";
        String adId = "";
        if (adAnalytic != null) {
            // "p" marks a partner ad and "b" any other; without an ad in progress, all ad fields
            // stay empty.
            adParam = adAnalytic.isPartnerAd() ? "p" : "b";
            adType = adAnalytic == null ? "" : String.valueOf(adAnalytic.getAdType());
            adPosition = adAnalytic == null ? "" : String.valueOf(adAnalytic.getAdPosition());
            adWaterfallPosition = adAnalytic == null ? "" : String.valueOf(adAnalytic.getAdWaterfallPosition());
            adId = adAnalytic == null ? "" : String.valueOf(adAnalytic.getAdId());
        }

        task = new Task(this);
        VideoVO currentVideo = getCurrentVideo();
        // videoId is 0 when no video is current, for example right after one ends.
        int videoId = 0;
        if (currentVideo != null) videoId = currentVideo.id;

        // Stats are sent only once partner and player data are loaded; the size is sent as
        // "width|height", such as "1080|607".
        if (partnerVO != null && playerVO != null) {
            String videoSize = playerView.getWidth() + "|" + Math.round(calculateVideoHeight());
            task.execute("TASK_LOG_STATS", String.valueOf(partnerVO.id), String.valueOf(playerVO.owner_id), String.valueOf(playerVO.id), String.valueOf(videoId), eventTag, videoSize, adType, adWaterfallPosition, bridErrorCode, adParam, "m", String.valueOf(contentVisible), adPosition, adId);
        }
    }

    private void seekToVideo(int index) {
        engine.onVideoSeeked(index);
    }

    /**
     * isPlaying is the player's playWhenReady, not whether frames are moving.
     */
    private void onPlaybackState(boolean isPlaying, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            if (bridListener != null) bridListener.onEvent(EVENT_VIDEO_BUFFERING);
            setLoadingVisible(true);
        }
        if (playbackState == Player.STATE_ENDED) {
            adAnalytic = null;
            ended = true;
            // The finished index is kept aside because currentVideoIndex becomes -1 before the
            // engine is told the video ended.
            int endedVideoIndex = currentVideoIndex;
            currentVideoIndex = -1;
            engine.onVideoEnded(player.getDuration());

            // In continuous mode, a video that is not last advances. With 3 videos, ending index 1
            // moves to index 2; ending index 2 with "loop" resets and seeks back to index 0.
            if (playerVO != null && playerVO.playlistPlayback.equals("continuous")) {
                if (endedVideoIndex < videos.size() - 1) {
                    next();
                } else if (playerVO.afterPlaylistEnd.equals("loop")) {
                    restartPlayback();
                    seekToVideo(0);
                }
            }
            // A single video in "startScreen" mode shows its poster again at the end.
            if (playerVO != null && videos.size() == 1 && playerVO.videoPlayback.equals("startScreen")) {
                posterView.setVisibility(View.VISIBLE);
            }
        }

        if (playbackState == Player.STATE_READY) {
            ended = false;
            // While a web ad plays, the spinner and previous index are left alone; otherwise
            // readiness hides the spinner and records this video as the last ready one.
            if (!adPlaying) {
                setLoadingVisible(false);
                if (!player.isPlayingAd()) {
                    updatePreviousIndex();
                }
            }

            if (isPlaying) {
                posterView.setVisibility(View.GONE);
                userStarted = true;
                if (bridListener != null) bridListener.onEvent(EVENT_VIDEO_PLAY);
            } else if (userStarted) {
                sendAnalytics(new AnalyticData("pa", null));
                if (bridListener != null) bridListener.onEvent(EVENT_VIDEO_PAUSE);
            }
        }
    }

    /**
     * Writes the full volume level to preferences, then picks the mute state: before the user
     * starts, mute when the config start volume is 0; afterwards, restore the last saved
     * "brid_muted" value.
     */
    private void applyVolume() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("brid_volume", MAX_VOLUME);
        editor.apply();

        final int MUTE_ON_LOAD = 0;

        if (!playerVO.muteButton) {
            muteButton.setVisibility(View.GONE);
        } else {
            boolean shouldEnableMute;
            if (!userStarted) {
                shouldEnableMute = playerVO.start_volume == MUTE_ON_LOAD;
            } else {
                shouldEnableMute = prefs.getBoolean("brid_muted", false);
            }
            setMuted(shouldEnableMute, false);
        }
    }

    /**
     * Does nothing without a player. Volume is 0 when muted or MAX_VOLUME otherwise, and the state
     * is saved for applyVolume to restore. Only user toggles send "m" or "u".
     */
    private void setMuted(boolean muted, boolean userInitiated) {
        if (player == null) return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.muted = muted;
        player.setVolume(this.muted ? 0 : MAX_VOLUME);
        muteButton.setImageDrawable(ContextCompat.getDrawable(context, this.muted ? R.drawable.exo_controls_brid_muted : R.drawable.exo_controls_brid_mute));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("brid_muted", this.muted);
        editor.apply();

        if (!userInitiated) return;

        if (muted) {
            sendAnalytics(new AnalyticData("m", null));
        } else {
            sendAnalytics(new AnalyticData("u", null));
        }
    }

    /**
     * Records the original parent and index before moving playerView into the dialog at full size.
     */
    private void enterFullscreen() {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        playerViewParent = parent;
        playerViewIndex = parent.indexOfChild(playerView);
        parent.removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_close_fullscreen));
        fullscreen = true;

        fullscreenDialog.show();

        sendAnalytics(new AnalyticData("fs", null));
    }

    /**
     * Depends on enterFullscreen having recorded playerViewParent; both directions send the same
     * "fs" event.
     */
    private void exitFullscreen() {
        playerView.hideController();
        // On exit, playerView is added back into its parent from before fullscreen, at the same
        // position.
        ViewGroup parent = (ViewGroup) playerView.getParent();
        parent.removeView(playerView);
        playerViewParent.addView(playerView, playerViewIndex);
        fullscreen = false;
        fullscreenDialog.dismiss();
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_open_fullscreen));
        sendAnalytics(new AnalyticData("fs", null));
    }

    /**
     * Called on each STATE_READY outside ads, so previousVideoIndex tracks the last video that
     * became ready.
     */
    private void updatePreviousIndex() {
        if (previousVideoIndex != currentVideoIndex) {
            previousVideoIndex = currentVideoIndex;
        }
    }

    private void setLoadingVisible(boolean visible) {
        // When the indicator is disabled it is neither shown nor hidden, so it keeps whatever
        // state it had.
        if (!showLoadingIndicator) {
            return;
        }
        loadingIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A log listener receives every message at every level; toasts appear only without a listener
     * and only when all bits of level are in debugLevel.
     */
    private void logDebug(String message, int level) {
        if (logListener != null) {
            logListener.onLog(message);
        } else if ((level & debugLevel) == level) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Height from the config aspect ratio at the current view width; needs playerVO set and a
     * nonzero config width.
     */
    private float calculateVideoHeight() {
        return playerView.getWidth() * playerVO.height / playerVO.width;
    }

    /**
     * Unmuted volume on ExoPlayer's 0 to 1 scale; muting sets 0.
     */
    private static final float MAX_VOLUME = 0.7f;
}
