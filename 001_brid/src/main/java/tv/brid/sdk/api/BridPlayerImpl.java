/*
 * Runs a Media3 ExoPlayer inside a styled player view and connects it to config loading, ads,
 * analytics, a media session and the mobile or TV control layouts. Most load methods clear the
 * previous state through makeApiCall and start an ApiCall. The reply arrives in onResult, which
 * fills the player, partner, playlist and video fields, builds the ExoPlayer and AdProvider, and
 * hands them to a BridPlayerEngineNew; the engine then calls back into methods such as
 * prepareVideo, playAd, showPoster and onAdsCompleted. Ad requests are built by createAdString and
 * go to an ImaPlayer, a PrebidPlayer or the VPAID web player, whose bridge events arrive in
 * handleWebBridgeEvent. A PlayerEventListener turns ExoPlayer events into UI changes, engine calls
 * and listener events. Many fields stay null until onResult has run, so most engine callbacks and
 * button handlers assume a load has completed.
 */
package tv.brid.sdk.api;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.video.VideoFrameMetadataListener;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.brid.domain.Api;
import tv.brid.domain.Language;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Playlist;
import tv.brid.domain.Skin;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.AnalyticService;
import tv.brid.sdk.Analytics;
import tv.brid.sdk.AutoplayMode;
import tv.brid.sdk.ErrorView;
import tv.brid.sdk.ErrorViewConfig;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.brid_network.domain.AdScheduleKt;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.domain.PrebidData;
import tv.brid.sdk.brid_network.network.ApiCall;
import tv.brid.sdk.brid_network.network.FetchData;
import tv.brid.sdk.brid_network.network.GeneralResponse;
import tv.brid.sdk.brid_network.network.GetLatest;
import tv.brid.sdk.brid_network.network.GetLatestConfig;
import tv.brid.sdk.brid_network.network.GetLocation;
import tv.brid.sdk.brid_network.network.GetPlayersConfig;
import tv.brid.sdk.brid_network.network.GetPlaylist;
import tv.brid.sdk.brid_network.network.GetPlaylistByChannel;
import tv.brid.sdk.brid_network.network.GetPlaylistByTag;
import tv.brid.sdk.brid_network.network.GetPlaylistPagination;
import tv.brid.sdk.brid_network.network.GetVideo;
import tv.brid.sdk.brid_network.network.GetVideoConfig;
import tv.brid.sdk.brid_network.network.NetworkConnection;
import tv.brid.sdk.brid_network.network.NetworkModuleContainer;
import tv.brid.sdk.brid_network.network.location.GeoLocation;
import tv.brid.sdk.brid_network.network.location.Location;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.BridPlayerEngineNew;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.hls.HlsSupport;
import tv.brid.sdk.hls.VideoSupport;
import tv.brid.sdk.lifecycle.LifecycleOwnerChangedListener;
import tv.brid.sdk.lifecycle.LifecycleTracker;
import tv.brid.sdk.lifecycle.LifecycleTrackerKt;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.NetworkParsingErrorHandler;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;
import tv.brid.sdk.player.adPlayer.PrebidPlayer.PrebidPlayer;
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer;
import tv.brid.sdk.player.adapters.PlaylistAdapter;
import tv.brid.sdk.player.adapters.PlaylistTvAdapter;
import tv.brid.sdk.player.drm.DRMPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.listeners.BridPlayerLogListener;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;
import tv.brid.sdk.player.settings.HlsResolutionView;
import tv.brid.sdk.player.settings.OptionsList;
import tv.brid.sdk.player.settings.SettingsTvViewManager;
import tv.brid.sdk.player.ui.ActionButton;
import tv.brid.sdk.player.ui.BridPreviewTimeBar;
import tv.brid.sdk.player.ui.BridTvFocusChangeListener;
import tv.brid.sdk.player.ui.CountFinishedListener;
import tv.brid.sdk.player.ui.CustomColor;
import tv.brid.sdk.player.ui.ResolutionView;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;
import tv.brid.sdk.player.ui.glide_transformation.GlideThumbnailTransformation;
import tv.brid.sdk.player.ui.glide_transformation.VttParser;

/**
 * Brid Player
 *
 * The Brid Player which is implementation of BridPlayer
 */
@UnstableApi
public final class BridPlayerImpl extends MediaBrowserServiceCompat implements View.OnClickListener, AdapterView.OnItemClickListener, VideoFrameMetadataListener, BridPlayer, AnalyticsSender, FetchData, Resumable, PreviewLoader, PreviewBar.OnScrubListener {

    /**
     * Define debug as log
     */
    public final static int DEBUG_LOG = 1;
    /**
     * Define debug as errors
     */
    public final static int DEBUG_ERRORS = 2;
    /**
     * Define debug as ads
     */
    public final static int DEBUG_ADS = 4;
    /**
     * Define debug as analytics
     */
    public final static int DEBUG_ANALYTICS = 8;
    /**
     * Define debug as all information
     */
    public final static int DEBUG_ALL = 0xFF; //change if we need more flags

    /**
     * Styled view that shows the ExoPlayer output, its controller and overlays;
     * openFullscreenDialog and closeFullscreenDialog move it between playerHolder and
     * fullScreenDialog.
     */
    private BridStyledPlayerView playerView; //Exo Player

    /**
     * Root inflated from exo_player_holder and added to playerHolder at the end of the
     * constructor; getPlayerView(false) returns it, and useVPAIDSupport adds the web view into it.
     */
    private FrameLayout view;
    //Media Items
    private List<MediaItem> mediaItems;

    //Manager
    private ExoPlayer player;
    /**
     * Full-screen themed dialog that hosts playerView while fullscreen is on; the constructor
     * overrides its back press so fullscreen is closed first.
     */
    private Dialog fullScreenDialog;

    //Frame Layouts
    private FrameLayout playerHolder;
    /**
     * Its visibility follows ad playback: playAd and a web "playAd" event hide it, while a web ad
     * impression and onAdsCompleted show it again. Its current height also sets the height of the
     * mobile playlist.
     */
    private FrameLayout playerOverlayWrapper;
    private FrameLayout exoShareOverlay;
    private FrameLayout progressParent;

    //Loadings
    private ProgressBar pbLoading;
    /**
     * Large spinner shown by showAdLoading and showBigLoading; closeAdLoading and hideBigLoading
     * hide it.
     */
    private ProgressBar pbLoadingPreroll;

    //Layouts
    private AspectRatioFrameLayout playerContentFrame;
    /**
     * Mobile only; its visibility is how other methods tell whether the mobile playlist is open
     * (title bar, PIP button, onResumeEvent). It stays null on TV.
     */
    private RelativeLayout playlistHolder;
    /**
     * Overlay offered when a muted player has the unmute button option; a tap on it calls
     * hideUnmuteButton.
     */
    private RelativeLayout unmuteLayout;

    //Image Views
    private ImageView btnClosePlaylist;
    /**
     * Image view that loadPreview fills through Glide with the storyboard thumbnail for the scrub
     * position.
     */
    private ImageView previewImageView;

    //List Views
    private ListView playlist;
    /**
     * TV playlist list; null on mobile, which setFocusOnElementTv checks.
     */
    private RecyclerView rvPlaylistTv;

    //Adapters
    private PlaylistAdapter playListAdapter;
    /**
     * Built on the first TV playlist open and reused afterwards, with only its current index
     * updated.
     */
    private PlaylistTvAdapter playlistTvAdapter;

    //VO
    private Player playerVO;
    /**
     * Together with playerVO above, these config objects come from the last onResult.
     * resetPlayerBeforeFetchingData sets all three to null, and many methods read playerVO without
     * a null check, so they rely on a completed load.
     */
    private Playlist playlistVO;
    private Partner partnerVO;

    //ArrayLists
    private ArrayList<Video> videoVOS; // need a list since js response has many videos
    /**
     * Related videos from the api; updatePlaylistWithRelated appends them after the main list.
     */
    private ArrayList<Video> relatedVideos;
    /**
     * Filled by onLocation once the GetLocation call started in the constructor replies; it is
     * null until then and is passed to ad URL formatting.
     */
    private Location location;
    /**
     * Set by loadPlayerConfigForVideo. While it is non-null, onResult plays this single video
     * instead of the api video list.
     */
    private Video customVideo;

    //long
    private long timeCreated;
    /**
     * Seek target used with resumeWindow in prepareVideo for progressive media.
     */
    private long resumePosition;

    private HashMap<String, String> macroTargeting = new HashMap<>();
    /**
     * Several paths cast it to Activity (fullscreen orientation, media session), so those features
     * need an Activity context.
     */
    private Context context;

    //Listeners
    static BridPlayerListener mListener;
    /**
     * Like mListener above, it is static: one value shared by every instance of this class, so the
     * listener set last on any instance receives the events or logs of all of them.
     */
    static BridPlayerLogListener mLogListener;

    private transient List<View> controlsOverlayList;

    /**
     * Rebuilt by every showRenditionOptions call.
     */
    private OptionsList resolutionView;

    /**
     * Created in onResult. Button handlers, countdown callbacks and the poster click call it
     * directly, so they work only after a load.
     */
    private IBridPlayerEngine bridPlayerEngine;
    /**
     * Built in initializePlayer and set to null by every fetch reset.
     */
    private AdProvider adProvider;
    /**
     * Analytics data of the ad now running, set by playAd and cleared when content ends or ads
     * complete. sendAnalytics reads it, so when it is null every ad field of an analytics line is
     * empty.
     */
    private AdAnalyticDC adAnalyticDC;
    private PlayerEventListener playerEventListener = new PlayerEventListener();
    private View rewWithAmount;
    private View ffwdWithAmount;
    private View rewButton;
    private View ffwdButton;
    private View creditsLayout = null;
    private View customController;
    private View networkErrorView;
    private View loadingAdView;

    /**
     * Started at a web ad impression and stopped at adUnitComplete; each time its callback fires
     * it sends the "vi" analytics event.
     */
    private ViewabilityAnalyticsRunner viewabilityAnalyticsRunner;

    /**
     * Recreated by initializeBridPoster on every result and set to null by
     * resetPlayerBeforeFetchingData.
     */
    private BridPoster bridPoster;

    //TextView
    private TextView txtResolutionSD;
    private TextView creditsTextView = null;
    /**
     * Mobile title; txtTVTitle below is the TV title, and setVideoName clears whichever one is not
     * in use.
     */
    private TextView txtTitle;
    private TextView txtTVTitle;

    //ImageButton
    private ImageButton btnReplay;
    private ImageButton btnFastBack;
    private ImageButton btnFastForward;
    private ImageButton btnPrev;
    private ImageButton btnNext;
    private ImageButton btnStart;
    private ImageButton btnPlay;
    private ImageButton btnPlayTV;
    private ImageButton unmuteBtn;
    private ImageButton btnFullScreen;
    private ImageButton btnShare;
    private ImageButton btnPlaylist;
    private ImageButton btnMute;
    private ImageButton btnSettings;
    private ImageButton btnBigUnmute;
    private ImageButton btnExtraControls;
    private ImageButton hideExtraControls;
    private ImageButton pipMinimise;
    private ImageButton btnCC;

    //Boolean
    private boolean isVideoPlaying = false;
    private boolean adControlsEnabled = false;
    /**
     * True when the smallest screen width is at least 600 dp; tablets get a free sensor
     * orientation in fullscreen, while phones get a locked one.
     */
    private boolean isTablet = false;
    private boolean dontStackMidrolls = false;
    /**
     * Set when the api returns a skin whose id is not 1; onResult then applies that skin through
     * generateCustomPlayerSkin.
     */
    private boolean playerHaveSkin = false;
    private boolean isRepeated = false;
    /**
     * Last connectivity value the network observer acted on, used to drop repeated notifications.
     * It starts false, so a first "not connected" notification changes nothing.
     */
    private boolean networkState;
    /**
     * Read by onAdsCompleted and onPlayerError to pick the offline path. It stays false until the
     * observer reports a connection, or is set true at once below API level M, where connectivity
     * is not watched.
     */
    private boolean hasInternet;
    /**
     * While true, STATE_READY leaves the loading spinner showing; web ad end or error and
     * onAdsCompleted clear it.
     */
    private boolean vpaidInProgress;
    private boolean debugIma;
    private boolean tvMode;
    /**
     * playWhenReady captured when the mobile playlist opens.
     */
    private boolean playAfterPlaylistClosed;

    /**
     * Set by confirmVerificationAndStartVideo; isAgeDialogNeeded combines it with ageGateId.
     */
    private boolean isAgeVerified = false;
    /**
     * True while playerView lives in fullScreenDialog; setFullScreen and the fullscreen click
     * compare against it before moving views.
     */
    private boolean playerFullscreen = false;
    /**
     * True after STATE_ENDED until the next STATE_READY or a fetch reset; while it is true, web ad
     * events report an offset of -1.
     */
    private boolean playEnded = false;
    /**
     * When false, showLoader does nothing, so the buffering spinner never shows.
     */
    private boolean loadingIndicator = true;
    /**
     * Set on the first STATE_READY with playWhenReady; only after that does a READY-while-paused
     * state send the "pa" analytics event and the "pause" listener event.
     */
    private boolean playInitiated;
    /**
     * Kept even when there is no player yet, so onResult can start the player muted.
     */
    private boolean isMuted;
    private boolean isAutoPlayEnabled = true;
    /**
     * closeAdLoading uses this to decide whether the controller is re-enabled after ad loading.
     */
    private boolean isPlayerControlsEnabled = true;
    private boolean visibleTimeControls = true;
    private boolean shouldAutoPlay;
    /**
     * Makes the "l" load analytics event go out only once per instance, whatever the number of
     * loads.
     */
    private boolean playerLoaded;
    private boolean useVPAID = false;
    private boolean onPauseWhilePlaying = false;
    private boolean isPipEnabled = false;        // Is PIP enabled
    private boolean isInPipMode = false;        // Is player in PIP mode
    private boolean useTouchPlayPause = false;    //Should screen touch pause the video
    /**
     * TV playlist state; it decides where D-pad up from the bottom row goes and whether
     * showPlaylist opens or closes.
     */
    private boolean isTvPlaylistOpen = false;
    private boolean isCcEnabled = false;

    //Int
    private int controllerTimeoutMs = 4000;
    /**
     * Index into videoVOS of the video being prepared or played; -1 before the first prepareVideo
     * and after each fetch reset, so getCurrentVideo returns null then.
     */
    private int currentVideo = -1;
    /**
     * prepareVideo increments the stored played-video count whenever currentVideo differs from
     * this value; this class only ever assigns -1 to it.
     */
    private int buttonsInitiatedFor = -1;
    /**
     * Last non-zero inline size of playerHolder, used to skip global layout passes where the size
     * did not change; sizes measured while fullscreen are not stored.
     */
    private int playerHolderWidth;
    private int playerHolderHeight;
    private int resizedFor = 0;
    /**
     * Defaults to 0, which is not C.INDEX_UNSET (-1), so prepareVideo treats window 0 at
     * resumePosition 0 ms as a resume point for progressive media.
     */
    private int resumeWindow;
    /**
     * Bit mask of the DEBUG_* flags; toast shows a message only when every bit of its type is set
     * here.
     */
    private int debug = 0;
    /**
     * Set by the playlist loads and sent with every analytics line.
     */
    private int playlistId = 0;
    /**
     * Defaults to 1; the constructor keeps only positive values, and the value is passed to poster
     * image loading.
     */
    private int cornerRadius = 1;
    /**
     * -1 means not set. At onResult a positive value becomes the double-tap seek step, and 0
     * cancels double-tap mode.
     */
    private int seekSeconds = -1;
    /**
     * Overflow count from shouldShowExtraControls(), the number of basic controls minus the slots
     * that fit; resetUI reads the stored value when it moves controls back out of fullscreen.
     */
    private int shouldShowExtraControls = 5;
    private int ccBottomOffset;
    /**
     * 1 means no age gate; any other id makes isAgeDialogNeeded true until the user verifies.
     */
    private int ageGateId = 1;
    /**
     * 0 disables seek previews, 1 shows them always, and 2 shows them only in fullscreen (see
     * loadPreview and the fullscreen click).
     */
    private int seekPreviewMode = 0;

    //R.drawable
    @DrawableRes
    private int placeholderPosterImageRes = 0;

    //String
    private String creditsLabelColor = null;
    /**
     * Passed with every listener event so an app can tell several players apart.
     */
    private String bridPlayerReference = null;
    /**
     * Language code used for translated texts; setPlayerLanguage sets it through
     * Utils.isLanguageSupported.
     */
    private String countryCode = "en";
    /**
     * src of the first "storyboard" track of the current video, or empty when none has been found.
     */
    private String previewImageVTT = "";

    //Player Overlay
    private BridPlayerOverlay playerDoubleTapOverlay;

    //Parameters
    private ViewGroup.LayoutParams originalPlayerParams;


    //Layouts
    private LinearLayout exoBasicControls;
    private LinearLayout mandatoryControls;
    /**
     * Overflow row; setupControlsExtraLayout moves controls into it, and reverseExtraLayout moves
     * them back to exoBasicControls.
     */
    private LinearLayout extraControlsLayout;
    private LinearLayout tvPlaylistHolder;
    private LinearLayout settingsHolderTv;

    //Basic

    private ViewGroup centerControllsParent;

    /**
     * Factory for ExoPlayer, MediaSource, AnalyticService and some api calls; it is created first
     * in the constructor because later steps depend on it.
     */
    public SdkContainer sdkContainer;

    private CountablePlayView countablePlayView;

    /**
     * Created on the first rendered frame of a live HLS stream and never cleared here. Once it
     * exists, seeks and UI resets go through it instead of the engine.
     */
    private VideoSupport videoSupport;

    private BridPreviewTimeBar progressBar;

    //TV pause and play button position
    public ActionButton mTvLivestreamStart;
    public ActionButton mTvLivestreamLive;

    /**
     * Added as an observer of the process lifecycle in the constructor and again by onResult, and
     * removed by release.
     */
    private LifecycleTracker lifecycleTracker;

    /**
     * Owner whose lifecycle bounds the network observer; a repeated owner is ignored.
     */
    private LifecycleOwner lifecycleOwner;

    private Observer<Boolean> networkObserver;

    /**
     * Retry banner over the player for load failures; a fetch reset dismisses it.
     */
    private ErrorHandler networkParsingErrorHandler;

    /**
     * Call that a failure retry sends again; makeApiCall sets it.
     */
    private ApiCall lastApiCall;
    private boolean forceAutoplay;
    RelativeLayout exoBottomNoNetwork;

    /**
     * The first clickPlay starts playback through the engine, and later clicks only resume the
     * player; releasePlayer sets it back to true.
     */
    private boolean isFirstPlaying = true;
    /**
     * True when the last api reply had an ad schedule; determineAutoplayMode uses it for the on-ad
     * modes.
     */
    private boolean existAd = false;
    private View controlsBackground;

    @ColorRes
    private int playedColor;
    @ColorRes
    private int unplayedColor;
    @ColorRes
    private int bufferedColor;
    @ColorRes
    private int scrubberColor;

    //Drawable

    private Drawable fullscreenToggleDrawable;
    /**
     * Skin drawables; each stays null when the skin lacks that image, and setDrawableForButton
     * then falls back to the resource icons.
     */
    private Drawable fullscreenOffDrawable;
    private Drawable muteToggleDrawable;
    private Drawable mutedDrawable;

    @DrawableRes
    private int fullscreenIcon;
    @DrawableRes
    private int fullscreenCloseIcon;
    @DrawableRes
    private int playIcon;
    @DrawableRes
    private int pauseIcon;
    @DrawableRes
    private int muteIcon;
    @DrawableRes
    private int unmuteIcon;

    @DrawableRes
    private int playlistIcon;
    @DrawableRes
    private int exitIcon;
    @DrawableRes
    private int shareIcon;
    @DrawableRes
    private int settingsIcon;
    @DrawableRes
    private int forwardIcon;
    @DrawableRes
    private int focusDrawable;

    @DrawableRes
    private int nextDrawable;
    @DrawableRes
    private int prevDrawable;

    /**
     * Visibility of next and previous saved by hideControlsOnNetworkError and restored by
     * showControlsOnNetworkError.
     */
    private int btnNextVisibility = 2;
    private int btnPrevVisibility = 2;

    private UIVisibilityCustomization visual;

    /**
     * Replaced on every playAd call, after the old instance is released; null before the first ad.
     */
    private ImaPlayer imaPlayer;

    /**
     * Created once by initializeMediaSession for an Activity context; reset releases it and sets
     * it to null.
     */
    private MediaSessionCompat mSession;
    private MediaSessionCallback mMediaSessionCallback;

    private static final String TAG = "BridPlayer-Log ";

    private PreviewLoader previewLoader;

    //PlaybackActions
    public static final long MEDIA_ACTIONS_PLAY_PAUSE = PlaybackStateCompat.ACTION_PLAY_PAUSE |
            PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_PAUSE;

    /**
     * Full set of media actions. Callers of updatePlaybackState remove skip-previous on the first
     * video and skip-next on the last.
     */
    public static final long MEDIA_ACTIONS_ALL = PlaybackStateCompat.ACTION_PLAY_PAUSE |
            PlaybackStateCompat.ACTION_PLAY |
            PlaybackStateCompat.ACTION_PAUSE |
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
            PlaybackStateCompat.ACTION_SEEK_TO;

    private VttParser vttParser;

    private SettingsTvViewManager settingsTvViewManager;

    private PrebidPlayer prebidPlayer = null;

    /**
     * The web ad player (VPAID) and its web view over the player; created by useVPAIDSupport(true).
     */
    private IAdPlayer webPlayer;
    private WebView webView;

    /**
     * Last ad tag sent through createAdString or playAd; playVpaidAd requests this tag.
     */
    private AdTagVO currentAdTag;

    private Boolean autoplayCC = false;

