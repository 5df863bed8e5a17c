/*
 * Drives a video player on Android. It inflates one player layout into a host FrameLayout, wires
 * the layout's buttons to itself, and creates a new ExoPlayer for each completed load. Each load
 * method builds an ApiCall and runs it through makeApiCall, which first clears the previous
 * playback, ads and UI state; the request reports back through onResult or error. onResult stores
 * the player, partner and video data, rebuilds the ExoPlayer, poster, mute and skin state, and
 * starts a new BridPlayerEngineNew, which calls back into prepareVideo, playAd, the visibility
 * setters and the other engine-facing methods here. ExoPlayer callbacks arrive in the inner
 * PlayerEventListener, and web ad events arrive in handleWebBridgeEvent and onAdsCompleted. The
 * event and log listeners are static, so every instance shares them.
 */
package tv.brid.sdk.api;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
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
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.brid.common.BridPlayerException;
import tv.brid.common.BridPlayerExceptionKt;
import tv.brid.domain.AdTagVO;
import tv.brid.domain.Api;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.domain.Playlist;
import tv.brid.domain.Skin;
import tv.brid.domain.Video;
import tv.brid.network.ApiCall;
import tv.brid.network.FetchData;
import tv.brid.network.GetLatest;
import tv.brid.network.GetLatestConfig;
import tv.brid.network.GetLocation;
import tv.brid.network.GetPlayersConfig;
import tv.brid.network.GetPlaylist;
import tv.brid.network.GetPlaylistByChannel;
import tv.brid.network.GetPlaylistByTag;
import tv.brid.network.GetPlaylistPagination;
import tv.brid.network.GetVideo;
import tv.brid.network.GetVideoConfig;
import tv.brid.network.NetworkConnection;
import tv.brid.network.location.GeoLocation;
import tv.brid.network.location.Location;
import tv.brid.sdk.AnalyticService;
import tv.brid.sdk.Analytics;
import tv.brid.sdk.AutoplayMode;
import tv.brid.sdk.ErrorView;
import tv.brid.sdk.ErrorViewConfig;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.BridPlayerEngineNew;
import tv.brid.sdk.engine.IBridPlayerEngine;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.hls.HlsSupport;
import tv.brid.sdk.hls.VideoSupport;
import tv.brid.sdk.lifecycle.LifecycleTracker;
import tv.brid.sdk.lifecycle.LifecycleTrackerKt;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridPlayerListener;
import tv.brid.sdk.player.BridPlayerLogListener;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ErrorHandler;
import tv.brid.sdk.player.NetworkParsingErrorHandler;
import tv.brid.sdk.player.PlaylistAdapter;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;
import tv.brid.sdk.player.drm.DRMPlayer;
import tv.brid.sdk.player.playback.playlist.loop.timer.CountablePlayView;
import tv.brid.sdk.player.settings.HlsResolutionView;
import tv.brid.sdk.player.settings.OptionsList;
import tv.brid.sdk.player.ui.ActionButton;
import tv.brid.sdk.player.ui.CountFinishedListener;
import tv.brid.sdk.player.ui.CustomColor;
import tv.brid.sdk.player.ui.ResolutionView;
import tv.brid.sdk.player.ui.UIVisibilityCustomization;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.BridPlayerOverlay;

/**
 * Acts as its own click listener, playlist item listener, controller visibility listener and frame
 * metadata listener. It is also the FetchData callback of its API calls, the AnalyticsSender the
 * engine reports through, and the Resumable that onResult registers with the lifecycle tracker.
 * Most public methods assume onResult has run, because they read playerVO, videoVOS or
 * bridPlayerEngine without null checks.
 */
public final class BridPlayerImpl implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        VideoFrameMetadataListener,
        StyledPlayerControlView.VisibilityListener,
        BridPlayer,
        AnalyticsSender,
        FetchData,
        Resumable {

    /**
     * Both listeners are static, so a listener set through one instance replaces it for every
     * instance. Every onEvent and onLog call in this class checks for null first, so no listener
     * at all is allowed.
     */
    static BridPlayerListener mListener;
    static BridPlayerLogListener mLogListener;

    private Context context;
    private ExoPlayer player;
    private BridStyledPlayerView playerView;

    private RelativeLayout playlistHolder;
    private RelativeLayout unmuteLayout;
    private FrameLayout exoShareOverlay;

    private FrameLayout playerOverlayWrapper;
    private FrameLayout playerHolder;
    private ListView playlist;
    private ProgressBar pbLoading;

    /**
     * Key/value pairs that createAdString hands to Utils.formatAdUrl when it fills each ad tag
     * URL. setMacroTargeting fills the map, and a repeated key replaces the earlier value.
     */
    private HashMap<String, String> macroTargeting = new HashMap<>();
    private ViewabilityAnalyticsRunner viewabilityAnalyticsRunner;

    /**
     * Set by loadPlayerConfigForVideo. While it is non-null, onResult plays this one video in
     * place of the videos in the API response.
     */
    private Video customVideo;

    /**
     * Views registered through setControlsOverlayList or addControlsOverlay. This class only
     * stores and returns the list.
     */
    private transient List<View> controlsOverlayList;

    private View creditsLayout = null;
    private TextView creditsTextView = null;

    @DrawableRes private int focusDrawable;

    private AspectRatioFrameLayout playerContentFrame;

    /**
     * Captured from player.isPlaying() when fullscreen closes. The fullscreen dialog's dismiss
     * listener pauses content when it is false, so a video that was paused in fullscreen stays
     * paused after it.
     */
    private boolean isVideoPlaying = false;

    private boolean adControlsEnabled = false;
    private boolean isTablet = false;
    /**
     * Copied from the player config in onResult before restartPlayer runs, so each new AdProvider
     * built in initializePlayer receives the current value.
     */
    private boolean dontStackMidrolls = false;

    /**
     * Bit flags for setDebug. toast shows a message only when every bit of its type is set in
     * debug, so DEBUG_ALL, with all eight low bits set, enables all four flags.
     */
    public static final int DEBUG_LOG = 1;
    public static final int DEBUG_ERRORS = 1 << 1;
    public static final int DEBUG_ADS = 1 << 2;
    public static final int DEBUG_ANALYTICS = 1 << 3;

    public static final int DEBUG_ALL = 255;

    private List<MediaItem> mediaItems;

    /**
     * Tracks whether the player view currently sits in the fullscreen dialog. The layout listener
     * skips resizing while it is true, and setFullScreen compares against it so that only a real
     * change opens or closes the dialog.
     */
    private boolean playerFullscreen = false;
    private boolean playEnded = false;
    private boolean loadingIndicator = true;
    private boolean playerHaveSkin = false;
    private boolean isRepeated = false;
    private boolean networkState;
    private boolean hasInternet;
    private boolean webViewloaded;
    /**
     * Set when the player first reaches READY with playWhenReady. After that, each READY state
     * without playWhenReady is reported as a pause.
     */
    private boolean playInitiated;
    private boolean vpaidInProgress;
    private boolean isMuted;
    private boolean isAutoPlayEnabled = true;
    private boolean visibleTimeControls = true;
    private boolean shouldAutoPlay;
    private boolean playerLoaded;
    private boolean useVPAID = false;
    private boolean onPauseWhilePlaying = false;
    private boolean debugIma;
    private boolean tvMode;

    private boolean playAfterPlaylistClosed;

    /**
     * Index into videoVOS of the video the engine last prepared. It is -1 until prepareVideo or
     * playTrack sets it, and resetPlayerBeforeFetchingData puts it back to -1 before each fetch.
     */
    private int currentVideo = -1;
    /**
     * Index for which initButtons last ran. prepareVideo raises the stored play count only while
     * this differs from currentVideo.
     */
    private int buttonsInitiatedFor = -1;
    /**
     * Last non-zero holder size seen by the global layout listener. Keeping it lets the listener
     * resize the player only when the holder really changes size.
     */
    private int playerHolderWidth;
    private int playerHolderHeight;
    private int resizedFor = 0;
    /**
     * Window index and position saved by updateResumePosition. prepareVideo seeks there and keeps
     * that position when resumeWindow is not -1; clearResumePosition resets both.
     */
    private int resumeWindow;

    private int debug = 0;

    /**
     * Sent with every analytics record. The playlist load methods set it, and it stays 0 when only
     * videos are loaded.
     */
    private int playlistId = 0;

    /**
     * Radius used to clip the player view and to round the poster image. It stays 1 unless the
     * constructor receives a positive value.
     */
    private int cornerRadius = 1;

    /**
     * -1 means unset. onResult passes a positive value to the double-tap overlay as the seek step
     * and cancels double-tap mode for 0. setSeekSeconds ignores negative values, so it can never
     * go back to -1.
     */
    private int seekSeconds = -1;

    /**
     * Count of enabled basic controls that do not fit in the bar. shouldShowExtraControls()
     * recomputes it, and resetUI reuses the stored value while in fullscreen.
     */
    private int shouldShowExtraControls = 5;

    /**
     * Null before the first load reaches onResult, and again after reset, release or the reset
     * that starts each new fetch.
     */
    public ExoPlayer getExoPlayerInstance() {
        return this.player;
    }

    private long resumePosition;
    private long timeCreated;

    private String creditsLabelColor = null;

    private Boolean forceAutoplay;
    private String bridPlayerReference = null;

    /**
     * Language code used to translate error messages and passed to each ad player.
     * setPlayerLanguage replaces it with whatever Utils.isLanguageSupported returns.
     */
    private String countryCode = "en";

    public int getCurrentVideoIndex() {
        return this.currentVideo;
    }

    /**
     * Returns the live list, not a copy. It is null before the first onResult and after each
     * reset, and callers see the main videos followed by the related ones.
     */
    public ArrayList<Video> getVideos() {
        return this.videoVOS;
    }

    /**
     * The bounds check returns null for the -1 index used before any video is prepared and for
     * indexes past the end. The size check reads videoVOS, so the list must be set when this runs.
     */
    public Video getCurrentVideo() {
        Utils.log(getClass(), "getCurrentVideo", String.valueOf(this.currentVideo));

        if(this.currentVideo < 0 || this.currentVideo >= this.videoVOS.size()) {
            return null;
        }
        return this.videoVOS.get(this.currentVideo);
    }


    /**
     * Builds the whole view tree and its listeners; no ExoPlayer exists until a load reaches
     * onResult. The parent view is emptied first, and the inflated layout is added to it only at
     * the end, after every listener, icon and size hook is in place.
     */
    @SuppressLint("ResourceAsColor")
    public BridPlayerImpl(Context context, FrameLayout parentView, int cornerRadius) {
        this.context = context;

        sdkContainer = new SdkContainerImpl(context);

        if (cornerRadius >0){
            this.cornerRadius = cornerRadius;
        }

        // The tracker hands over a lifecycle owner. The network observer is attached once per
        // distinct owner, so repeated callbacks with the same owner do not stack duplicate
        // observers.
        lifecycleTracker = new LifecycleTracker(lifecycleOwner -> {
            if (this.lifecycleOwner == lifecycleOwner) {
                return;
            }
            this.lifecycleOwner = lifecycleOwner;
            NetworkConnection networkConnection =
                    new NetworkConnection(context.getApplicationContext());
            networkConnection.observe(lifecycleOwner, isOnline -> {
                Utils.log(getClass(), "NetworkConnection onChanged", isOnline.toString());
                // Repeated reports of the same state are dropped, so the engine only hears real
                // changes. networkState starts false, so a first report of online counts as a
                // change and a first report of offline does not.
                if (isOnline == networkState) {
                    return;
                }
                networkState = isOnline;
                hasInternet = networkState;
                // The engine exists only after onResult. Before that, a change only updates
                // hasInternet, which onPlayerError and onAdsCompleted read later.
                if (!isOnline && bridPlayerEngine != null) {
                    this.bridPlayerEngine.onNetworkConnectionLost();
                } else if (bridPlayerEngine != null) {
                    bridPlayerEngine.onNetworkConnectionSuccess();
                }
            });
        });
        // Observes the whole process lifecycle, not a single activity. release removes this
        // observer again.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleTracker);


        // Requests the device location. The result arrives in onLocation and is later passed into
        // ad URL macros by createAdString.
        new GetLocation(this).call();
        // Starts with the anonymous IAdPlayer from newAdPlayer. Its release and pause methods
        // forward to whichever web and ImaPlayer ad players getAdPlayer returns at that moment.
        adPlayer = newAdPlayer();
        // A smallest screen width of at least 600dp counts as a tablet. In fullscreen, tablets
        // keep sensor orientation, while other devices are forced into landscape and then back to
        // portrait.
        isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        playerHolder = parentView;
        this.playerHolder.removeAllViews();
        // Seconds since the epoch, passed to Utils.formatAdUrl for ad URLs.
        // resetPlayerBeforeFetchingData renews it before every fetch.
        this.timeCreated = System.currentTimeMillis() / 1000;
        // Inflated without a parent, so the layout is attached only by the addView at the end of
        // the constructor.
        this.view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.exo_player_holder, null);
        btnReplay = this.view.findViewById(R.id.brid_replay);
        if(btnReplay != null) btnReplay.setOnClickListener(this);
        playerView = this.view.findViewById(R.id.brid_player_view);
        playerDoubleTapOverlay = this.view.findViewById(R.id.brid_player_overlay);
        setDoubleTapListener();
        // The controller hides during ads and after 4000 ms without interaction. This object
        // receives its visibility changes through onVisibilityChange.
        playerView.setControllerHideDuringAds(true);
        playerView.requestFocus();
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        playerView.setControllerShowTimeoutMs(4000);
        playerView.setControllerAutoShow(true);
        playerView.setControllerVisibilityListener(this);
        playerContentFrame = this.view.findViewById(R.id.exo_content_frame);
        exoShareOverlay = this.view.findViewById(R.id.exo_share_overlay);
        progressBar = this.view.findViewById(R.id.exo_progress);
        unmuteLayout = this.view.findViewById(R.id.unmuteLayout);
        if(unmuteLayout != null) unmuteLayout.setOnClickListener(this);
        if(!UtilsKt.isSDKRunningOnTvDevice(context)) {
            // Outside TV devices, progressBar is read here without a null check, so phone layouts
            // must contain exo_progress.
            progressBarLayoutParams = progressBar.getLayoutParams();
        }
        playerOverlayWrapper = this.view.findViewById(R.id.playerOverlayWrapper);
        playlistHolder = this.view.findViewById(R.id.playlistHolder);
        playlist = this.view.findViewById(R.id.playlist);
        txtTVTitle = this.view.findViewById(R.id.txtTitleTV);
        playlist.setOnItemClickListener(this);
        // Nested scrolling exists only from API 21, so older devices skip this call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) playlist.setNestedScrollingEnabled(true);
        pbLoading = this.view.findViewById(R.id.exo_loading);
        pbLoadingPreroll = this.view.findViewById(R.id.exo_loading_preroll);
        loadingAdView = this.view.findViewById(R.id.view_loading_ad);
        exoBasicControls = this.view.findViewById(R.id.exo_basic_controls);
        extraControlsLayout = this.view.findViewById(R.id.exo_extra_controls);
        mandatoryControls = this.view.findViewById(R.id.mandatory_controls);
        exoBottomNoNetwork = this.view.findViewById(R.id.bottom_no_network);
        btnExtraControls = this.view.findViewById(R.id.exo_overflow_show);
        // Looked up in playerView rather than in the holder layout. setupExtraLayout later moves
        // this button to the end of the extra-controls row.
        hideExtraControls = playerView.findViewById(R.id.exo_overflow_hide);
        btnNext = this.view.findViewById(R.id.brid_exo_next);
        if(btnNext != null) btnNext.setOnClickListener(this);
        btnPrev = this.view.findViewById(R.id.brid_exo_prev);
        if(btnPrev != null) btnPrev.setOnClickListener(this);
        btnStart = this.view.findViewById(R.id.exo_start);
        btnStart.setOnClickListener(this);
        btnPlay = this.view.findViewById(R.id.exo_play_pause);
        if (btnPlay != null) btnPlay.setOnClickListener(this);

        btnPlayTV = this.view.findViewById(R.id.exo_play_pause_tv);
        if (btnPlayTV != null) btnPlayTV.setOnClickListener(this);

        mTvLivestreamStart = this.view.findViewById(R.id.brid_exo_livestream_start);
        mTvLivestreamLive = this.view.findViewById(R.id.brid_exo_livestream_live);
        if (mTvLivestreamStart != null) mTvLivestreamStart.setOnClickListener(this);
        if (mTvLivestreamLive != null) mTvLivestreamLive.setOnClickListener(this);
        // Fast-back's left neighbour is fast-forward and fast-forward's right neighbour is
        // fast-back, so D-pad focus wraps between the two TV seek buttons. playerStatusChanged
        // later rewires these for live streams.
        btnFastBack = this.view.findViewById(R.id.brid_exo_back);
        if (btnFastBack != null) {
            btnFastBack.setOnClickListener(this);
            btnFastBack.setNextFocusLeftId(R.id.brid_exo_ff);
        }

        btnFastForward = this.view.findViewById(R.id.brid_exo_ff);
        if (btnFastForward != null) {
            btnFastForward.setOnClickListener(this);
            btnFastForward.setNextFocusRightId(R.id.brid_exo_back);
        }

        // Needs exo_center_controls in the layout, or getParent fails. The rewind and
        // fast-forward-with-amount views are removed from this parent right away and left
        // invisible, so they never appear.
        centerControllsParent = (ViewGroup) this.view.findViewById(R.id.exo_center_controls).getParent();
        rewButton = this.view.findViewById(R.id.exo_rew);
        ffwdButton = this.view.findViewById(R.id.exo_ffwd);
        rewWithAmount = this.view.findViewById(R.id.exo_rew_with_amount);
        ffwdWithAmount = this.view.findViewById(R.id.exo_ffwd_with_amount);

        centerControllsParent.removeView(rewWithAmount);
        centerControllsParent.removeView(ffwdWithAmount);
        if (ffwdWithAmount != null) {
            ffwdWithAmount.setVisibility(View.INVISIBLE);
        }
        if (rewWithAmount != null) {
            rewWithAmount.setVisibility(View.INVISIBLE);
        }

        // The bottom bar's parent is cast to StyledPlayerControlView in
        // setVisibilityToPlayerControlsLayout, which switches its first children by index.
        customController = (View) this.view.findViewById(R.id.exo_bottom_bar).getParent();
        exoCenterControls = this.view.findViewById(R.id.exo_center_controls);
        exoBottomBar = this.view.findViewById(R.id.exo_bottom_bar);
        btnMute = this.view.findViewById(R.id.exo_mute);
        btnMute.setOnClickListener(this);
        btnClosePlaylist = this.view.findViewById(R.id.exo_close_playlist);
        btnClosePlaylist.setOnClickListener(this);
        btnFullScreen = this.view.findViewById(R.id.exo_fullscreen_brid);
        btnFullScreen.setOnClickListener(this);
        btnShare = this.view.findViewById(R.id.exo_share);
        btnShare.setOnClickListener(this);
        btnPlaylist = this.view.findViewById(R.id.exo_playlist);
        btnPlaylist.setOnClickListener(this);
        controlsBackground = this.view.findViewById(R.id.exo_controls_background);
        unmuteBtn = this.view.findViewById(R.id.unmute_button);
        txtTitle = this.view.findViewById(R.id.exo_title);
        webView = this.view.findViewById(R.id.webview);
        txtResolutionSD = this.view.findViewById(R.id.exo_resolution_SD);
        txtResolutionSD.setOnClickListener(this);
        // Applies the config's visibility rules for buttons, title and branding to this layout.
        visual = new UIVisibilityCustomization(context,
                                               this.view,
                                               this.centerControllsParent);

        // Resource ids are kept in fields so that skin setters and state changes can reload the
        // same icon later.
        fullscreenIcon = R.drawable.exo_controls_brid_open_fullscreen;
        fullscreenCloseIcon = R.drawable.exo_controls_brid_close_fullscreen;
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_open_fullscreen));

        muteIcon = R.drawable.exo_controls_brid_mute;
        unmuteIcon = R.drawable.exo_controls_brid_muted;
        // isMuted is still false here, so the button starts with the unmuted icon.
        btnMute.setImageDrawable(ContextCompat.getDrawable(context, isMuted ? unmuteIcon : muteIcon));

        playlistIcon = R.drawable.exo_controls_brid_open_playlist;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(context, playlistIcon));

        shareIcon = R.drawable.exo_controls_brid_open_share;
        btnShare.setImageDrawable(ContextCompat.getDrawable(context, shareIcon));

        settingsIcon = R.drawable.exo_styled_controls_settings;

        exitIcon = R.drawable.exo_controls_brid_close_playlist;
        btnClosePlaylist.setImageDrawable(ContextCompat.getDrawable(context, exitIcon));

        // TV layouts may use the fast-forward button. Phone layouts must provide the next and
        // previous buttons, or these calls fail.
        if(UtilsKt.isSDKRunningOnTvDevice(context)) {
            forwardIcon = R.drawable.rewind_tv;
            if (btnFastForward != null) btnFastForward.setImageDrawable(ContextCompat.getDrawable(context, forwardIcon));
        }else {
            nextDrawable =  R.drawable.exo_controls_brid_next;
            btnNext.setImageDrawable(ContextCompat.getDrawable(context, nextDrawable));

            prevDrawable = R.drawable.exo_controls_brid_previous;
            btnPrev.setImageDrawable(ContextCompat.getDrawable(context, prevDrawable));
        }

        // Color resource ids, resolved through ContextCompat each time they are applied, so
        // setTimelineColors can swap them later.
        playedColor = R.color.brid;
        unplayedColor = R.color.unplayed_color;
        bufferedColor = R.color.buffered_color;
        scrubberColor = R.color.scrubber_color;

        focusDrawable = R.drawable.circle;
        if (progressBar != null) {
            progressBar.setPlayedColor(ContextCompat.getColor(context, playedColor));
            progressBar.setUnplayedColor(ContextCompat.getColor(context, unplayedColor));
            progressBar.setBufferedColor(ContextCompat.getColor(context, bufferedColor));
            progressBar.setScrubberColor(ContextCompat.getColor(context, scrubberColor));
        }

        // Phone layouts carry exo_play_pause and TV layouts exo_play_pause_tv. Each branch
        // dereferences only its own button, so that button must exist on its platform.
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            playIcon = R.drawable.exo_icon_play;
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
        } else {
            playIcon = R.drawable.exo_icon_play;
            btnPlayTV.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
        }

        // Back while in fullscreen first moves the player back into the holder through
        // closeFullscreenDialog; then the default handling dismisses the dialog.
        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (playerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
        txtTitle.setVisibility(View.GONE);
        // Runs on every layout pass of the holder for its whole life. The size check below keeps
        // it from resizing unless the holder really changed.
        ViewTreeObserver vto = playerHolder.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = playerHolder.getMeasuredWidth();
                int height = playerHolder.getMeasuredHeight();
                // Zero sizes from an unmeasured holder are ignored, and so is every change during
                // fullscreen, so the dialog's size never becomes the saved holder size.
                if (((playerHolderWidth != width) || (playerHolderHeight != height)) && width !=0 && height != 0 && !playerFullscreen) {
                    playerHolderWidth = width;
                    playerHolderHeight = height;
                    // Before any config is loaded, the player view and its double-tap overlay
                    // simply fill the holder.
                    if(playerVO == null) {
                        FrameLayout.LayoutParams layoutParams =
                                new FrameLayout.LayoutParams(width, height);
                        playerView.setLayoutParams(layoutParams);
                        playerDoubleTapOverlay.setLayoutParams(layoutParams);
                        return;
                    }
                    // With controls turned off, the timeline and the TV buttons are hidden; the TV
                    // buttons are touched only when all three exist. A null controls value leaves
                    // everything as it is.
                    if(playerVO.getControls() != null) {
                        visual.setPlayerControls(playerVO.getControls());

                        if (!playerVO.getControls()) {
                            progressBar.setVisibility(View.INVISIBLE);
                            if(btnPlayTV != null && btnFastForward != null && btnFastBack != null) {
                                btnPlayTV.setVisibility(View.INVISIBLE);
                                btnFastBack.setVisibility(View.INVISIBLE);
                                btnFastForward.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            if(btnPlayTV != null && btnFastForward != null && btnFastBack != null){
                                btnPlayTV.setVisibility(View.VISIBLE);
                                btnFastBack.setVisibility(View.VISIBLE);
                                btnFastForward.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    setPlayerBasicLoadControls();
                    if(playerVO.getBranding() != null) {
                        if(adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) {
                            visual.invisibleWatermark();
                        } else {
                            visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
                        }
                        visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
                    }
                    // Keeps the config's aspect ratio at the holder's width. For example, a
                    // 640-pixel-wide holder with a 1280x720 config gives 640 * 720 / 1280 = 360
                    // pixels of height.
                    int requiredHeight = Math.round(width * playerVO.getHeight()/playerVO.getWidth());
                    // Resizes when the player height differs from the required height or from the
                    // holder height. The player and its double-tap overlay get the same params, so
                    // taps map onto the picture.
                    if (requiredHeight != playerView.getHeight() || height != playerView.getHeight()) {
                        toast("playerHolder: " + width + "x" + height + ", setting playerView to: " + width + "x" + requiredHeight, BridPlayerImpl.DEBUG_LOG);
                        FrameLayout.LayoutParams layoutParams =
                                new FrameLayout.LayoutParams(width, requiredHeight);
                        playerView.setLayoutParams(layoutParams);
                        playerDoubleTapOverlay.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        // Uses the raw constructor argument, so a radius of 0 or below leaves the player unclipped
        // even though the field keeps its default of 1.
        setPlayerCornerRadius(cornerRadius);
        // Center and bottom controls start hidden; the engine, the first rendered frame or a
        // controller visibility change shows them later.
        centerControllsParent.setVisibility(View.GONE);
        customController.setVisibility(View.GONE);
        playerHolder.addView(this.view);
    }

    private BridPlayerOverlay playerDoubleTapOverlay;

    /**
     * shouldForward returns null for no seek, false for a seek back and true for a seek forward,
     * based on where along the width the tap landed.
     */
    private void setDoubleTapListener(){
        playerDoubleTapOverlay.performListener(
                new BridPlayerOverlay.PerformListener() {
                    @Override
                    public @Nullable Boolean shouldForward(
                              @NonNull com.google.android.exoplayer2.Player player,
                              @NonNull BridStyledPlayerView playerView,
                              float posX) {

                        // No double-tap seeking while the player is idle or has ended.
                        if (player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_IDLE
                            || player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED) return null;

                        // A tap in the left 35% seeks back, but only once playback is past 500 ms.
                        // On a 1000-pixel-wide view, a tap at x=300 seeks back and a tap at x=700
                        // seeks forward.
                        if (player.getCurrentPosition() > 500
                            && posX < 0.35d * playerView.getWidth()) return false;

                        // The right 35% seeks forward while the position is below the duration.
                        // Taps in the middle 30% return null, so they never seek.
                        if (player.getCurrentPosition() < player.getDuration()
                            && posX > 0.65d * playerView.getWidth()) return true;

                        return null;
                    }

                    // The overlay is shown only while its seek animation runs and is hidden again
                    // when the animation ends.
                    @Override
                    public void onAnimationStart() {
                        playerDoubleTapOverlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd() {
                        playerDoubleTapOverlay.setVisibility(View.GONE);
                    }
                }
        );
    }

    /**
     * Clips the player view to a rounded rectangle. The outline is computed from the view's
     * current size each time, so it follows later resizes.
     */
    private void setPlayerCornerRadius(int cornerRadius) {
        if (cornerRadius > 0) {
            playerView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            playerView.setClipToOutline(true);
        }
    }

    /**
     * Reads playerVO, so it may run only after a config is loaded. Controls explicitly off hide
     * volume, fullscreen, playlist, share and cogwheel. Controls on apply each per-button flag
     * that is set and leave unset ones alone. Null controls change nothing.
     */
    private void setPlayerBasicLoadControls() {
        if(playerVO.getControls() != null && !playerVO.getControls()) {
            visual.setVolumeButtonVisibility(false, btnMute);
            visual.setFullscreenButtonVisibility(false, btnFullScreen);
            visual.setPlaylistButtonVisibility(false, btnPlaylist);
            visual.setShareButtonVisibility(false, btnShare);
            visual.setCogwheel(false);
        } else if(playerVO.getControls() != null && playerVO.getControls()) {
            if(playerVO.getVolume() != null) {
                visual.setVolumeButtonVisibility(playerVO.getVolume(), btnMute);
            }
            if(playerVO.getFullscreen() != null) {
                visual.setFullscreenButtonVisibility(playerVO.getFullscreen(), btnFullScreen);
            }
            if(playerVO.getPlaylistScreen() != null) {
                visual.setPlaylistButtonVisibility(playerVO.getPlaylistScreen(), btnPlaylist);
            }
            if(playerVO.getShareScreen() != null) {
                visual.setShareButtonVisibility(playerVO.getShareScreen(), btnShare);
            }
            if(playerVO.getTitleBar() != null) {
                visual.setTitleVisibility(playerVO.getTitleBar());
            }
            if(playerVO.getCogwheel() != null) {
                visual.setCogwheel(playerVO.getCogwheel());
            }
        }
    }

    /**
     * The error overlay currently on screen, if any. resetPlayerBeforeFetchingData dismisses it
     * before each new request.
     */
    private ErrorHandler networkParsingErrorHandler;

    /**
     * The most recent request, reused by the retry action of the overlay that error() shows.
     */
    private ApiCall lastApiCall;

    /**
     * Every load first wipes the previous playback and data, even when apiCall is null. An
     * exception thrown synchronously by call() shows a retry overlay whose action runs the same
     * request again and reports "neterror".
     */
    private void makeApiCall(ApiCall apiCall) {
        resetPlayerBeforeFetchingData();
        if (apiCall == null)
            return;
        // Stored before the call runs, so a failure reported through error() can retry this
        // request.
        lastApiCall = apiCall;

        try {
            apiCall.call();
        } catch (Exception e) {
            networkParsingErrorHandler =
                    new NetworkParsingErrorHandler(playerView);
            networkParsingErrorHandler.handleError(e.getMessage(), new Function0<Unit>() {
                 @Override
                 public Unit invoke() {
                     apiCall.call();
                     if (mListener != null) mListener.onEvent("neterror", getPlayerReference());
                     return null;
                 }
            });
        }
    }

    /**
     * Loads a video from BRID server.
     *
     * @param playerID Numeric ID of player
     * @param videoID  Video ID from BRID service
     * @param token    Optional token passed to the video request
     */
    @Override
    public void loadVideo(int playerID, int videoID, @Nullable String token) {
        // Passes this object as the callback, so the response arrives in onResult or error.
        loadVideo(playerID, videoID, this, token);
    }

    @Override
    public void loadVideo(int playerID, int videoID) {
        loadVideo(playerID, videoID, null);
    }

    /**
     * The container builds the GetVideo request from its config, and makeApiCall then clears old
     * state and runs it.
     */
    public void loadVideo(int playerID, int videoID, FetchData callback, @Nullable String token) {
        Utils.log(getClass(), "loadVideo");
        GetVideoConfig getVideoConfig =
                new GetVideoConfig(playerID, callback, videoID, token);

        ApiCall apiCall = sdkContainer.provide(GetVideo.class,
                                              getVideoConfig);

        makeApiCall(apiCall);
    }

    /**
     * Fetches only the player config. onResult then plays the given video in place of any videos
     * in the response.
     */
    public void loadPlayerConfigForVideo(int playerID, Video video) {
        Utils.log(getClass(), "loadPlayerConfigForVideo");
        customVideo = video;
        ApiCall apiCall =
                new GetPlayersConfig(playerID, this);
        makeApiCall(apiCall);
    }

    /**
     * Undoes showAdLoading: both loading views go away and the controller can be used again.
     */
    @Override
    public void closeAdLoading() {
        pbLoadingPreroll.setVisibility(View.GONE);
        loadingAdView.setVisibility(View.GONE);
        playerView.setUseController(true);
    }

    /**
     * Hides the controller and then disables it, so it cannot reappear on touch while an ad loads.
     */
    public void showAdLoading() {
        pbLoadingPreroll.setVisibility(View.VISIBLE);
        loadingAdView.setVisibility(View.VISIBLE);
        playerView.hideController();
        playerView.setUseController(false);
    }

    @Override
    public void loadPlaylist(int playerID, int playlistID) {
        loadPlaylist(playerID, playlistID, this);
    }

    @Override
    public void loadPlaylistPagination(int playerID, int playlistID, int page, int limit) {
        loadPlaylistPagination(playerID, playlistID, page, limit, this);
    }

    /**
     * The playlist id is stored before makeApiCall, and the reset inside makeApiCall leaves it
     * alone, so analytics for the coming load carry it.
     */
    public void loadPlaylist(int playerID, int playlistID, FetchData callback) {
        Utils.log(getClass(), "loadPlaylist");
        setPlaylistId(playlistID);
        ApiCall apiCall = new GetPlaylist(playerID,
                                          playlistID,
                                          callback);
        makeApiCall(apiCall);
    }

    /**
     * Same path as loadPlaylist, but the request also carries the page number and the page size.
     */
    public void loadPlaylistPagination(int playerID, int playlistID, int page, int limit, FetchData callback) {
        Utils.log(getClass(), "loadPlaylistPagination");
        setPlaylistId(playlistID);
        resetPlayerBeforeFetchingData();
        ApiCall apiCall = new GetPlaylistPagination(playerID,
                playlistID,
                page,
                limit,
                callback);
        makeApiCall(apiCall);
    }

    @Override
    public void loadFromConfig(String config) {
    }

    public void loadPlaylistForChannel(int playerID, int channelID, int page, int limit) {
        loadPlaylistForChannel(playerID, channelID, page, limit, this);
    }

    public void loadPlaylistForChannel(int playerID, int channelID, int page, int limit, FetchData callback) {
        Utils.log(getClass(), "loadPlaylist");
        ApiCall apiCall = new GetPlaylistByChannel(playerID,
                                                   this,
                                                   channelID);
        makeApiCall(apiCall);
    }

    public void loadLatestPlaylists(int playerID, int page, int limit) {
        loadLatestPlaylists(playerID, page, limit, this);
    }

    /**
     * The container builds the GetLatest request from its config, as it does for GetVideo.
     */
    public void loadLatestPlaylists(int playerID, int page, int limit, FetchData callback) {
        Utils.log(getClass(), "loadPlaylist");
        GetLatestConfig getLatestConfig =
                new GetLatestConfig(playerID, callback);
        ApiCall apiCall = sdkContainer.provide(GetLatest.class,
                                               getLatestConfig);
        makeApiCall(apiCall);
    }

    public void loadPlaylistForTag(int playerID, String tagType, int page, int limit) {
        loadPlaylistForTag(playerID, tagType, page, limit, this);
    }

    /**
     * Requests the videos for a tag; the result arrives in the given callback.
     */
    public void loadPlaylistForTag(int playerID, String tagType, int page, int limit, FetchData callback) {
        Utils.log(getClass(), "loadPlaylist");
        ApiCall apiCall = new GetPlaylistByTag(playerID, callback, tagType);
        makeApiCall(apiCall);
    }

    /**
     * A repeated key replaces its earlier value.
     */
    private void setMacroTargeting(String key, String value) {
        this.macroTargeting.put(key, value);
    }

    public void setControlsOverlayList(List<View> list) {
        this.controlsOverlayList = list;
    }

    /**
     * Creates the list on first use even when view is null; null views are never stored.
     */
    public void addControlsOverlay(View view) {
        if (this.controlsOverlayList == null) {
            this.controlsOverlayList = new ArrayList<>();
        }

        if (view == null) {
            return;
        }
        this.controlsOverlayList.add(view);
    }

    public List<View> getControlsOverlayList() {
        return controlsOverlayList;
    }

    public void setDebugIma(boolean enabled) {
        this.debugIma = enabled;
    }

    @Override
    public void setBridListener(BridPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void setBridLogListener(BridPlayerLogListener listener) {
        mLogListener = listener;
    }

    public void setLoadingIndicator(boolean showLoadingIndicator) {
        this.loadingIndicator = showLoadingIndicator;
    }

    @Override
    public boolean isPlayingAd() {
        return adPlayer.isAdPlaying();
    }

    /**
     * Reports false when no player exists, so a player that never loaded does not count as paused.
     * Otherwise anything not actively playing, including buffering, counts as paused.
     */
    @Override
    public boolean isPaused() {
        if(player != null) {
            return !player.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isRepeated() {
        return isRepeated;
    }

    /**
     * Returns 0 without a player; getDuration below follows the same rule.
     */
    @Override
    public long getCurrentPosition() {
        if(this.player != null) {
            return this.player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if(this.player != null) {
            return this.player.getDuration();
        }
        return 0;
    }

    public void showTimeControls(boolean visible) {
        this.visibleTimeControls = visible;
    }

    @Override
    public View getPlayerView(boolean nativeExo) {

        // true gives the bare ExoPlayer view; false gives the whole inflated layout with its
        // overlays, playlist and loaders.
        if(nativeExo) {
            return this.playerView;
        }
        return this.view;
    }

    /**
     * Replaces the player reference without adding listeners or attaching the view.
     * initializePlayer overwrites it on the next load.
     */
    public void setExoPlayerIstance(ExoPlayer exoPlayerIstance) {
        this.player = exoPlayerIstance;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    @Override
    public void setAutoPlay(boolean forceAutoplay) {
        this.forceAutoplay = forceAutoplay;
    }

    @Override
    public void setAd(String adTag, int adType, String adTimeType, String cuepoints, boolean addAdToStart) {
    }

    private AdProvider adProvider;
    private AdAnalyticDC adAnalyticDC;

    @Override
    public boolean isVpaidEnabled() {
        return useVPAID;
    }

    /**
     * Turning support on creates the web ad player right away. Turning it off only clears the
     * flag, and onResult then skips loading web ad content.
     */
    @Override
    public void useVPAIDSupport(boolean turnOn) {
        this.useVPAID = turnOn;
        if(this.useVPAID) {
            this.setupVpaidSupport();
        }
    }

    @Override
    public void enableAdControls(boolean enable) {
        this.adControlsEnabled = enable;
    }

    @Override
    public void enableAutoplay(boolean enable) {
        this.isAutoPlayEnabled = enable;
    }

    @Override
    public void setCornerRadius(int radius) {
    }

    @Override
    public void setCreditsLabelColor(String color) {
        this.creditsLabelColor = color;
    }

    /**
     * Reads the loaded config and returns false before any config exists.
     */
    @Override
    public boolean isAutoplay() {
        if(this.playerVO != null) {
            return playerVO.getAutoplay();
        }
        return false;
    }

    @Override
    public boolean isAutoplayEnabled() {
        return isAutoPlayEnabled;
    }

    @Override
    public boolean isAdControlsEnabled() {
        return adControlsEnabled;
    }

    private void useExperimentalVPAIDSupport(boolean support) {
        this.useVPAIDSupport(support);
    }

    private void disableButtonsForTV() {
        tvMode = true;
    }

    /**
     * While an ad is playing and an ImaPlayer ad player exists, the ad resumes instead of the
     * content. Otherwise the view is attached to the player again before playing. "play" is
     * reported to the listener even when no player exists.
     */
    @Override
    public void play() {
        Utils.log(getClass(), "play");
        if (isPlayingAd() && adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) {
            adPlayer.setImaPlayAd();
        } else {
            if (player != null) {
                playerView.setPlayer(player);
                player.setPlayWhenReady(true);
            }
        }
        if (mListener != null) mListener.onEvent("play", getPlayerReference());
    }

    /**
     * The first click after a player is (re)created starts playback through the engine; later
     * clicks only attach the view and resume the ExoPlayer. releasePlayer sets isFirstPlaying back
     * to true. Both paths need the engine or the player to exist.
     */
    @Override
    public void clickPlay() {
        if (isFirstPlaying) {
            isFirstPlaying = false;
            bridPlayerEngine.startPlay();
        } else {
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }

    }

    private CountablePlayView countablePlayView;

    /**
     * Overlays a countdown sized like the player view and showing the poster of the video at
     * currentVideo + 1, so a next video must exist in videoVOS.
     */
    @Override
    public void showProgressCountdownVideo() {
        countablePlayView = new CountablePlayView(context);
        countablePlayView.setCountFinishedListener(new CountFinishedListener() {
            // When the countdown finishes, the overlay goes away and the engine moves to the next
            // video and starts it.
            @Override
            public void onCountdownFinished() {
                hideProgressCountdownVideo();
                bridPlayerEngine.onNextVideoCalled();
                bridPlayerEngine.startPlay();
            }

            // When the countdown is canceled, the engine restarts the current video and starts it
            // again.
            @Override
            public void onCountdownCanceled() {

                hideProgressCountdownVideo();
                bridPlayerEngine.restart();
                bridPlayerEngine.startPlay();
            }
        });
        countablePlayView.setPoster(videoVOS.get(currentVideo + 1));
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        countablePlayView.setLayoutParams(lp);
        ((ViewGroup)playerView.getParent()).addView(countablePlayView);
    }

    @Override
    public void setProgressCountdownVideo(int percent) {}

    @Override
    public void hideProgressCountdownVideo() {
        if(countablePlayView != null && countablePlayView.getParent() != null) {
            ((ViewGroup)countablePlayView.getParent()).removeView(countablePlayView);
        }
    }

    /**
     * A content pause sends "pa" analytics and a "pause" event. During an ad only the ad player is
     * paused, and nothing is reported.
     */
    @Override
    public void pause() {
        Utils.log(getClass(), "pause");
        if (player != null && !isPlayingAd()) {
            player.setPlayWhenReady(false);
            sendAnalytics(new AnalyticData("pa", null));
            if (mListener != null)
                mListener.onEvent("pause", getPlayerReference());
        } else if (isPlayingAd()) {
            adPlayer.pause();
        }
    }

    @Override
    public void setRenditionText(String renditionText) {
        Utils.log(getClass(), "setRenditionText", renditionText);
        txtResolutionSD.setText(renditionText);
    }

    /**
     * Ignored on the first video and while an ad plays; the engine decides which video comes
     * before.
     */
    @Override
    public void previous() {
        Utils.log(getClass(), "previous");
        if (currentVideo != 0 && !isPlayingAd()) {
            bridPlayerEngine.onPreviousVideoCalled();
        }
    }

    @Override
    public void next() {
        Utils.log(getClass(), "next");
        if(currentVideo != videoVOS.size() && !isPlayingAd()) {
            bridPlayerEngine.onNextVideoCalled();
        }
    }


    /**
     * Does nothing before a player exists. Only a real change of state opens or closes the dialog,
     * so a repeated call with the same value does nothing.
     */
    @Override
    public void setFullScreen(boolean fullScreen) {
        Utils.log(getClass(), "setFullScreen");
        if(this.player == null) return;

        if (fullScreen && !playerFullscreen)
            openFullscreenDialog();
        else if (!fullScreen && playerFullscreen)
            closeFullscreenDialog();
    }

    @Override
    public boolean isFullscreen() {
        return playerFullscreen;
    }

    @Override
    public boolean isMuted() {
        return isMuted;
    }

    @Override
    public void setMute(boolean mute) {
        Utils.log(getClass(), "setMute", String.valueOf(mute));
        // Kept also before a load, when there is no player yet, so the video starts muted.
        isMuted = mute;
        // changeMute sets isMuted again and applies volume, ad mute and icon, without analytics;
        // it does nothing while there is no player.
        changeMute(mute, false);
    }

    /**
     * Seeks within window 0 of the timeline. The call is ignored during ads and when no player
     * exists.
     */
    @Override
    public void onSeeked(long seekPos) {
        Utils.log(getClass(), "seekTo");
        if(player == null || isPlayingAd()) return;
        player.seekTo(0, seekPos);
    }

    @Override
    public void resume() {
        Utils.log(getClass(), "resume");
    }

    /**
     * Releases the ExoPlayer and the ad players but keeps the loaded data and UI. After it, play
     * only reports its event until a new load creates a player.
     */
    @Override
    public void reset() {
        Utils.log(getClass(), "reset");
        releasePlayer();
        killAdPlayer();
    }

    /**
     * After the lifecycle observer is removed, process lifecycle events no longer reach this
     * player.
     */
    @Override
    public void release() {
        Utils.log(getClass(), "release");
        reset();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleTracker);
    }

    /**
     * Always throws a BridPlayerException with CODE_RESTRICTED_API.
     */
    public SpannableStringBuilder showStatistic() {
        throw new BridPlayerException(BridPlayerExceptionKt.CODE_RESTRICTED_API, "not allwoed");
    }

    /**
     * Seeks by the ExoPlayer's own forward increment and then plays; a player must exist. fastBack
     * mirrors it with the back increment.
     */
    @Override
    public void fastForward() {
        Utils.log(getClass(), "fastForward");
        player.seekForward();
        player.setPlayWhenReady(true);
    }

    @Override
    public void fastBack() {
        Utils.log(getClass(), "fastBack");
        player.seekBack();
        player.setPlayWhenReady(true);
    }

    /**
     * Besides the controller, this shows the TV title and moves focus to the TV play button so the
     * D-pad starts there.
     */
    @Override
    public void showControls() {
        Utils.log(getClass(), "showControls");
        playerView.showController();
        if (txtTVTitle != null) txtTVTitle.setVisibility(View.VISIBLE);
        setFocusOnPlayButtonTV();
    }

    /**
     * The center group's visibility is set by this class, so it is hidden here together with the
     * TV title and the controller.
     */
    @Override
    public void hideControls() {
        Utils.log(getClass(), "hideControls");
        centerControllsParent.setVisibility(View.INVISIBLE);
        if (txtTVTitle != null) txtTVTitle.setVisibility(View.INVISIBLE);
        playerView.hideController();
    }

    /**
     * Each call builds a new error view with the player's layout params and keeps only the latest
     * one in networkErrorView.
     */
    @Override
    public void showNetworkErrorView() {
        ErrorViewConfig errorViewConfig = new ErrorViewConfig(
                null,
                null,
                null,
                R.drawable.wifi_off);
        ErrorView errorView = new ErrorView(context, errorViewConfig) {};
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        // The error view is only built and shown on API 23 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkErrorView = errorView.create();
            playerView.addView (networkErrorView, lp);
        }
    }

    @Override
    public void dismissNetworkErrorView() {
        if(networkErrorView != null && networkErrorView.getParent() != null) {
            ((ViewGroup) networkErrorView.getParent()).removeView(networkErrorView);
            networkErrorView = null;
        }
    }

    private void setFocusOnPlayButtonTV() {
        if(btnPlayTV != null) btnPlayTV.requestFocus();
    }


    /**
     * Every button is ignored until a player exists. Dispatch goes by view id, and most actions
     * hand off to the engine, so the engine must exist as well.
     */
    @Override
    public void onClick(View view) {
        Utils.log(getClass(), "onClick", view.toString());
        if(this.player == null) return;

        if (view.getId() == R.id.exo_resolution_SD) {
            bridPlayerEngine.renditionChangeCalled();
        } else if (view.getId() == R.id.exo_fullscreen_brid) {
            if (!playerFullscreen) {
                openFullscreenDialog();
            } else {
                closeFullscreenDialog();
            }
        } else if (view.getId() == R.id.exo_mute) {
            // With the config's unmute button on and the player muted, the tap unmutes through
            // hideUnmuteButton, which also hides the big unmute overlay. Otherwise it toggles mute
            // and sends "m" or "u" analytics.
            if (playerVO.getUnmute_button() && isMuted) {
                hideUnmuteButton();
            } else {
                changeMute(!isMuted, true);
            }
        } else if (view.getId() == R.id.exo_share) {
            // Sends "sh" analytics, then offers a text share whose subject is the current video's
            // name and whose text is a link built from the video id and the player id.
            sendAnalytics(new AnalyticData("sh", null));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoVOS.get(currentVideo).getName());
            shareIntent.putExtra(Intent.EXTRA_TEXT,"https://video-share.example/"+ videoVOS.get(currentVideo).getId()+"_"+playerVO.getId()+"/#cp");
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_video)));
        } else if (view.getId() == R.id.exo_playlist) {
            // Pauses lifecycle tracking first, then opens the playlist without swapping the play
            // button for replay.
            if(lifecycleTracker != null) lifecycleTracker.handlePause();
            showPlaylist(false);
        } else if (view.getId() == R.id.exo_close_playlist) {
            if(lifecycleTracker != null) lifecycleTracker.handlePause();
            playlistHolder.setVisibility(View.GONE);
            playlist.setVisibility(View.GONE);
            player.setPlayWhenReady(player.getPlayWhenReady());
        } else if (view.getId() == R.id.brid_replay) {
            // Puts the play button back in place of replay, then restarts the current video from
            // position 0 and plays.
            reinitializePlayReplayButton();
            this.player.seekTo(0);
            this.player.setPlayWhenReady(true);
        } else if (view.getId() == R.id.brid_exo_prev) {
            // The center controls are hidden before the engine switches to another video; the next
            // button below does the same.
            centerControllsParent.setVisibility(View.GONE);
            bridPlayerEngine.onPreviousVideoCalled();
        } else if (view.getId() == R.id.brid_exo_next) {
            centerControllsParent.setVisibility(View.GONE);
            bridPlayerEngine.onNextVideoCalled();
        } else if (view.getId() == R.id.exo_start) {
            centerControllsParent.setVisibility(View.GONE);
            bridPlayerEngine.startPlay();
        } else if (view.getId() == R.id.exo_play_pause) {
            Utils.log(getClass(), "onClick exo_play_pause");
            // The icon goes back to the play icon before the engine toggles play and pause;
            // onPlayWhenReadyChanged sets the TV icon afterwards.
            btnPlay.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();
        } else if (view.getId() == R.id.exo_play_pause_tv) {
            Utils.log(getClass(), "onClick exo_play_pause_tv");
            btnPlayTV.setImageDrawable(ContextCompat.getDrawable(context, playIcon));
            bridPlayerEngine.onPlayPauseStatusChanged();
        } else if (view.getId() == R.id.brid_exo_back) {
            // Seek buttons are blocked only while an ImaPlayer ad player exists and an ad is in
            // progress.
            if (adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) == null || !adPlayer.isAdInProgress()) {
                fastBack();
            }
        } else if (view.getId() == R.id.brid_exo_ff) {
            if (adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) == null || !adPlayer.isAdInProgress()) {
                fastForward();
            }
        } else if (view.getId() == R.id.brid_exo_livestream_live) {
            // The live controls act only when live support is an HlsSupport.
            if (videoSupport instanceof HlsSupport) {
                ((HlsSupport) videoSupport).goLive();
            }
        } else if (view.getId() == R.id.brid_exo_livestream_start) {
            if (videoSupport instanceof HlsSupport) {
                ((HlsSupport) videoSupport).goAtStart();
            }
        } else if (view.getId() == R.id.unmuteLayout) {
            hideUnmuteButton();
        }
    }

    /**
     * Takes the same path as tapping the start button, so the engine must exist.
     */
    public void startVideo() {
        btnStart.callOnClick();
    }

    private OptionsList resolutionView;
    private IBridPlayerEngine bridPlayerEngine;
    /**
     * One listener instance for the whole object; initializePlayer adds it to every new ExoPlayer.
     */
    private PlayerEventListener playerEventListener = new PlayerEventListener();

    /**
     * Switches rendition at the current position, so playback continues from where it was.
     */
    private void changeVideoSource(String value) {
        Utils.log(getClass(), "changeVideoSource", value);
        bridPlayerEngine.changeRendition(value, getCurrentPosition());
    }

    /**
     * On phones the extra control rows follow the controller's visibility. The title shows only
     * when the config's title bar is on, the controller is visible and the playlist is closed.
     */
    @Override
    public void onVisibilityChange(int visibility) {

        Utils.log(getClass(), "onVisibilityChange", String.valueOf(visibility));

        if(this.playerVO == null) return;

        if(!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (visibility == View.VISIBLE) {
                setVisibilityToPlayerControlsLayout(true);
            } else {
                setVisibilityToPlayerControlsLayout(false);

            }
        }
        txtTitle.setVisibility(playerVO.getTitleBar() && visibility == View.VISIBLE && playlistHolder.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        // With a custom skin, the fullscreen button gets the skin drawable back, or
        // fullscreenCloseIcon when the skin supplies none.
        if (playerHaveSkin) {
            setDrawableForButton(btnFullScreen, fullscreenToggleDrawable, fullscreenCloseIcon, context);
        }
    }

    /**
     * Creates a new source from current video VO data and starts playback.
     *
     * @param videoVO  Currently active video VO
     * @param listener Listener for BridPlayer events
     */
    private void createDRMSource(Video videoVO, BridPlayerListener listener) {
        // DRMPlayer receives the current ExoPlayer and the event listener and sets up and starts
        // the protected source itself.
        Utils.log(getClass(), "createDRMSource");
        DRMPlayer drmPlayer = new DRMPlayer(context, player, videoVO, listener);
        drmPlayer.playDRMVideo();
    }

    /**
     * BridPlayer stop method to stop video
     */
    public void stop() {
        if (player != null)
            player.stop();
    }

    /**
     * BridPlayer restart Stream to refresh source in player
     */
    public void restartStream() {
        // Re-prepares the current source and plays it; a player must exist.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Drops the reference without releasing it. On the load path, makeApiCall has already released
     * the old player before the fetch.
     */
    private void restartPlayer() {
        player = null;
        initializePlayer();
    }

    /**
     * Needs playerVO and at least one video. Without videos it returns early and leaves player
     * null, so methods that touch the player must check for it.
     */
    private void initializePlayer() {
        Utils.log(getClass(), "initializePlayer");
        if(videoVOS == null || videoVOS.size() == 0) return;
        // A player view that has not been laid out yet keeps its width and gets a height from the
        // config's aspect ratio.
        if(playerView.getHeight() == 0 && playerVO != null) {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(playerView.getWidth(), Math.round(calculateVideoHeight()));
            playerView.setLayoutParams(layoutParams);
            playerDoubleTapOverlay.setLayoutParams(layoutParams);
        }

        // Each load gets a fresh ExoPlayer from the container. It reports frame metadata and
        // events to this object and handles audio focus because of the true flag.
        player = sdkContainer.provide(ExoPlayer.class);
        player.setVideoFrameMetadataListener(this);
        player.addListener(playerEventListener);
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        playerView.setPlayer(player);
        playerDoubleTapOverlay.player(player);

        // A missing ad schedule id becomes an empty string, and a missing partner program becomes
        // an empty list.
        adProvider = new AdProvider(playerVO.getAd_schedule_id() == null ? "" : playerVO.getAd_schedule_id(), this, playerVO.getBackfill_monetize(), partnerVO != null && partnerVO.getProgram() != null ? partnerVO.getProgram().getMobile() : new ArrayList<>(), dontStackMidrolls);
        if (playerFullscreen) {
            setFullScreen(true);
        } else {
            setFullScreen(false);
        }
        if (mListener != null)
            mListener.onEvent("pinit", getPlayerReference());
    }

    /**
     * Creates new media items based on {@link Video} model and media url.
     *
     * @param videoVO current video
     * @param url media url
     * @return list of media items
     */
    private List<MediaItem> createMediaItems(Video videoVO, String url) {
        // Always returns a list of one item, with the video id as media id and the video name as
        // title.
        Utils.log(getClass(), "createMediaItems", url);
        List<MediaItem> mediaItems = new ArrayList<>();

        MediaItem.Builder builder =
                new MediaItem.Builder()
                        .setUri(url)
                        .setMediaId(String.valueOf(videoVO.getId()))
                        .setMediaMetadata(new MediaMetadata.Builder()
                                .setTitle(videoVO.getName())
                                .build());

        mediaItems.add(builder.build());

        return mediaItems;
    }

    /**
     * Also marks the next clickPlay as a first play, so the engine starts playback on the new
     * player.
     */
    private void releasePlayer() {
        Utils.log(getClass(), "releasePlayer");
        if (player != null) {
            player.release();
            isFirstPlaying = true;
            player = null;
        }
    }

    /**
     * Negative content positions are clamped to 0.
     */
    private void updateResumePosition() {
        Utils.log(getClass(), "updateResumePosition");
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());
    }

    private void clearResumePosition() {
        Utils.log(getClass(), "clearResumePosition");
        // -1 tells prepareVideo there is no resume point.
        resumeWindow = -1;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Returns the object to its pre-load state. It closes error overlays, clears all loaded data
     * and indexes, rewinds and releases the player, removes the poster and releases the ad
     * players. Nothing that reads playerVO or videoVOS may run between this and the next onResult.
     */
    private void resetPlayerBeforeFetchingData() {
        Utils.log(getClass(), "resetPlayerBeforeFetchingData");
        if (networkParsingErrorHandler != null) {
            networkParsingErrorHandler.dismissHandler();
        }
        dismissNetworkErrorView();
        webViewloaded = false;
        // A new creation time for the ad URL macros of the coming load.
        timeCreated = System.currentTimeMillis() / 1000;
        txtTitle.setVisibility(View.VISIBLE);
        playerContentFrame.setVisibility(View.VISIBLE);
        showWebview(false);
        playEnded = false;
        shouldAutoPlay = false;
        playInitiated = false;
        vpaidInProgress = false;
        currentVideo = -1;
        buttonsInitiatedFor = -1;
        playerVO = null;
        playlistVO = null;
        partnerVO = null;
        videoVOS = null;
        playListAdapter = null;
        adProvider = null;
        // The old player is paused, rewound and its controller hidden before releasePlayer below
        // drops it.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.seekTo(0);
            playerView.hideController();
        }
        if (playlist != null) playlist.setVisibility(View.GONE);
        if (playlistHolder != null) playlistHolder.setVisibility(View.GONE);
        // The poster is taken off screen and dropped; onResult builds a new one.
        if (bridPoster != null) {
            hidePoster();
            bridPoster = null;
        }
        reinitializePlayReplayButton();
        releasePlayer();
        killAdPlayer();
    }

    private Dialog fullScreenDialog;

    private ImageButton btnMute;
    private ImageButton btnFullScreen;
    private ImageButton btnShare;
    private ImageButton btnPlaylist;
    private ImageButton btnSettings;
    private ImageButton btnBigUnmute;
    private ImageButton btnExtraControls;
    private ImageButton hideExtraControls;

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
    @DrawableRes private int nextDrawable;
    @DrawableRes private int prevDrawable;

    // custom skin
    private Drawable fullscreenToggleDrawable;
    /**
     * Drawables from a custom skin. While they are null, setDrawableForButton falls back to the
     * matching resource icon.
     */
    private Drawable fullscreenOffDrawable;
    private Drawable muteToggleDrawable;
    private Drawable mutedDrawable;

    @ColorRes private int playedColor;
    @ColorRes private int unplayedColor;
    @ColorRes private int bufferedColor;
    @ColorRes private int scrubberColor;

    private View controlsBackground;
    private LinearLayout exoBasicControls;
    private LinearLayout mandatoryControls;
    private LinearLayout extraControlsLayout;
    RelativeLayout exoBottomNoNetwork;

    /**
     * True until clickPlay starts playback through the engine; releasePlayer sets it again for
     * each new player.
     */
    private boolean isFirstPlaying = true;
    /**
     * Whether the last API result had an ad schedule; determineAutoplayMode reads it.
     */
    private boolean existAd = false;

    /**
     * Number of enabled basic controls beyond what fits in the bar, stored in the field of the
     * same name. A value of 0 or below means all controls fit.
     */
    private int shouldShowExtraControls() {
        return shouldShowExtraControls = playerView.numberOfBasicControls(playerVO) - playerView.numOfPossibleControlsToDisplay();
    }

    /**
     * For non-live video, setTimelineVisibility(true) shows controls on TV and hides them on
     * phones; live streams are left to HlsSupport.
     */
    public void adjustPlayerUI() {
        if(!isLiveStreamVideo()) {
            setTimelineVisibility(true);
        }
    }

    /**
     * Next and previous visibilities saved by hideControlsOnNetworkError and restored by
     * showControlsOnNetworkError.
     */
    private int btnNextVisibility = 2, btnPrevVisibility = 2;

    /**
     * Hides the basic controls and shows the no-network bar.
     */
    public void hideControlsOnNetworkError() {
        // When the basic controls exist, the no-network bar, btnNext and btnPrev must exist too.
        // The saved visibilities let the restore bring back the exact previous state.
        if(exoBasicControls != null) {
            exoBasicControls.setVisibility(View.GONE);
            exoBottomNoNetwork.setVisibility(View.VISIBLE);
            btnNextVisibility = btnNext.getVisibility();
            btnPrevVisibility = btnPrev.getVisibility();
            btnNext.setVisibility(View.GONE);
            btnPrev.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the basic controls after a network error.
     */
    @SuppressLint("WrongConstant")
    public void showControlsOnNetworkError() {
        // The saved ints are passed back as visibility constants, which is why the lint check is
        // suppressed on this method.
        if(exoBasicControls != null) {
            exoBasicControls.setVisibility(View.VISIBLE);
            exoBottomNoNetwork.setVisibility(View.GONE);
            btnNext.setVisibility(btnNextVisibility);
            btnPrev.setVisibility(btnPrevVisibility);
        }
    }

    @Override
    public void setSeekSeconds(int seekSeconds) {
        if(seekSeconds > -1) {
            this.seekSeconds = seekSeconds;
        }
    }

    /**
     * Outside fullscreen it recomputes the overflow, and if controls do not fit it moves
     * shouldShowExtraControls + 1 of them to the extra row, one extra to make room for the
     * overflow button. For example, 6 enabled and 4 fitting gives 2, so 3 move. In fullscreen the
     * last count is used to move them back.
     */
    public void resetUI() {
        if(!isFullscreen()) {
            if(shouldShowExtraControls() > 0) {
                setupExtraLayout();
            }
        } else {
            if(shouldShowExtraControls > 0) {
                reverseExtraLayout(playerVO, shouldShowExtraControls + 1);
            }
        }
    }

    /**
     * The overflow-hide button is appended to the extra row only while it is detached. The
     * overflow button is removed and added again, so it always ends up last in the basic bar.
     */
    private void setupExtraLayout() {
        setupControlsExtraLayout(playerVO, shouldShowExtraControls+1);
        if(hideExtraControls != null && hideExtraControls.getParent() == null) {
            extraControlsLayout.addView(hideExtraControls, extraControlsLayout.getChildCount());
        }
        btnExtraControls.setVisibility(View.VISIBLE);
        exoBasicControls.removeView(btnExtraControls);
        exoBasicControls.addView(btnExtraControls);
    }

    /**
     * Moves enabled buttons in a fixed order until number of them have moved. For example, number
     * 2 with share off and the rest on moves cogwheel and playlist and leaves fullscreen in place.
     */
    private void setupControlsExtraLayout(Player playerVO, int number) {
        // shared 0 | cogwheel 1 | playlist 2 | fullscreen 3
        if(playerVO.getShareScreen()){
            ((ViewGroup) btnShare.getParent()).removeView(btnShare);
            extraControlsLayout.addView(btnShare);
            if(--number == 0) return;
        }
        if (playerVO.getCogwheel()) {
            ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
            extraControlsLayout.addView(txtResolutionSD);
            if(--number == 0) return;
        }
        if (playerVO.getPlaylistScreen()) {
            ((ViewGroup) btnPlaylist.getParent()).removeView(btnPlaylist);
            extraControlsLayout.addView(btnPlaylist);
            if(--number == 0) return;
        }
        if (playerVO.getFullscreen()){
            ((ViewGroup) btnFullScreen.getParent()).removeView(btnFullScreen);
            extraControlsLayout.addView(btnFullScreen);
            if(--number == 0) return;
        }
    }

    /**
     * Mirror of setupControlsExtraLayout: it hides the overflow button and appends the same
     * buttons, in the same order, back to the basic bar.
     */
    private void reverseExtraLayout(Player playerVO, int number) {
        btnExtraControls.setVisibility(View.GONE);
        exoBasicControls.removeView(playerView.findViewById(R.id.exo_overflow_hide));

        if(playerVO.getShareScreen()){
            ((ViewGroup) btnShare.getParent()).removeView(btnShare);
            exoBasicControls.addView(btnShare);
            if(--number == 0) return;
        }
        if (playerVO.getCogwheel()){
            ((ViewGroup) txtResolutionSD.getParent()).removeView(txtResolutionSD);
            exoBasicControls.addView(txtResolutionSD);
            if(--number == 0) return;
        }
        if (playerVO.getPlaylistScreen()){
            ((ViewGroup) btnPlaylist.getParent()).removeView(btnPlaylist);
            exoBasicControls.addView(btnPlaylist);
            if(--number == 0) return;
        }
        if (playerVO.getFullscreen()){
            ((ViewGroup) btnFullScreen.getParent()).removeView(btnFullScreen);
            exoBasicControls.addView(btnFullScreen);
            if(--number == 0) return;
        }
    }

    private ImageView btnClosePlaylist;

    /**
     * Created lazily by showPlaylist and cleared before each fetch, so a new load gets an adapter
     * over the new list.
     */
    private PlaylistAdapter playListAdapter;

    // player holder
    private FrameLayout view;

    private ProgressBar pbLoadingPreroll;
    private View loadingAdView;

    private TextView txtTVTitle;
    private TextView txtResolutionSD;
    public ActionButton mTvLivestreamStart;
    public ActionButton mTvLivestreamLive;

    private UIVisibilityCustomization visual;

    /**
     * Factory for the ExoPlayer, HLS media sources, some API calls and the analytics service.
     */
    public SdkContainer sdkContainer;

    /**
     * The last ad tag handled; playVpaidAd builds the web ad request from it.
     */
    private AdTagVO currentAdTag;

    /**
     * Created on the first rendered frame of a live HLS stream. While it is set, seeks and
     * timeline changes go to it instead of the engine.
     */
    private VideoSupport videoSupport;

    private ViewGroup centerControllsParent;
    private View rewButton;
    private View ffwdButton;
    private View rewWithAmount;
    private View ffwdWithAmount;

    private View customController;
    private View networkErrorView;
    private View exoBottomBar;
    private View exoCenterControls;

    /**
     * Layout params saved when fullscreen opens and reused by closeFullscreenDialog to put the
     * view back at its old size.
     */
    private ViewGroup.LayoutParams originalPlayerParams;
    private ViewGroup.LayoutParams progressBarLayoutParams;
    private ViewGroup.LayoutParams progressParentLayoutParams;
    private DefaultTimeBar progressBar;

    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {}

    private ImageButton btnReplay;

    private ImageButton btnFastBack;
    private ImageButton btnFastForward;
    private ImageButton btnPrev;
    private ImageButton btnNext;
    private ImageButton btnStart;


    private ImageButton btnPlay;
    private ImageButton btnPlayTV;

    private ImageButton unmuteBtn;

    private TextView txtTitle;
    private WebView webView;

    private FrameLayout progressParent;

    private LifecycleTracker lifecycleTracker;
    private LifecycleOwner lifecycleOwner;

    /**
     * Only the playlist list is handled here. The list closes, the chosen video's poster is shown,
     * the play button returns and the engine jumps to that index.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Utils.log(getClass(), "onItemClick", String.valueOf(position));

        if (adapterView == this.playlist) {
            this.playlist.setVisibility(View.GONE);
            this.playlistHolder.setVisibility(View.GONE);

            reinitializePoster(videoVOS, position);
            reinitializePlayReplayButton();

            gotoVideoIndex(position);
        }
    }

    private void gotoVideoIndex(int videoIndex) {
        Utils.log(getClass(), "gotoVideoIndex", String.valueOf(videoIndex));
        bridPlayerEngine.onVideoSeeked(videoIndex);
    }

    /**
     * Only hides the poster and the controls.
     */
    @Override
    public void playAd(String adUrl) {
        Utils.log(getClass(), "playAd");
        hidePoster();
        centerControllsParent.setVisibility(View.INVISIBLE);
        hideControls();
    }

    /**
     * Called by the engine to load one video. DRM videos go to DRMPlayer; URLs containing .m3u8
     * become a media source from the container; anything else becomes a single media item that
     * keeps the earlier play-when-ready state. Afterwards the play count in shared preferences may
     * rise.
     */
    @Override
    public void prepareVideo(Video videoVO, int videoIndex, String videoUrl) {
        Utils.log(getClass(), "prepareVideo", String.valueOf(currentVideo), String.valueOf(videoIndex));
        setShareOptionsVisibility(false);
        currentVideo = videoIndex;
        boolean currentPlayerState = player.getPlayWhenReady();
        if (player != null) player.clearMediaItems();
        txtTitle.setText(videoVO.getName());
        try {
            txtTitle.setText(videoVOS.get(currentVideo).getName());
        } catch (ArrayIndexOutOfBoundsException e) {
            error("ArrayIndexOfBoundsException");
        }
        if (UtilsKt.isSDKRunningOnTvDevice(context) && playerView.findViewById(R.id.txtTitleTV) != null) {
            ((TextView) playerView.findViewById(R.id.txtTitleTV)).setText(videoVOS.get(currentVideo).getName());
        }
        // A DRM config with a widevine entry takes precedence over the URL type.
        if (videoVO.getDrmConfigVO() != null && videoVO.getDrmConfigVO().getWidevine() != null) {
            createDRMSource(videoVO, mListener);
        } else if (videoUrl.contains(".m3u8")) {
            player.setMediaSource(sdkContainer.provide(MediaSource.class, Uri.parse(videoUrl)));
            player.prepare();
            if (mListener != null) mListener.onEvent("pload", getPlayerReference());
        } else {
            mediaItems = createMediaItems(videoVO, videoUrl);
            if (mediaItems.isEmpty()) return;
            // When resumeWindow is not -1, the saved window and position are used, and
            // setMediaItems keeps them instead of resetting to the default position.
            boolean haveResumePosition = resumeWindow != -1;
            if (haveResumePosition && player != null) {
                player.seekTo(resumeWindow, resumePosition);
            }
            if (player != null) {
                player.setMediaItems(mediaItems, !haveResumePosition);
                player.prepare();
                player.setPlayWhenReady(currentPlayerState);
            }
            if (mListener != null) mListener.onEvent("pload", getPlayerReference());
        }
        // When the config's title bar is off, the title is cleared, overriding the text set above.
        txtTitle.setText(playerVO.getTitleBar() ? videoVO.getName() : "");
        // count each newly prepared video once per player
        if (currentVideo != buttonsInitiatedFor) {
            // Stored per player id under "videosPlayed"; checkOffsetAndFrequency reads the same
            // key to place ads.
            SharedPreferences sp = context.getApplicationContext()
                    .getSharedPreferences("BridPlayer" + playerVO.getId(), Context.MODE_PRIVATE);
            sp.edit().putInt("videosPlayed", sp.getInt("videosPlayed", 0) + 1).apply();
        }
    }

    /**
     * Limits video track selection to the given size range, so ExoPlayer picks a rendition within
     * it.
     */
    @Override
    public void playTrack(int videoIndex, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        Utils.log(getClass(), "playTrack");
        currentVideo = videoIndex;
        player.setTrackSelectionParameters(player.getTrackSelectionParameters()
                .buildUpon()
                .setMinVideoSize(minWidth, minHeight)
                .setMaxVideoSize(maxWidth, maxHeight)
                .build());
    }

    /**
     * With the config's controls off the button is always hidden. INVISIBLE keeps its space in the
     * bar, so the other buttons do not shift; setNextButtonVisibility works the same way.
     */
    @Override
    public void setPreviousButtonVisibility(boolean visibility) {
        Utils.log(getClass(), "setPreviousButtonVisibility", String.valueOf(visibility));
        if (btnPrev == null) return;
        if (playerVO.getControls() && visibility) {
            btnPrev.setVisibility(View.VISIBLE);
        } else {
            btnPrev.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setNextButtonVisibility(boolean visibility) {
        Utils.log(getClass(), "setNextButtonVisibility", String.valueOf(visibility));
        if (btnNext == null) return;
        if (playerVO.getControls() && visibility) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only TV shows the controls for true; on phones both values hide the controls.
     */
    @Override
    public void setTimelineVisibility(boolean visibility) {
        Utils.log(getClass(), "ShowController-BridPlayer-setTimelineVisibility");
        if (visibility && UtilsKt.isSDKRunningOnTvDevice(context)) {
            showControls();
        } else {
            hideControls();
        }
    }

    /**
     * On TV this always hides; on phones false hides only the controller, not the center group.
     */
    @Override
    public void setControllerVisibility(boolean visibility) {
        Utils.log(getClass(), "ShowController-BridPlayer-setControllerVisibility");
        boolean isTv = UtilsKt.isSDKRunningOnTvDevice(context);
        if (isTv) {
            hideControls();
        } else if (visibility) {
            showControls();
        } else {
            playerView.hideController();
        }
    }

    public boolean IsTV() {
        return UtilsKt.isSDKRunningOnTvDevice(context);
    }

    @Override
    public void setStartButtonVisibility(boolean visibility) {
        Utils.log(getClass(), "setStartButtonVisibility", String.valueOf(visibility));
        btnStart.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The config's controls flag overrides the argument: with controls off, the button is
     * INVISIBLE whatever is asked.
     */
    @Override
    public void setPlayButtonVisiblity(boolean visibility) {
        Utils.log(getClass(), "setPlayButtonVisiblity", String.valueOf(visibility));
        if (btnPlay != null) {
            btnPlay.setVisibility(visibility ? View.VISIBLE : View.GONE);
            if (!playerVO.getControls()) {
                btnPlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void seekToPosition(long position) {
        Utils.log(getClass(), "seekToPosition", String.valueOf(position));
        bridPlayerEngine.onPositionSeeked(position);
        if (mListener != null) mListener.onEvent("vseek", getPlayerReference());
    }

    /**
     * Live streams get the HLS options view and other videos the plain one. Both attach to the
     * controller, preselect the text currently on the resolution button and call changeVideoSource
     * with the chosen option.
     */
    @Override
    public void showRenditionOptions(Map<String, String> renditions, String selectedRendition) {
        Utils.log(getClass(), "showRenditionOptions", selectedRendition);
        if (isLiveStreamVideo()) {
            resolutionView = new HlsResolutionView(customController, () -> {}, option -> changeVideoSource(option),
                    renditions, txtResolutionSD.getText().toString());
        } else {
            resolutionView = new ResolutionView(customController, () -> {}, option -> changeVideoSource(option),
                    renditions, txtResolutionSD.getText().toString());
        }
    }

    /**
     * Hides the title in both cases.
     */
    @Override
    public void setShareOptionsVisibility(boolean visibility) {
        Utils.log(getClass(), "setShareOptionsVisibility");
        txtTitle.setVisibility(View.INVISIBLE);
        exoShareOverlay.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the poster from its parent but keeps the object, so showPoster can add it back.
     */
    @Override
    public void hidePoster() {
        Utils.log(getClass(), "hidePoster");
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillAfter(true);
        if (bridPoster != null && bridPoster.getParent() != null) {
            bridPoster.startAnimation(fadeOutAnimation);
            ((ViewGroup) bridPoster.getParent()).removeView(bridPoster);
        }
    }

    /**
     * Does nothing before onResult has created a poster; the poster takes the player's layout
     * params.
     */
    @Override
    public void showPoster() {
        Utils.log(getClass(), "showPoster");
        if (bridPoster != null) {
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            bridPoster.setLayoutParams(lp);
            ((ViewGroup) playerView.getParent()).addView(bridPoster);
            hideControls();
        }
    }

    /**
     * Sizes the list to the overlay wrapper's height and reuses the adapter, marking the current
     * video. It pauses the content and sends "pl" analytics. With isPlayButtonChange and controls
     * on, replay replaces the play button.
     */
    @Override
    public void showPlaylist(boolean isPlayButtonChange) {
        Utils.log(getClass(), "showPlaylist");
        ViewGroup.LayoutParams params = playlist.getLayoutParams();
        params.height = playerOverlayWrapper.getHeight();
        playlist.setLayoutParams(params);
        if (playListAdapter == null) {
            playListAdapter = new PlaylistAdapter(context, videoVOS, currentVideo);
            playlist.setAdapter(playListAdapter);
        } else {
            playListAdapter.setCurrentVideo(currentVideo);
            playListAdapter.notifyDataSetChanged();
        }
        playlistHolder.setVisibility(View.VISIBLE);
        playlist.setVisibility(View.VISIBLE);
        playlist.bringToFront();
        // Whether content was playing is stored before pausing it.
        playAfterPlaylistClosed = player.getPlayWhenReady();
        player.setPlayWhenReady(false);
        if (isPlayButtonChange && playerVO.getControls()) {
            btnReplay.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        }
        sendAnalytics(new AnalyticData("pl", null));
    }

    /**
     * Releases only one ad player: the ImaPlayer one when it exists, otherwise the web one.
     */
    @Override
    public void releaseAdPlayer() {
        Utils.log(getClass(), "releaseAdPlayer");
        if (adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) {
            adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).releaseAdPlayer();
        } else if (adPlayer.getAdPlayer(AdPlayerType.WebPlayer) != null) {
            adPlayer.getAdPlayer(AdPlayerType.WebPlayer).releaseAdPlayer();
        }
    }

    /**
     * Log text reaches the listener as an event name followed by a separator line.
     */
    @Override
    public void log(String message) {
        if (mListener != null) {
            mListener.onEvent("Log: " + message + "\n------------------------------\n", getPlayerReference());
        }
    }

    private Location location;

    /**
     * Success callback of every load. It registers this object as the only resumable, stores
     * config and videos, puts the token on the first video, builds a fresh ExoPlayer, poster, mute
     * and skin state, and finally starts a new engine that drives playback from here on.
     */
    @Override
    public void onResult(@NonNull Api api, @Nullable String token) {
        Utils.log(getClass(), "taskSuccess", "onResult");
        // Clearing first leaves this player as the only entry in the set.
        LifecycleTrackerKt.getResumablesSet().clear();
        LifecycleTrackerKt.getResumablesSet().addReplacing(this);
        playerVO = api.getPlayer();
        partnerVO = api.getPartner();
        playlistVO = api.getPlaylist();
        videoVOS = new ArrayList<>();
        if (api.getAdSchedule() != null) {
            existAd = true;
        } else {
            existAd = false;
        }
        // Both flags come from the config; autohide on means ad controls off.
        dontStackMidrolls = playerVO.getDont_stack_midrolls();
        adControlsEnabled = !playerVO.getAutohide_ad_controls();

        if (customVideo != null) {
            videoVOS.add(customVideo);
        } else {
            videoVOS.addAll(api.getVideo());
        }

        // currentVideo is -1 after the reset, so the token goes to index 0. An empty list throws
        // here and the failure is reported through error().
        try {
            videoVOS.get(this.currentVideo + 1).setToken(token);
        } catch (IndexOutOfBoundsException ex) {
            error("IndexOutOfBoundsException");
        }

        if (api.getRelated() != null) {
            relatedVideos = new ArrayList<>();
            relatedVideos.addAll(api.getRelated());
        }

        if(mLogListener != null) mLogListener.onLog("Auto play: " + playerVO.getAutoplay().toString());

        // Web ad content is preloaded only when VPAID support is on and at least one video exists.
        if(videoVOS != null && videoVOS.size() > 0 && useVPAID) {
            prepareWebviewForVpaid();
        }
        // Shuffles and appends related videos before the player and engine see the list.
        updatePlaylistWithRelated();

        // Needs playerVO and videoVOS, both set above.
        restartPlayer();
        // With no video at all, error() above has already reported it and there is nothing to show.
        if (videoVOS.isEmpty()) return;

        bridPoster = new BridPoster(context);
        bridPoster.initializePoster(playerVO, videoVOS.get(0));
        bridPoster.setShowPlayButton(true);
        bridPoster.loadImage(cornerRadius);

        bridPoster.setBridPosterListener(new BridPoster.BridPosterListener() {
            @Override
            public void onBridPosterClicked(Video video) {
                centerControllsParent.setVisibility(View.GONE);
                bridPlayerEngine.startPlay();
            }
        });

        // The "l" event goes out once per instance, not once per load.
        if (!playerLoaded) {
            sendAnalytics(new AnalyticData("l", null));
            playerLoaded = true;
        }
        // Disappearing animations are turned off, so views hidden for ads vanish at once.
        LayoutTransition lt = new LayoutTransition();
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        playerOverlayWrapper.setLayoutTransition(lt);

        setPlayerBasicLoadControls();

        // A start volume of 0, or a player muted before, mutes and reports "m". Otherwise it
        // unmutes without analytics.
        if(playerVO.getStart_volume() == 0 || isMuted) {
            changeMute(true, true);
        } else {
            changeMute(false, false);
        }

        if(playerHaveSkin) {
            generateCustomPlayerSkin(api.getSkin());
        }

        // A positive value sets the double-tap seek step and 0 cancels double-tap mode; -1 keeps
        // the overlay's default.
        if(playerDoubleTapOverlay != null) {
            if(seekSeconds > 0) {
                playerDoubleTapOverlay.seekSeconds(seekSeconds);
            } else if(seekSeconds == 0) {
                playerView.cancelDoubleTapMode();
            }
        }

        // A new engine for each result, given the new player, the ad provider and the autoplay
        // mode computed from this config.
        bridPlayerEngine =
                new BridPlayerEngineNew(sdkContainer,
                                        playerVO,
                                        partnerVO,
                                        api.getAdSchedule(),
                                        videoVOS,
                                        this,
                                        player,
                                        adProvider,
                                        this,
                                        context,
                                        determineAutoplayMode());

        bridPlayerEngine.start();

        if (mListener != null)
            mListener.onEvent("STARTED", getPlayerReference());

        setUpCreditsText(videoVOS.get(currentVideo).getCredits());
    }

    /**
     * Null or empty text hides the credits bar. Otherwise the bar is inflated once, 64 pixels
     * high, with a top margin of the computed video height so it sits below the video, and it is
     * removed and re-added so it ends up last in the holder.
     */
    private void setUpCreditsText(String creditsText) {
        if (creditsText == null || creditsText.equals("")) {
            if (creditsLayout != null) {
                creditsLayout.setVisibility(View.GONE);
                creditsTextView.setText("");
            }
        } else {
            if (creditsLayout == null) {
                creditsLayout = LayoutInflater.from(context).inflate(R.layout.player_credits_holder, null);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT, 64);
                params.setMargins(0, (int) calculateVideoHeight(), 0, 0);
                creditsLayout.setLayoutParams(params);
                creditsTextView = creditsLayout.findViewById(R.id.credits_text);
            }
            creditsTextView.setVisibility(View.VISIBLE);
            creditsTextView.setText(creditsText);
            if (creditsLabelColor != null) {
                // The color is stored without the leading hash; for example "FF0000" becomes
                // "#FF0000" before parsing.
                creditsTextView.setTextColor(Color.parseColor("#" + creditsLabelColor));
            }
            playerHolder.removeView(creditsLayout);
            playerHolder.addView(creditsLayout);
        }
    }

    /**
     * A null result still leaves an empty Location, so the field is non-null after the first
     * callback.
     */
    @Override
    public void onLocation(@Nullable GeoLocation location) {
        this.location = new Location();
        if (location != null) {
            this.location = location.getLocation();
        }
    }

    /**
     * The listener gets "videoloadneterror" first. The overlay shows the message translated for
     * countryCode; its retry runs lastApiCall again, clears the handler and reports "cmserror".
     */
    @Override
    public void error(@NonNull String error) {
        Utils.log(getClass(), "error", error);
        networkParsingErrorHandler =
                new NetworkParsingErrorHandler(playerView);

        if (mListener != null)
            mListener.onEvent("videoloadneterror", getPlayerReference());

        networkParsingErrorHandler.handleError(
                Utils.getTranslationByCode(context, error, countryCode),
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        lastApiCall.call();
                        Utils.log(getClass(), "error", "invoke");
                        networkParsingErrorHandler = null;
                        if (mListener != null) {
                            mListener.onEvent("cmserror", getPlayerReference());
                        }
                        return null;
                    }
                } );
    }

    @Override public int defineType() {
        return 2;
    }

    /**
     * Pauses content directly, with no analytics, and reports "pause".
     */
    @Override
    public void onPauseEvent() {
        Utils.log(getClass(), "onPauseEvent");

        if (this.player == null) return;
        onPauseWhilePlaying = true;
        this.player.pause();

        if (mListener != null) {
            mListener.onEvent("pause", getPlayerReference());
        }
    }

    public void pauseAd() {
        if (adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) {
            adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).pause();
        }
    }

    /**
     * Type 2 returns at once. Type 1 returns too while the playlist is open.
     */
    @Override public void onResumeEvent(int resumeType) {
        Utils.log(getClass(), "onResumeEvent");
        if (resumeType == 1) {
            if( playlistHolder.getVisibility() == View.VISIBLE)
                return;
            if(bridPlayerEngine != null) bridPlayerEngine.onContextResume();
        }

        if (resumeType == 2) {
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
     * Feeds ExoPlayer callbacks into this object's UI, the engine, HlsSupport and the listener
     * events.
     */
    private class PlayerEventListener implements com.google.android.exoplayer2.Player.Listener {
        @Override public void onEvents(com.google.android.exoplayer2.Player player,
                                       com.google.android.exoplayer2.Player.Events events) {
            com.google.android.exoplayer2.Player.Listener.super.onEvents(player, events);
            String[] eventNames = new String[events.size()];

            for (int i = 0; i < events.size(); i++) {
                eventNames[i] = String.valueOf(events.get(i));
            }
        }

        /**
         * Timeline changes reach HlsSupport only once it exists.
         */
        @Override public void onTimelineChanged(Timeline timeline, int reason) {
            com.google.android.exoplayer2.Player.Listener.super.onTimelineChanged(timeline, reason);
            if(videoSupport != null) {
                videoSupport.onTimelineChanged(timeline);
            }
        }

        /**
         * On the first frame, live streams create HlsSupport and later first frames continue its
         * seek; non-live video recomputes the control overflow. Then mute is applied: a muted
         * player whose config has the unmute button shows the big unmute overlay instead.
         */
        @Override public void onRenderedFirstFrame() {
            Utils.log(getClass(), "onRenderedFirstFrame");
            com.google.android.exoplayer2.Player.Listener.super.onRenderedFirstFrame();
            if (isLiveStreamVideo()) {
                if(videoSupport == null) {
                    videoSupport = new HlsSupport(BridPlayerImpl.this);
                    videoSupport.adjustUI();
                } else {
                    videoSupport.continueSeek();
                    videoSupport.adjustUI();
                }
            } else {
                resetUI();
            }

            if (isMuted) {
                if (playerVO.getUnmute_button()) {
                    showUnmuteButton();
                } else {
                    changeMute(true, false);
                }
            } else {
                changeMute(false, false);
            }

            if (bridPlayerEngine != null) {
                bridPlayerEngine.onFirstFrameRendered();
            }
            setVisibilityToPlayerControlsLayout(true);
            progressBar.showScrubber();
        }

        /**
         * Any change of position reports "vseek". Seeks go to HlsSupport when it exists and to the
         * engine otherwise.
         */
        @Override public void onPositionDiscontinuity(com.google.android.exoplayer2.Player.PositionInfo oldPosition,
                                                      com.google.android.exoplayer2.Player.PositionInfo newPosition,
                                                      int reason) {
            com.google.android.exoplayer2.Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
            Utils.log(getClass(), "onPositionDiscontinuity");
            if(oldPosition.positionMs != newPosition.positionMs && mListener != null) {
                mListener.onEvent("vseek", getPlayerReference());
            }
            // The only seek skipped is one from content position 0 to 0.
            if (reason == com.google.android.exoplayer2.Player.DISCONTINUITY_REASON_SEEK
                    && (oldPosition.contentPositionMs != newPosition.contentPositionMs || oldPosition.contentPositionMs != 0)) {

                if(videoSupport != null) {
                    videoSupport.onSeekProcessed(player.getCurrentPosition());
                } else {
                    bridPlayerEngine.onPositionSeeked(player.getCurrentPosition());

                }
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

            Utils.log(getClass(), "onPlayWhenReadyChanged", String.valueOf(playWhenReady), String.valueOf(reason));
            com.google.android.exoplayer2.Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);

            if(btnPlayTV != null) {
                if(playWhenReady) {
                    btnPlayTV.setImageResource(R.drawable.pause_tv_focused);
                } else {
                    btnPlayTV.setImageResource(R.drawable.play_tv_focused);
                }
            }
            // The screen stays on for as long as playWhenReady is true.
            playerView.setKeepScreenOn(playWhenReady);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            Utils.log(getClass(), "onPlaybackStateChanged", String.valueOf(playbackState));
            playerStatusChanged(player.getPlayWhenReady(), playbackState);
        }

        /**
         * Always sends "ve" analytics. Without internet it shows the network error view and
         * disables the controller; otherwise the listener gets "liveerror" for HLS and "error" for
         * anything else.
         */
        @Override
        public void onPlayerError(PlaybackException error) {
            Utils.log(getClass(), "onPlayerError", error.getMessage());
            String errorString = error.getMessage();
            if (errorString != null) toast(error.getMessage(), BridPlayerImpl.DEBUG_ERRORS);
            sendAnalytics(new AnalyticData("ve", null));
            if (!hasInternet) {
                showNetworkErrorView();
                playerView.setUseController(false);
                if (mListener != null)
                    mListener.onEvent("neterror", getPlayerReference());
            } else {
                if (mListener != null){
                    if(isHlsVideo()) {
                        mListener.onEvent("liveerror", getPlayerReference());
                    } else {
                        mListener.onEvent("error", getPlayerReference());
                    }
                }
            }
        }
    }

    /**
     * True only when the current manifest is an HLS manifest; false before any manifest loads.
     */
    private boolean isHlsVideo() {
        return player.getCurrentManifest() != null && player.getCurrentManifest() instanceof HlsManifest;
    }

    /**
     * An HLS media playlist without an end tag is still growing, which marks a live stream.
     */
    private boolean isLiveStreamVideo() {
        return isHlsVideo() && !((HlsManifest) player.getCurrentManifest()).mediaPlaylist.hasEndTag;
    }

    @Override
    public boolean isTimelineFocused() {
        View timeline = playerView.findViewById(R.id.exo_progress);
        if(timeline != null) {
            return timeline.isFocused();
        }
        return false;
    }

    /**
     * Buffering shows the loader. ENDED reports "end", drops the ad analytics data and tells the
     * engine the duration. READY sets up the TV live buttons, hides the loaders and reports play
     * or pause.
     */
    private void playerStatusChanged(boolean playWhenReady, int playbackState) {
        Utils.log(getClass(), "playerStatusChanged", String.valueOf(playWhenReady), String.valueOf(playbackState));
        if(playbackState == com.google.android.exoplayer2.Player.STATE_BUFFERING) {
            if (mListener != null) mListener.onEvent("buffering", getPlayerReference());
            showLoader(true);
        }

        if(playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
            if (mListener != null) mListener.onEvent("end", getPlayerReference());
            adAnalyticDC = null;
            playEnded = true;
            bridPlayerEngine.onVideoEnded(player.getDuration());
        }

        if(playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
            Utils.log(getClass(), "Player.STATE_READY", String.valueOf(isHlsVideo()));
            if(isLiveStreamVideo() && UtilsKt.isSDKRunningOnTvDevice(context)) {
                Utils.log(getClass(), "isSDKRunningOnTvDevice = true", String.valueOf(isHlsVideo()));

                // The live buttons are shown and their focus wired: fast-back's left goes to
                // start, live's right to start, fast-forward's right to live and start's left to
                // live.
                mTvLivestreamStart.setVisibility(View.VISIBLE);
                mTvLivestreamStart.setOnClickListener(this);

                mTvLivestreamLive.setVisibility(View.VISIBLE);
                mTvLivestreamLive.setOnClickListener(this);

                if (mTvLivestreamStart != null) {
                    btnFastBack.setNextFocusLeftId(R.id.brid_exo_livestream_start);
                    mTvLivestreamLive.setNextFocusRightId(R.id.brid_exo_livestream_start);
                }
                if (mTvLivestreamLive != null) {
                    btnFastForward.setNextFocusRightId(R.id.brid_exo_livestream_live);
                    mTvLivestreamStart.setNextFocusLeftId(R.id.brid_exo_livestream_live);
                }
            }
            playEnded = false;
            // While a VPAID ad runs, the loader stays and initButtons is not called.
            if (!vpaidInProgress) {
                showLoader(false);
                if(!player.isPlayingAd()) initButtons();
            }

            // Ready with play wanted hides the poster and marks playback as started. Ready without
            // it counts as a pause only after playback has started once.
            if (playWhenReady) {
                hidePoster();
                playInitiated = true;
                if (mListener != null)
                    mListener.onEvent("play", getPlayerReference());
            } else {
                if (playInitiated) {
                    sendAnalytics(new AnalyticData("pa", null));
                    if (mListener != null)
                        mListener.onEvent("pause", getPlayerReference());
                }
            }
            hideBigLoading();

        }
    }

    /**
     * Does nothing while there is no player. The mute state goes to the content volume, both ad
     * player types and the icon; "m" or "u" analytics are sent only when fireAnalytics is true.
     */
    private void changeMute(boolean mute, boolean fireAnalytics) {
        Utils.log(getClass(), "changeMute");
        // Does nothing while there is no player. A setMute call before loading is kept by setMute,
        // and onResult starts muted then.
        if (player == null) return;
        isMuted = mute;
        // Unmuted content plays at volume 0.7, not full volume.
        player.setVolume(mute ? 0 : 0.7f);
        if (adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).muteAdVideo(isMuted);
        if (adPlayer.getAdPlayer(AdPlayerType.WebPlayer) != null) adPlayer.getAdPlayer(AdPlayerType.WebPlayer).muteAdVideo(isMuted);

        changeMuteButton(isMuted);

        if (fireAnalytics) {
            if (mute) {
                sendAnalytics(new AnalyticData("m", null));
            } else {
                sendAnalytics(new AnalyticData("u", null));
            }
        }
    }

    /**
     * Also updates isMuted, so calling it alone changes the state without touching the volume.
     * Skin drawables take precedence over resource icons.
     */
    public void changeMuteButton(boolean isMuted) {
        this.isMuted = isMuted;
        if(isMuted){
            setDrawableForButton(btnMute, mutedDrawable, unmuteIcon, context);
        } else {
            setDrawableForButton(btnMute, muteToggleDrawable, muteIcon, context);
        }
    }

    /**
     * Records the index the controls were set up for.
     */
    private void initButtons() {
        Utils.log(getClass(), "initButtons");
        if(buttonsInitiatedFor != currentVideo) {
            buttonsInitiatedFor = currentVideo;
        }
    }

    /**
     * With setLoadingIndicator(false), both showing and hiding the loader are skipped.
     */
    private void showLoader(boolean show) {
        Utils.log(getClass(), "showLoader");
        if (!loadingIndicator) return;
        pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A log listener receives every message whatever the debug flags. Without one, a toast shows
     * only when all bits of type are set in debug: debug 5 (LOG and ADS) shows DEBUG_ADS messages
     * but not DEBUG_ERRORS ones.
     */
    private void toast(String text, int type) {
        if(mLogListener != null) {
            mLogListener.onLog(text);
        } else {
            if((type & debug) == type) {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Treats the upcoming video as number videosPlayed + 1 and returns true from the offset on,
     * every frequency-th video. With offset 2 and frequency 3 it is true for videos 2, 5 and 8.
     */
    private boolean checkOffsetAndFrequency() {
        SharedPreferences sp = this.context.getApplicationContext()
                .getSharedPreferences("BridPlayer" + playerVO.getId(),
                        Context.MODE_PRIVATE);
        int videosPlayed = sp.getInt("videosPlayed", 0);
        if (videosPlayed + 1 >= playerVO.getAdOffset()
                && (videosPlayed + 1  - playerVO.getAdOffset()) % playerVO.getAdFrequency() == 0) {
             return true;
        }
        return false;
    }

    /**
     * The height matching the config's aspect ratio at the view's current width, or 1 without a
     * config. Width 640 with a 1280x720 config gives 360; before layout the width is 0, and so is
     * the result.
     */
    private float calculateVideoHeight() {
        if(playerVO != null) {
            return playerView.getWidth() * playerVO.getHeight()/playerVO.getWidth();
        }
        return 1f;
    }


    /**
     * Events arrive as "name" or "name|value", and only the first two parts are used. adOffset is
     * the content position, or -1 once the content has ended or when no player exists.
     */
    @Override
    public void handleWebBridgeEvent(String webBridgeEvent) {
        Utils.log(getClass(), "handleWebBridgeEvent");
        if(mLogListener != null) {
            mLogListener.onLog("AdWebEvent: " + webBridgeEvent);
        }

        txtTitle.setVisibility(View.GONE);
        String value = "";
        String[] events = webBridgeEvent.split("\\|");
        if(events.length > 1) {
            webBridgeEvent = events[0];
            value = events[1];
        }
        long adOffset = !playEnded && player != null ? player.getCurrentPosition() : -1;
        // For ad types other than 1, ad playback hides the webview and overlay, closes the loading
        // views and hides the controls.
        if (webBridgeEvent.equals("playAd") && adAnalyticDC.getAdType() != 1) {
            showWebview(false);
            playerOverlayWrapper.setVisibility(View.GONE);
            closeAdLoading();
            if(playerView.getUseController()) hideControls();
        } else if (webBridgeEvent.equals("adImpression")) {
            if (adAnalyticDC.getAdType() == 1 && player.getPlayWhenReady()) {
                this.player.setPlayWhenReady(false);
                this.sendAnalytics(new AnalyticData("pa", null));
            }
            sendAdAnalytics("i", adOffset, "");
            showWebview(true);

            playerOverlayWrapper.setVisibility(View.VISIBLE);
            showLoader(false);
            if(playerView.getUseController()) hideControls();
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
            adPlayer.setVpaiddInProgress(false);
            showControls();
            showLoader(false);
            if (mListener != null)
                mListener.onEvent(webBridgeEvent.equals("adEnd") ? "v" : "ae", getPlayerReference());
            if(this.adProvider == null) return;
            if (webBridgeEvent.equals("adEnd")) {
                this.adProvider.checkAdForParamsAfterCompleted();

            } else {
                log("BridPlayer handleWebBridgeEvent");
                this.adProvider.checkAdForParamsAfterError();
            }
        } else if (webBridgeEvent.equals("adUnitRequest")) {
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
     * Fires a GET that carries the ad URL with the words ImaPlayer and BridPlayer removed, spaces
     * turned to dashes and a millisecond timestamp appended; the response is ignored.
     */
    private void sendDebug(String debugParams) {
        Ion.with(context)
                .load("https://debug-endpoint.example/?p="+debugParams.replace("ImaPlayer", "").replace("BridPlayer", "").replace(" ","-")+ "----" + System.currentTimeMillis())
                .asString()
                .withResponse()
                .setCallback((e, result) -> {});
    }

    /**
     * Offline, control goes to the engine's connection-lost handling. Otherwise branding is
     * restored. A clean finish restores title, overlay, loader and VPAID state and hands over to
     * the engine; an error chooses what content does next by ad position.
     */
    @Override
    public void onAdsCompleted(int adPosition, @Nullable Boolean hasError) {
        Utils.log(getClass(), "onAdsCompleted", String.valueOf(adPosition), String.valueOf(hasError));
        if (!hasInternet && bridPlayerEngine != null) {
            this.bridPlayerEngine.onNetworkConnectionLost();
        } else {
            if(playerVO != null && playerVO.getBranding() != null) {
                visual.setBranding(playerVO.getBranding().getPos(), playerVO.getBranding().getImg(), playerVO.getBranding().getUrl());
            }

            if (hasError == null || !hasError) {
                txtTitle.setVisibility(View.VISIBLE);
                if(UtilsKt.isSDKRunningOnTvDevice(context)) centerControllsParent.setVisibility(View.VISIBLE);

                this.adAnalyticDC = null;
                playerOverlayWrapper.setVisibility(View.VISIBLE);
                showWebview(false);
                txtTitle.setVisibility(View.VISIBLE);

                showLoader(false);
                this.vpaidInProgress = false;

                if (bridPlayerEngine != null) {
                    log(getClass().getSimpleName() +" onAdsCompleted");
                    bridPlayerEngine.onAdsCompleted(adPosition, hasError);
                }
                playerView.setPlayer(player);
            } else {
                // Position 0: without autoplay-on-ad the content starts at once. With it,
                // wifi-only while off wifi plays and reports autoplay, and otherwise the poster is
                // shown.
                switch (adPosition) {
                    case 0:
                        if(!playerVO.getAutoplay_on_ad()) {
                            player.prepare();
                            player.setPlayWhenReady(true);
                            showControls();
                        } else {
                            if (playerVO.getAutoplay_wifi_only() && !UtilsKt.isWifiConnected(context)) {
                                player.setPlayWhenReady(true);
                                sendAutoplayEvent();
                            } else {
                                showPoster();
                            }
                        }
                        break;
                    // Position 1 re-prepares the content and keeps its play-when-ready state;
                    // position 2 passes the error on to the engine.
                    case 1:
                        player.prepare();
                        player.setPlayWhenReady(player.getPlayWhenReady());
                        break;
                    case 2:
                        if(bridPlayerEngine != null) bridPlayerEngine.onAdsCompleted(adPosition, hasError);
                        break;
                }
                playerOverlayWrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * When the config asks, shuffles the main videos (only when there are more than one) and the
     * related videos separately, then appends the related ones after the main list. A single main
     * video with related ones switches playback to "single".
     */
    public void updatePlaylistWithRelated() {
        if(videoVOS.size() > 1 && playerVO.getShuffle()) {
            Collections.shuffle(videoVOS);
        }

        if(videoVOS.size() <= 1 && relatedVideos != null && relatedVideos.size() > 0) {
            playerVO.setPlaylistPlayback("single");
        }

        if(relatedVideos != null) {
            if(playerVO.getShuffle()) {
                Collections.shuffle(relatedVideos);
            }
            videoVOS.addAll(relatedVideos);
        }
    }

    /**
     * Replaces any ImaPlayer ad player with a new one for this ad and shows ad loading for types 0
     * and 2. It sends the request built from the last tag in the list, marked programmatic when
     * that tag's id is in the partner's mobile program.
     */
    @SuppressLint("ResourceType")
    @Override
    public void playAd(ArrayList<AdTagVO> adTagVOS, AdAnalyticDC adAnalyticDC) {
        visual.invisibleWatermark();
        Utils.log(getClass(), "playAd");
        hideControls();
        this.adAnalyticDC = adAnalyticDC;
        String adData  = "";
        txtTitle.setVisibility(View.GONE);

        hidePoster();
        if (adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).releaseAdPlayer();

        adPlayer.createAdPlayer(this.player, playerView, adProvider, this, adAnalyticDC.getAdType(), this, BridPlayerImpl.mListener, playerVO, countryCode);
        if(adAnalyticDC.getAdType() == 0 || adAnalyticDC.getAdType() == 2) showAdLoading();
        playerOverlayWrapper.setVisibility(View.GONE);

        // Each pass overwrites the tag and its string, so only the last tag in the list is
        // requested.
        for (AdTagVO item : adTagVOS) {
            currentAdTag = item;
            adData = createAdString(item, AdPlayerType.ImaPlayer);
        }
        boolean programmatic = false;
        if (partnerVO.getProgram()!= null && partnerVO.getProgram().getMobile() != null && currentAdTag != null) {
            for (AdTagVO programmaticAd : partnerVO.getProgram().getMobile()) {
                if (programmaticAd.getId() != null && programmaticAd.getId().equals(currentAdTag.getId())) {
                    programmatic = true;
                    break;
                }
            }
        }

        adAnalyticDC.setPartnerAd(programmatic);
        adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).setAnalytics(adAnalyticDC);
        adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).setAdRequest(adData);
    }

    /**
     * Needs the web ad player and adAnalyticDC. When an ad is already in progress, the VPAID state
     * is marked and "lvpaid" sent; either way the same request goes out.
     */
    @Override
    public void playVpaidAd() {
        if(playerVO == null) return;
        if(mLogListener != null) {
            mLogListener.onLog("WebView is loaded: " + webViewloaded);
        }
        adPlayer.getAdPlayer(AdPlayerType.WebPlayer).setAnalytics(adAnalyticDC);
        if(adAnalyticDC.getAdType() != 1) {
            txtTitle.setVisibility(View.GONE);
            if(playerView.getUseController()) hideControls();
            playerOverlayWrapper.setVisibility(View.GONE);
        }
        if (adPlayer.getAdPlayer(AdPlayerType.WebPlayer).isAdInProgress()) {
            this.vpaidInProgress = true;
            adPlayer.getAdPlayer(AdPlayerType.WebPlayer).setAdRequest(createAdString(currentAdTag, AdPlayerType.WebPlayer));
            if(mListener != null) mListener.onEvent("lvpaid", getPlayerReference());
        } else {
            adPlayer.getAdPlayer(AdPlayerType.WebPlayer).setAdRequest(createAdString(currentAdTag, AdPlayerType.WebPlayer));
        }
    }

    /**
     * Fills the tag URL's macros, encodes it and wraps id and url into a one-element JSON array
     * for the web player. The ImaPlayer ad player gets the URL-decoded url string instead. A JSON
     * error leaves the fields unset without any report.
     */
    private String createAdString(AdTagVO currentAdTag, AdPlayerType adPlayerType) {
        JSONObject allData = new JSONObject();
        JSONArray adTag = new JSONArray();
        String finalResult = "";

        String adTagUrl = currentAdTag.getUrl();
        adTagUrl = Utils.formatAdUrl(context, adTagUrl, macroTargeting, timeCreated, playerVO.getWidth(), playerVO.getHeight(), getCurrentVideo(), playerVO, location);
        adTagUrl = Utils.encodeString(adTagUrl);
        try {
            allData.put("id", currentAdTag.getId());
            allData.put("url", adTagUrl);
            adTag.put(allData);
            toast("WebBridge: adTag " + allData.get("url").toString() ,BridPlayerImpl.DEBUG_LOG);
        } catch (JSONException e) {}
        this.currentAdTag = currentAdTag;

        // With DEBUG_ADS set, the encoded URL also goes to sendDebug.
        if ((DEBUG_ADS & debug) == DEBUG_ADS) sendDebug(adTagUrl);
        if (adPlayerType == AdPlayerType.ImaPlayer) {
            try {
                finalResult = URLDecoder.decode(allData.optString("url"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else
            finalResult = adTag.toString();
        return finalResult;
    }

    /**
     * Bringing the webview to the front puts it above the player while an ad shows.
     */
    public void showWebview(boolean show) {
        Utils.log(getClass(), "showWebview ", String.valueOf(show));
        if(show) {
            webView.setVisibility(View.VISIBLE);
            webView.bringToFront();
        } else {
            webView.setVisibility(View.GONE);
        }
    }


    @Override
    public void killAdPlayer() {
        Utils.log(getClass(), "killAdPlayer");
        if(adPlayer != null) {
            adPlayer.releaseAdPlayer();
        }
    }

    ///// SKIN
    // 1. Set icon methods

    @Override
    public void setFullscreenIcon(@DrawableRes int id) {
        // Applied at once. closeFullscreenDialog later resets to the built-in open icon, while
        // dismissFullscreenDialog uses this one.
        fullscreenIcon = id;
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(this.context, fullscreenIcon));
    }

    @Override
    public void setPlayPauseIcon(int id) {
        // Here the id is read as a color resource: on phones it tints the play button by
        // multiplying, and on TV it is only stored.
        playIcon = id;
        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            ColorFilter playFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, id), PorterDuff.Mode.MULTIPLY);
            btnPlay.setColorFilter(playFilter);
        }
    }

    @Override
    public void setMuteIcon(@DrawableRes int id) {
        muteIcon = id;
        btnMute.setImageDrawable(ContextCompat.getDrawable(this.context, isMuted ? unmuteIcon : muteIcon));
    }

    @Override
    public void setUnmuteIcon(@DrawableRes int id) {
        unmuteIcon = id;
        btnMute.setImageDrawable(ContextCompat.getDrawable(this.context, isMuted ? unmuteIcon : muteIcon));
    }

    @Override
    public void setPlaylistIcon(int id){
        playlistIcon = id;
        btnPlaylist.setImageDrawable(ContextCompat.getDrawable(this.context, playlistIcon));
    }

    @Override
    public void setPlaylistCloseIcon(int id) {
        exitIcon = id;
        btnClosePlaylist.setImageDrawable(ContextCompat.getDrawable(this.context, exitIcon));
    }

    @Override
    public void setShareIcon(int id) {
        shareIcon = id;
        btnShare.setImageDrawable(ContextCompat.getDrawable(this.context, shareIcon));
    }

    @Override
    public void setSettingsIcon(int id) {
        settingsIcon = id;
    }

    @Override
    public void setTimelineColors(int playedColorId, int unplayedColorId, int bufferedColorId, int scrubberColorId) {
        playedColor = playedColorId;
        unplayedColor = unplayedColorId;
        bufferedColor = bufferedColorId;
        scrubberColor = scrubberColorId;

        progressBar.setPlayedColor(ContextCompat.getColor(context, playedColor));
        progressBar.setUnplayedColor(ContextCompat.getColor(context, unplayedColor));
        progressBar.setBufferedColor(ContextCompat.getColor(context, bufferedColor));
        progressBar.setScrubberColor(ContextCompat.getColor(context, scrubberColor));
    }

    // 2. Set icon for player states

    @Override
    public void setFullscreenCloseIcon(int id) {
        // Applied at once only while in fullscreen; otherwise it is used the next time the close
        // icon is drawn.
        fullscreenCloseIcon = id;
        if (playerFullscreen) {
            btnFullScreen.setImageDrawable(ContextCompat.getDrawable(this.context, fullscreenCloseIcon));
        }
    }

    @Override
    public void setTVControls(int id) {
        // One icon serves both seek buttons, with fast-back rotated 180 degrees to point the other
        // way.
        forwardIcon = id;
        // A layout without the fast-forward and fast-back buttons only stores the icon.
        if (btnFastForward != null && btnFastBack != null) {
            btnFastForward.setImageDrawable(ContextCompat.getDrawable(context, forwardIcon));

            btnFastForward.setRotation(0);
            btnFastBack.setImageDrawable(ContextCompat.getDrawable(context, forwardIcon));
            btnFastBack.setRotation(180);
        }
    }

    @Override
    public void setFocusDrawable(int id) {
        // Also handed to the CustomColor singleton, so it reaches every place that reads that
        // instance.
        focusDrawable = id;
        CustomColor.getInstance().setColor(id);
    }

    /**
     * Passes the current partner, config and ad analytics data, which may still be null before a
     * load.
     */
    private void setupVpaidSupport() {
        adPlayer.createAdPlayer(this.webView, partnerVO, playerVO, this, adAnalyticDC, null);
    }

    /**
     * Loads web ad content only for monetized configs whose webview content has not loaded yet.
     */
    private void prepareWebviewForVpaid() {
        if (playerVO.getMonetize() && !webViewloaded) {
            adPlayer.getAdPlayer(AdPlayerType.WebPlayer).setPlayerData(playerVO, partnerVO);
            adPlayer.getAdPlayer(AdPlayerType.WebPlayer).loadAdContent();
        }
    }

    /**
     * Most methods do nothing. release and pause forward to the web and ImaPlayer ad players that
     * getAdPlayer returns.
     */
    private IAdPlayer newAdPlayer() {
        return new IAdPlayer() {
            @Override
            public void playAd(@NonNull ArrayList<AdTagVO> adTag, @NonNull AdAnalyticDC adAnalytics) { }

            @Override
            public void releaseAdPlayer() {
                if (adPlayer != null && adPlayer.getAdPlayer(AdPlayerType.WebPlayer)!=null) {
                    adPlayer.getAdPlayer(AdPlayerType.WebPlayer).releaseAdPlayer();
                }
                if (adPlayer != null && adPlayer.getAdPlayer(AdPlayerType.ImaPlayer)!=null) {
                    adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).releaseAdPlayer();
                }
            }

            @Override
            public void pause() {
                if(adPlayer != null && adPlayer.getAdPlayer(AdPlayerType.WebPlayer) != null) adPlayer.getAdPlayer(AdPlayerType.WebPlayer).pause();
                if(adPlayer != null && adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).pause();
            }

            @Override
            public void muteAdVideo(@Nullable Boolean isMuted) { }

            @Override
            public void releaseAdsLoader() {

            }

            @NonNull
            @Override
            public AdPlayerType getAdPlayerType() {
                return null;
            }

            @Override
            public void setPlayerData(@NonNull Player player, @NonNull Partner partner) {

            }

            @Override
            public void loadAdContent() {

            }

            @Override
            public boolean isAdInProgress() {
                return false;
            }

            @Override
            public void setAnalytics(@NonNull AdAnalyticDC analytic) {

            }

            @Override
            public void setAdRequest(@NonNull String adRequest) {

            }
        };
    }

    private IAdPlayer adPlayer;

    /**
     * Config, playlist and partner from the last onResult; all three are null between a reset and
     * the next result.
     */
    private Player playerVO;
    private Playlist playlistVO;
    private Partner partnerVO;

    /**
     * Play order: the main videos, then the related ones. currentVideo indexes this list.
     */
    private ArrayList<Video> videoVOS;
    private ArrayList<Video> relatedVideos;

    public void setRepeated(boolean value) {
        this.isRepeated = value;
    }

    public IBridPlayerEngine getBridPlayerEngine() {
        return bridPlayerEngine;
    }

    public void setBridPlayerEngine(IBridPlayerEngine bridPlayerEngine) {
        this.bridPlayerEngine = bridPlayerEngine;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public Context getContext() {
        return this.context;
    }

    public FrameLayout getPlayerHolder() {
        return playerHolder;
    }

    /**
     * Changes only the flag and moves no views.
     */
    public void setFullscreen(boolean isFullscreen) {
        playerFullscreen = isFullscreen;
    }

    public boolean dontStackMidrolls() {
        return  dontStackMidrolls;
    }

    public void setDontStackMidrolls(boolean dontStackMidrolls) {
        this.dontStackMidrolls = dontStackMidrolls;
    }

    private BridPoster bridPoster;

    @Override
    public void reinitializePoster(ArrayList<Video> videos, int currentVideo) {
        // Needs the poster created in onResult.
        bridPoster.setPoster(videos.get(currentVideo), cornerRadius);
        bridPoster.setShowPlayButton(true);
    }

    @Override
    public void setPlayerReference(String playerReference) {
        this.bridPlayerReference = playerReference;
    }

    @Override
    public String getPlayerReference() {
        return this.bridPlayerReference;
    }

    @Override
    public void setPlayerLanguage(String language) {
        this.countryCode = Utils.isLanguageSupported(language);
    }

    /**
     * Hides replay and shows the play button again.
     */
    public void reinitializePlayReplayButton() {
        if(btnReplay != null) btnReplay.setVisibility(View.GONE);
        if(btnPlay != null && btnPlay.getVisibility() != View.VISIBLE) btnPlay.setVisibility(View.VISIBLE);
    }

    public void showUnmuteButton() {
        if(unmuteLayout != null) unmuteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Always unmutes, even when the overlay was not visible. The short alpha animation plays only
     * on a visible overlay.
     */
    public void hideUnmuteButton() {
        AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.8f);

        if(unmuteLayout != null && unmuteLayout.getVisibility() == View.VISIBLE) {
            unmuteLayout.startAnimation(clickAnimation);
            unmuteLayout.setVisibility(View.INVISIBLE);
        }
        changeMute(false, false);
    }

    /**
     * Converts each SVG in the skin to a drawable. Some are applied at once, while the fullscreen
     * and mute variants are stored for setDrawableForButton. Any failure stops the remaining
     * conversions and is only printed.
     */
    private void generateCustomPlayerSkin(Skin playerSkin) {
        try {
            Drawable playToggle;
            Drawable fullscreenToggle;
            Drawable muteToggle;

            if(playerSkin.getPlayToggle() != null) {
                playToggle = Utils.convertSvgToDrawable(playerSkin.getPlayToggle(), context);
                btnPlay.setImageDrawable(playToggle);
            }

            if(playerSkin.getPause() != null) {
                Utils.convertSvgToDrawable(playerSkin.getPause(), context);
            }

            if(playerSkin.getFullscreenToggle() != null) {
                fullscreenToggle = Utils.convertSvgToDrawable(playerSkin.getFullscreenToggle(), context);
                fullscreenToggleDrawable = fullscreenToggle;
                setDrawableForButton(btnFullScreen, fullscreenToggle, 0, context);
            }

            if(playerSkin.getFullscreenOff() != null) {
                fullscreenOffDrawable = Utils.convertSvgToDrawable(playerSkin.getFullscreenOff(), context);
            }

            if(playerSkin.getMuteToggle() != null) {
                muteToggle = Utils.convertSvgToDrawable(playerSkin.getMuteToggle(), context);
                muteToggleDrawable = muteToggle;
                setDrawableForButton(btnMute, muteToggle, 0, context);
            }

            if(playerSkin.getMuted() != null) {
                mutedDrawable = Utils.convertSvgToDrawable(playerSkin.getMuted(), context);
            }

            if(playerSkin.getOpenShare() != null) {
                Drawable openShare = Utils.convertSvgToDrawable(playerSkin.getOpenShare(), context);
                btnShare.setImageDrawable(openShare);
            }

            if(playerSkin.getOpenPlaylist() != null) {
                Drawable openPlaylist = Utils.convertSvgToDrawable(playerSkin.getOpenPlaylist(), context);
                btnPlaylist.setImageDrawable(openPlaylist);
            }

            if(playerSkin.getNext() != null) {
                Drawable next = Utils.convertSvgToDrawable(playerSkin.getNext(), context);
                btnNext.setImageDrawable(next);
            }

            if(playerSkin.getPrevious() != null) {
                Drawable previous = Utils.convertSvgToDrawable(playerSkin.getPrevious(), context);
                btnPrev.setImageDrawable(previous);
            }

            if(playerSkin.getRewind() != null) {
                Utils.convertSvgToDrawable(playerSkin.getRewind(), context);
            }

            if(playerSkin.getRepeat() != null) {
                Drawable repeat = Utils.convertSvgToDrawable(playerSkin.getRepeat(), context);
                btnReplay.setImageDrawable(repeat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A resource id of 0 means no fallback, so the button keeps its current image when no drawable
     * is given.
     */
    private void setDrawableForButton(ImageButton button,
                                      Drawable drawable,
                                      @DrawableRes int iconResId,
                                      Context context) {
        if(drawable == null) {
            if(iconResId != 0) {
                button.setImageDrawable(ContextCompat.getDrawable(context, iconResId));
            }
        } else {
            button.setImageDrawable(drawable);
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

    public void showBigLoading() {pbLoadingPreroll.setVisibility(View.VISIBLE);}

    public void hideBigLoading() {pbLoadingPreroll.setVisibility(View.GONE);}

    public void hideOverlayForAd() {loadingAdView.setVisibility(View.GONE);}

    public void sendAutoplayEvent() {
        if(mListener != null) mListener.onEvent("videoautoplay", getPlayerReference());
    }

    /**
     * Reports autoplay only for the two ad-dependent modes and only for position 0.
     */
    public void sendAutoplayEventIfAdExists(int adPosition) {
        if((determineAutoplayMode() == AutoplayMode.AUTOPLAY_IF_AD_PRESENT
                || determineAutoplayMode() == AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI) && adPosition == 0) {
            if (mListener != null) mListener.onEvent("videoautoplay", getPlayerReference());
        }
    }

    /**
     * With autoplay on: no extra flags give ONLY_AUTOPLAY; on-ad gives AUTOPLAY_IF_AD_PRESENT with
     * an ad schedule, else AUTOPLAY_NO_AD; wifi-only gives AUTOPLAY_ON_WIFI_ONLY on wifi, else
     * AUTOPLAY_NONE; both flags give AUTOPLAY_IF_AD_AND_WIFI on wifi with an ad, else
     * AUTOPLAY_NO_AD. Autoplay off gives AUTOPLAY_NONE, and no config gives null.
     */
    private AutoplayMode determineAutoplayMode() {
        Utils.log(getClass(), "determineAutoplayMode");
        if(playerVO == null) return null;
        if(playerVO.getAutoplay()) {
            if(!playerVO.getAutoplay_wifi_only() && !playerVO.getAutoplay_on_ad()) {
                return AutoplayMode.ONLY_AUTOPLAY;
            } else if(!playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad()) {
                if (existAd) {
                    return AutoplayMode.AUTOPLAY_IF_AD_PRESENT;
                } else {
                    return AutoplayMode.AUTOPLAY_NO_AD;
                }
            } else if(playerVO.getAutoplay_wifi_only() && !playerVO.getAutoplay_on_ad()) {
                if(UtilsKt.isWifiConnected(context)) {
                    return AutoplayMode.AUTOPLAY_ON_WIFI_ONLY;
                } else {
                    return AutoplayMode.AUTOPLAY_NONE;
                }
            } else if(playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad()) {
               if (UtilsKt.isWifiConnected(context) && existAd) {
                    return AutoplayMode.AUTOPLAY_IF_AD_AND_WIFI;
                } else {
                    return AutoplayMode.AUTOPLAY_NO_AD;
                }
            } else if(!playerVO.getAutoplay_wifi_only() && playerVO.getAutoplay_on_ad() && !existAd) {
                return AutoplayMode.AUTOPLAY_NO_AD;
            }
        }
        return AutoplayMode.AUTOPLAY_NONE;
    }

    /**
     * Moves the player view and its overlay from the holder into the fullscreen dialog, hides
     * system bars, sets orientation, and installs a dismiss listener that restores controls and
     * orientation. "fsreq" goes out before the move, "fs" analytics after showing.
     */
    private void openFullscreenDialog() {
        if (mListener != null) mListener.onEvent("fsreq", getPlayerReference());
        // Saved so closeFullscreenDialog can put the view back at its old size.
        originalPlayerParams = playerView.getLayoutParams();

        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status and navigation bars

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) playerDoubleTapOverlay.getParent()).removeView(playerDoubleTapOverlay);

        ViewGroup.LayoutParams playerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        fullScreenDialog.addContentView(playerView, playerParams);
        fullScreenDialog.addContentView(playerDoubleTapOverlay, playerParams);
        playerFullscreen = true;

        // Needs an Activity context, or the cast fails.
        if(!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }  else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Set again on each open, replacing the previous listener.
        fullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialogInterface) {

                // With no ImaPlayer ad player, or one without an ad in progress, controls come
                // back and content pauses unless it was playing when fullscreen closed. During an
                // ad the controller stays hidden.
                if (adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) == null) {
                    showControls();
                    if (!isVideoPlaying)
                        player.setPlayWhenReady(false);
                } else {
                    boolean inProgress = adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).isAdInProgress();
                    if (!inProgress) {
                        showControls();
                        if (!isVideoPlaying)
                            player.setPlayWhenReady(false);
                    } else {
                        playerView.hideController();
                    }
                }
                if (mListener != null) mListener.onEvent("fsendreq", getPlayerReference());

                if(!isTablet) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });

        // The close icon is set only when an ImaPlayer ad player exists and no ad is in progress.
        if(adPlayer.getAdPlayer(AdPlayerType.ImaPlayer) != null) {
            boolean inProgress = adPlayer.getAdPlayer(AdPlayerType.ImaPlayer).isAdInProgress();
            if (!inProgress)
                setDrawableForButton(btnFullScreen, fullscreenOffDrawable, fullscreenCloseIcon, context);
        }

        fullScreenDialog.show();

        sendAnalytics(new AnalyticData("fs", null));
    }

    /**
     * Takes both views out of the dialog before dismissing it. They are re-added to the holder
     * with the saved params in a posted runnable, after the dismiss has run.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void closeFullscreenDialog() {
        // Captured before the dismiss, because the dismiss listener reads it.
        isVideoPlaying = player.isPlaying();
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((ViewGroup) playerDoubleTapOverlay.getParent()).removeView(playerDoubleTapOverlay);
        setTimelineVisibility(true);
        playerFullscreen = false;

        fullScreenDialog.dismiss();
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        playerHolder.post(new Runnable() {
            @Override public void run() {
                playerHolder.addView(playerView, originalPlayerParams);
                playerHolder.addView(playerDoubleTapOverlay, originalPlayerParams);
                playerView.layout(playerView.getLeft(), playerView.getTop(), playerView.getRight(), playerView.getBottom());
                playerDoubleTapOverlay.layout(playerView.getLeft(), playerView.getTop(), playerView.getRight(), playerView.getBottom());
            }
        });

        if(!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Resets to the built-in open icon, not the custom fullscreenIcon.
        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_brid_open_fullscreen));

        sendAnalytics(new AnalyticData("fs", null));

        if (mListener != null) mListener.onEvent("fsendreq", getPlayerReference());
    }

    /**
     * Like closeFullscreenDialog, but it moves only the player view, re-adds it with MATCH_PARENT
     * instead of the saved params, and hides the extra control rows afterwards.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void dismissFullscreenDialog() {
        isVideoPlaying = player.isPlaying();
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        playerFullscreen = false;

        fullScreenDialog.dismiss();
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        playerHolder.post(new Runnable() {
            @Override public void run() {
                playerHolder.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                playerView.layout(playerHolder.getLeft(), playerHolder.getTop(), playerHolder.getRight(), playerHolder.getBottom());
            }
        });

        if(!isTablet) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        btnFullScreen.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));

        sendAnalytics(new AnalyticData("fs", null));
        setVisibilityToPlayerControlsLayout(false);

        if (mListener != null) mListener.onEvent("fsendreq", getPlayerReference());
    }

    /**
     * Works on the controller's children by index. true shows the first three; false keeps the
     * first visible and hides the second to fourth, so the controller must have at least four
     * children.
     */
    public void setVisibilityToPlayerControlsLayout(boolean visibility) {
        if(visibility) {
            ((StyledPlayerControlView) customController).getChildAt(0).setVisibility(View.VISIBLE);
            ((StyledPlayerControlView) customController).getChildAt(1).setVisibility(View.VISIBLE);
            ((StyledPlayerControlView) customController).getChildAt(2).setVisibility(View.VISIBLE);
        } else {
            ((StyledPlayerControlView) customController).getChildAt(0).setVisibility(View.VISIBLE);

            ((StyledPlayerControlView) customController).getChildAt(1).setVisibility(View.GONE);
            ((StyledPlayerControlView) customController).getChildAt(2).setVisibility(View.GONE);
            ((StyledPlayerControlView) customController).getChildAt(3).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one analytics record from player, video, ad and view state and sends it through the
     * container's AnalyticService. Nothing is sent before partner and player config exist.
     */
    private void sendAnalytics(String event, String errorMessage){
        Utils.log(getClass(), "sendAnalytics", event);

        int visiblePercentage = UtilsKt.getVisiblePercentage(playerView);
        // Visibility counts as 1 when at least half of the player view is on screen.
        boolean visibleHalf = visiblePercentage >= 50;
        int visibleHalfInt = visibleHalf ? 1 : 0;

        String adIsDirect = "";
        if(adAnalyticDC != null) {
            // "p" for non-partner ads and "b" for partner ads; empty without ad data.
            adIsDirect = !adAnalyticDC.isPartnerAd() ? "p" : "b";
        }

        String adType = "";
        if(adAnalyticDC != null) adType = String.valueOf(adAnalyticDC.getAdType());

        String adPosition = "";
        if(adAnalyticDC != null) adPosition = String.valueOf(adAnalyticDC.getAdPosition());

        String adWaterfallPosition = "";
        if(adAnalyticDC != null) adWaterfallPosition = String.valueOf(adAnalyticDC.getAdWaterfallPosition());

        String adSourceId = "";
        if(adAnalyticDC != null) adSourceId = String.valueOf(adAnalyticDC.getAdSourceId());

        String adSchedule = "";
        if(adAnalyticDC != null) adSchedule = String.valueOf(adAnalyticDC.getAdScheduleId());

        Video currentVideo = getCurrentVideo();
        int videoId = 0;
        if(currentVideo != null) videoId = currentVideo.getId();

        // Width and computed height joined by "|", for example "640|360".
        String resolution = playerView.getWidth() +  "|" + Math.round(calculateVideoHeight());

        String isDrm = "";
        if(currentVideo != null && currentVideo.getDrmConfig() != null) isDrm = "d";
        String deviceDescription = UtilsKt.isSDKRunningOnTvDevice(context) ? "s" : "m";

        if (partnerVO != null && playerVO != null) {
            Analytics stats = new Analytics();
            String jsonAnalytic = null;
            // A failure leaves jsonAnalytic null, which is still passed to the service.
            try {
                jsonAnalytic = stats.createLogStatData(
                        String.valueOf(partnerVO.getId()),
                        String.valueOf(playerVO.getOwner_id()),
                        String.valueOf(playerVO.getId()),
                        String.valueOf(videoId),
                        event,
                        resolution,
                        adType,
                        adWaterfallPosition,
                        errorMessage,
                        adIsDirect,
                        deviceDescription,
                        String.valueOf(visibleHalfInt),
                        adPosition,
                        adSourceId,
                        isDrm,
                        adSchedule,
                        playlistId,
                        currentVideo != null ? currentVideo.getChannel() : null
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            AnalyticService analyticService = sdkContainer.provide(AnalyticService.class);
            analyticService.sendAnalytics(jsonAnalytic);
        }
    }

    @Override
    public void sendAnalytics(AnalyticData analyticData) {
        // A null event code becomes an empty error message.
        if(analyticData.getEventCode() == null) {
            sendAnalytics(analyticData.getEventTag(), "");
        } else {
            sendAnalytics(analyticData.getEventTag(), String.valueOf(analyticData.getEventCode()));
        }

    }

    /**
     * Shows a DEBUG_ADS toast, sends the event code as analytics and also reports it to the
     * listener.
     */
    public void sendAdAnalytics(String eventCode, double adOffset, String errorMessage) {
        toast("Ad status: " + eventCode + ", offset: " + adOffset, BridPlayerImpl.DEBUG_ADS);
        sendAnalytics(eventCode, errorMessage);
        if (mListener != null)
            mListener.onEvent(eventCode, getPlayerReference());
    }

}