    /**
     * Number of upcoming seek discontinuities that onPositionDiscontinuity swallows; each
     * swallowed seek lowers it by one.
     */
    int suppressSeekDiscontinuity = 0;

    /**
     * Preselected row in the subtitle dialog, where 0 is "Off"; onTracksChanged recomputes it from
     * the active text track.
     */
    int captionSelectedIndex = 0;

    // On TV, moving focus up from the bottom buttons returns focus to the open playlist
    View.OnKeyListener focusUpInterceptor = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && isTvPlaylistOpen) {
                setFocusOnElementTv();
            }
            // Returning false lets the default focus handling also process the key.
            return false;
        }
    };


    /**
     * Constructor for BridPlayerImpl class
     * Inflates the player layout into the given parent view and sets up its controls
     */
    @SuppressLint("ResourceAsColor")
    public BridPlayerImpl(Context context, FrameLayout parentView, int cornerRadius) {
        // The constructor runs in this order: lifecycle and network watching, location lookup,
        // view inflation and lookup, the mobile or TV branch, the fullscreen dialog, the size
        // listener, and finally the attach of the inflated root to parentView.
        this.context = context;
        sdkContainer = new SdkContainerImpl(context);
        // Each new lifecycle owner gets one network observer; the observer calls the engine only
        // when the connectivity value actually changes.
        lifecycleTracker = new LifecycleTracker(new LifecycleOwnerChangedListener() {
            @Override
            public void provideLifecycleOwner(@NonNull LifecycleOwner owner) {
                // The same owner again would register a second observer for the same lifecycle.
                if (lifecycleOwner == owner) {
                    return;
                }
                lifecycleOwner = owner;
                NetworkConnection networkConnection = null;
                // NetworkConnection is obtained only from API level M upward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    networkConnection = NetworkConnection.getInstance(context.getApplicationContext());
                }
                // Below M the connection is not watched, and the player counts as online.
                if (networkConnection == null) {
                    hasInternet = true;
                    return;
                }
                networkObserver = new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isConnected) {
                        Utils.log(this.getClass(), NetworkConnection.class.getName() + " onChanged", isConnected.toString());
                        // Repeated reports of the same state are ignored, so the engine hears only
                        // real transitions.
                        if (isConnected == networkState) { //no difference
                            return;
                        }
                        networkState = isConnected;
                        hasInternet = isConnected;

                        // Before the first result the engine is null, and only the flags change.
                        if (!isConnected && bridPlayerEngine != null) {
                            bridPlayerEngine.onNetworkConnectionLost();
                        } else if (bridPlayerEngine != null) {
                            bridPlayerEngine.onNetworkConnectionSuccess();
                        }
                    }
                };
                // Observing through the owner ties the subscription to that owner's lifecycle.
                networkConnection.observe(owner, networkObserver);
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleTracker);
        // The reply comes back through onLocation; ads requested before then are formatted with a
        // null location.
        new GetLocation(this).call();
        isTablet = this.context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        this.playerHolder = parentView;
        // Clears the parent so the inflated player is its only content.
        this.playerHolder.removeAllViews();
        this.timeCreated = System.currentTimeMillis() / 1000;
        // Inflated without a parent; it is added to playerHolder as the last step of the
        // constructor.
        view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.exo_player_holder, null);
        playerView = view.findViewById(R.id.brid_player_view);
        // Focus starts on the player view so D-pad keys reach it.
        playerView.requestFocus();
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
        playerView.setControllerAutoShow(true);
        // Values of 0 or below keep the default radius of 1.
        if (cornerRadius > 0) {
            this.cornerRadius = cornerRadius;
        }

        // All controller-dependent UI follows the controller's visibility; nothing happens until a
        // config has arrived.
        playerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                Utils.log(this.getClass(), "onVisibilityChange", String.valueOf(visibility));
                if (playerVO == null) {
                    return;
                }
                setVisibilityToPlayerControlsLayout(visibility == View.VISIBLE);
                showHideTitleBar(visibility);
                if (isPipEnabled && !UtilsKt.isSDKRunningOnTvDevice(context)) {
                    // The PIP button shows only when the title bar option is on, the controller is
                    // visible and the mobile playlist is closed.
                    pipMinimise.setVisibility(Boolean.TRUE.equals(playerVO.getTitleBar()) && visibility == View.VISIBLE && playlistHolder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                }
                // In PIP the controller is hidden again right after it shows.
                if (isInPipMode) {
                    playerView.hideController();
                }
                // focus on the timeline on TV
                if (UtilsKt.isSDKRunningOnTvDevice(context) && progressBar != null) {
                    progressBar.requestFocus();
                }

            }
        });
        playerView.setTouchListener(new BridStyledPlayerView.TouchListener() {
            @Override
            public void onTouch() {
                // Active only when the config turns controls off (onResult sets
                // useTouchPlayPause); a tap then toggles between play and pause.
                if (useTouchPlayPause) {
                    // play/pause playback on screen touch
                    if (player == null) return;
                    if (player.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                }
            }
        });

        progressBar = view.findViewById(R.id.exo_progress);


        playerContentFrame = view.findViewById(androidx.media3.ui.R.id.exo_content_frame);
        exoShareOverlay = view.findViewById(R.id.exo_share_overlay);
        playerOverlayWrapper = view.findViewById(R.id.playerOverlayWrapper);
        pbLoading = view.findViewById(R.id.exo_loading);
        pbLoadingPreroll = view.findViewById(R.id.exo_loading_preroll);
        loadingAdView  = view.findViewById(R.id.view_loading_ad);
        btnNext = view.findViewById(R.id.brid_exo_next);


        if (btnNext != null) {
            btnNext.setOnClickListener(this);
        }

        btnPrev = view.findViewById(R.id.brid_exo_prev);
        if (btnPrev != null) {
            btnPrev.setOnClickListener(this);
        }
        // Container of the bottom bar; resolution menus are attached to it, and it stays hidden on
        // mobile until controls are shown.
        customController = (View) view.findViewById(R.id.exo_bottom_bar).getParent();

        btnPlaylist = view.findViewById(R.id.exo_playlist);
        playlistIcon = R.drawable.exo_controls_brid_open_playlist;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, playlistIcon));

        btnCC = view.findViewById(R.id.brid_cc);
        btnCC.setOnClickListener(this);

        exitIcon = R.drawable.exo_controls_brid_close_playlist;

        // D-pad left from next goes to previous when that is visible, otherwise to the settings
        // button.
        btnNext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (btnPrev.getVisibility() == View.VISIBLE) {
                        btnNext.setNextFocusLeftId(R.id.brid_exo_prev);
                    } else {
                        btnNext.setNextFocusLeftId(R.id.exo_settings); // Focus on the settings button
                    }
                }
            }
        });

        // Mobile layout: wires every touch control, the double-tap overlay and scrub previews; the
        // else branch wires the TV layout.
        if (!Boolean.TRUE.equals(UtilsKt.isSDKRunningOnTvDevice(context))) {

            centerControllsParent = (ViewGroup) view.findViewById(androidx.media3.ui.R.id.exo_center_controls).getParent();
            visual = new UIVisibilityCustomization(context, view, centerControllsParent);
            btnReplay = view.findViewById(R.id.brid_replay);
            txtResolutionSD = view.findViewById(R.id.exo_resolution_SD);
            txtResolutionSD.setOnClickListener(this);
            if (btnReplay != null) {
                btnReplay.setOnClickListener(this);
            }
            playerDoubleTapOverlay = view.findViewById(R.id.brid_player_overlay);
            playerDoubleTapOverlay.setVisibility(View.GONE);

            setDoubleTapListener();

            // This class is both scrub listener and preview loader; loadPreview decides from
            // seekPreviewMode whether a thumbnail is shown.
            progressBar.addOnScrubListener(this);
            progressBar.setPreviewLoader(this);

            unmuteLayout = view.findViewById(R.id.unmuteLayout);
            if (unmuteLayout != null) {
                unmuteLayout.setOnClickListener(this);
            }
            playlistHolder = view.findViewById(R.id.playlistHolder);
            playlist = view.findViewById(R.id.playlist);
            playlist.setOnItemClickListener(this);
            playlist.setNestedScrollingEnabled(true);
            exoBasicControls = view.findViewById(androidx.media3.ui.R.id.exo_basic_controls);
            extraControlsLayout = view.findViewById(androidx.media3.ui.R.id.exo_extra_controls);
            mandatoryControls = view.findViewById(R.id.mandatory_controls);
            exoBottomNoNetwork = view.findViewById(R.id.bottom_no_network);
            btnExtraControls = view.findViewById(androidx.media3.ui.R.id.exo_overflow_show);
            // Looked up under playerView; setupExtraLayout later appends it to the overflow row.
            hideExtraControls = playerView.findViewById(androidx.media3.ui.R.id.exo_overflow_hide);
            previewImageView = view.findViewById(R.id.previewImageView);
            btnPlay = view.findViewById(androidx.media3.ui.R.id.exo_play_pause);

            if (btnPlay != null) {
                btnPlay.setOnClickListener(this);
            }

            btnStart = view.findViewById(R.id.exo_start);
            btnStart.setOnClickListener(this);
            pipMinimise = view.findViewById(R.id.brid_minimise);
            pipMinimise.setOnClickListener(this);

            btnMute = view.findViewById(R.id.exo_mute);
            btnMute.setOnClickListener(this);

            btnClosePlaylist = view.findViewById(R.id.exo_close_playlist);
            btnClosePlaylist.setOnClickListener(this);

            btnFullScreen = view.findViewById(R.id.exo_fullscreen_brid);
            btnFullScreen.setOnClickListener(this);

            btnShare = view.findViewById(R.id.exo_share);
            btnShare.setOnClickListener(this);

            btnPlaylist.setOnClickListener(this);


            controlsBackground = view.findViewById(R.id.exo_controls_background);

            unmuteBtn = view.findViewById(R.id.unmute_button);
            txtTitle = view.findViewById(R.id.exo_title);

            fullscreenIcon = R.drawable.exo_controls_brid_open_fullscreen;
            fullscreenCloseIcon = R.drawable.exo_controls_brid_close_fullscreen;
            btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_open_fullscreen));
            muteIcon = R.drawable.exo_controls_brid_mute;
            unmuteIcon = R.drawable.exo_controls_brid_muted;

            // isMuted is still false at construction, so this shows muteIcon.
            btnMute.setImageDrawable(ContextCompat.getDrawable(context, isMuted ? unmuteIcon : muteIcon));


            shareIcon = R.drawable.exo_controls_brid_open_share;
            btnShare.setImageDrawable(ContextCompat.getDrawable(context, shareIcon));
            settingsIcon = R.drawable.exo_styled_controls_settings;
            btnClosePlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));
            nextDrawable = R.drawable.exo_controls_brid_next;

            btnNext.setImageDrawable(ContextCompat.getDrawable(context, nextDrawable));

            prevDrawable = R.drawable.exo_controls_brid_previous;
            btnPrev.setImageDrawable(ContextCompat.getDrawable(context, prevDrawable));

            playIcon = R.drawable.exo_icon_play;
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon));

            // The title stays hidden until the controller first shows it through showHideTitleBar.
            txtTitle.setVisibility(View.GONE);

            // Uses the constructor argument directly, so a radius of 0 or below sets no outline.
            setPlayerCornerRadius(cornerRadius);
            // Center and bottom controls stay hidden until ads complete or the controller shows
            // them.
            centerControllsParent.setVisibility(View.GONE);
            customController.setVisibility(View.GONE);
        } else {

            // TV layout: the bottom bar's parent acts as the control group, and focusUpInterceptor
            // sends D-pad up from the bottom row to the open playlist.
            centerControllsParent = (ViewGroup) view.findViewById(R.id.exo_bottom_bar).getParent();
            visual = new UIVisibilityCustomization(context, view, centerControllsParent);
            rvPlaylistTv = view.findViewById(R.id.video_list);
            txtTVTitle = view.findViewById(R.id.txtTitleTV);
            btnPlayTV = view.findViewById(R.id.exo_play_pause_tv);
            if (btnPlayTV != null) {
                btnPlayTV.setOnClickListener(this);
            }
            btnSettings = view.findViewById(R.id.exo_settings);
            settingsHolderTv = view.findViewById(R.id.tvSettingsHolder);
            btnSettings.setOnClickListener(this);
            btnPlaylist.setOnClickListener(this);
            // On TV the play/pause button starts with the pause icon.
            playIcon = R.drawable.ic_pause_tv;

            btnPlayTV.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            tvPlaylistHolder = view.findViewById(R.id.playlist_tv_container);

            btnPrev.setOnKeyListener(focusUpInterceptor);
            btnNext.setOnKeyListener(focusUpInterceptor);
            btnCC.setOnKeyListener(focusUpInterceptor);
            btnPlaylist.setOnKeyListener(focusUpInterceptor);
            btnSettings.setOnKeyListener(focusUpInterceptor);
        }

        //Dialog
        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (playerFullscreen) {
                    closeFullscreenDialog();
                }

                super.onBackPressed();
            }
        };

        // Runs on every layout pass of the holder: credits and bottom controls refresh every time,
        // while the player is resized only when the holder size changes.
        ViewTreeObserver vto = playerHolder.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = playerHolder.getMeasuredWidth();
                int height = playerHolder.getMeasuredHeight();
                if (getCurrentVideo() != null) {
                    setUpCreditsText(getCurrentVideo().getCredits());
                }

                visual.activateBottomControlsIfPlayExists();

                // Zero sizes and sizes measured during fullscreen are not stored, so the saved
                // size stays the inline holder size.
                if (playerHolderWidth != width || playerHolderHeight != height) {

                    if (width != 0 && height != 0 && !playerFullscreen) {
                        playerHolderWidth = width;
                        playerHolderHeight = height;

                        // Before a config exists, the player simply fills the holder.
                        if (playerVO == null) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                                    height
                            );
                            playerView.setLayoutParams(layoutParams);
                            if (playerDoubleTapOverlay != null) {
                                playerDoubleTapOverlay.setLayoutParams(layoutParams);
                            }
                            return;
                        }
                        setPlayerBasicLoadControls();

                        if (playerVO.getBranding() != null) {
                            if (imaPlayer != null) {
                                visual.invisibleWatermark();
                            } else {
                                visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
                            }
                            visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
                        }

                        // Height follows the config aspect ratio at the holder width; for example
                        // width 1080 with mobile width "16" and height "9" gives round(1080 * 9 /
                        // 16) = 608.
                        int requiredHeight = -1;
                        if (playerVO.getMobileWidth() != null && playerVO.getMobileHeight() != null) {
                            requiredHeight = Math.round(width * Float.parseFloat(playerVO.getMobileHeight()) / Float.parseFloat(playerVO.getMobileWidth()));
                        } else {
                            requiredHeight = Math.round(width * (playerVO.getHeight()) / playerVO.getWidth());
                        }

                        // New layout params are set when the player's height differs from either
                        // the required height or the holder height; the double-tap overlay gets
                        // the same params.
                        if (requiredHeight != playerView.getHeight() || height != playerView.getHeight()) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, requiredHeight);
                            playerView.setLayoutParams(layoutParams);
                            if (playerDoubleTapOverlay != null) {
                                playerDoubleTapOverlay.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            }

        });

        // Attached last, after every view and listener is set up.
        playerHolder.addView(view);
    }

    /**
     * Setup the double tap listener used to seek backward or forward
     */
    private void setDoubleTapListener() {
        // shouldForward returns false to seek back, true to seek forward and null to ignore the
        // tap. Taps in the left 35% or right 35% of the width count; with width 1000, a tap at x
        // 300 seeks back only past 500 ms, and a tap at x 700 seeks forward only before the end.
        playerDoubleTapOverlay.performListener(new BridPlayerOverlay.PerformListener() {
            @Nullable
            @Override
            public Boolean shouldForward(@NonNull androidx.media3.common.Player player, @NonNull BridStyledPlayerView playerView, float posX) {
                // No double-tap seeking while idle or after the end.
                if (player.getPlaybackState() == androidx.media3.common.Player.STATE_IDLE ||
                        player.getPlaybackState() == androidx.media3.common.Player.STATE_ENDED) {
                    return null;
                }
                if (player.getCurrentPosition() > 500 && posX < playerView.getWidth() * 0.35) { //tap left
                    return false;
                } else if (player.getCurrentPosition() < player.getDuration() && posX > (playerView.getWidth() * 0.65)) { //tap right
                    return true;
                } else {
                    return null; //null if middle
                }
            }

            @Override
            public void onAnimationStart() {
                // The overlay is visible only while its seek animation runs.
                playerDoubleTapOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd() {
                playerDoubleTapOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Set player corner radius
     *
     * @param cornerRadius The corner radius for BridPlayer
     */
    private void setPlayerCornerRadius(int cornerRadius) {
        // Radii of 0 or below leave the view's outline unchanged.
        if (cornerRadius > 0) {

            // Set the ViewOutlineProvider
            playerView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View outlinedView, Outline outline) {
                    // Create a RoundRect outline with the specified corner radius
                    outline.setRoundRect(0, 0, outlinedView.getWidth(), outlinedView.getHeight(), cornerRadius);
                }
            });

            // Enable clipping to outline
            playerView.setClipToOutline(true);
        }
    }

    /**
     * Setup the player basic load controls
     */
    private void setPlayerBasicLoadControls() {
        // Show/hide all controls based on the "controls" flag
        if (playerVO.getControls() != null && ! playerVO.getControls()) {
            // A null controls flag changes nothing; false hides every control, and true applies
            // the per-button options of the config.
            visual.controlAllPlayerControls(playerVO.getControls());
        } else if (playerVO.getControls() != null && playerVO.getControls()) {
            visual.enableSingleButtonControl(playerVO);
        }
    }

    private void makeApiCall(ApiCall apiCall) {
        // The reset runs before the null check, so even a null call clears the previous player and
        // config.
        resetPlayerBeforeFetchingData();
        if (apiCall == null) {
            return;
        }
        // Kept so error() can retry the same request.
        lastApiCall = apiCall;
        try {
            apiCall.call();
        } catch (Exception e) {
            // A throw from call() shows a retry banner; the retry repeats the call and sends
            // "neterror".
            networkParsingErrorHandler = new NetworkParsingErrorHandler(playerView);
            networkParsingErrorHandler.handleError(e.getMessage(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    apiCall.call();
                    if (mListener != null) {
                        mListener.onEvent("neterror", getPlayerReference());
                    }
                    return null;
                }
            });
        }

    }

    /**
     * Load video using Video ID
     *
     * @param playerId   The ID of the player
     * @param videoId    The ID of the video
     * @param authTokens The authtokens used for video
     */
    @Override
    public void loadVideo(final int playerId, final int videoId, @Nullable String authTokens) {
        // Uses this instance as the FetchData callback, so the reply lands in onResult.
        loadVideo(playerId, videoId, this, authTokens);
    }

    /**
     * Load video using Video ID
     *
     * @param playerId The ID of the player
     * @param videoId  The ID of the video
     */
    @Override
    public void loadVideo(final int playerId, final int videoId) {
        loadVideo(playerId, videoId, null);
    }


    /**
     * Loads and initializes a video based on player ID and video ID.
     * </p>
     * This method initializes the process of loading a video by logging the initialization,
     * creating an API call with the given player ID and video ID, and making the API call.
     * Optionally, an authentication token can be passed along with the callback.
     *
     * @param playerId   The ID of the player to be used for playback.
     * @param videoId    The ID of the video to be loaded.
     * @param callback   The FetchData callback object to handle the result of the API call.
     * @param authTokens Optional authentication tokens for secure access to video data.
     */
    public void loadVideo(final int playerId, final int videoId, FetchData callback, @Nullable String authTokens) {
        Utils.log(this.getClass(), "loadVideo");
        // create API call
        GetVideoConfig getVideoConfig = new GetVideoConfig(playerId, callback, videoId, authTokens);
        // The video request comes from sdkContainer with its config, unlike the playlist calls,
        // which are built directly.
        ApiCall apiCall = sdkContainer.provide(GetVideo.class, getVideoConfig);
        makeApiCall(apiCall);
    }

    /**
     * Load a player configuration for a specific video ID.
     * This method fetches the configuration details for a video player and applies it
     * to the corresponding video.
     *
     * @param playerId The ID of the player whose configuration needs to be loaded.
     * @param video    The video for which the player configuration is fetched.
     */
    public void loadPlayerConfigForVideo(final int playerId, Video video) {
        Utils.log(this.getClass(), "loadPlayerConfigForVideo");
        // onResult later plays this video in place of the api list; the request itself only
        // fetches the player config.
        this.customVideo = video;
        ApiCall apiCall = new GetPlayersConfig(playerId, this);
        makeApiCall(apiCall);
    }

    @Override
    public void closeAdLoading() {
        if (pbLoadingPreroll != null) {
            pbLoadingPreroll.setVisibility(View.GONE);
        }
        if (loadingAdView != null) {
            loadingAdView.setVisibility(View.GONE);
        }

        // Restores the controller according to enablePlayerControls, since showAdLoading turned it
        // off.
        if (this.isPlayerControlsEnabled) {
            playerView.setUseController(true);
        } else {
            playerView.setUseController(false);
        }
    }

    /** Show loading indicator while ad is being played. */
    public void showAdLoading() {
        pbLoadingPreroll.setVisibility(View.VISIBLE);
        loadingAdView.setVisibility(View.VISIBLE);
        playerView.hideController();
        // The controller stays disabled until closeAdLoading runs.
        playerView.setUseController(false);
    }

    /**
     * Load playlist using PlayerId and PlaylistId
     *
     * @param playerId   The ID of the player
     * @param playlistId The ID of the playlist
     */
    @Override
    public void loadPlaylist(final int playerId, final int playlistId) {
        // Reply goes to onResult through this instance.
        loadPlaylist(playerId, playlistId, this);
    }

    /**
     * Load playlist with pagination using PlayerId and PlaylistId
     *
     * @param playerID   The ID of the player
     * @param playlistId The ID of the playlist
     * @param page       The page you want to load
     * @param items      The items per page
     */
    @Override
    public void loadPlaylistPagination(final int playerID, final int playlistId, final int page, final int items) {
        loadPlaylistPagination(playerID, playlistId, page, items, this);
    }

    /**
     * Load playlist using PlayerId and PlaylistId
     *
     * @param playerId   The ID of the player
     * @param playlistId The ID of the playlist
     * @param callback   Callback function that is passed to Api call when type is FetchData
     */
    public void loadPlaylist(final int playerId, final int playlistId, FetchData callback) {
        Utils.log(this.getClass(), "loadPlaylist");
        // The id is stored before the request so analytics lines carry it.
        setPlaylistId(playlistId);
        // create API call
        ApiCall apiCall = new GetPlaylist(playerId, playlistId, callback);
        makeApiCall(apiCall);
    }

    /**
     * Load playlist with pagination using PlayerId and PlaylistId
     *
     * @param playerID   The ID of the player
     * @param page       The page you want to load
     * @param items      The items per page
     * @param callback   Callback function that is passed to Api call when type is FetchData
     * @param playlistId The ID of the playlist
     */
    public void loadPlaylistPagination(final int playerID, final int playlistId, final int page, final int items, FetchData callback) {
        Utils.log(this.getClass(), "loadPlaylistPagination");
        setPlaylistId(playlistId);
        resetPlayerBeforeFetchingData();
        // create API call
        ApiCall apiCall = new GetPlaylistPagination(playerID, playlistId, page, items, callback);
        makeApiCall(apiCall);

    }

    /**
     * Load the player from a config: a URL starting with http is fetched, any other string is read
     * as the config JSON itself. Either way the Api reply ends in onResult.
     *
     * @param config The config URL, or the config JSON
     */
    @Override
    public void loadFromConfig(String config) {
        // This path does not call makeApiCall, so it neither resets the previous state nor updates
        // lastApiCall.
        Utils.log(this.getClass(), "loadFromConfig");
        NetworkModuleContainer networkModule = new NetworkModuleContainer();
        if (config.startsWith("http")) {
            // The GeneralResponse routes the fetched config back into this instance as FetchData.
            networkModule.getModel(null).getConfigFromUrl(config).enqueue(new GeneralResponse(this, GeneralResponse.Companion.getAPI_GET_PLAYER_CONFIG(), null));
        } else {
            // Inline JSON is parsed with the module's Gson and handled at once in onResult, with
            // no auth tokens.
            onResult(networkModule.getCustomGson().fromJson(config, Api.class), null);
        }
    }

    /**
     * Api call to load video for channel
     *
     * @param playerId  The ID of the player
     * @param channelId The ID of the channel
     * @param page      The page you want to load
     * @param item      The items per page
     */
    public void loadPlaylistForChannel(final int playerId, final int channelId, final int page, final int item) {
        loadPlaylistForChannel(playerId, channelId, page, item, this);
    }

    /**
     * Api call to load video for channel
     *
     * @param playerId  The ID of the player
     * @param channelId The ID of the channel
     * @param page      The page you want to load
     * @param item      The items per page
     * @param callback  Callback function passed to Api call
     */
    public void loadPlaylistForChannel(final int playerId, final int channelId, final int page, final int item, FetchData callback) {
        Utils.log(this.getClass(), "loadPlaylist");
        // create API call
        ApiCall apiCall = new GetPlaylistByChannel(playerId, callback, channelId);
        makeApiCall(apiCall);
    }

    /**
     * Api call: latest uses player Id
     *
     * @param playerId The ID of the player
     * @param page     The page you want to load
     * @param item     The items per page
     */
    public void loadLatestPlaylists(final int playerId, final int page, final int item) {
        loadLatestPlaylists(playerId, page, item, this);
    }

    /**
     * Api call: latest uses player Id
     *
     * @param playerId The ID of the player
     * @param page     The page you want to load
     * @param item     The items per page
     * @param callback Callback function passed to the Api call
     */
    public void loadLatestPlaylists(final int playerId, final int page, final int item, FetchData callback) {
        Utils.log(this.getClass(), "loadPlaylist");
        // create API call
        GetLatestConfig getLatestConfig = new GetLatestConfig(playerId, callback);
        // Provided through sdkContainer like the single-video request.
        ApiCall apiCall = sdkContainer.provide(GetLatest.class, getLatestConfig);
        makeApiCall(apiCall);
    }

    /**
     * Api call: load playlist for Tag
     *
     * @param playerId The ID of the player
     * @param tagType   The tag
     * @param page     The page you want to load
     * @param item     The items per page
     */
    public void loadPlaylistForTag(final int playerId, final String tagType, final int page, final int item) {
        loadPlaylistForTag(playerId, tagType, page, item, this);
    }

    /**
     * Api call: load playlist for Tag
     *
     * @param playerId The ID of the player
     * @param tagType   The tag
     * @param page     The page you want to load
     * @param item     The items per page
     * @param callback Callback function passed to the Api call
     */
    public void loadPlaylistForTag(final int playerId, final String tagType, final int page, final int item, FetchData callback) {
        Utils.log(this.getClass(), "loadPlaylist");
        // create API call
        ApiCall apiCall = new GetPlaylistByTag(playerId, callback, tagType);
        makeApiCall(apiCall);
    }

    /**
     * Set a listener to be used with BridPlayerImpl
     *
     * @param listener BridPlayerListener
     */
    @Override
    public void setBridListener(BridPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Set a debug log listener to be used with BridPlayerImpl
     *
     * @param listener BridPlayerLogListener
     */
    @Override
    public void setBridLogListener(BridPlayerLogListener listener) {
        mLogListener = listener;
    }

    public void setLoadingIndicator(boolean loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    /**
     * Check if a video ad is currently being played in the player
     *
     * @return Returns true if ad is currently playing, otherwise false
     */
    @Override
    public boolean isPlayingAd() {
        // Without an ImaPlayer, no ad counts as playing; VPAID web ads are not covered here.
        if (imaPlayer == null) return false;
        return imaPlayer.isAdPlaying();
    }

    /**
     * If the player is paused
     *
     * @return True is player is paused if not false
     */
    @Override
    public boolean isPaused() {
        // Without a player this reports not paused.
        if (player != null) {
            return !player.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Check if if the video played or playing was repeated
     *
     * @return True if repeated or not false
     */
    @Override
    public boolean isRepeated() {
        return this.isRepeated;
    }

    /**
     * Check the players current position, if there is a video playing
     *
     * @return if there is a media playing the current position of the media
     */
    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Duration of the current media
     *
     * @return The duration of the media, or 0 if there is no player
     */
    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Get the player wrapper view.
     *
     * @param styledView True for the styled player view, false for the holder view around it
     * @return View is returned as BridPlayerView or FrameLayout
     */
    @Override
    public View getPlayerView(boolean styledView) {
        if (styledView) {
            return playerView;
        } else {
            return view;
        }
    }

    /**
     * Get the player wrapper view.
     *
     * @return returns the player view implemented from BridStyledPlayerView
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public BridStyledPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Check the index of the media file you are currently at
     *
     * @return The current media file index position
     */
    public int getCurrentVideoIndex() {
        return currentVideo;
    }

    /**
     * Get the current Video object
     *
     * @return The current video object
     */
    @Override
    public Video getCurrentVideo() {
        Utils.log(this.getClass(), "getCurrentVideo", String.valueOf(currentVideo));
        // Any index outside the list, such as -1 before the first prepareVideo, gives null.
        if (currentVideo < 0 || currentVideo >= videoVOS.size()) {
            return null;
        } else {
            return videoVOS.get(currentVideo);
        }
    }

    /**
     * Set the debug view to show what properties are enabled
     * Debug methods use for player debug
     * you should separate debug flags by adding them, example: DEBUG_LOG+DEBUG_ERRORS
     *
     * @param debug The debugging variable
     */
    public void setDebug(int debug) {
        // Flags combine by addition: DEBUG_LOG + DEBUG_ERRORS = 3; an ads message then checks (4 &
        // 3) == 4, which is false, so no toast is shown.
        this.debug = debug;
    }

    @Override
    public void setAutoPlay(boolean autoplay) {
        // Stored only; the autoplay mode itself comes from determineAutoplayMode.
        forceAutoplay = autoplay;
    }

    /**
     * Set up ad for player. Does nothing.
     */
    @Override
    public void setAd(String adTag, int adType, String adTimeType, String cuepoints, boolean addAdToStart) {
    }

    /**
     * Check if player is using VPAID
     *
     * @return Returns boolean if player has enabled VPAID ad
     * vpaid methods
     */
    @Override
    public boolean isVpaidEnabled() {
        return useVPAID;
    }

    /**
     * Turn VPAID support on and off. Turning it on creates the web ad player once; turning it off
     * does not release it.
     */
    @Override
    public void useVPAIDSupport(boolean turnOn) {
        this.useVPAID = turnOn;
        // Created once; the web view stays hidden until an ad impression. The partner and player
        // configs passed are those current at the call, which are null before a load.
        if (this.useVPAID && webPlayer == null) {
            webView = new WebView(context);
            webView.setVisibility(View.GONE);
            view.addView(webView);
            webPlayer = newAdPlayer().createAdPlayer(webView, partnerVO, playerVO, this, adAnalyticDC, null);
        }
    }

    /**
     * Plays the current ad tag through the web ad player, for an ad IMA cannot play (VPAID).
     */
    public void playVpaidAd() {
        // Without a config no ad is requested.
        if (playerVO == null) return;
        webPlayer.setAnalytics(adAnalyticDC);
        // Once the bridge page has loaded, a web ad counts as running and "lvpaid" is sent.
        if (webPlayer.isAdInProgress()) {
            this.vpaidInProgress = true;
            if (mListener != null) mListener.onEvent("lvpaid", getPlayerReference());
        }
        // The web player gets a JSON array of one {"id", "url"} object with the encoded URL.
        AdTagVO adTag = currentAdTag;
        createAdString(adTag, adString -> {
            JSONObject ad = new JSONObject();
            try {
                ad.put("id", adTag.getId());
                // The callback gets a decoded URL, which is encoded again for the web player.
                ad.put("url", Utils.encodeString(adString));
            } catch (JSONException e) {
                // ignore
            }
            // View.post runs the request on the UI thread, whatever thread the callback arrives
            // on.
            webView.post(() -> webPlayer.setAdRequest(new JSONArray().put(ad).toString()));
        });
    }

    /**
     * Handles the events of the web ad player's bridge page, sent as "name" or "name|value".
     */
    @Override
    public void handleWebBridgeEvent(String webBridgeEvent) {
        Utils.log(this.getClass(), "handleWebBridgeEvent");
        if (mLogListener != null) {
            mLogListener.onLog("AdWebEvent: " + webBridgeEvent);
        }
        // The title is hidden for every bridge event.
        txtTitle.setVisibility(View.GONE);
        String value = "";
        // A value after "|" is split off: "adErrorAnalytics|x" gives the event "adErrorAnalytics"
        // and the value "x"; only the first two parts are used.
        String[] events = webBridgeEvent.split("\\|");
        if (events.length > 1) {
            webBridgeEvent = events[0];
            value = events[1];
        }
        // Ad offset is the content position, or -1 when content has ended or there is no player.
        long adOffset = !playEnded && player != null ? player.getCurrentPosition() : -1;
        // For prerolls and postrolls the web view and overlay hide when the ad starts playing.
        if (webBridgeEvent.equals("playAd") && adAnalyticDC.getAdType() != AdScheduleKt.TYPE_MIDROLL) {
            webView.setVisibility(View.GONE);
            playerOverlayWrapper.setVisibility(View.GONE);
            closeAdLoading();
            if (playerView.getUseController()) hideControls();
        } else if (webBridgeEvent.equals("adImpression")) {
            // A midroll impression pauses content and reports that pause as "pa".
            if (adAnalyticDC.getAdType() == AdScheduleKt.TYPE_MIDROLL && player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                sendAnalytics(new AnalyticData("pa", null));
            }
            // Impression: the web view moves to the front, and a viewability runner starts sending
            // "vi".
            sendAdAnalytics("i", adOffset, "");
            webView.setVisibility(View.VISIBLE);
            webView.bringToFront();
            playerOverlayWrapper.setVisibility(View.VISIBLE);
            showLoader(false);
            if (playerView.getUseController()) hideControls();
            if (mListener != null) mListener.onEvent("i", getPlayerReference());
            viewabilityAnalyticsRunner = new ViewabilityAnalyticsRunner(playerView, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    sendAnalytics(new AnalyticData("vi", null));
                    return null;
                }
            });
            viewabilityAnalyticsRunner.start();
        } else if (webBridgeEvent.equals("adEnd") || webBridgeEvent.equals("adError")) {
            // Both restore the controls; the listener gets "v" or "ae", then the provider picks
            // the next step.
            vpaidInProgress = false;
            webView.setVisibility(View.GONE);
            showControls();
            showLoader(false);
            if (mListener != null) mListener.onEvent(webBridgeEvent.equals("adEnd") ? "v" : "ae", getPlayerReference());
            if (adProvider == null) return;
            if (webBridgeEvent.equals("adEnd")) {
                adProvider.checkAdForParamsAfterCompleted();
            } else {
                adProvider.checkAdForParamsAfterError();
            }
        } else if (webBridgeEvent.equals("adUnitRequest")) {
            // The remaining events send only ad analytics with the offset computed above.
            sendAdAnalytics("r", adOffset, "");
        } else if (webBridgeEvent.equals("adUnitComplete")) {
            if (viewabilityAnalyticsRunner != null) {
                viewabilityAnalyticsRunner.stop();
            }
            sendAdAnalytics("v", adOffset, "");
        } else if (webBridgeEvent.contains("adErrorAnalytics")) {
            sendAdAnalytics("ae", adOffset, value);
        }
    }

    /**
     * Enable ad controls
     *
     * @param isEnabled Set the ad controls enabled for ad player
     */
    @Override
    public void enableAdControls(boolean isEnabled) {
        adControlsEnabled = isEnabled;
    }

    /**
     * Enable autoplay
     *
     * @param isAutoplay Set the enables autoplay in player
     */
    @Override
    public void enableAutoplay(boolean isAutoplay) {
        this.isAutoPlayEnabled = isAutoplay;
    }

    /**
     * Enables all player controls, more than it has customized
     *
     * @param isEnabled Set the enable player controls in player
     */
    @Override
    public void enablePlayerControls(boolean isEnabled) {
        this.isPlayerControlsEnabled = isEnabled;
    }

    /**
     * Customize Player corner radius
     *
     * @param cornerRadius Corner radius of the BridPlayerImpl screen
     */
    @Override
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Customize the labels color on the player credits
     *
     * @param labelColor The color of the label on screen
     */
    @Override
    public void setCreditsLabelColor(String labelColor) {
        this.creditsLabelColor = labelColor;
    }


    /**
     * Check if autoplay is enabled in player
     *
     * @return Boolean is returned if it is true or false is enabled in player cms
     */
    @Override
    public boolean isAutoplay() {
        if (playerVO != null) {
            // The CMS autoplay flag, which is not the same as enableAutoplay.
            return playerVO.getAutoplay();
        } else {
            return false;
        }
    }

    /**
     * Get if autoplay is enabled
     *
     * @return Boolean is returned if it is enabled
     */
    @Override
    public boolean isAutoplayEnabled() {
        return isAutoPlayEnabled;
    }

    /**
     * Get if ad controls is enabled in player
     *
     * @return Boolean is returned if ad controls are enabled or not
     */
    @Override
    public boolean isAdControlsEnabled() {
        // Always false on TV, whatever enableAdControls set.
        return adControlsEnabled && !UtilsKt.isSDKRunningOnTvDevice(context);
    }

    /**
     * Marks the player as being in TV mode
     */
    private void disableButtonsForTV() {
        tvMode = true;
    }

    /**
     * Method use in engines to trigger playing video
     */
    @Override
    public void play() {
        Utils.log(this.getClass(), "play");
        // During an IMA ad this resumes the ad instead of the content; the "play" event goes out
        // in both cases, even without a player.
        if (isPlayingAd() && imaPlayer != null) {
            imaPlayer.onResumeEvent(1);
        } else {
            if (player != null) {
                player.prepare();
                player.setPlayWhenReady(true);
                // Re-attaches the player to the view in case another owner had it.
                playerView.setPlayer(player);
            }
        }
        if (mListener != null) {
            mListener.onEvent("play", getPlayerReference());
        }
    }

    /**
     * Clicks the poster play button and starts the video
     */
    @Override
    public void clickPlay() {
        // The first click starts the engine flow (ads, age gate and so on); later clicks only
        // resume the player.
        if (isFirstPlaying) {
            isFirstPlaying = false;
            bridPlayerEngine.startPlay();
        } else {
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void setTvProgressBarEnable(Boolean isEnabled) {
        if (visual != null) {
            visual.setProgressBarTvShow(isEnabled);
        }
    }

    /**
     * Enter the player into PIP mode.
     **/
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void enterPictureInPictureMode() {
        if (isPipEnabled) {
            if (this.playerView != null) {
                // Poster and mobile playlist are removed before entering PIP.
                if (bridPoster.isPosterShowing()) { //Hide the poster
                    hidePoster();
                }
                if (playlistHolder.getVisibility() == View.VISIBLE) { //Exit playlist
                    hidePlaylistMobile();
                }
                playerView.enterPipMode();
            } else {
                Utils.log(BridPlayerImpl.this.getClass(), "enterPictureInPictureMode", "Ad is currently playing, you can't enter PIP mode");
            }
        } else {
            Utils.log(BridPlayerImpl.this.getClass(), "enterPictureInPictureMode", "PIP is not enabled, you need to enabled first in CMS");
        }
    }

    /**
     * Called when the player enters or exits PIP mode.
     **/
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isPipEnabled) {
            if (this.playerView != null) {
                // Stored before the view reacts so other handlers see the new mode.
                this.isInPipMode = isInPictureInPictureMode;
                playerView.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
                if (mListener != null) {
                    if (isInPictureInPictureMode) {
                        mListener.onEvent("enpip", getPlayerReference());
                    } else {
                        mListener.onEvent("expip", getPlayerReference());
                    }
                }
            } else {
                Utils.log(BridPlayerImpl.this.getClass(), "enterPictureInPictureMode", "PlayerView is null");
            }
        } else {
            Utils.log(BridPlayerImpl.this.getClass(), "enterPictureInPictureMode", "PIP is not enabled, you need to enabled first in CMS");
        }
    }

    @Override
    public void setCaptionsBottomOffset(int offsetInPixels) {
        ccBottomOffset = offsetInPixels;
    }

    @Override
    public void showProgressCountdownVideo() {
        // Countdown overlay for the next video: finishing plays the next video, and cancelling
        // restarts the current one.
        countablePlayView = new CountablePlayView(context);
        countablePlayView.setCountFinishedListener(new CountFinishedListener() {
            @Override
            public void onCountdownFinished() {
                hideProgressCountdownVideo();
                bridPlayerEngine.onNextVideoCalled();
                bridPlayerEngine.startPlay();
            }

            @Override
            public void onCountdownCanceled() {
                hideProgressCountdownVideo();
                bridPlayerEngine.restart();
                bridPlayerEngine.startPlay();
            }
        });
        // Needs a next video: with currentVideo at the last index this index is past the list.
        countablePlayView.setPoster(videoVOS.get(currentVideo + 1));
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        // Same layout params as the player, so it covers the player exactly.
        countablePlayView.setLayoutParams(layoutParams);
        ((ViewGroup) playerView.getParent()).addView(countablePlayView);
    }

    @Override
    public void setProgressCountdownVideo(int progress) {
    }

    @Override
    public void hideProgressCountdownVideo() {
        if (countablePlayView != null) {
            if (countablePlayView.getParent() != null) {
                ((ViewGroup) countablePlayView.getParent()).removeView(countablePlayView);
            }
        }
    }

    /**
     * Use this method when you want to pause your media
     */
    @Override
    public void pause() {
        Utils.log(this.getClass(), "pause");
        // During an IMA ad only the ad pauses; content pause sends "pa" and "pause".
        if (player != null && !isPlayingAd()) {
            player.setPlayWhenReady(false);
            sendAnalytics(new AnalyticData("pa", null));
            if (mListener != null) {
                mListener.onEvent("pause", getPlayerReference());
            }
        } else if (isPlayingAd()) {
            imaPlayer.pause();
        }
    }


    /**
     * Allows the rendition based on the string
     *
     * @param rendition The rendition current playing
     */
    @Override
    public void setRenditionText(final String rendition) {
        Utils.log(this.getClass(), "setRenditionText", rendition);
        if (txtResolutionSD != null) {
            txtResolutionSD.setText(rendition);
        }
    }

    @Override
    public void previous() {
        Utils.log(this.getClass(), "previous");
        // Ignored on the first video and during an ad.
        if (currentVideo != 0 && !isPlayingAd()) {
            bridPlayerEngine.onPreviousVideoCalled();
        }
    }

    /**
     * Use this method when you want to go to the next media
     */
    @Override
    public void next() {
        Utils.log(this.getClass(), "next");
        if (currentVideo != videoVOS.size() && !isPlayingAd()) {
            if (!isPlayingAd()) {
                bridPlayerEngine.onNextVideoCalled();
            }
        }

    }

    @Override
    public void setFullScreen(boolean on) {
        Utils.log(this.getClass(), "setFullScreen");
        // Without a player nothing happens; the dialog opens or closes only when the state
        // differs.
        if (player != null) {
            if (on && !playerFullscreen) {
                openFullscreenDialog();

            } else if(!on && playerFullscreen) {
                closeFullscreenDialog();
            }
        }
    }

    @Override
    public boolean isFullscreen() {
        return playerFullscreen;
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }


    /**
     * Change mute icon and mute or unmute player sound.
     *
     * @param mute
     */
    @Override
    public void setMute(boolean mute) {
        Utils.log(this.getClass(), "setMute", String.valueOf(mute));
        // Kept also before a load, when there is no player yet, so the video starts muted.
        isMuted = mute;
        // changeMute returns early without a player; onResult then applies the stored isMuted.
        changeMute(mute, false);
    }

    /**
     * Allows the seeking of the media to the position based on the value given in milliseconds
     *
     * @param value The value in milliseconds
     */
    @Override
    public void onSeeked(long value) {
        Utils.log(this.getClass(), "seekTo");
        if (player != null && !isPlayingAd()) {
            // Seeks in window 0, the only window this class builds; ignored during an ad.
            player.seekTo(0, value);
        }
    }

    /**
     * Only logs the call
     */
    @Override
    public void resume() {
        Utils.log(this.getClass(), "resume");
    }

    /**
     * Reset the player flags
     */
    @Override
    public void reset() {
        Utils.log(this.getClass(), "reset");
        // The media session is released before the player and ad player.
        if (mSession != null) {
            mSession.release();
            mSession = null;
        }
        releasePlayer();
        killAdPlayer();
    }

    /**
     * Release all the data for player
     */
    @Override
    public void release() {
        Utils.log(this.getClass(), "release");
        reset();
        // The process-wide observers would otherwise keep this player and its context for good.
        // A later load adds them again.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleTracker);
        if (networkObserver != null) {
            // Removes the observer from the application context's connection instance.
            NetworkConnection.getInstance(context).removeObserver(networkObserver);
        }
        lifecycleOwner = null;
    }

    /**
     * Use in Tv platform
     */
    @Override
    public void fastForward() {
        Utils.log(this.getClass(), "fastForward");
        // Uses the player's seek-forward increment and resumes; the player must exist.
        player.seekForward();
        player.setPlayWhenReady(true);
    }

    /**
     * Use in Tv platform
     */
    @Override
    public void fastBack() {
        Utils.log(this.getClass(), "fastBack");
        player.seekBack();
        player.setPlayWhenReady(true);
    }

    /**
     * Show all controls
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void showControls() {
        Utils.log(this.getClass(), "showControls");
        playerView.showController();
        // On TV the play button gets focus each time controls show.
        setFocusOnPlayButtonTV();
    }

    /**
     * Hide all controls
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void hideControls() {
        Utils.log(this.getClass(), "hideControls");
        playerView.hideController();
    }

    /**
     * Shows the network error view on the video
     */
    @Override
    public void showNetworkErrorView() {
        ErrorViewConfig errorViewConfig = new ErrorViewConfig(null, null, null, R.drawable.wifi_off);
        ErrorView errorView = new ErrorView(context, errorViewConfig) {
        };
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        // The error view is built only on M and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkErrorView = errorView.create();
        }
        playerView.addView(networkErrorView, layoutParams);
    }

    /**
     * Dismiss the network error view when the networkErrorView is shown
     */
    @Override
    public void dismissNetworkErrorView() {
        if (networkErrorView != null) {
            // Cleared only when it was attached to a parent.
            if (networkErrorView.getParent() != null) {
                ((ViewGroup) networkErrorView.getParent()).removeView(networkErrorView);
                networkErrorView = null;
            }

        }
    }

    /**
     * Click events for player buttons
     *
     * @param view View will get the id of the view clicked and changed states when clicked.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onClick(View view) {
        Utils.log(this.getClass(), "onClick", view.toString());

        // Clicks are ignored until a player exists.
        if (player == null) {
            return;
        }

        if (view.getId() == R.id.exo_resolution_SD) {
            bridPlayerEngine.renditionChangeCalled();

        } else if (view.getId() == R.id.exo_fullscreen_brid) {
            if (!playerFullscreen) {
                // In mode 2, previews are on only while fullscreen.
                if (seekPreviewMode == 2) progressBar.setPreviewEnabled(true);
                openFullscreenDialog();
            } else {
                if (seekPreviewMode == 2) progressBar.setPreviewEnabled(false);
                closeFullscreenDialog();
            }


        } else if (view.getId() == R.id.exo_mute) {
            // With the unmute button option, a tap while muted goes through hideUnmuteButton;
            // otherwise mute toggles and sends analytics.
            if (playerVO.getUnmute_button() && isMuted) {
                //hide unmute button
                hideUnmuteButton();
            } else {
                //normal unmute
                changeMute(!isMuted, true);
            }

        } else if (view.getId() == R.id.exo_share) {
            sendAnalytics(new AnalyticData("sh", null));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Shares the current video's name and a link built from the video id and player id.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoVOS.get(currentVideo).getName());
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/" + videoVOS.get(currentVideo).getId() + "_" + playerVO.getId() + "/#cp");
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_video)));

        } else if (view.getId() == R.id.exo_playlist) {
            showPlaylist(false);
            playerView.hideController();

        } else if (view.getId() == androidx.media3.ui.R.id.exo_subtitle) {
            showPlaylist(false);
            playerView.hideController();

        } else if (view.getId() == R.id.exo_close_playlist) {
            hidePlaylistMobile();
        } else if (view.getId() == R.id.brid_replay) {
            // Replay hides the replay button and restarts from 0.
            reinitializePlayReplayButton();
            player.seekTo(0);
            player.setPlayWhenReady(true);
        } else if (view.getId() == R.id.brid_exo_prev) {
            // The center controls are hidden before the engine switches videos.
            hideControlsParentMobile();
            bridPlayerEngine.onPreviousVideoCalled();
        } else if (view.getId() == R.id.brid_exo_next) {
            hideControlsParentMobile();
            bridPlayerEngine.onNextVideoCalled();
        } else if (view.getId() == androidx.media3.ui.R.id.exo_play_pause) {
            // The icon is reset here, and the engine decides whether to play or pause.
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();

        } else if (view.getId() == R.id.exo_play_pause_tv) {
            btnPlayTV.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();

        } else if (view.getId() == R.id.unmuteLayout) {
            hideUnmuteButton();
        } else if (view.getId() == R.id.brid_minimise) {
            playerView.enterPipMode();
        } else if (view.getId() == R.id.exo_settings) {
            openSettingsMenuOnTv();
        }
    }

    private void openSettingsMenuOnTv() {
        // An open TV playlist is closed first so only one panel shows.
        if (isTvPlaylistOpen) {
            closePlaylistTv();
        }
        AlphaAnimation clickAnimation = new AlphaAnimation(0.0f, 1.0f);
        visual.controlAllTvPlayerControls(false);
        this.settingsHolderTv.startAnimation(clickAnimation);
        this.settingsHolderTv.setVisibility(View.VISIBLE);
        if (settingsTvViewManager == null) {

            // Built on the first open and only reopened afterwards.
            settingsTvViewManager = new SettingsTvViewManager(settingsHolderTv, context, new BridTvFocusChangeListener(this, visual), this);
        } else {
            settingsTvViewManager.setSettingsMenuOnTvOpen(true);
        }
    }

    public void closeSettingsMenuOnTv() {
        // Needs the settings manager, which exists only after openSettingsMenuOnTv; focus returns
        // to the settings button.
        if (settingsTvViewManager.getSettingsMenuOnTvOpen()) {
            AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.0f);
            visual.controlAllTvPlayerControls(true);
            this.playerView.showController();
            this.settingsHolderTv.startAnimation(clickAnimation);
            this.settingsHolderTv.setVisibility(View.GONE);
            this.settingsTvViewManager.setSettingsMenuOnTvOpen(false);
            if (btnSettings != null) {
                btnSettings.requestFocus();
            }
        }
    }

    private void hideControlsParentMobile() {
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            centerControllsParent.setVisibility(View.GONE);
        }
    }

    private void hidePlaylistMobile() {
        playlistHolder.setVisibility(View.GONE);
        playlist.setVisibility(View.GONE);
        // Sets playWhenReady to its own current value, so the pause from showPlaylistMobile stays
        // in place.
        player.setPlayWhenReady(player.getPlayWhenReady());
        playerView.showController();
    }

    public void closePlaylistTv() {
        isTvPlaylistOpen = false;
        tvPlaylistHolder.setVisibility(View.GONE);
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, playlistIcon));
        // D-pad up from the bottom row goes back to the timeline.
        setFocusOnPlaylist();
    }

    /**
     * CHange the resolution source for the player
     *
     * @param option The video url you want to change to.
     */
    public void changeVideoSource(String option) {
        Utils.log(this.getClass(), "changeVideoSource", option);
        // The rendition changes at the current position.
        bridPlayerEngine.changeRendition(option, getCurrentPosition());
    }

    /**
     * Hide and show the title on the player
     *
     * @param visibility 0 to show the title otherwise hidden. Visibility of the title on the player.
     */
    private void showHideTitleBar(int visibility) {
        if (!Boolean.TRUE.equals(UtilsKt.isSDKRunningOnTvDevice(context)) && txtTitle != null) {
            // Shown only when the title bar option is on, the controller is visible and the mobile
            // playlist is closed.
            txtTitle.setVisibility(Boolean.TRUE.equals(playerVO.getTitleBar()) && visibility == View.VISIBLE && playlistHolder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    private void createDRMSource(Video videoVO, BridPlayerListener bridPlayerListener) {
        Utils.log(this.getClass(), "createDRMSource");
        // The DRM player sets the media on the shared ExoPlayer itself.
        DRMPlayer drmPlayer = new DRMPlayer(context, player, videoVO, bridPlayerListener);
        drmPlayer.playDRMVideo();
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void restartStream() {
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Recreate the player
     */
    private void restartPlayer() {
        // Drops the current reference and builds a new player.
        player = null;
        initializePlayer();
    }

    /**
     * Create the ExoPlayer and the ad provider
     */
    @OptIn(markerClass = UnstableApi.class)
    private void initializePlayer() {
        Utils.log(BridPlayerImpl.this.getClass(), "initializePlayer");
        // Without videos no player is built, and player stays null.
        if (videoVOS == null || videoVOS.isEmpty()) {
            return;
        }

        // Sizes the player to the config aspect ratio at its current width before the new player
        // attaches.
        if (playerVO != null) {

            // set player height based on the configured aspect ratio
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(playerView.getWidth(),
                    Math.round(calculateVideoHeight()));
            playerView.setLayoutParams(layoutParams);
            if (playerDoubleTapOverlay != null) {
                playerDoubleTapOverlay.setLayoutParams(layoutParams);
            }
        }

        // A new ExoPlayer per load comes from sdkContainer.
        player = sdkContainer.provide(ExoPlayer.class);

        player.setVideoFrameMetadataListener(BridPlayerImpl.this);
        player.addListener(playerEventListener);
        // The second argument lets ExoPlayer handle audio focus.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        playerView.setPlayer(player);
        if (playerDoubleTapOverlay != null) {
            // The overlay needs the player to check position and state on taps.
            playerDoubleTapOverlay.player(player);
        }

        // The backfill split must be a numeric string; without one no break gets backfill.
        // Backfill sources come from the first mobile preroll, when a backfill schedule exists.
        adProvider = new AdProvider(
                playerVO.getAd_schedule_id() == null ? "" : playerVO.getAd_schedule_id(),
                partnerVO.getAd_schedule_id(),
                this,
                playerVO.getBackfill_monetize(),
                partnerVO != null && partnerVO.getAdScheduleBackfill() != null ?
                        partnerVO.getAdScheduleBackfill().getPrerolls().get(0).getMobile()
                                .getAdSources() : null,
                dontStackMidrolls,
                partnerVO.getBackfill_split() == null ? 0 : Integer.parseInt(partnerVO.getBackfill_split()));
        if (playerFullscreen) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }

        if (mListener != null) {
            // "pinit" tells the listener a new player instance exists.
            mListener.onEvent("pinit", getPlayerReference());
        }
    }


    /**
     * Initialize MediaSession with metadata and state
     *
     * @param videoVO Video current playing
     */
    private void initializeMediaSession(Video videoVO) {
        // The media controller is bound to an Activity, so other contexts get no session.
        if (!(context instanceof Activity)) {
            Log.e(TAG, "Provided context is not an Activity.");
            return;
        }
        if (Boolean.TRUE.equals(UtilsKt.isSDKRunningOnTvDevice(context))) {
            return;
        }

        // The session is created once and then kept active.
        if (mSession == null) {
            mSession = new MediaSessionCompat(context, TAG);
            mSession.setActive(true);
            MediaControllerCompat.setMediaController((Activity) context, mSession.getController());
        }

        // Update the metadata
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, videoVO != null ? videoVO.getName() : "BridTv Video")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, videoVO != null ? videoVO.getName() : "BridTv Video")
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, videoVO != null ? videoVO.getDescription() : "BridTv Video")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, videoVO.getDuration() != null ? Long.parseLong(Objects.requireNonNull(videoVO.getDuration())) * 1000 : -1000)
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, videoVO != null && videoVO.getImage() != null ? Uri.parse(videoVO.getImage()).toString() : "")
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, videoVO != null && videoVO.getImage() != null ? Uri.parse(videoVO.getImage()).toString() : "")
                .build();
        // The duration string is in seconds and is stored in milliseconds: "150" becomes 150000; a
        // null duration gives -1000.
        mSession.setMetadata(metadata);

        // The callback is set only once per session.
        if (mMediaSessionCallback == null) {
            mMediaSessionCallback = new MediaSessionCallback(playerView);
            mSession.setCallback(mMediaSessionCallback);
        }
    }



    /**
     * Updates the session based on the current state of the MediaPlayer
     *
     * @param videoVO Update the playback state of the current session
     */
    private void updateMediaSessionPlaybackState(Video videoVO) {
        // Determine the media playback state
        int state = player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;

        // Report the playback state to the session
        if ((currentVideo) > 0 && (currentVideo) < videoVOS.size()) {
            // Indexes 1 to size - 1 advertise every action, 0 or -1 removes skip-previous, and any
            // higher index removes skip-next.
            updatePlaybackState(state, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(), videoVO != null ? videoVO.getId() : 1);
        } else if (currentVideo < 1) {
            updatePlaybackState(state, MEDIA_ACTIONS_ALL & ~PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS, (int) player.getCurrentPosition(), videoVO != null ? videoVO.getId() : 1);
        } else {
            updatePlaybackState(state, MEDIA_ACTIONS_ALL & ~PlaybackStateCompat.ACTION_SKIP_TO_NEXT, (int) player.getCurrentPosition(), videoVO != null ? videoVO.getId() : 1);
        }

    }

    /**
     * Update the playback state of the media session.
     * This method updates the playback state with the provided state, play position, and media ID.
     * It is important to call this method whenever the playback state changes, to ensure that the
     * state of the media player is accurately reflected in the media session.
     *
     * @param state         The new state of the media player. This can be one of the following values:
     *                      STATE_NONE, STATE_PLAYING, STATE_PAUSED, STATE_STOPPED, STATE_BUFFERING,
     *                      STATE_CONNECTING, STATE_ERROR.
     * @param playPosition  The current play position of the media player in milliseconds.
     *                      This is used to inform the media session of the progress of the media playback.
     * @param mediaId       The ID of the media item currently being played. This is used to
     *                      ensure that the correct media item is associated with the playback state.
     */
    private void updatePlaybackState(int state, int playPosition, int mediaId) {
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            return;
        }
        if (!(context instanceof Activity)) {
            Log.e(TAG, "Provided context is not an Activity.");
            return;
        }
        // Keeps the actions already on the session; the session needs an earlier playback state
        // for this to work.
        long actions = mSession.getController().getPlaybackState().getActions();

        updatePlaybackState(state, actions, playPosition, mediaId);
    }

    private void updatePlaybackState(int state, long actions, int playPosition, int mediaId) {
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            return;
        }
        if (!(context instanceof Activity)) {
            Log.e(TAG, "Provided context is not an Activity.");
            return;
        }
        // Reports normal speed (1.0) with the given position and queue id.
        PlaybackStateCompat.Builder playbackBuilder = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setActiveQueueItemId(mediaId)
                .setState(state, playPosition, 1.0f);
        mSession.setPlaybackState(playbackBuilder.build());
    }

    /**
     * Get root of service
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String s, int i, @Nullable Bundle bundle) {
        // Returning null refuses every media browser connection.
        return null;
    }

    /**
     * Load Child from service
     */
    @Override
    public void onLoadChildren(@NonNull String s, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
    }

    /**
     * Converts media into media set to be read as items
     *
     * @param videoVO  Media source used to create items
     * @param videoUrl The media information for building media items
     * @return The list with the created media item
     */
    private List<MediaItem> createMediaItems(Video videoVO, String videoUrl) {
        Utils.log(this.getClass(), "createMediaItems", videoUrl);
        List<MediaItem> mediaItems = new ArrayList<>();
        // One item per video, with the video id as media id; artwork is set only when an image
        // exists.
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                .setUri(videoUrl)
                .setMediaId(String.valueOf(videoVO.getId()))
                .setMediaMetadata(
                        new MediaMetadata.Builder()
                                .setTitle(videoVO.getName())
                                .setArtist(videoVO.getDescription())
                                .setArtworkUri(videoVO.getImage() != null ? Uri.parse(videoVO.getImage()) : null)
                                .build()
                );
        mediaItems.add(mediaItemBuilder.build());
        return mediaItems;
    }

    /**
     * Releases player when no longer needed
     */
    private void releasePlayer() {
        Utils.log(BridPlayerImpl.this.getClass(), "releasePlayer");
        if (player != null) {
            // Pause before release; isFirstPlaying goes back to true so the next clickPlay starts
            // the engine flow again.
            player.pause();
            player.release();
            isFirstPlaying = true;
            player = null;
        }
    }

    /**
     * Resets the player before new data is fetched
     */
    private void resetPlayerBeforeFetchingData() {
        Utils.log(BridPlayerImpl.this.getClass(), "resetPlayerBeforeFetchingData");
        if (networkParsingErrorHandler != null) {
            // Any retry banner from an earlier failure is dismissed.
            networkParsingErrorHandler.dismissHandler();
        }
        dismissNetworkErrorView();
        timeCreated = System.currentTimeMillis() / 1000;
        playerContentFrame.setVisibility(View.VISIBLE);
        playEnded = false;
        shouldAutoPlay = false;
        playInitiated = false;
        vpaidInProgress = false;
        // -1 makes onResult read the first video (currentVideo + 1 = 0).
        currentVideo = -1;
        buttonsInitiatedFor = -1;
        playerVO = null;
        playlistVO = null;
        partnerVO = null;

        videoVOS = null;
        playListAdapter = null;
        adProvider = null;
        // The old player stops and rewinds before it is released below.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.seekTo(0);
            playerView.hideController();
        }

        if (txtTitle != null) {
            txtTitle.setVisibility(View.VISIBLE);
        }

        if (playlist != null) {
            playlist.setVisibility(View.GONE);
        }

        if (playlistHolder != null) {
            playlistHolder.setVisibility(View.GONE);
        }

        if (bridPoster != null) {
            // The poster is removed from the view tree before its reference is dropped.
            hidePoster();
            bridPoster = null;
        }
        hideProgressCountdownVideo();

        reinitializePlayReplayButton(); // to remove repeat button
        // The player is released before the ad player is released.
        releasePlayer();
        killAdPlayer();
    }

    /**
     * Determine autoplay mode based on player's autoplay settings, on ads, and Wi-Fi connection.
     */
    private AutoplayMode determineAutoplayMode() {
        Utils.log(this.getClass(), "determineAutoplayMode");
        // Without a config there is no mode. With autoplay off the mode is AUTOPLAY_NONE;
        // otherwise the wifi-only and on-ad flags select the mode, e.g. wifi-only and on-ad both
        // true, on wifi but without an ad schedule, gives AUTOPLAY_NO_AD.
        if (playerVO == null) {
            return null;
        }
        if (playerVO.getAutoplay()) {
            if (!playerVO.getAutoplay_wifi_only() && !playerVO.getAutoplay_on_ad()) {
                return AutoplayMode.ONLY_AUTOPLAY;
            } else if (!playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad()) {
                if (existAd) {
                    return AutoplayMode.AUTOPLAY_IF_AD_PRESENT;
                } else {
                    return AutoplayMode.AUTOPLAY_NO_AD;
                }
            } else if (playerVO.getAutoplay_wifi_only() && !playerVO.getAutoplay_on_ad()) {
                if (UtilsKt.isWifiConnected(context)) {
                    return AutoplayMode.AUTOPLAY_ON_WIFI_ONLY;
                } else {
                    return AutoplayMode.AUTOPLAY_NONE;
                }
            } else if (playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad()) {
                if (UtilsKt.isWifiConnected(context) && existAd) {
                    return AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI;
                } else {
                    return AutoplayMode.AUTOPLAY_NO_AD;
                }

            } else if (!playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad() && !existAd) {
                return AutoplayMode.AUTOPLAY_NO_AD;
            } else {
                return AutoplayMode.AUTOPLAY_NONE;
            }
        } else {
            return AutoplayMode.AUTOPLAY_NONE;
        }
    }

    /**
     * Opens dialog to show full screen
     */
    private void openFullscreenDialog() {

        // The listener hears the fullscreen request before any view moves.
        if (mListener != null) {
            mListener.onEvent("fsreq", getPlayerReference());
        }

        // Saved so closeFullscreenDialog can restore the inline size.
        originalPlayerParams = playerView.getLayoutParams();
        // Immersive flags hide the status and navigation bars while fullscreen.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) playerDoubleTapOverlay.getParent()).removeView(playerDoubleTapOverlay);

        // A view can have only one parent, so the player and overlay are detached above before
        // they are added to the dialog.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullScreenDialog.addContentView(playerView, params);
        fullScreenDialog.addContentView(playerDoubleTapOverlay, params);

        playerFullscreen = true;
        // Phones lock to landscape or portrait sensor orientation by the player aspect; tablets
        // keep full sensor rotation. Both need an Activity context.
        if (!isTablet) {
            if (!isPlayerVertical()) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Set on each open, replacing the previous listener. Controls come back unless an ad runs,
        // content that was paused at close stays paused, and phones return to portrait.
        fullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (imaPlayer == null) {
                    showControls();
                    if (!isVideoPlaying) {
                        player.setPlayWhenReady(false);
                    }
                } else if (!imaPlayer.isAdInProgress()) {
                    showControls();
                    if (!isVideoPlaying) {
                        player.setPlayWhenReady(false);
                    }
                } else {
                    playerView.hideController();
                }

                if (mListener != null) {
                    mListener.onEvent("fsendreq", getPlayerReference());
                }
                if (!isTablet) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        // The close icon, or the skin's fullscreen-off image, is set unless an IMA ad is in
        // progress.
        if (imaPlayer != null) {
            if (!imaPlayer.isAdInProgress()) {
                setDrawableForButton(btnFullScreen, fullscreenOffDrawable, fullscreenCloseIcon, context);
            }
        } else {
            setDrawableForButton(btnFullScreen, fullscreenOffDrawable, fullscreenCloseIcon, context);
        }
        fullScreenDialog.show();
        // "fs" is sent both when opening and when closing.
        sendAnalytics(new AnalyticData("fs", null));
    }

    /**
     * Close the dialog that shows video in full screen
     */
    private void closeFullscreenDialog() {

        // Captured before the views move, for the dialog's dismiss listener.
        isVideoPlaying = player.isPlaying();
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) playerDoubleTapOverlay.getParent()).removeView(playerDoubleTapOverlay);
        // On mobile this hides the controls; on TV it shows them.
        setTimelineVisibility(true);

        playerFullscreen = false;
        fullScreenDialog.dismiss();
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // The re-add is posted, so it runs on a later UI pass after the dialog has been dismissed.
        playerHolder.post(new Runnable() {
            public void run() {
                // The saved inline params bring back the pre-fullscreen size.
                playerHolder.addView(playerView, originalPlayerParams);
                playerHolder.addView(playerDoubleTapOverlay, originalPlayerParams);
                playerView.layout(playerView.getLeft(), playerView.getTop(), playerView.getRight(), playerView.getBottom());
                playerDoubleTapOverlay.layout(playerView.getLeft(), playerView.getTop(), playerView.getRight(), playerView.getBottom());
            }
        });
        if (!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_open_fullscreen));
        sendAnalytics(new AnalyticData("fs", null));

        if (mListener != null) {
            mListener.onEvent("fsendreq", getPlayerReference());
        }
    }

    /**
     * Dismiss full screen dialog when needed from activity
     */
    public void dismissFullscreenDialog() {

        // Unlike closeFullscreenDialog, this leaves the double-tap overlay in place, re-adds the
        // player with MATCH_PARENT params and sets the fullscreen-close icon.
        isVideoPlaying = player.isPlaying();
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerFullscreen = false;
        fullScreenDialog.dismiss();
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        playerHolder.post(new Runnable() {
            public void run() {
                playerHolder.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                playerView.layout(playerHolder.getLeft(), playerHolder.getTop(), playerHolder.getRight(), playerHolder.getBottom());
            }
        });
        if (!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
        sendAnalytics(new AnalyticData("fs", null));
        setVisibilityToPlayerControlsLayout(false);

        if (mListener != null) {
            mListener.onEvent("fsendreq", getPlayerReference());

        }
    }

    /**
     * Set the player controls visibility when in basic layout
     *
     * @param setVisible True to set the controls to show, otherwise controls will be hidden
     */
    public void setVisibilityToPlayerControlsLayout(boolean setVisible) {
        // Needs a config; acts only when controls are enabled and not on TV.
        if (Boolean.TRUE.equals(playerVO.getControls()) && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            visual.controlAllPlayerControls(setVisible);
        }
    }

    /**
     * Track the analytics for the player
     *
     * @param event       The tags for the event that was triggered
     * @param adErrorCode The Ad error code
     */
    private void sendAnalytics(String event, String adErrorCode) {
        Utils.log(this.getClass(), "sendAnalytics", event);
        // inView is 1 when at least 50% of the player is visible, so 49% gives 0.
        int playerVisiblePercentage = UtilsKt.getVisiblePercentage(playerView);
        int inView = playerVisiblePercentage >= 50 ? 1 : 0;
        String pub = "";
        // "p" for a non-partner ad, "b" for a partner ad, and empty when no ad is running.
        if (adAnalyticDC != null) {
            if (!adAnalyticDC.isPartnerAd()) {
                pub = "p";
            } else {
                pub = "b";
            }
        }
        String adType = "";
        if (adAnalyticDC != null) {
            adType = String.valueOf(adAnalyticDC.getAdType());
        }
        String adPos = adAnalyticDC == null ? "" : String.valueOf(adAnalyticDC.getAdPosition());
        String wpPos = adAnalyticDC == null ? "" : String.valueOf(adAnalyticDC.getAdWaterfallPosition());
        String adId = adAnalyticDC == null ? "" : String.valueOf(adAnalyticDC.getAdSourceId());
        String adSchedule = adAnalyticDC == null ? "" : String.valueOf(adAnalyticDC.getAdScheduleId());
        Video video = getCurrentVideo();
        int videoId = video != null ? video.getId() : 0;
        // Width and computed video height joined with "|", e.g. "1080|608".
        String playerSize = playerView.getWidth() + "|" + Math.round(calculateVideoHeight());

        // "d" marks a DRM video, "s" a TV device and "m" mobile.
        String isDrm = (video != null ? video.getDrmConfig() : null) == null ? "" : "d";

        String devicePlatform = UtilsKt.isSDKRunningOnTvDevice(context) ? "s" : "m";
        // Nothing is sent before a config has loaded.
        if (partnerVO == null || playerVO == null) return; //No settings
        String data = null;
        Analytics analytics = new Analytics();
        try {
            data = analytics.createLogStatData(String.valueOf(partnerVO.getId()), String.valueOf(playerVO.getOwner_id()), String.valueOf(playerVO.getId()), String.valueOf(videoId), event, playerSize, adType, wpPos, adErrorCode, pub, devicePlatform, String.valueOf(inView), adPos, adId, isDrm, adSchedule, playlistId, video != null ? video.getChannel() : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticService analyticService = sdkContainer.provide(AnalyticService.class);
        analyticService.sendAnalytics(data);
    }

    @Override
    public void sendAnalytics(AnalyticData event) {
        // A missing event code becomes an empty error code.
        if (event.getEventCode() == null) {
            sendAnalytics(event.getEventTag(), "");
        } else {
            sendAnalytics(event.getEventTag(), String.valueOf(event.getEventCode()));
        }
    }

    /**
     * Send analytics for when ad played, paused, etc
     *
     * @param status The status of the ad player
     * @param time   The position as time in ad calls for analytics
     */
    public void sendAdAnalytics(String status, double time, String adErrorCode) {
        // The offset only appears in the debug text; the status is sent both as the analytics tag
        // and as the listener event.
        toast("Ad status: " + status + ", offset: " + time, DEBUG_ADS);
        sendAnalytics(status, adErrorCode);
        if (mListener != null) {
            mListener.onEvent(status, getPlayerReference());
        }
    }

    //Player Views

    /**
     * Select the media file that is in the list to play
     *
     * @param adapterView The adapter for the video list
     * @param view        The view in the video list
     * @param position    The position of the video
     * @param id          The id of the video
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Utils.log(BridPlayerImpl.this.getClass(), "onItemClick", String.valueOf(position));
        // Only the mobile ListView is handled; the TV list uses its own adapter callback.
        if (adapterView == playlist) {
            playlist.setVisibility(View.GONE);
            playlistHolder.setVisibility(View.GONE);
            reinitializePoster(videoVOS, position);
            reinitializePlayReplayButton();
            gotoVideoIndex(position);
        }
    }

    /**
     * Check if current media is a HLS media type
     *
     * @return Returns true if current media is HLS, otherwise false
     */
    @OptIn(markerClass = UnstableApi.class)
    private boolean isHlsVideo() {
        // The manifest type is known only after the player has prepared the media.
        return player.getCurrentManifest() != null && player.getCurrentManifest() instanceof HlsManifest;
    }

    /**
     * Check if current media is a HLS media type and is LIVE
     *
     * @return Returns true if current media is LIVE and HLS, otherwise false
     */
    @OptIn(markerClass = UnstableApi.class)
    private boolean isLiveStreamVideo() {
        // An HLS media playlist without an end tag is a live stream.
        return isHlsVideo() && !((HlsManifest) player.getCurrentManifest()).mediaPlaylist.hasEndTag;
    }

    /**
     * Set focus on play button when in TV mode
     */
    private void setFocusOnPlayButtonTV() {
        if (btnPlayTV != null) {
            btnPlayTV.requestFocus();
        }
    }

    /**
     * Detailed list of the videos is passed and the selected video for playback is passed
     *
     * @param videoIndex selected video index
     */
    private void gotoVideoIndex(int videoIndex) {
        Utils.log(this.getClass(), "gotoVideoIndex", String.valueOf(videoIndex));
        bridPlayerEngine.onVideoSeeked(videoIndex);
    }

    /**
     * Prepare the UI for an ad: hides the poster and the controls
     *
     * @param adUrl The media ad source
     */
    @Override
    public void playAd(String adUrl) {
        Utils.log(this.getClass(), "playAd");
        // UI work only; the ad request itself goes through playAd with the tag list.
        hidePoster();
        hideControlsParentMobile();
        hideControls();

    }

    /**
     * Sets the video name to video name textview in player
     */
    private void setVideoName(Video video) {
        // Only the title for the current device shows the name; the other is cleared.
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (txtTVTitle != null) {
                txtTVTitle.setText(video.getName());
            }
            if (txtTitle != null) {
                txtTitle.setText("");
            }
        } else {
            if (txtTitle != null) {
                txtTitle.setText(video.getName());
            }

            if (txtTVTitle != null) {
                txtTVTitle.setText("");
            }
        }
    }


    /*
     *  BridPlayerInterface (Engine) methods
     */

    /**
     * Prepare and load the media video
     *
     * @param videoVO         The media type object
     * @param videoIndex      index of the video
     * @param parsedMediaPath Path of the media that is being played
     */
    @Override
    public void prepareVideo(Video videoVO, int videoIndex, String parsedMediaPath) {
        // The engine calls this for each video: it sets the source by type (DRM, HLS or
        // progressive), counts the play and attaches subtitles.
        Utils.log(this.getClass(), "prepareVideo", String.valueOf(currentVideo), String.valueOf(videoIndex));

        boolean currentPlayerState = false;

        // The share overlay and title are hidden for the new video.
        setShareOptionsVisibility(false);
        currentVideo = videoIndex;
        // Picks the storyboard track for seek previews before the media changes.
        generateSeekCaption(seekPreviewMode, videoVO);

        if (player != null) {
            // The old playWhenReady is kept so the next item starts in the same play or pause
            // state.
            currentPlayerState = player.getPlayWhenReady();
            player.clearMediaItems();
        }
        setVideoName(videoVO);
        initializeMediaSession(videoVO);
        // Widevine videos go through DRMPlayer, and no "pload" event is sent on this path.
        if (videoVO.getDrmConfigVO() != null && videoVO.getDrmConfigVO().getWidevine() != null) {
            createDRMSource(videoVO, mListener);
        } else if (parsedMediaPath.contains(".m3u8")) {
            player.setMediaSource(sdkContainer.provide(MediaSource.class, Uri.parse(parsedMediaPath)));
            if (mListener != null) {
                mListener.onEvent("pload", getPlayerReference());
            }
        } else {
            mediaItems = createMediaItems(videoVO, parsedMediaPath);
            if (mediaItems.isEmpty()) {
                return;
            }
            // C.INDEX_UNSET means no resume point; with one, the media keeps its position instead
            // of being reset.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;

            if (haveResumePosition && player != null) {
                player.seekTo(resumeWindow, resumePosition);
            }

            if (player != null) {
                player.setMediaItems(mediaItems, !haveResumePosition);
                player.prepare();
                player.setPlayWhenReady(currentPlayerState);
            }

            if (mListener != null) {
                mListener.onEvent("pload", getPlayerReference());
            }

            // The big spinner hides only on the progressive path.
            hideBigLoading();
        }
        // Per-player count of played videos in shared preferences, read by
        // checkOffsetAndFrequency.
        if (currentVideo != buttonsInitiatedFor) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerVO.getId(), Context.MODE_PRIVATE);
            int videosPlayed = prefs.getInt("videosPlayed", 0);
            prefs.edit().putInt("videosPlayed", videosPlayed + 1).apply();
        }

        // Runs after the media is set, so getCurrentMediaItem returns the new item.
        addTrackSubtitles(videoVO.getTracks(), autoplayCC);
    }

    @Override
    public void playTrack(int videoIndex, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        Utils.log(this.getClass(), "playTrack");
        currentVideo = videoIndex;
        // Limits video track selection to the given size range.
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setMinVideoSize(minWidth, minHeight).setMaxVideoSize(maxWidth, maxHeight).build());
    }

    /**
     * Sets visibility of the previous button
     *
     * @param visibility Sets the visibility of the previous button in player
     */
    @Override
    public void setPreviousButtonVisibility(boolean visibility) {
        Utils.log(this.getClass(), "setPreviousButtonVisibility", String.valueOf(visibility));
        if (btnPrev == null) {
            return;
        }
        // INVISIBLE keeps the button's space in the row; the button shows only when controls are
        // on.
        if (playerVO.getControls() && visibility) {
            btnPrev.setVisibility(View.VISIBLE);
        } else {
            btnPrev.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sets visibility of the next button
     *
     * @param visibility Sets the visibility of the next button in player
     */
    @Override
    public void setNextButtonVisibility(boolean visibility) {
        Utils.log(this.getClass(), "setNextButtonVisibility", String.valueOf(visibility));
        if (btnNext == null) {
            return;
        }
        if (playerVO.getControls() && visibility) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Sets visibility of the timeline
     *
     * @param visibility Sets the visibility of the timeline in player
     */
    @Override
    public void setTimelineVisibility(boolean visibility) {
        Utils.log(BridPlayerImpl.this.getClass(), "ShowController-BridPlayer-setTimelineVisibility");
        // On mobile this always hides the controls.
        if (visibility && UtilsKt.isSDKRunningOnTvDevice(context)) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * Sets visibility of the controller
     *
     * @param visibility Sets the visibility of the controller in player
     */
    @Override
    public void setControllerVisibility(boolean visibility) {
        Utils.log(BridPlayerImpl.this.getClass(), "ShowController-BridPlayer-setControllerVisibility");
        // On TV this always hides the controls.
        if (UtilsKt.isSDKRunningOnTvDevice(context)) {
            hideControls();
        } else {
            if (visibility) {
                showControls();
            } else {
                playerView.hideController();
            }
        }
    }

    public boolean IsTV() {
        return UtilsKt.isSDKRunningOnTvDevice(context);
    }

    /**
     * Sets visibility of the start button
     *
     * @param visibility Sets the visibility of the start button in player
     */
    @Override
    public void setStartButtonVisibility(boolean visibility) {
        Utils.log(this.getClass(), "setStartButtonVisibility", String.valueOf(visibility));
        if (btnStart != null) {
            btnStart.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets visibility of the play button
     *
     * @param visibility Sets the visibility of the start button in player
     */
    @Override
    public void setPlayButtonVisiblity(boolean visibility) {
        Utils.log(this.getClass(), "setPlayButtonVisiblity", String.valueOf(visibility));
        if (btnPlay != null) {
            btnPlay.setVisibility(visibility ? View.VISIBLE : View.GONE);
            // With controls off, the play button ends up invisible whatever was asked.
            if (!playerVO.getControls()) {
                btnPlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Seeks to the given position
     *
     * @param position The position to seek to
     */
    @Override
    public void seekToPosition(long position) {
        Utils.log(this.getClass(), "seekToPosition", String.valueOf(position));
        // The engine performs the seek, then the listener hears "vseek".
        bridPlayerEngine.onPositionSeeked(position);
        if (mListener != null) {
            mListener.onEvent("vseek", getPlayerReference());
        }
    }

    /**
     * Shows the rendition options, add a list and adapter with click events to rendition checked list
     *
     * @param renditions  The source and label of a particular video rendition
     * @param renditionId is the currently selected rendition id
     */
    @Override
    public void showRenditionOptions(Map<String, String> renditions, String renditionId) {
        Utils.log(this.getClass(), "showRenditionOptions", renditionId);

        // Live HLS gets the HLS resolution menu, and any other media gets the plain one; a pick
        // goes through changeVideoSource, and the first callback does nothing.
        if (isLiveStreamVideo()) {
            resolutionView = new HlsResolutionView(customController, () -> {}, option -> changeVideoSource(option), renditions, txtResolutionSD.getText().toString());
        } else {
            resolutionView = new ResolutionView(customController, () -> {}, option -> changeVideoSource(option), renditions, txtResolutionSD.getText().toString());
        }
    }

    /**
     * Sets the share overlay visibility and hides the title
     *
     * @param visibility Set the visibility of the share options in the player
     */
    @Override
    public void setShareOptionsVisibility(boolean visibility) {
        Utils.log(this.getClass(), "setShareOptionsVisibility");
        if (txtTitle != null) {
            // The title is hidden whether the overlay is shown or not.
            txtTitle.setVisibility(View.INVISIBLE);
        }
        exoShareOverlay.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the poster of the input video stream and hides the poster controls
     */
    @Override
    public void hidePoster() {
        Utils.log(this.getClass(), "hidePoster");

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The fade keeps its final state, but the view is removed right after the animation
        // starts.
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);
        if (adProvider != null) {
            // Ad loading is closed here except for midrolls.
            if (adProvider.getCurrentAdType() != AdScheduleKt.TYPE_MIDROLL) {
                closeAdLoading();
            }
        }

        if (bridPoster != null) {
            if (bridPoster.getParent() != null) {
                bridPoster.startAnimation(fadeOutAnimation);
                ((ViewGroup) bridPoster.getParent()).removeView(bridPoster);
            }
        }
    }

    /**
     * Shows the poster for content
     */
    @Override
    public void showPoster() {
        Utils.log(this.getClass(), "showPoster");

        // Skipped in PIP. The poster goes into the player's current parent, which during
        // fullscreen is the dialog.
        if (bridPoster != null && ! isInPipMode) {
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            bridPoster.setLayoutParams(layoutParams);
            ((ViewGroup) playerView.getParent()).addView(bridPoster);
            hideControls();
            if (UtilsKt.isSDKRunningOnTvDevice(context)) {
                // On TV the poster's play button takes focus.
                bridPoster.getPlayButton().requestFocus();
            }
        }

    }

    @Override
    public void showPlaylist(boolean isPlayButtonChange) {
        // On TV each call toggles the playlist.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            showPlaylistMobile(isPlayButtonChange);
        } else {
            if (!isTvPlaylistOpen) {
                showPlaylistTv();
            } else {
                closePlaylistTv();
            }
        }
    }

    public void setFocusOnPlaylist() {
        // While the TV playlist is open, D-pad up from the bottom row goes to the list; otherwise
        // it goes to the timeline.
        if (isTvPlaylistOpen) {
            btnPrev.setNextFocusUpId(R.id.video_list);
            btnNext.setNextFocusUpId(R.id.video_list);
            btnSettings.setNextFocusUpId(R.id.video_list);
            btnPlaylist.setNextFocusUpId(R.id.video_list);
            btnCC.setNextFocusUpId(R.id.video_list);
        } else {
            btnPrev.setNextFocusUpId(R.id.exo_progress);
            btnNext.setNextFocusUpId(R.id.exo_progress);
            btnSettings.setNextFocusUpId(R.id.exo_progress);
            btnPlaylist.setNextFocusUpId(R.id.exo_progress);
            btnCC.setNextFocusUpId(R.id.exo_progress);
        }
    }

    /**
     * Show the TV Playlist view
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void showPlaylistTv() {
        isTvPlaylistOpen = true;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));
        tvPlaylistHolder.setVisibility(View.VISIBLE);
        setFocusOnPlaylist();
        // The adapter is built on the first open with the current video list; later opens only
        // update the highlighted item.
        if (playlistTvAdapter == null) {
            playlistTvAdapter = new PlaylistTvAdapter(context, videoVOS, currentVideo, new PlaylistTvAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    closePlaylistTv();
                    reinitializePoster(videoVOS, position);
                    gotoVideoIndex(position);
                }

                @Override
                public void onItemBackClick() {
                    closePlaylistTv();
                }
            });
            playlistTvAdapter.setPlaceholderResId(placeholderPosterImageRes);
            rvPlaylistTv.setAdapter(playlistTvAdapter);
            setFocusOnElementTv();
        } else {
            playlistTvAdapter.setCurrentVideo(currentVideo);
            playlistTvAdapter.notifyDataSetChanged();
            setFocusOnElementTv();
        }
    }

    public void setFocusOnElementTv() {
        if (rvPlaylistTv == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlaylistTv.getLayoutManager();
        // Posted so the list has laid out; if the selected row is not bound yet, no row takes
        // focus.
        rvPlaylistTv.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollToPosition(rvPlaylistTv, new RecyclerView.State(), playlistTvAdapter.getLastSelectedPosition());
                RecyclerView.ViewHolder selectedViewHolder = rvPlaylistTv.findViewHolderForAdapterPosition(playlistTvAdapter.getLastSelectedPosition());
                if (selectedViewHolder != null) {
                    selectedViewHolder.itemView.requestFocus();
                }
            }
        });
    }

    /**
     * Show the playlist over the player on mobile and pause the playback
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showPlaylistMobile(boolean isPlayButtonChange) {
        // The mobile playlist never opens in PIP.
        if (!isInPipMode) {
            Utils.log(this.getClass(), "showPlaylist");

            ViewGroup.LayoutParams params = playlist.getLayoutParams();
            // The list is sized to the overlay's current height.
            params.height = playerOverlayWrapper.getHeight();
            playlist.setLayoutParams(params);
            // The adapter is built once per load (a reset sets it to null) and afterwards only
            // refreshed.
            if (playListAdapter == null) {
                playListAdapter = new PlaylistAdapter(context, videoVOS, currentVideo);
                playlist.setAdapter(playListAdapter);
            } else {
                playListAdapter.setCurrentVideo(currentVideo);
                playListAdapter.notifyDataSetChanged();
            }
            playListAdapter.setPlaceholderResId(placeholderPosterImageRes);

            playlistHolder.setVisibility(View.VISIBLE);
            playlist.setVisibility(View.VISIBLE);
            playlist.bringToFront();


            // Captured before pausing; pause() sends "pa" and "pause", and "pl" follows.
            playAfterPlaylistClosed = player.getPlayWhenReady();
            pause();
            sendAnalytics(new AnalyticData("pl", null));
            closeAdLoading();
            // When isPlayButtonChange is true and controls are on, replay replaces play; with
            // controls off the close button is hidden.
            if (isPlayButtonChange) {
                if (Boolean.TRUE.equals(playerVO.getControls())) {
                    if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
                        btnReplay.setVisibility(View.VISIBLE);
                        btnPlay.setVisibility(View.GONE);
                    }

                } else {
                    btnClosePlaylist.setVisibility(View.GONE);
                }
            } else {
                btnClosePlaylist.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Releases the ad player
     */
    @Override
    public void releaseAdPlayer() {
        Utils.log(this.getClass(), "releaseAdPlayer");
        if (imaPlayer != null) {
            // Releases the IMA player's resources but keeps the reference.
            imaPlayer.releaseAdPlayer();
        }
    }

    /**
     * Forwards a log message to the listener as an event
     *
     * @param message The log message
     */
    @Override
    public void log(String message) {
        if (mListener != null) {
            // Logs reach the event listener with a "Log: " prefix and a separator line.
            mListener.onEvent("Log: " + message + "\n------------------------------\n", getPlayerReference());
        }
    }

    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
    }

    @Override
    public void onResult(@NonNull Api api, @Nullable String authTokens) {
        Utils.log(this.getClass(), "taskSuccess", "onResult");
        // Replaces the resumables set, so only this instance receives lifecycle resume callbacks
        // after a load. The lifecycle observer is added again after a release.
        LifecycleTrackerKt.getResumablesSet().clear();
        LifecycleTrackerKt.getResumablesSet().addReplacing(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleTracker);
        // Config objects are taken from the reply before any use below.
        playerVO = api.getPlayer();
        partnerVO = api.getPartner();
        playlistVO = api.getPlaylist();
        videoVOS = new ArrayList<>();
        // An ad schedule in the reply enables the on-ad autoplay modes.
        existAd = api.getAdSchedule() != null;
        dontStackMidrolls = playerVO.getDont_stack_midrolls();
        // Autohiding ad controls means ad controls are not enabled.
        adControlsEnabled = !(playerVO.getAutohide_ad_controls());
        // A custom video from loadPlayerConfigForVideo replaces the api list.
        if (customVideo != null) {
            videoVOS.add(customVideo);
        } else {
            videoVOS.addAll(api.getVideo());
        }
        try {
            // Right after a reset currentVideo is -1, so this reads index 0. The auth token and
            // the age gate apply to the first video of the list. An empty list throws
            // IndexOutOfBoundsException, which is reported through error() and ends the load. A
            // video without an age gate id has no age gate.
            videoVOS.get(currentVideo + 1).setToken(authTokens);
            String ageGate = videoVOS.get(currentVideo + 1).getAge_gate_id();
            ageGateId = ageGate == null ? 1 : Integer.parseInt(ageGate);
        } catch (IndexOutOfBoundsException e) {
            error("IndexOutOfBoundsException");
            return;
        }

        // Related videos are kept when present and appended to the list just below.
        if (api.getRelated() != null) {
            relatedVideos = new ArrayList<>();
            relatedVideos.addAll(api.getRelated());
        }
        if (mLogListener != null) {
            mLogListener.onLog("Auto play: " + playerVO.getAutoplay().toString());
        }

        // Shuffling and related videos happen before the player and engine see the list.
        updatePlaylistWithRelated();
        // With VPAID on, the web ad player loads its bridge page for a monetized player.
        if (useVPAID && playerVO.getMonetize()) {
            webPlayer.setPlayerData(playerVO, partnerVO);
            webPlayer.loadAdContent();
        }
        // Needs the filled list and a partner config, because initializePlayer builds the
        // AdProvider from them.
        restartPlayer();

        // PIP is enabled only when the config flag is exactly true.
        isPipEnabled = Boolean.TRUE.equals(playerVO.getPip());               // Set is PIP enable

        if (isPipEnabled && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            pipMinimise.setVisibility(View.VISIBLE);  // Enable Pip button when pip available
        }

        // The poster is built from the first video of the list.
        initializeBridPoster();

        // "l" goes out only on the first load of this instance.
        if (!playerLoaded) {
            sendAnalytics(new AnalyticData("l", null));
            playerLoaded = true;
        }

        // Views that disappear from the overlay do so without animation.
        LayoutTransition lt = new LayoutTransition();
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        playerOverlayWrapper.setLayoutTransition(lt);
        setPlayerBasicLoadControls();
        // The title bar flag needs to be present in the config.
        visual.controlPlayerTitle(Objects.requireNonNull(playerVO.getTitleBar()));
        // A start volume of 0, or a player muted before, starts muted and sends the mute analytics
        // event. Otherwise it starts unmuted, without an event.
        if (playerVO.getStart_volume() == 0 || isMuted) {
            // Muted start sends "m"; unmuted start is silent.
            changeMute(true, true);
        } else {
            changeMute(false, false);
        }
        // Tap to play/pause applies when the config turns controls off.
        useTouchPlayPause = Boolean.FALSE.equals(playerVO.getControls());

        // Skin id 1 counts as no custom skin.
        if (api.getSkin() != null && api.getSkin().getId() != 1) {
            this.playerHaveSkin = true;
        }
        if (playerHaveSkin) {
            generateCustomPlayerSkin(api.getSkin());
        }
        if (playerDoubleTapOverlay != null) {
            // Applies the double-tap step from setSeekSeconds, or turns double tap off for 0.
            if (seekSeconds > 0) {
                playerDoubleTapOverlay.seekSeconds(seekSeconds);
            } else if (seekSeconds == 0) {
                playerView.cancelDoubleTapMode();
            }
        }

        autoplayCC = playerVO.getAutoplay_cc();

        // The engine gets the shared player and ad provider and the autoplay mode computed now
        // from the fresh config.
        bridPlayerEngine = new BridPlayerEngineNew(sdkContainer, playerVO, partnerVO, api.getAdSchedule(), videoVOS, BridPlayerImpl.this, player, adProvider, this, context, determineAutoplayMode());

        // The engine drives playback from here and calls back into this class.
        bridPlayerEngine.start();

        if (mListener != null) {
            mListener.onEvent("STARTED", getPlayerReference());
        }
    }

    private void initializeBridPoster() {
        // set poster image for bridPoster
        bridPoster = new BridPoster(context, playerVO.getCustomPlayButton());

        // The poster shows the first video of the list.
        bridPoster.initializePoster(playerVO, videoVOS.get(0));

        bridPoster.setShowPlayButton(true);

        bridPoster.loadImage(cornerRadius, placeholderPosterImageRes);

        // A poster tap starts the engine's play flow.
        bridPoster.setBridPosterListener(new BridPoster.BridPosterListener() {
            @Override
            public void onBridPosterClicked(Video video) {
                bridPlayerEngine.startPlay();

            }
        });
    }

    private void setUpCreditsText(String creditsText) {

        // Runs from every global layout; without credits text, or on TV, any existing credits view
        // is hidden.
        if (creditsText != null
                && !creditsText.trim().isEmpty()
                && !UtilsKt.isSDKRunningOnTvDevice(context)) { // if there's a text for credits

            // The credits view is inflated once and reused.
            if (creditsLayout == null) {
                // Inflate the child layout
                creditsLayout = LayoutInflater.from(context).inflate(R.layout.player_credits_holder, null);

                // Set the container position
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        64
                );
                // The height is 64 pixels, and the top margin equals the computed video height, so
                // the credits sit under the video.
                params.setMargins(0, (int) (calculateVideoHeight()), 0, 0);
                creditsLayout.setLayoutParams(params);

                creditsTextView = creditsLayout.findViewById(R.id.credits_text);
            }
            creditsTextView.setVisibility(View.VISIBLE);
            creditsTextView.setText(creditsText);

            if (creditsLabelColor != null) {
                // The stored color has no "#": "ff0000" becomes "#ff0000".
                creditsTextView.setTextColor(Color.parseColor("#" + creditsLabelColor));
            }

            // Add or update the layout in parent
            ViewParent parent = creditsLayout.getParent();

            // A credits view under another parent is moved into playerHolder.
            if (parent != null && parent instanceof ViewGroup && parent != playerHolder) {
                ((ViewGroup) parent).removeView(creditsLayout);
            }

            if (creditsLayout.getParent() == null) {
                playerHolder.addView(creditsLayout);
            }

            creditsLayout.setVisibility(View.VISIBLE);
        } else if (creditsLayout != null) {
            creditsLayout.setVisibility(View.GONE);
            creditsTextView.setText("");
        }
    }

    /**
     * Location API call success.
     *
     * @param geoLocation The GeoLocationVO type is returned from request
     */
    @Nullable
    @Override
    public void onLocation(@Nullable GeoLocation geoLocation) {
        // A null reply leaves an empty Location.
        location = new Location();
        if (geoLocation != null) {
            location = geoLocation.getLocation();
        }
    }

    /**
     * Any common handling for failure can be done in these callbacks, such as Snackbar to show the error, etc
     */
    @Override
    public void error(@NonNull final String error) {
        Utils.log(BridPlayerImpl.this.getClass(), "error", error);
        // A failed load shows a retry banner; a retry repeats lastApiCall and sends "cmserror".
        networkParsingErrorHandler = new NetworkParsingErrorHandler(playerView);
        if (mListener != null) {
            mListener.onEvent("videoloadneterror", getPlayerReference());
        }
        // The message is translated for countryCode.
        networkParsingErrorHandler.handleError(Utils.getTranslationByCode(context, error, countryCode), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                lastApiCall.call();
                Utils.log(this.getClass(), "error", "invoke");
                networkParsingErrorHandler = null;
                if (mListener != null) {
                    mListener.onEvent("cmserror", getPlayerReference());
                }
                return null;
            }
        });
    }

    @Override
    public int defineType() {
        return 2;
    }

    @Override
    public void onPauseEvent() {

        Utils.log(this.getClass(), "onPauseEvent");
        // In PIP the player keeps playing.
        if (!isInPipMode) {
            if (player != null) {
                onPauseWhilePlaying = true;
                player.pause();
                if (mListener != null) {
                    mListener.onEvent("pause", getPlayerReference());
                }
            }
        }

    }

    @Override
    public void onResumeEvent(int type) {
        Utils.log(this.getClass(), "onResumeEvent");

        // With PIP enabled, resume events change nothing.
        if (isPipEnabled) {
            return;
        }

        // Type 1 resumes through the engine unless the playlist (on TV the TV playlist) is open.
        // Type 2 does nothing. Any other type pauses.
        if (type == 1) {        //if playlist is open do nothing, else resume
            if (playlistHolder == null ? !isTvPlaylistOpen : playlistHolder.getVisibility() != View.VISIBLE) {
                if (bridPlayerEngine != null) {
                    bridPlayerEngine.onContextResume();
                }
            } else {
                return;
            }
        }

        if (type == 2) {
            return;
        }
        pause();

    }

    public void resumeEventSend() {
        if (mListener != null) {
            mListener.onEvent("play", getPlayerReference());
        }

    }

    /**
     * Updates player UI when status changed
     *
     * @param playWhenReady
     * @param playbackState
     */
    private void playerStatusChanged(boolean playWhenReady, int playbackState) {
        Utils.log(this.getClass(), "playerStatusChanged", String.valueOf(playWhenReady), String.valueOf(playbackState));

        // Buffering shows the spinner and sends "buffering".
        if (playbackState == androidx.media3.common.Player.STATE_BUFFERING) {
            if (mListener != null) {
                mListener.onEvent("buffering", getPlayerReference());
            }
            showLoader(true);
        }

        if (playbackState == androidx.media3.common.Player.STATE_ENDED) {

            // "end" is sent only with a positive duration.
            if (mListener != null && getDuration() > 0) {
                mListener.onEvent("end", getPlayerReference());
            }

            // Ad data is cleared so later analytics carry no ad fields, and the engine decides
            // what follows the end.
            adAnalyticDC = null;
            playEnded = true;
            bridPlayerEngine.onVideoEnded(player.getDuration());
        }

        if (playbackState == androidx.media3.common.Player.STATE_READY) {
            Utils.log(this.getClass(), "Player.STATE_READY", String.valueOf(isHlsVideo()));

            playEnded = false;

            // During a VPAID ad the spinner stays until the ad events clear it.
            if (!vpaidInProgress) {
                showLoader(false);
            }
            // First playing READY hides the poster and marks playback as started.
            if (playWhenReady) {
                hidePoster();
                playInitiated = true;
                if (mListener != null) {
                    mListener.onEvent("play", getPlayerReference());
                }
            } else if (playInitiated) {
                sendAnalytics(new AnalyticData("pa", null));
                if (mListener != null) {
                    mListener.onEvent("pause", getPlayerReference());
                }

            }
        }
    }

    @Override
    public boolean isTimelineFocused() {
        View progressView = playerView.findViewById(R.id.exo_progress);
        return progressView != null && progressView.isFocused();
    }

    //Handle player controls

    /**
     * Changes if the media is muted or not
     */
    private void changeMute(boolean mute, boolean sendAnalytic) {
        Utils.log(this.getClass(), "changeMute");
        // Without a player nothing changes here; setMute has already stored the value.
        if (player == null) {
            return;
        }
        isMuted = mute;
        // Unmuted volume is 0.7, not full volume.
        player.setVolume(isMuted ? 0 : 0.7f);
        if (imaPlayer != null) {
            imaPlayer.muteAdVideo(isMuted);
        }
        if (imaPlayer != null) {
            imaPlayer.muteAdVideo(isMuted);
        }
        changeMuteButton(isMuted);
        // Only user-driven changes send "m" or "u".
        if (sendAnalytic) {
            if (mute) {
                sendAnalytics(new AnalyticData("m", null));
            } else {
                sendAnalytics(new AnalyticData("u", null));
            }
        }
    }

    public void changeMuteButton(boolean muted) {
        isMuted = muted;
        // A skin drawable wins over the resource icon.
        setDrawableForButton(btnMute, isMuted ? mutedDrawable : muteToggleDrawable, isMuted ? unmuteIcon : muteIcon, context);
    }


    private void initCaptions() {

    }

    /**
     * Shows or hides loader
     *
     * @param visible Shows the loading buffer on the player screen if set to visible true, otherwise loading indicator is hidden
     */
    private void showLoader(boolean visible) {
        Utils.log(this.getClass(), "showLoader");
        // Disabled by setLoadingIndicator(false).
        if (!loadingIndicator) {
            return;
        }
        pbLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the text to the log listener, or shows it as a toast when the type is enabled in the debug flags
     */
    private void toast(String text, int type) {
        // A log listener takes every message; without one, a toast shows only when the debug flags
        // include the type.
        if (mLogListener != null) {
            mLogListener.onLog(text);
        } else if ((type & debug) == type) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkOffsetAndFrequency() {
        // True when this play reaches the offset and lands on the frequency: 4 played, offset 2
        // and frequency 3 give 5 >= 2 and (5 - 2) % 3 == 0, so true; the next play gives (6 - 2) %
        // 3 == 1, so false.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("BridPlayer" + playerVO.getId(), Context.MODE_PRIVATE);
        int videosPlayed = prefs.getInt("videosPlayed", 0);
        if ((videosPlayed + 1) >= playerVO.getAdOffset() && ((videosPlayed + 1 - playerVO.getAdOffset()) % playerVO.getAdFrequency() == 0)) {
            return true;

        }
        return false;
    }


    /**
     * This function calculates the video height based on the size of the player.
     *
     * @return The height of the video frame.
     */
    private float calculateVideoHeight() {
        // Without a config the height is 1. Mobile sizes win when both are present: a width of
        // 1080 with "16" and "9" gives 607.5.
        if (playerVO != null) {
            if (playerVO.getMobileWidth() != null && playerVO.getMobileHeight() != null) {
                // video height = player width * video mobile height / video mobile width
                return playerView.getWidth() * Float.parseFloat(playerVO.getMobileHeight()) / Float.parseFloat(playerVO.getMobileWidth());
            } else {
                // video height = player width * video height / video width
                return playerView.getWidth() * (playerVO.getHeight()) / playerVO.getWidth();
            }
        } else {
            return 1;
        }
    }

    private void sendDebug(String debugText) {
        // With ads debugging on, the ad URL is sent in a debug GET request with class names
        // removed, spaces turned into dashes and a timestamp appended; the response is ignored.
        Ion.with(context)
                .load("https://debug-endpoint.example/?p=" + debugText.replace("ImaPlayer", "").replace("BridPlayer", "").replace(" ", "-") + "----" + System.currentTimeMillis())
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {

                    }

                });
    }

    /**
     * Called when the ads finished or failed; restores the player UI and continues playback
     *
     * @param adType The ad type of the ad being played
     * @param error  True if the ad failed
     */
    @Override
    public void onAdsCompleted(int adType, @Nullable Boolean error) {
        Utils.log(this.getClass(), "onAdsCompleted", String.valueOf(adType), String.valueOf(error));

        // Offline, the engine is told the connection is lost and nothing else happens.
        if (!hasInternet && bridPlayerEngine != null) {
            bridPlayerEngine.onNetworkConnectionLost();
        } else {

            // The branding watermark hidden during the ad comes back.
            if (playerVO != null) {
                if (playerVO.getBranding() != null) {
                    visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
                }
            }
            // Failed preroll with on-ad autoplay: wifi-only off wifi starts the content, and any
            // other case shows the poster. Without on-ad autoplay, content starts with controls
            // shown. A midroll resumes in its previous state, and a postroll goes to the engine.
            if (error != null && error) { //The ad failed
                switch (adType) {
                    case AdScheduleKt.TYPE_PREROLL:
                        if (playerVO.getAutoplay_on_ad()) {
                            if (playerVO.getAutoplay_wifi_only() && !UtilsKt.isWifiConnected(context)) {
                                player.prepare();
                                player.setPlayWhenReady(true);
                                sendAutoplayEvent();
                            } else {
                                showPoster();
                            }
                        } else {
                            player.prepare();
                            player.setPlayWhenReady(true);
                            showControls();
                        }
                        break;
                    case AdScheduleKt.TYPE_MIDROLL:
                        player.prepare();
                        player.setPlayWhenReady(player.getPlayWhenReady());
                        break;
                    case AdScheduleKt.TYPE_POSTROLL:
                        if (bridPlayerEngine != null) {
                            bridPlayerEngine.onAdsCompleted(adType, error);
                        }
                        break;
                }
                // The failure path returns here and skips the success steps below.
                playerOverlayWrapper.setVisibility(View.VISIBLE);
                return;
            }

            if (txtTitle != null) {
                txtTitle.setVisibility(View.VISIBLE);

            }

            playerOverlayWrapper.setVisibility(View.VISIBLE);

            if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
                centerControllsParent.setVisibility(View.VISIBLE);
            }
            // Success: ad data and the VPAID flag are cleared, and the engine continues before the
            // player is re-attached.
            adAnalyticDC = null;
            showLoader(false);
            vpaidInProgress = false;
            if (bridPlayerEngine != null) {
                log(this.getClass().getSimpleName() + " onAdsCompleted");
                bridPlayerEngine.onAdsCompleted(adType, error);
            }
            playerView.setPlayer(player);
        }
    }

    public void updatePlaylistWithRelated() {
        // The main list is shuffled only with more than one video.
        if (videoVOS.size() > 1 && Boolean.TRUE.equals(playerVO.getShuffle())) {
            Collections.shuffle(videoVOS);
        }

        if (relatedVideos != null) {
            // One video plus related videos switches playback to "single".
            if (videoVOS.size() <= 1 && !relatedVideos.isEmpty()) {
                playerVO.setPlaylistPlayback("single");
            }
            if (Boolean.TRUE.equals(playerVO.getShuffle())) {
                Collections.shuffle(relatedVideos);
            }

            // Related videos always come after the main list.
            videoVOS.addAll(relatedVideos);
        }
    }

    private void addAdMacrosToTargeting(Map<String, String> macroTargeting) {
        // Fills rdid, is_lat and idtype from the advertising id; with no info or any failure the
        // id is empty and is_lat is "0". The ip entry is always overwritten with a fixed value.
        if (macroTargeting == null) return;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                String rdid = adInfo.getId();
                boolean isLat = adInfo.isLimitAdTrackingEnabled();
                macroTargeting.put("rdid", rdid != null ? rdid : "");
                macroTargeting.put("is_lat", isLat ? "1" : "0");
                macroTargeting.put("idtype", "gaid");
            } else {
                macroTargeting.put("rdid", "");
                macroTargeting.put("is_lat", "0");
                macroTargeting.put("idtype", "gaid");
            }
        } catch (Exception e) {
            macroTargeting.put("rdid", "");
            macroTargeting.put("is_lat", "0");
            macroTargeting.put("idtype", "gaid");
        }
        macroTargeting.put("ip", "0.0.0.0");
    }


    /**
     * Create the ad player and request the given ads
     *
     * @param ad           The ad tags or prebid data to play
     * @param adAnalyticDC The analytics data of the ad
     */
    @SuppressLint("ResourceType")
    @Override
    public void playAd(@NotNull ArrayList<Object> ad, @org.jetbrains.annotations.Nullable AdAnalyticDC adAnalyticDC) {

        // The watermark is hidden until onAdsCompleted shows it again.
        visual.invisibleWatermark();
        Utils.log(this.getClass(), "playAd");

        // Hide other views
        hideControls();

        this.adAnalyticDC = adAnalyticDC;

        if (txtTitle != null) {
            txtTitle.setVisibility(View.GONE);
        }

        hidePoster();


        // The previous IMA player is released before a new one is built for this ad type.
        if (imaPlayer != null) {
            imaPlayer.releaseAdPlayer();
            imaPlayer = null;
        }
        // adAnalyticDC needs to be non-null here.
        imaPlayer = new ImaPlayer(player, playerView, adProvider, this, adAnalyticDC.getAdType(), this, mListener, playerVO, countryCode);

        // show ad loading only for ad types 0 and 2
        if (adAnalyticDC.getAdType() == AdScheduleKt.TYPE_PREROLL ||
                adAnalyticDC.getAdType() == AdScheduleKt.TYPE_POSTROLL) {
            // Ad loading is shown for prerolls and postrolls.
            showAdLoading();
        }

        playerOverlayWrapper.setVisibility(View.GONE);

        // Each AdTagVO is requested asynchronously through createAdString; each PrebidData builds
        // a PrebidPlayer around the IMA player.
        for (Object adTagObj : ad) {
            if (adTagObj instanceof AdTagVO adTag) {
                currentAdTag = adTag;
                boolean hasBackfillAd = false;
                // currentAdTag was just set to this tag, so the ad counts as a partner ad whenever
                // a backfill schedule exists; a schedule without prerolls throws here.
                if (partnerVO.getAdScheduleBackfill() != null) {
                    Objects.requireNonNull(partnerVO.getAdScheduleBackfill().getPrerolls()).get(0).getMobile();
                    if (currentAdTag != null) {
                        hasBackfillAd = true;
                    }
                }
                adAnalyticDC.setPartnerAd(hasBackfillAd);
                // The request runs on the UI thread through the player view.
                createAdString(adTag, adString -> playerView.post(() -> {
                    imaPlayer.setAnalytics(adAnalyticDC);
                    imaPlayer.setAdRequest(adString);
                }));
            } else if (adTagObj instanceof PrebidData) {
                imaPlayer.setAnalytics(adAnalyticDC);
                if (prebidPlayer == null) {
                    prebidPlayer = new PrebidPlayer(playerView, (PrebidData) adTagObj, imaPlayer);
                } else {
                    // drop previous instance and create a new one
                    prebidPlayer = null;
                    // A new PrebidPlayer is built for each PrebidData.
                    prebidPlayer = new PrebidPlayer(playerView, (PrebidData) adTagObj, imaPlayer);
                }
            } else {
                System.out.println("Unknown ad type");
            }
        }
    }

    /**
     * This method replaces URL macros and encodes the resulting URL.
     * It also loads the advertising ID asynchronously to use in ad requests.
     *
     * @param adTag              Ad Tag with the ad URL for preroll midroll ads.
     * @param onAdStringReady A callback to pass the final ad request URL back to the engine.
     */
    public void createAdString(AdTagVO adTag, Consumer<String> onAdStringReady) {
        int playerWidth;
        // A missing config falls back to 640 x 480.
        try {
            playerWidth = playerVO.getWidth();
        } catch (NullPointerException e) {
            playerWidth = 640;
        }

        int playerHeight;
        try {
            playerHeight = playerVO.getHeight();
        } catch (NullPointerException e) {
            playerHeight = 480;
        }

        Video currentVideo;
        try {
            // A failure reading the current video falls back to an empty Video.
            currentVideo = this.getCurrentVideo();
        } catch (NullPointerException e) {
            currentVideo = new Video();
        }

        // We need to create final variables to use them in the lambda expression below.
        final int finalPlayerWidth = playerWidth;
        final int finalPlayerHeight = playerHeight;
        final Video finalCurrentVideo = currentVideo;

        // The advertising id loads asynchronously, and the URL is built when it arrives.
        Utils.loadAdvertisingIdAsync(context, adIdMacros -> {
            // Copied so the macros can be extended without touching the provided map.
            Map<String, String> macroTargeting = new HashMap<>(adIdMacros);

            String adUrl = Utils.formatAdUrl(
                    context,
                    adTag.getUrl(),
                    new HashMap<>(macroTargeting),
                    timeCreated,
                    finalPlayerWidth,
                    finalPlayerHeight,
                    finalCurrentVideo,
                    this.playerVO,
                    location
            );

            // The URL is encoded for the debug output and the JSON, then decoded again below for
            // the callback.
            adUrl = Utils.encodeString(adUrl);

            JSONObject jsAd = new JSONObject();
            try {
                jsAd.put("id", adTag.getId());
                jsAd.put("url", adUrl);
                toast("WebBridge: adTag " + jsAd.get("url"), DEBUG_LOG);
            } catch (JSONException e) {
                // ignore
            }
            if ((DEBUG_ADS & debug) == DEBUG_ADS) {
                sendDebug(adUrl);
            }

            // The tag is remembered for playVpaidAd.
            this.currentAdTag = adTag;

            String adString;
            try {
                // UTF-8 is always supported on the platform, so the catch exists only for the
                // checked exception; it would pass the encoded URL.
                adString = URLDecoder.decode(jsAd.optString("url"), "UTF-8");
                onAdStringReady.accept(adString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                onAdStringReady.accept(adUrl);
            }
        });
    }



    /**
     * Release all object IMA ad player
     */
    @Override
    public void killAdPlayer() {
        Utils.log(this.getClass(), "killAdPlayer");
        // The reference is kept, so isPlayingAd still asks this player.
        if (imaPlayer != null) {
            imaPlayer.releaseAdPlayer();
        }
    }

    @Override
    public void setFullscreenIcon(@DrawableRes int res) {
        // Applies immediately, even while fullscreen.
        this.fullscreenIcon = res;
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, res));

    }

    @SuppressLint("ResourceType")
    @Override
    public void setPlayPauseIcon(int color) {
        // The value is a color resource: on mobile it tints the play button by multiplying its
        // pixels with that color.
        this.playIcon = color;

        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            ColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.MULTIPLY);
            btnPlay.setColorFilter(colorFilter);
        }

    }

    @Override
    public void setMuteIcon(@DrawableRes int res) {
        this.muteIcon = res;
        // The button shows the icon for the current mute state.
        btnMute.setImageDrawable(ContextCompat.getDrawable(context, isMuted ? unmuteIcon : muteIcon));
    }

    @Override
    public void setUnmuteIcon(@DrawableRes int res) {
        this.unmuteIcon = res;
        btnMute.setImageDrawable(ContextCompat.getDrawable(context, isMuted ? unmuteIcon : muteIcon));
    }

    @Override
    public void setPlaylistIcon(int res) {
        this.playlistIcon = res;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, res));
    }

    @Override
    public void setPlaylistCloseIcon(int res) {
        this.exitIcon = res;
        btnClosePlaylist.setImageDrawable(ContextCompat.getDrawable(context, res));
    }

    @Override
    public void setShareIcon(int res) {
        this.shareIcon = res;
        btnShare.setImageDrawable(ContextCompat.getDrawable(context, res));
    }

    @Override
    public void setSettingsIcon(int res) {
        this.settingsIcon = res;
    }

    @Override
    public void setTimelineColors(int playedColor, int unplayedColor, int bufferedColor, int scrubberColor) {
        this.playedColor = playedColor;
        this.unplayedColor = unplayedColor;
        this.bufferedColor = bufferedColor;
        this.scrubberColor = scrubberColor;

        // The ids are resolved to colors with the current context.
        progressBar.setPlayedColor(ContextCompat.getColor(context, playedColor));
        progressBar.setUnplayedColor(ContextCompat.getColor(context, unplayedColor));
        progressBar.setBufferedColor(ContextCompat.getColor(context, bufferedColor));
        progressBar.setScrubberColor(ContextCompat.getColor(context, scrubberColor));

    }

    @Override
    public void setFullscreenCloseIcon(int res) {
        this.fullscreenCloseIcon = res;
        // Shown immediately only while fullscreen; otherwise openFullscreenDialog uses it.
        if (playerFullscreen) {
            btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, res));
        }

    }

    @Override
    public void setTVControls(int icon) {
        this.forwardIcon = icon;

        // The TV layout has no fast-forward and fast-back buttons; the icon is only stored then.
        if (btnFastForward != null && btnFastBack != null) {
            btnFastForward.setImageDrawable(ContextCompat.getDrawable(context, icon));
            // One icon serves both buttons, with fast back rotated 180 degrees.
            btnFastForward.setRotation(0.0f);
            btnFastBack.setImageDrawable(ContextCompat.getDrawable(context, icon));
            btnFastBack.setRotation(180.0f);
        }

    }

    @Override
    public void setFocusDrawable(int icon) {
        this.focusDrawable = icon;

        // Get the instance of CustomColor
        CustomColor customColor = CustomColor.getInstance();

        // Set the custom color
        customColor.setColor(icon);
    }

    private IAdPlayer newAdPlayer() {
        // Most calls on this object do nothing; releaseAdPlayer and pause reach the current IMA
        // player, and isAdInProgress always returns false.
        return new IAdPlayer() {
            @Override
            public void releaseAdsLoader() {

            }

            @Override
            public void playAd(@NonNull ArrayList<AdTagVO> adTags, @NonNull AdAnalyticDC adAnalyticDC) {

            }

            @Override
            public void releaseAdPlayer() {
                if (imaPlayer != null) {
                    imaPlayer.releaseAdPlayer();
                }
            }

            @Override
            public void pause() {
                if (imaPlayer != null) {
                    imaPlayer.pause();
                }
            }

            @Override
            public void muteAdVideo(@Nullable Boolean active) {

            }

            @Override
            @NonNull
            public AdPlayerType getAdPlayerType() {
                return null;
            }

            @Override
            public void setPlayerData(@NonNull Player playerVO, @NonNull Partner partner) {

            }

            @Override
            public void loadAdContent() {

            }

            @Override
            public boolean isAdInProgress() {
                return false;
            }


            @Override
            public void setAnalytics(@NonNull AdAnalyticDC adAnalyticDC) {

            }

            @Override
            public void setAdRequest(@NonNull String adString) {

            }
        };
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }

    public IBridPlayerEngine getBridPlayerEngine() {
        return bridPlayerEngine;
    }

    public void setBridPlayerEngine(IBridPlayerEngine bridPlayerEngine) {
        this.bridPlayerEngine = bridPlayerEngine;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;

    }

    public int getPlaylistId() {
        return playlistId;
    }

    public Context getContext() {
        return context;
    }

    public FrameLayout getPlayerHolder() {
        return playerHolder;
    }

    public void setFullscreen(boolean isFullScreen) {
        // Only the flag changes; no views move.
        this.playerFullscreen = isFullScreen;
    }

    public boolean dontStackMidrolls() {
        return dontStackMidrolls;
    }

    public void setDontStackMidrolls(boolean dontStackMidrolls) {
        this.dontStackMidrolls = dontStackMidrolls;
    }

    @Override
    public void reinitializePoster(ArrayList<Video> videos, int position) {
        // The poster switches to the chosen video and shows its play button.
        this.bridPoster.setPoster(videos.get(position), cornerRadius);
        this.bridPoster.setShowPlayButton(true);
        // The age gate id must be a numeric string or null (no age gate). It is re-read whenever
        // the poster is switched to another video.
        String ageGate = videos.get(position).getAge_gate_id();
        this.ageGateId = ageGate == null ? 1 : Integer.parseInt(ageGate);
        // On TV an open playlist closes after the switch.
        if (UtilsKt.isSDKRunningOnTvDevice(context) && isTvPlaylistOpen) {
            closePlaylistTv();
        }
    }

    @Override
    public void setPlayerReference(String playerReference) {
        this.bridPlayerReference = playerReference;
    }

    @Override
    public String getPlayerReference() {
        return bridPlayerReference;
    }

    /**
     * Apply the country code for the player language
     *
     * @param country Country value is the country in language
     */
    @Override
    public void setPlayerLanguage(String country) {
        // Unsupported codes are mapped by Utils.isLanguageSupported.
        this.countryCode = Utils.isLanguageSupported(country);
    }

    public String getPlayerLanguage() {
        return this.countryCode;
    }

    public void reinitializePlayReplayButton() {
        if (btnReplay != null) {
            // Replay turns back into play.
            btnReplay.setVisibility(View.GONE); // reset back to play button
        }

        if (btnPlay != null && btnPlay.getVisibility() != View.VISIBLE) {
            btnPlay.setVisibility(View.VISIBLE);
        }
    }

    public void showUnmuteButton() {
        if (unmuteLayout != null) {
            unmuteLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideUnmuteButton() {
        // Fades the overlay slightly before hiding it, then unmutes without analytics.
        AlphaAnimation clickAnimation = new AlphaAnimation(1f, 0.8f);
        if (unmuteLayout != null && unmuteLayout.getVisibility() == View.VISIBLE) {
            unmuteLayout.startAnimation(clickAnimation);
            unmuteLayout.setVisibility(View.INVISIBLE);
        }
        changeMute(false, false);
    }

    private void generateCustomPlayerSkin(Skin skin) {
        try {
            if (skin.getPlayToggle() != null) {
                // Each SVG string present is converted and applied; a missing one leaves the
                // default icon.
                btnPlay.setImageDrawable(Utils.convertSvgToDrawable(skin.getPlayToggle(), context));
            }
            if (skin.getPause() != null) { // Note: Pause image is not used anywhere
                Utils.convertSvgToDrawable(skin.getPause(), context);
            }

            if (skin.getFullscreenToggle() != null) {
                fullscreenToggleDrawable = Utils.convertSvgToDrawable(skin.getFullscreenToggle(), context);
                // Resource 0 means there is no fallback when the drawable is null.
                setDrawableForButton(btnFullScreen, fullscreenToggleDrawable, 0, context);
            }
            if (skin.getFullscreenOff() != null) {
                // Stored for the next openFullscreenDialog.
                fullscreenOffDrawable = Utils.convertSvgToDrawable(skin.getFullscreenOff(), context);
            }
            if (skin.getMuteToggle() != null) {
                muteToggleDrawable = Utils.convertSvgToDrawable(skin.getMuteToggle(), context);
                setDrawableForButton(btnMute, muteToggleDrawable, 0, context);
            }
            if (skin.getMuted() != null) {
                mutedDrawable = Utils.convertSvgToDrawable(skin.getMuted(), context);
            }
            if (skin.getOpenShare() != null) {
                btnShare.setImageDrawable(Utils.convertSvgToDrawable(skin.getOpenShare(), context));
            }
            if (skin.getOpenPlaylist() != null) {
                btnPlaylist.setImageDrawable(Utils.convertSvgToDrawable(skin.getOpenPlaylist(), context));
            }

            if (skin.getNext() != null) {
                btnNext.setImageDrawable(Utils.convertSvgToDrawable(skin.getNext(), context));
            }
            if (skin.getPrevious() != null) {
                btnPrev.setImageDrawable(Utils.convertSvgToDrawable(skin.getPrevious(), context));
            }
            if (skin.getRewind() != null) { // Note: Rewind image is not used anywhere
                Utils.convertSvgToDrawable(skin.getRewind(), context);
            }
            if (skin.getRepeat() != null) {
                btnReplay.setImageDrawable(Utils.convertSvgToDrawable(skin.getRepeat(), context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handling button image icons with drawable and drawableRes in one place
     *
     * @param btn
     * @param drawable
     * @param drawableRes
     * @param context
     */
    private void setDrawableForButton(ImageButton btn, Drawable drawable, @DrawableRes int drawableRes, Context context) {
        // A drawable wins; otherwise the resource is used unless it is 0.
        if (drawable == null) {
            if (drawableRes != 0) {
                btn.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
            }
        } else {
            btn.setImageDrawable(drawable);
        }
    }

    public int getSeekSeconds() {
        return seekSeconds;
    }

    public boolean getVideoPlaying() {
        return isVideoPlaying;
    }

    public ExoPlayer getNativePlayer() {
        return player;
    }

    public BridStyledPlayerView getNativePlayerControler() {
        return playerView;
    }

    public void showBigLoading() {
        // No null check, so it needs the mobile or TV layout's preroll spinner.
        pbLoadingPreroll.setVisibility(View.VISIBLE);
    }

    public void hideBigLoading() {
        if (pbLoadingPreroll != null) {

            pbLoadingPreroll.setVisibility(View.GONE);
        }
    }

    public void hideOverlayForAd() {
        loadingAdView.setVisibility(View.GONE);
    }

    public void hideControlsOnNetworkError() {
        // Acts only where basic controls exist (mobile), and saves next/previous visibility before
        // hiding them.
        if (exoBasicControls != null) {
            exoBasicControls.setVisibility(View.GONE);
            exoBottomNoNetwork.setVisibility(View.VISIBLE);
            btnNextVisibility = btnNext.getVisibility();
            btnPrevVisibility = btnPrev.getVisibility();
            btnNext.setVisibility(View.GONE);
            btnPrev.setVisibility(View.GONE);
        }
    }

    @SuppressLint("WrongConstant")
    public void showControlsOnNetworkError() {
        if (exoBasicControls != null) {
            exoBasicControls.setVisibility(View.VISIBLE);
            exoBottomNoNetwork.setVisibility(View.GONE);
            // Restores the visibility saved when the error hid the controls.
            btnNext.setVisibility(btnNextVisibility);
            btnPrev.setVisibility(btnPrevVisibility);
        }
    }

    /**
     * Modify seek rewind and forward interval
     *
     * @param seekSeconds The value you want the seek to be in seconds
     */
    @Override
    public void setSeekSeconds(int seekSeconds) {
        // Negative values are ignored, and 0 is accepted; onResult applies the value at the next
        // load.
        if (seekSeconds > -1) {
            this.seekSeconds = seekSeconds;
        }
    }

    @Override
    public void setSeekPreview(int seekPreview) {
        // Only 1 or 2 are accepted, so the mode cannot be set back to 0 this way.
        if (seekPreview > 0 && seekPreview < 3) {
            this.seekPreviewMode = seekPreview;
        }
    }

    /**
     * Set the time after which the controller hides
     *
     * @param controllerTimeoutMs The timeout in milliseconds
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void setControllerTimeoutMs(int controllerTimeoutMs) {
        // Values up to 1000 ms, 1000 included, are ignored.
        if (controllerTimeoutMs > 1000) { // min 1000 ms
            this.controllerTimeoutMs = controllerTimeoutMs;
            playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
        }
    }

    @Override
    public void setPosterPlaceholderRes(@DrawableRes int placeholderPosterImageRes) {
        this.placeholderPosterImageRes = placeholderPosterImageRes;
    }

    public void resetUI() {
        // Without live support: inline, the overflow is recomputed and filled when positive;
        // fullscreen moves controls back using the stored count. With live support, its own UI
        // adjustment is undone.
        if (videoSupport == null) {
            if (!isFullscreen()) {
                int extraControls = shouldShowExtraControls();
                if (extraControls > 0) {
                    setupExtraLayout();
                }
            } else if (shouldShowExtraControls > 0) {
                reverseExtraLayout(playerVO, shouldShowExtraControls + 1);
            }
        } else {
            videoSupport.removeAdjustUI();
        }
    }

    /**
     * generates value to see if extra controls needed
     */
    @OptIn(markerClass = UnstableApi.class)
    private int shouldShowExtraControls() {
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            // Basic controls from the config minus the slots that fit; e.g. 7 controls with room
            // for 5 gives 2.
            shouldShowExtraControls = playerView.numberOfBasicControls(playerVO) - playerView.numOfPossibleControlsToDisplay();
            return shouldShowExtraControls;
        }
        return 0;
    }

    /**
     * sets up extra layout
     */
    private void setupExtraLayout() {
        // In PIP the mobile layout is kept.
        if (isInPipMode) { // Keep the mobile layout on pip mode
            return;
        }
        // Passes the overflow count plus one; with an overflow of 2, up to 3 controls move.
        setupControlsExtraLayout(playerVO, shouldShowExtraControls + 1);
        // The hide button is appended last in the overflow row when it has no parent.
        if (hideExtraControls != null && hideExtraControls.getParent() == null) {
            extraControlsLayout.addView(hideExtraControls, extraControlsLayout.getChildCount());
        }
        btnExtraControls.setVisibility(View.VISIBLE);
        // The overflow button moves to the end of the basic row.
        exoBasicControls.removeView(btnExtraControls);
        exoBasicControls.addView(btnExtraControls);
    }

    /**
     * Takes controls specified in CMS that need to be added to extra layout
     *
     * @param playerVO
     * @param numToShowInExtraLayout
     */

    private void setupControlsExtraLayout(Player playerVO, int numToShowInExtraLayout) {
        // Controls move in the order share, resolution, playlist, fullscreen, only if enabled,
        // until the count reaches 0; with 2 and share plus playlist enabled, those two move.
        if (playerVO.getShareScreen()) {
            ((ViewGroup) btnShare.getParent()).removeView(btnShare);
            extraControlsLayout.addView(btnShare);
            if (--numToShowInExtraLayout == 0) return;
        }
        if (playerVO.getCogwheel() && txtResolutionSD != null) {
            ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
            extraControlsLayout.addView(txtResolutionSD);
            if (--numToShowInExtraLayout == 0) return;
        }
        if (playerVO.getPlaylistScreen()) {
            ((ViewGroup) btnPlaylist.getParent()).removeView(btnPlaylist);
            extraControlsLayout.addView(btnPlaylist);
            if (--numToShowInExtraLayout == 0) return;
        }
        if (playerVO.getFullscreen()) {
            ((ViewGroup) btnFullScreen.getParent()).removeView(btnFullScreen);
            extraControlsLayout.addView(btnFullScreen);
            if (--numToShowInExtraLayout == 0) return;
        }
    }

    /**
     * Reverse the overflow process when they go back to the mobile view from full screen.
     *
     * @param playerVO
     * @param numToShowInExtraLayout
     */
    private void reverseExtraLayout(Player playerVO, int numToShowInExtraLayout) {
        // Same order as setupControlsExtraLayout, moving controls back into the basic row.
        btnExtraControls.setVisibility(View.GONE);
        exoBasicControls.removeView(playerView.findViewById(androidx.media3.ui.R.id.exo_overflow_hide));
        if (playerVO.getShareScreen()) {
            ((ViewGroup) btnShare.getParent()).removeView(btnShare);
            exoBasicControls.addView(btnShare);
            if (--numToShowInExtraLayout == 0) return;
        }
        if (playerVO.getCogwheel() && txtResolutionSD != null) {
            ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
            exoBasicControls.addView(txtResolutionSD);
            if (--numToShowInExtraLayout == 0) return;
        }
        if (playerVO.getPlaylistScreen()) {
            ((ViewGroup) btnPlaylist.getParent()).removeView(btnPlaylist);
            exoBasicControls.addView(btnPlaylist);
            if (--numToShowInExtraLayout == 0) return;
        }
        if (playerVO.getFullscreen()) {
            ((ViewGroup) btnFullScreen.getParent()).removeView(btnFullScreen);
            exoBasicControls.addView(btnFullScreen);
            if (--numToShowInExtraLayout == 0) return;
        }
    }

    /**
     * Check if the player is vertical
     *
     * @return True if player is vertical, otherwise false
     */
    private boolean isPlayerVertical() {
        if (playerVO.getMobileWidth() != null && playerVO.getMobileHeight() != null) {
            // Mobile sizes win when both are present: "9" x "16" is vertical.
            return Float.parseFloat(playerVO.getMobileWidth()) < Float.parseFloat(playerVO.getMobileHeight());
        } else {
            return playerVO.getWidth() < playerVO.getHeight();
        }
    }

    /**
     * Set how many upcoming seek discontinuities should be ignored
     *
     * @param suppressSeekDiscontinuity number of seek discontinuities to ignore
     */
    public void setSuppressSeekDiscontinuity(int suppressSeekDiscontinuity) {
        this.suppressSeekDiscontinuity = suppressSeekDiscontinuity;
    }

    /**
     * Send event "videoautoplay".
     */
    public void sendAutoplayEvent() {
        if (mListener != null) {
            mListener.onEvent("videoautoplay", getPlayerReference());
        }
    }

    public void sendAutoplayEventIfAdExists(int adType) {
        // Only prerolls under an on-ad autoplay mode send "videoautoplay".
        if ((determineAutoplayMode() == AutoplayMode.AUTOPLAY_IF_AD_PRESENT || determineAutoplayMode() == AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI) && adType == AdScheduleKt.TYPE_PREROLL) {
            if (mListener != null) {
                mListener.onEvent("videoautoplay", getPlayerReference());
            }
        }
    }

    /**
     * Turn off live button if ads are started to play in HLS video
     *
     * @param visible
     */
    public void turnOffLiveWhenAdsStarted(boolean visible) {
        if (videoSupport != null) {
            videoSupport.turnOffLiveIcon(visible);
        }
    }

    /**
     * Checks if BridPlayer is now in PIP mode
     */
    public boolean isInPipMode() {
        return this.isInPipMode;
    }

    /**
     * Checks if PIP is enabled for BridPlayer
     */
    public boolean isPipEnabled() {
        return this.isPipEnabled;
    }

    public boolean isAgeDialogNeeded() {
        // Age gate id 1 never needs the dialog.
        return ageGateId != 1 && !isAgeVerified;
    }

    /**
     * Show a BridAgeRestricted view over the player until the user confirms the verification
     */
    public void showAgeRestrictedDialog() {
        // The age overlay is sized like the player and added to the player's parent.
        BridAgeRestricted bridAgeRestricted = new BridAgeRestricted(context, ageGateId, this);
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        bridAgeRestricted.setLayoutParams(layoutParams);
        ((ViewGroup) playerView.getParent()).addView(bridAgeRestricted);
    }

    public void confirmVerificationAndStartVideo() {
        // The engine continues loading once verification is confirmed.
        isAgeVerified = true;
        if (bridPlayerEngine != null) {
            bridPlayerEngine.createVideoLoaderAfterVerification();
        }
    }

    @Override
    public void onScrubStart(PreviewBar previewBar) {
        Log.d("Test", "TEST");
    }

    @Override
    public void onScrubMove(PreviewBar previewBar, int progress, boolean fromUser) {
        Log.d("Test", "TEST");
    }

    @Override
    public void onScrubStop(PreviewBar previewBar) {
        Log.d("Test", "TEST");
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void loadPreview(long currentPosition, long max) {
        // Mode 1 always previews; mode 2 previews only in fullscreen.
        if (seekPreviewMode == 1 || (seekPreviewMode == 2 && playerFullscreen)) {
            // Loads the sprite image derived from the VTT, and the transformation picks the
            // thumbnail for currentPosition from the parsed segments.
            Glide.with(previewImageView)
                    .load(Utils.convertVttToJpg(previewImageVTT))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .transform(new GlideThumbnailTransformation(currentPosition, vttParser != null ? vttParser.getVttSegmentList() : null))
                    .into(previewImageView);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    private void generateSeekCaption(int seekPreviewMode, Video videoVO) {
        // Mode 0 does nothing.
        if (!(seekPreviewMode > 0)) {
            return;
        }
        // The stream calls below need API level N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        // Takes the first "storyboard" track src, or "" when none exists.
        if (videoVO.getTracks() != null) {
            previewImageVTT = videoVO.getTracks().stream()
                    .filter(track -> "storyboard".equals(track.getKind()))
                    .map(Track::getSrc)
                    .findFirst()
                    .orElse("");
        }

        // Mode 1 enables the preview now; mode 2 leaves it off until fullscreen.
        if (seekPreviewMode == 1) {
            progressBar.setPreviewEnabled(true);
        } else {
            progressBar.setPreviewEnabled(false);
        }

        // A parser is built only for a non-empty VTT.
        if (!previewImageVTT.equals("")) {
            vttParser = new VttParser(previewImageVTT);
        }
    }


    public void addTrackSubtitles(List<Track> tracks, boolean autoplayCC) {
        // Without tracks or a current item the CC button hides.
        if (tracks == null || tracks.isEmpty()) {
            btnCC.setVisibility(View.GONE);
            return;
        }

        MediaItem currentItem = player.getCurrentMediaItem();
        if (currentItem == null) {
            btnCC.setVisibility(View.GONE);
            return;
        }

        List<MediaItem.SubtitleConfiguration> subtitleConfigs = new ArrayList<>();
        List<Language> languages = Utils.extractLanguagesForCaptions(tracks);

        // Languages without a src are skipped.
        for (Language langInfo : languages) {
            if (langInfo.getSrc() == null) continue;

            // Each caption becomes a VTT subtitle configuration with its language and label.
            MediaItem.SubtitleConfiguration subtitleConfiguration =
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(langInfo.getSrc()))
                            .setMimeType(MimeTypes.TEXT_VTT)
                            .setLanguage(langInfo.getLang())
                            .setLabel(langInfo.getLabel())
                            .build();
            subtitleConfigs.add(subtitleConfiguration);
        }

        // If there are no valid subtitle configurations, hide the CC button
        if (subtitleConfigs.isEmpty()) {
            btnCC.setVisibility(View.GONE);
            return;
        } else {
            isCcEnabled = true;
        }

        // Create a new media item with all subtitle configurations
        MediaItem newMediaItem = currentItem.buildUpon()
                .setSubtitleConfigurations(subtitleConfigs)
                .build();

        // Set media and preserve playback position
        long currentPosition = player.getCurrentPosition();
        // The item is replaced by the same item plus subtitles at the current position.
        player.setMediaItem(newMediaItem, currentPosition);


        // Only auto-select first subtitle if autoplayCC is true
        if (autoplayCC && player.getTrackSelector() instanceof DefaultTrackSelector) {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            String firstLang = subtitleConfigs.get(0).language;

            if (firstLang != null && !firstLang.isEmpty()) {
                trackSelector.setParameters(trackSelector.buildUponParameters()
                        .setPreferredTextLanguage(firstLang)
                        .setRendererDisabled(C.TRACK_TYPE_TEXT, false));
            } else {
                trackSelector.setParameters(trackSelector.buildUponParameters()
                        .setSelectUndeterminedTextLanguage(true)
                        .setRendererDisabled(C.TRACK_TYPE_TEXT, false));
            }
        }

        // Applies the offset from setCaptionsBottomOffset.
        Utils.setSubtitleBottomOffset(playerView.getSubtitleView(), ccBottomOffset);
        btnCC.setVisibility(View.VISIBLE);
        btnCC.setEnabled(true);
        // The dialog click handler replaces the one set in the constructor.
        initSubtitleButton();
    }

    private void initSubtitleButton() {
        btnCC.setOnClickListener(v -> showSubtitleSelectionDialog(context, player));
    }

    /**
     * Show a dialog listing all available subtitle languages and allow user to select one.
     */
    @UnstableApi
    private void showSubtitleSelectionDialog(Context context, ExoPlayer player) {
        // Works only with a DefaultTrackSelector.
        if (!(player.getTrackSelector() instanceof DefaultTrackSelector)) {
            return;
        }

        DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
        List<Format> subtitleFormats = Utils.getAvailableSubtitleFormats(trackSelector);

        // Convert Formats to user-friendly labels
        List<String> subtitleLanguages = new ArrayList<>();
        // Formats without a label are left out of the list.
        for (int i = 0; i < subtitleFormats.size(); i++) {
            String label = subtitleFormats.get(i).label;
            if (label != null) subtitleLanguages.add(label);
        }

        // Add a "Off" (disable subtitles) option
        subtitleLanguages.add(0, "Off");

        String[] items = subtitleLanguages.toArray(new String[0]);

        new AlertDialog.Builder(context)
                .setTitle(Utils.getTranslationByCode(context, "subtitle", getPlayerLanguage()))
                .setSingleChoiceItems(items, captionSelectedIndex, (dialog, which) -> {
                    dialog.dismiss();
                    if (which == 0) {
                        // Disable subtitles
                        Utils.selectSubtitle(trackSelector, null);
                        btnCC.setAlpha(0.5f);
                    } else {
                        // Choose the selected subtitle
                        Format selectedFormat = subtitleFormats.get(which - 1); // -1 because of "Off" at index 0
                        Utils.selectSubtitle(trackSelector, selectedFormat);
                        btnCC.setAlpha(1.0f);
                    }
                })
                .show();
    }

    @Override
    public List<String> getAvailableSubtitles() {
        List<String> subtitleNames = new ArrayList<>();

        // Returns an empty list without a player.
        if (player == null) {
            Log.w(TAG, "getAvailableSubtitles: player is null. Subtitle list is unavailable.");
            return subtitleNames; // return empty list to avoid NPE
        }

        if (player.getTrackSelector() instanceof DefaultTrackSelector) {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            @Nullable MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) return subtitleNames;

            // Each text track is named by its label, then its language, or "Subtitle N" where N is
            // the list size plus 1, e.g. "Subtitle 3" after two names.
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                    TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                        TrackGroup group = groups.get(groupIndex);
                        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                            Format format = group.getFormat(trackIndex);
                            if (format.label != null) {
                                subtitleNames.add(format.label);
                            } else if (format.language != null) {
                                subtitleNames.add(format.language);
                            } else {
                                subtitleNames.add("Subtitle " + (subtitleNames.size() + 1));
                            }
                        }
                    }
                }
            }
        }

        return subtitleNames;
    }

    @Override
    public void selectSubtitleLanguage(String language) {
        // No player means nothing is selected.
        if (player == null) {
            Log.w(TAG, "selectSubtitle: player is null. Cannot select subtitle.");
            return;
        }
        if (player.getTrackSelector() instanceof DefaultTrackSelector) {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            @Nullable MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) return;

            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                    TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    for (int groupIndex = 0; groupIndex < groups.length; groupIndex++) {
                        TrackGroup group = groups.get(groupIndex);
                        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                            Format format = group.getFormat(trackIndex);
                            // Matches on the label, or the language when there is no label; the
                            // first match is forced on and the search stops. A null or unknown
                            // name selects nothing.
                            String trackName = format.label != null ? format.label : format.language;
                            if (language != null && language.equals(trackName)) {
                                // Enable this subtitle track
                                DefaultTrackSelector.SelectionOverride override =
                                        new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
                                DefaultTrackSelector.Parameters parameters =
                                        trackSelector.buildUponParameters()
                                                .setRendererDisabled(rendererIndex, false)
                                                .setSelectionOverride(rendererIndex, groups, override)
                                                .build();
                                trackSelector.setParameters(parameters);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<Video> getCurrentVideoList() {
        // Returns the field itself, so callers see later changes to the list.
        return videoVOS;
    }

    @Override
    public void playSelectedVideo(Video video) {
        if (videoVOS == null || video == null) return;
        // The index is found with equals, and the engine plays that index.
        int index = videoVOS.indexOf(video);
        if (index != -1) {
            bridPlayerEngine.playVideoWithIndex(index);
        } else {
            Log.w("Player", "Selected video not found in the list.");
        }
    }

    /**
     * Forwards ExoPlayer events to the UI, the engine and listener events; it reads the outer
     * player field, not the player argument.
     */
    private class PlayerEventListener implements androidx.media3.common.Player.Listener {

        @SuppressLint("SuspiciousIndentation")
        @Override
        public void onEvents(@NonNull androidx.media3.common.Player player, androidx.media3.common.Player.Events events) {
            androidx.media3.common.Player.Listener.super.onEvents(player, events);

            // Only logs the event codes.
            String[] text = new String[events.size()];
            for (int i = 0; i < events.size(); i++) {
                text[i] = String.valueOf(events.get(i));
            }
            Utils.log(this.getClass(), "onEvents", text);
        }

        @Override
        public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
            androidx.media3.common.Player.Listener.super.onTimelineChanged(timeline, reason);

            // Live support follows timeline changes.
            if (videoSupport != null) {
                videoSupport.onTimelineChanged(timeline);
            }
        }

        public void onTracksChanged(@NonNull Tracks tracks) {
            // Keeps the dialog preselection and CC button alpha in line with the active text
            // track; an index above 0 means a subtitle is on.
            if (!(player.getTrackSelector() instanceof DefaultTrackSelector)) return;
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            Format activeFormat = Utils.getActiveSubtitleFormat(tracks);
            List<Format> subtitleFormats = Utils.getAvailableSubtitleFormats(trackSelector);
            captionSelectedIndex = Utils.getSubtitleFormatIndex(activeFormat, subtitleFormats);

            if (captionSelectedIndex > 0) {
                btnCC.setAlpha(1.0f);
            } else {
                btnCC.setAlpha(0.5f);
            }

            Log.d(TAG, "Selected subtitle index: " + captionSelectedIndex);
        }

        @Override
        public void onRenderedFirstFrame() {
            androidx.media3.common.Player.Listener.super.onRenderedFirstFrame();
            Utils.log(this.getClass(), "onRenderedFirstFrame");
            // Mobile: live UI, mute state, PIP controls and the scrubber; TV: only the live UI.
            if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
                handleLiveStreamVideo();
                handleMuteState();
                handlePipMode();
                progressBar.showScrubber();
            } else {
                handleTvDeviceLiveStream();
            }
            // The engine hears about the first frame last.
            if (bridPlayerEngine != null) {
                bridPlayerEngine.onFirstFrameRendered();
            }
        }

        private void handleLiveStreamVideo() {
            // Live HLS builds support once and adjusts the UI; other media get resetUI.
            if (isLiveStreamVideo()) {
                if (videoSupport == null) {
                    videoSupport = new HlsSupport(BridPlayerImpl.this);
                }
                videoSupport.adjustUI();
                if (videoSupport != null) {
                    videoSupport.continueSeek();
                }
            } else {
                resetUI();
            }
        }

        private void handleMuteState() {
            // Muted with the unmute button option shows the overlay; any other case applies the
            // mute state again without analytics.
            if (isMuted) {
                if (Boolean.TRUE.equals(playerVO.getUnmute_button())) {
                    showUnmuteButton();
                } else {
                    changeMute(true, false);
                }
            } else {
                changeMute(false, false);
            }
        }

        private void handlePipMode() {
            if (isInPipMode) {
                setVisibilityToPlayerControlsLayout(false);
            }

        }

        private void handleTvDeviceLiveStream() {
            if (isLiveStreamVideo()) {
                if (videoSupport == null) {
                    videoSupport = new HlsSupport(BridPlayerImpl.this);
                }
                videoSupport.adjustUI();

            } else {
                resetUI();
            }
        }

        @Override
        public void onPositionDiscontinuity(@NonNull androidx.media3.common.Player.PositionInfo oldPosition, @NonNull androidx.media3.common.Player.PositionInfo newPosition, int reason) {
            androidx.media3.common.Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            Utils.log(this.getClass(), "onPositionDiscontinuity");

            // Any position change sends "vseek".
            if (oldPosition.positionMs != newPosition.positionMs) {
                if (mListener != null) {
                    mListener.onEvent("vseek", getPlayerReference());
                }
            }

            // Seeks queued through setSuppressSeekDiscontinuity are swallowed here.
            if (suppressSeekDiscontinuity > 0 && reason == androidx.media3.common.Player.DISCONTINUITY_REASON_SEEK) {
                suppressSeekDiscontinuity--;
                return;
            }

            // Seeks go to live support or the engine, except a seek from 0 to 0.
            if (reason == androidx.media3.common.Player.DISCONTINUITY_REASON_SEEK && (oldPosition.contentPositionMs != newPosition.contentPositionMs || oldPosition.contentPositionMs != 0)) {
                if (videoSupport != null) {
                    videoSupport.onSeekProcessed(player.getCurrentPosition());
                } else {
                    bridPlayerEngine.onPositionSeeked(player.getCurrentPosition());
                }
            }
        }


        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            androidx.media3.common.Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            Utils.log(this.getClass(), "onPlayWhenReadyChanged", String.valueOf(playWhenReady), String.valueOf(reason));

            // The TV play/pause icon follows playWhenReady.
            if (BridPlayerImpl.this.btnPlayTV != null && UtilsKt.isSDKRunningOnTvDevice(context)) {
                Utils.changePlayPauseWithAnimationTv(playWhenReady, context, BridPlayerImpl.this.btnPlayTV);
            }

            // Pausing live playback switches the live button off.
            if (isLiveStreamVideo() && !playWhenReady && videoSupport != null) {
                videoSupport.manipulateLiveButton(false);
            }

            // Requires the engine to be a BridPlayerEngineNew.
            if (isLiveStreamVideo() && videoSupport != null) {
                ((BridPlayerEngineNew) bridPlayerEngine).resumeLivestreamVideo(playWhenReady);
            }
            // The screen stays on while playback is requested.
            playerView.setKeepScreenOn(playWhenReady);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Utils.log(this.getClass(), "onPlaybackStateChanged", String.valueOf(playbackState));
            // Uses the outer player's playWhenReady.
            playerStatusChanged(player.getPlayWhenReady(), playbackState);
        }

        @Override
        public void onPlayerError(PlaybackException e) {
            Utils.log(this.getClass(), "onPlayerError", e.getMessage());
            String message = e.getMessage();
            // The error message becomes a debug toast, and "ve" is sent.
            if (message != null) {
                toast(message, DEBUG_ERRORS);
            }
            sendAnalytics(new AnalyticData("ve", null));
            // Offline: error view, controller off and "neterror". Online: "liveerror" for any HLS
            // media, "error" otherwise.
            if (!hasInternet) {
                showNetworkErrorView();
                playerView.setUseController(false);
                if (mListener != null) {
                    mListener.onEvent("neterror", getPlayerReference());
                }
            } else {
                if (mListener != null) {
                    if (isHlsVideo()) {
                        mListener.onEvent("liveerror", getPlayerReference()); // Live Error
                    } else {
                        mListener.onEvent("error", getPlayerReference());
                    }
                }
            }

        }
    }

    /**
     * Handles the system media controls: play and pause are ignored during ads, and skips update
     * the advertised actions.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        private BridStyledPlayerView playerView;

        public MediaSessionCallback(BridStyledPlayerView playerView) {
            this.playerView = playerView;
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            // Seeks through the engine, then reports the state as playing.
            seekToPosition(pos);
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(), getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
        }

        @Override
        public void onFastForward() {
            super.onFastForward();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // Handle play event
            if (!isPlayingAd()) {
                play();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (!isPlayingAd()) {
                pause();
            }
        }


        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            // After the next call, skip-next stays advertised while currentVideo + 1 is inside the
            // list: index 3 of 5 keeps it, and index 4 removes it.
            if (currentVideo < videoVOS.size() && !isPlayingAd()) {
                bridPlayerEngine.onNextVideoCalled();
                if (currentVideo + 1 < videoVOS.size()) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(), getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                } else {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL & ~PlaybackStateCompat.ACTION_SKIP_TO_NEXT, (int) player.getCurrentPosition(), getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            // After the previous call, skip-previous stays while currentVideo - 1 is above 0:
            // index 2 keeps it, and index 1 removes it.
            if (currentVideo > 0 && !isPlayingAd()) {
                bridPlayerEngine.onPreviousVideoCalled();
                if (currentVideo - 1 > 0) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL, (int) player.getCurrentPosition(), getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                } else {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, MEDIA_ACTIONS_ALL & ~PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS, (int) player.getCurrentPosition(), getCurrentVideo() != null ? getCurrentVideo().getId() : 1);
                }
            }
        }
    }
}
