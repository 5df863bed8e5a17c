/*
 * Plays IMA SDK video ads in a second ExoPlayer that temporarily takes over the shared player view
 * from the content player, then hands the view back. The constructor builds the ad player, the ad
 * display container and the ads loader. requestImaAd sends a tag URL, AdsLoaderListener
 * initialises the returned AdsManager, and the SDK then drives the anonymous VideoAdPlayer through
 * loadAd, playAd, pauseAd and stopAd. While an ad plays, a main-looper handler polls progress
 * every 250 ms, reports it to the SDK callback and refreshes the optional ad control overlay. Ad
 * events are forwarded to the listener and the analytics sender as short codes. Completion,
 * content resume and most errors end in releaseAdPlayer, which releases the ad player, restores
 * the earlier lifecycle resumable and reattaches the content player.
 */
package tv.brid.sdk.player.adPlayer.ima;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.FriendlyObstruction;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tv.brid.domain.AdTagVO;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.lifecycle.LifecycleTrackerKt;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridPlayerListener;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;

/**
 * Implements Resumable so the lifecycle tracker sends host pause and resume to the ad while it
 * runs. The constructor puts this object in place of the current resumable, and releaseImaPlayer
 * puts the earlier one back.
 */
public class ImaPlayer extends IAdPlayer implements
        Resumable, StyledPlayerControlView.VisibilityListener {

    /**
     * imaPlayer plays only the ad media. originPlayer is the content player: revertPlayer attaches
     * it to the view again, and the mute button changes its volume too.
     */
    private ExoPlayer imaPlayer, originPlayer;
    private Context context;
    private BridPlayerImpl bridPlayer;
    private AdProvider adProvider;
    private BridStyledPlayerView playerView;
    private TextView exoTitle;
    private AnalyticsSender analyticsSender;
    private MediaItem contentMediaItem;
    private ViewabilityAnalyticsRunner viewabilityRunner;
    /**
     * Last non-empty tag URL given to requestImaAd. An empty or null tag leaves it unchanged.
     */
    private String currentAdTag;
    /**
     * Set by the viewability runner's callback. Once it is true, a PAUSED event no longer restarts
     * the runner.
     */
    private boolean viewabilityAnalyticSent;
    private Player videoCmsSettings;
    private ViewGroup exoAdOverlay;
    private ProgressBar adProgressBar, exoLoadingBar;
    /**
     * When true, ALL_ADS_COMPLETED calls playVpaidAd instead of the normal completion path. It is
     * set by the loader error branch, the manager error branch or setVpaidInProgress.
     */
    private boolean isVpaidInProgress;
    private RelativeLayout overlay;
    private ImageView adPlayButton, adFullscreenButton, adMuteButton;
    /**
     * Mirrors whether the ad volume is zero. The constructor copies it from the content volume,
     * and the mute button and muteAd update it.
     */
    private boolean isMuted;
    /**
     * Holds the same object as bridPlayer and is assigned last in the constructor.
     * closeAdFullscreen reads it, so that method depends on construction having finished.
     */
    private BridPlayerImpl bridPlayerImpl;
    private int fullscreenCloseIcon;
    private int fullscreenIcon;
    private boolean isLifecycleInitiatedPause;
    /**
     * The single callback the SDK registers through addCallback. Progress and end notifications
     * are sent to it, so they assume the SDK has already registered it.
     */
    private VideoAdPlayer.VideoAdPlayerCallback adCallbacks;
    private VideoAdPlayer videoAdPlayer;
    private AdsLoader adsLoader;
    private AdDisplayContainer adDisplayContainer;
    private BridPlayerListener mListener;
    private AudioManager audioManager;
    private ImaSdkFactory sdkFactory;
    /**
     * Ad position in milliseconds saved by pauseAd. It is cleared by playAd and when the ad ends,
     * and a value above zero makes the STATE_READY handler seek back to it.
     */
    private int savedAdPosition;
    /**
     * Ad duration in milliseconds, recorded at STATE_READY. Before that it is 0, which is the
     * duration getAdProgress reports.
     */
    private int adDuration;
    private ContentProgressProvider contentProgressProvider;
    private AdMediaInfo adMediaInfo;
    private com.google.android.exoplayer2.Player.Listener playerEventListener;
    private Resumable previousResumable;
    private AdsManager adsManager;
    /**
     * Both are recreated by each startAdTracking call. stopAdTracking removes whichever runnable
     * is current.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Starts as true, so isAdInProgress reports an ad from construction until a release, a pause
     * or a resume-content event sets it to false.
     */
    public boolean isAdPlaying = true;
    private AdAnalyticDC adAnalyticDC;
    @DrawableRes
    private int unmuteAdIcon;
    /**
     * Passed to sendAutoplayEventIfAdExists when the ads manager reports LOADED.
     */
    private int adType;
    @DrawableRes
    private int adPauseIcon, adPlayIcon, muteAdIcon, adFullscreenIcon;
    /**
     * Ad playback position in milliseconds at the last TAPPED event, not a wall-clock time.
     */
    private long timeWhenTapped = 0;
    /**
     * Overlay hide delay in ad playback milliseconds. For example, a tap at 4000 ms hides the
     * overlay at the first poll whose position exceeds 6700 ms.
     */
    private final long timeAfterTapped = 2700;
    /**
     * Used as both the first delay and the repeat interval of the progress polling.
     */
    private static final long INITIAL_DELAY_MS = 250;

    /**
     * The view must contain the title, ad overlay and loading views it looks up. bridPlayer must
     * be a BridPlayerImpl, because it is cast to that type.
     */
    public ImaPlayer(
            @NonNull ExoPlayer originPlayer,
            @NonNull BridStyledPlayerView playerView,
            @NonNull AdProvider adProvider,
            @NonNull AnalyticsSender analyticsSender,
            int adType,
            @NonNull BridPlayer bridPlayer,
            @Nullable BridPlayerListener mListener,
            @NonNull Player videoCmsSettings,
            @NonNull String countryCode
        ) {
        viewabilityAnalyticSent = false;
        isVpaidInProgress = false;
        isLifecycleInitiatedPause = false;
        this.bridPlayer = (BridPlayerImpl) bridPlayer;
        this.mListener = mListener;
        this.adType = adType;
        this.analyticsSender = analyticsSender;
        // The content title is hidden for as long as the ad owns the view.
        exoTitle = playerView.findViewById(R.id.exo_title);
        exoTitle.setVisibility(View.INVISIBLE);
        this.adProvider = adProvider;
        this.originPlayer = originPlayer;
        context = playerView.getContext();
        this.playerView = playerView;
        this.videoCmsSettings = videoCmsSettings;
        if (originPlayer.getCurrentMediaItem() != null)
            contentMediaItem = originPlayer.getCurrentMediaItem();
        exoAdOverlay = playerView.findViewById(R.id.exo_ad_overlay);
        exoLoadingBar = playerView.findViewById(R.id.exo_loading);

        DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(context);
        // Decoder fallback lets the ad player try another decoder when the first one cannot be
        // initialised.
        defaultRenderersFactory.setEnableDecoderFallback(true);

        sdkFactory = ImaSdkFactory.getInstance();
        final ImaSdkSettings imaSdkSettings = sdkFactory.createImaSdkSettings();
        // The codes "bs" and "me" are sent to the SDK as "sr"; every other code is passed through
        // as the language unchanged.
        if (countryCode.equals("bs") || countryCode.equals("me")){
            countryCode = "sr";
        }
        imaSdkSettings.setLanguage(countryCode);
        imaPlayer = new ExoPlayer.Builder(context)
                .setRenderersFactory(defaultRenderersFactory)
                .build();

        // The VideoAdPlayer must exist before the container is created, because the container
        // binds it. The SDK then draws its UI into exoAdOverlay and controls playback through this
        // object.
        videoAdPlayer = getVideoAdPlayer();
        adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(exoAdOverlay, videoAdPlayer);

        // Must run after context, playerView, sdkFactory and adDisplayContainer are set, because
        // initAdControls reads them to register its views as friendly obstructions. The ad
        // buttons stay null when ad controls are disabled, which is why every later button access
        // checks isAdControlsEnabled or null.
        if (bridPlayer.isAdControlsEnabled()) {
            initAdControls();
        }

        // A playback error in the ad stream takes the same path as an SDK error: release, close
        // the loading state and ask the provider what to do next.
        imaPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                com.google.android.exoplayer2.Player.Listener.super.onPlayerError(error);
                onAdAfterError();
            }
        });
        if (mListener != null)
            mListener.onEvent("r", bridPlayer.getPlayerReference());
        // Passing true makes ExoPlayer handle audio focus for the ad.
        imaPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The ad starts muted when the content volume is 0, and at volume 0.7 otherwise. The mute
        // icon is only set when controls exist, since the buttons are created only by
        // initAdControls.
        if (originPlayer.getVolume() == 0) {
            imaPlayer.setVolume(0);
            isMuted = true;
            if (bridPlayer.isAdControlsEnabled())
                adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
        }
        else {
            imaPlayer.setVolume((float) 0.7);
            if (bridPlayer.isAdControlsEnabled())
                adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
        }

        // The runner's callback sends the "vi" analytic and records that it was sent. The ad event
        // handlers start and stop the runner.
        viewabilityRunner = new ViewabilityAnalyticsRunner(
                playerView,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        analyticsSender.sendAnalytics(new AnalyticData("vi", null));
                        viewabilityAnalyticSent = true;
                        return null;
                    }
                }
        );
        // addReplacing returns the resumable it displaced. That value is kept so releaseImaPlayer
        // can put it back.
        previousResumable = LifecycleTrackerKt.getResumablesSet().addReplacing(this);
        if (adsLoader != null)
            adsLoader.release();
        adsLoader = sdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer);
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                // Any error number other than 900 releases the ad and reports the number. For 900,
                // the VPAID path takes over without releasing when VPAID is enabled; otherwise 900
                // is handled like every other error.
                if (adErrorEvent.getError().getErrorCode().getErrorNumber() != 900) {
                    onAdAfterError();
                    int ec =
                            adErrorEvent
                                    .getError()
                                    .getErrorCode()
                                    .getErrorNumber();
                    analyticsSender.sendAnalytics(
                            new AnalyticData("ae", ec)
                    );
                } else {
                    if (bridPlayer.isVpaidEnabled()){
                        isVpaidInProgress = true;
                        bridPlayer.playVpaidAd();
                    } else {
                        onAdAfterError();
                        int ec =
                                adErrorEvent
                                        .getError()
                                        .getErrorCode()
                                        .getErrorNumber();
                        analyticsSender.sendAnalytics(
                                new AnalyticData("ae", ec)
                        );
                    }

                }
            }
        });
        // Loaded managers arrive asynchronously in AdsLoaderListener after requestImaAd.
        adsLoader.addAdsLoadedListener(new AdsLoaderListener());
        this.bridPlayerImpl = (BridPlayerImpl) bridPlayer;
    }

    /**
     * Looks up the ad control views, picks their icons, wires their click handlers and registers
     * them with the SDK. It runs only when ad controls are enabled.
     */
    private void initAdControls() {
        adPlayButton = playerView.findViewById(R.id.ad_play_button);
        adMuteButton = playerView.findViewById(R.id.ad_mute);
        adFullscreenButton = playerView.findViewById(R.id.ad_fullscreen);
        muteAdIcon = R.drawable.exo_controls_brid_mute;
        unmuteAdIcon = R.drawable.exo_controls_brid_muted;
        adPlayIcon = R.drawable.exo_icon_play;
        adPauseIcon = R.drawable.exo_icon_pause;
        fullscreenIcon = R.drawable.ad_controls_brid_open_fullscreen;
        fullscreenCloseIcon = R.drawable.ad_controls_brid_close_fullscreen;
        overlay = playerView.findViewById(R.id.overlay);
        adProgressBar = playerView.findViewById(R.id.ad_progress_bar);
        // The fullscreen icon is matched to the current fullscreen state, both on the button and
        // on the host player.
        if (bridPlayer.isFullscreen()) {
            adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
            bridPlayer.setFullscreenIcon(fullscreenCloseIcon);
        } else {
            adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
            bridPlayer.setFullscreenIcon(fullscreenIcon);
        }

        adPlayButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles playback, then shows the icon for the action the next tap will
                        // perform. For example, tapping while playing pauses the ad and shows the
                        // play icon.
                        if (imaPlayer.isPlaying()) {
                            adPlayButton.setImageResource(adPlayIcon);
                            imaPlayer.pause();
                            if (mListener != null)
                                mListener.onEvent("p", bridPlayer.getPlayerReference());
                        } else {
                            adPlayButton.setImageResource(adPauseIcon);
                            imaPlayer.play();
                            if (mListener != null)
                                mListener.onEvent("res", bridPlayer.getPlayerReference());
                        }
                    }
                }
        );

        adMuteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Muting applies to both the ad and content players and updates the host
                        // mute button, so the state carries over when content resumes. Unmuting
                        // restores both players to 0.7.
                        if (!isMuted) {
                            imaPlayer.setVolume(0);
                            originPlayer.setVolume(0);
                            adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
                            bridPlayer.changeMuteButton(true);
                            isMuted = true;
                        } else {
                            imaPlayer.setVolume((float) 0.7);
                            originPlayer.setVolume((float) 0.7);
                            adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
                            bridPlayer.changeMuteButton(false);
                            isMuted = false;
                        }
                    }
                }
        );

        adFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click overwrites both icon fields with drawables other than those chosen
                // in initAdControls. Later icon choices use these.
                fullscreenIcon = R.drawable.exo_controls_brid_open_fullscreen;
                fullscreenCloseIcon = R.drawable.exo_controls_brid_close_fullscreen;
                // Leaving fullscreen hides the overlay and closes the dialog; entering asks the
                // host to go fullscreen. In both cases the icon is then set to the opposite
                // action.
                if (bridPlayer.isFullscreen()) {
                    overlay.setVisibility(View.GONE);
                    closeAdFullscreen();
                    adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
                    bridPlayer.setFullscreenIcon(fullscreenIcon);
                } else {
                    bridPlayer.setFullScreen(true);
                    adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
                    bridPlayer.setFullscreenIcon(fullscreenCloseIcon);
                }
            }
        });

        // Telling the SDK about these views keeps them from counting against ad viewability
        // measurement.
        registerFriendlyObstruction(
                overlay, adProgressBar, adPlayButton, adDisplayContainer, adFullscreenButton, adMuteButton);
    }

    /**
     * The ad is released first, so the content player is back in the view before loading closes
     * and the provider checks for another ad.
     */
    private void onAdAfterError() {
        Utils.log(getClass(), "onAdErrorHappend");
        releaseAdPlayer();
        bridPlayer.closeAdLoading();
        adProvider.checkAdForParamsAfterError();
    }

    /**
     * Same order as the error path, but the provider is told the ad completed instead of failed.
     */
    private void onAdCompleted() {
        Utils.log(getClass(), "onAdCompleted");
        releaseAdPlayer();
        bridPlayer.closeAdLoading();
        adProvider.checkAdForParamsAfterCompleted();
    }

    /**
     * The flag is cleared before teardown, so isAdInProgress already reports false while release
     * runs.
     */
    @Override
    public void releaseAdPlayer() {
        isAdPlaying = false;
        releaseImaPlayer();
        revertPlayer();
        Utils.log(getClass(), "releaseAdPlayer");
    }

    /**
     * Polling is stopped right after the player is released, so the runnable does not read a
     * released player. The earlier resumable is then restored and the ad UI is hidden.
     */
    private void releaseImaPlayer() {
        Utils.log(getClass(), "releaseImaPlayer");
        isAdPlaying = false;
        imaPlayer.release();
        stopAdTracking();
        if (adDisplayContainer != null)
            adDisplayContainer.unregisterAllFriendlyObstructions();
        if (previousResumable != null)
            LifecycleTrackerKt.getResumablesSet().addReplacing(previousResumable);
        hideAdUiElements();
        // The bar is reset to 0 so the next ad does not start from the last ad's percentage.
        if (adProgressBar != null) {
            adProgressBar.setProgress(0);
        }
    }

    /**
     * Hands the view back to the content player and turns its controller and control layout on
     * again.
     */
    public void revertPlayer() {
        Utils.log(getClass(), "revertPlayer");
        imaPlayer.release();
        playerView.setPlayer(originPlayer);
        playerView.setUseController(true);
        bridPlayer.setVisibilityToPlayerControlsLayout(true);
    }

    /**
     * With a null or empty tag, no request is made and the content resumes straight away through
     * the release path.
     */
    public void requestImaAd(@Nullable String imaAdUrl) {
        if ( imaAdUrl == null || imaAdUrl.isEmpty()){
            resumeVideoContent();
            return;
        }
        currentAdTag = imaAdUrl;

        // An older manager is destroyed before the new request, so its events cannot mix with
        // those of the next ad.
        if (adsManager != null) {
            adsManager.destroy();
        }

        bridPlayer.setVisibilityToPlayerControlsLayout(false);

        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(imaAdUrl);
        // Reports the ad player's position and duration. It returns VIDEO_TIME_NOT_READY while
        // ExoPlayer has no positive duration, for example before the media is prepared.
        request.setContentProgressProvider(() -> {
            if (imaPlayer.getDuration() <= 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            return new VideoProgressUpdate(
                    imaPlayer.getCurrentPosition(),
                    imaPlayer.getDuration());
        });
        // The request is asynchronous. Its result arrives in AdsLoaderListener, or in the loader's
        // error listener.
        adsLoader.requestAds(request);

        // Analytics are sent as soon as the request is issued, before any ad has loaded.
        if (analyticsSender != null)
            analyticsSender.sendAnalytics(
                    new AnalyticData("r", null)
            );
    }

    private VideoAdPlayer getVideoAdPlayer() {
        return new VideoAdPlayer() {

            @Override
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                ImaPlayer.this.adMediaInfo = adMediaInfo;
                prepareVideoAd(adMediaInfo);
            }

            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                // The ad goes on from where it is, so a position saved by pauseAd is dropped.
                savedAdPosition = 0;
                // Loading is closed and the content controls are hidden before the ad player takes
                // the view and polling starts.
                bridPlayer.closeAdLoading();
                bridPlayer.hideControls();
                playerView.hideController();
                playAdVideo();
                startAdTracking();
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                // The position is kept so the STATE_READY handler can seek back to it. An ad that
                // is already paused stays paused.
                savedAdPosition = (int) imaPlayer.getCurrentPosition();
                imaPlayer.pause();
            }

            @Override
            public void release() {
                releaseAdPlayer();
            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                stopAdTracking();
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                long adPosition = imaPlayer.getCurrentPosition();
                if ( bridPlayer.isAdControlsEnabled() )
                    hideAdOverlay(adPosition);
                return new VideoProgressUpdate(adPosition, adDuration);
            }
            @Override
            public int getVolume() {
                return imaPlayer.getDeviceVolume();
            }

            // Only one callback is held, so a second call replaces the first.
            public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks = videoAdPlayerCallback;
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
                adCallbacks = videoAdPlayerCallback;
            }
        };
    }

    /**
     * Hides the overlay and controls once the ad has played more than 2700 ms past the last tap.
     * It does nothing if the overlay is already hidden.
     */
    private void hideAdOverlay(final long adPosition) {
        if ( adPosition - timeWhenTapped > timeAfterTapped &&
                overlay.getVisibility() == View.VISIBLE
        ) {
            overlay.setVisibility(View.INVISIBLE);
            hideAdControls();
        }
    }

    /**
     * The pause comes from the host lifecycle. Clearing playWhenReady keeps the ad's position, so
     * onResumeEvent can continue from it.
     */
    @Override
    public void pause() {
        Utils.log(getClass(), "pause");
        isLifecycleInitiatedPause = true;
        imaPlayer.setPlayWhenReady(false);
    }

    public void stop() {
        imaPlayer.release();
    }

    /**
     * Sets up each manager the loader returns: it adds error and event listeners, then initialises
     * the manager with rendering settings.
     */
    private class AdsLoaderListener implements AdsLoader.AdsLoadedListener {

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            // Stored in a field because requestImaAd, updateCustomUi and the event handlers all
            // use it.
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    // A manager error other than 403 stops the viewability runner and hands back
                    // to content. A 403 only marks VPAID in progress when VPAID is enabled, and
                    // otherwise does nothing.
                    if (adErrorEvent.getError().getErrorCode().getErrorNumber() != 403){
                        if (viewabilityRunner != null)
                            viewabilityRunner.stop();
                        resumeVideoContent();
                    } else {
                        if (bridPlayer.isVpaidEnabled()){
                            isVpaidInProgress = true;
                        }
                    }

                }
            });
            adsManager.addAdEventListener(
                    new AdEvent.AdEventListener() {
                        @Override
                        public void onAdEvent(AdEvent adEvent) {
                            // AD_PROGRESS is left out of the log because it fires repeatedly
                            // during playback.
                            if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS)
                                Utils.log(getClass(), "adEvent = " + adEvent.getType());
                            switch (adEvent.getType()) {
                                case LOADED:
                                    // Ads are ready to be played; start playback.
                                    adsManager.start();
                                    // The content controller is turned off as soon as the ad
                                    // starts, so its controls cannot appear over the ad.
                                    bridPlayer.sendAutoplayEventIfAdExists(adType);
                                    playerView.setUseController(false);
                                    if (mListener != null)
                                        mListener.onEvent("r", bridPlayer.getPlayerReference());
                                    break;
                                case CONTENT_PAUSE_REQUESTED:
                                    // Fired immediately before a video ad is played.
                                    isAdPlaying = true;
                                    pauseVideoContent();
                                    if (viewabilityRunner != null)
                                        viewabilityRunner.start();
                                    if (mListener != null)
                                        mListener.onEvent("adstart", bridPlayer.getPlayerReference());
                                    break;
                                case CONTENT_RESUME_REQUESTED:
                                    // Fired when the ad is completed and content should resume.
                                    isAdPlaying = false;
                                    resumeVideoContent();
                                    if (mListener != null)
                                        mListener.onEvent("ares", bridPlayer.getPlayerReference());
                                    break;
                                // Shows the overlay with controls so the user can resume. The
                                // viewability runner is restarted only while its analytic is still
                                // unsent.
                                case PAUSED:
                                    isAdPlaying = false;
                                    adsManager.pause();
                                    if (bridPlayer.isAdControlsEnabled())    {
                                        overlay.setVisibility(View.VISIBLE);
                                        showAdControls();
                                    }
                                    if (!viewabilityAnalyticSent && viewabilityRunner != null) {
                                        viewabilityRunner.stop();
                                        viewabilityRunner.start();
                                    }
                                    if (mListener != null)
                                        mListener.onEvent("p", bridPlayer.getPlayerReference());
                                    break;
                                case RESUMED:
                                    isAdPlaying = true;
                                    // The overlay and controls are hidden again for as long as
                                    // playback continues.
                                    adsManager.resume();
                                    if (bridPlayer.isAdControlsEnabled())    {
                                        overlay.setVisibility(View.INVISIBLE);
                                        hideAdControls();
                                    }
                                    if (mListener != null)
                                        mListener.onEvent("res", bridPlayer.getPlayerReference());
                                    break;
                                case ALL_ADS_COMPLETED:
                                    if (adsManager != null) {
                                        adsManager.destroy();
                                        adsManager = null;
                                    }
                                    // Progress polling reads the ads manager, so it stops with it.
                                    stopAdTracking();
                                    // In the VPAID case the content is not restored here; control
                                    // passes to playVpaidAd instead.
                                    if (!isVpaidInProgress) {
                                        onAdCompleted();
                                        if (mListener != null)
                                            mListener.onEvent("v", bridPlayer.getPlayerReference());
                                    } else {
                                        bridPlayer.playVpaidAd();
                                    }
                                    if (bridPlayer.isAdControlsEnabled())
                                    {
                                        overlay.setVisibility(View.INVISIBLE);
                                        hideAdControls();
                                    }
                                    break;
                                case AD_BREAK_FETCH_ERROR:
                                    // Content resumes, yet the viewability runner is started
                                    // rather than stopped.
                                    isAdPlaying = false;
                                    resumeVideoContent();
                                    if (viewabilityRunner != null)
                                        viewabilityRunner.start();
                                    if (mListener != null)
                                        mListener.onEvent("adbferror", bridPlayer.getPlayerReference());
                                    break;
                                case TAPPED:
                                    // The ad position at the tap is the reference for the overlay
                                    // hide delay in hideAdOverlay.
                                    timeWhenTapped = imaPlayer.getCurrentPosition();
                                    if (mListener != null)
                                        mListener.onEvent("adtap", bridPlayer.getPlayerReference());
                                    // With controls enabled, a tap toggles the overlay. Without
                                    // them, a tap pauses or resumes the ad directly, and the
                                    // listener event is sent before the player changes state.
                                    if (bridPlayer.isAdControlsEnabled())
                                    {
                                        adjustAdUI();
                                    } else {
                                        if (imaPlayer.isPlaying()) {
                                            if (mListener != null)
                                                mListener.onEvent("p", bridPlayer.getPlayerReference());
                                            imaPlayer.pause();
                                        } else {
                                            if (mListener != null)
                                                mListener.onEvent("res", bridPlayer.getPlayerReference());
                                            imaPlayer.play();
                                        }
                                    }
                                    break;
                                case CLICKED:
                                    if (mListener != null)
                                        mListener.onEvent("adc", bridPlayer.getPlayerReference());
                                    break;
                                case SKIPPED:
                                    if (mListener != null)
                                        mListener.onEvent("s", bridPlayer.getPlayerReference());
                                    break;
                                case STARTED:
                                    playerView.setUseController(false);
                                    if (mListener != null)
                                        mListener.onEvent("adstart", bridPlayer.getPlayerReference());
                                    if (analyticsSender != null)
                                        analyticsSender.sendAnalytics(
                                                new AnalyticData("i", null)
                                        );
                                    break;
                                case MIDPOINT:
                                    if (mListener != null)
                                        mListener.onEvent("admid", bridPlayer.getPlayerReference());
                                    break;
                                case COMPLETED:
                                    if (mListener != null)
                                        mListener.onEvent("v", bridPlayer.getPlayerReference());
                                    if (analyticsSender != null)
                                        analyticsSender.sendAnalytics(
                                                new AnalyticData("v", null)
                                        );
                                    break;
                                case AD_PROGRESS:
                                    // Progress events are forwarded only while the ad player is
                                    // actually playing, so a paused or buffering ad sends none.
                                    if (mListener != null)
                                        if (imaPlayer.isPlaying())
                                        {
                                            mListener.onEvent("adprogres", bridPlayer.getPlayerReference());
                                        }
                                    break;
                                case AD_BUFFERING:
                                    if (mListener != null)
                                        mListener.onEvent("adbuff", bridPlayer.getPlayerReference());
                                    break;
                                case AD_BREAK_ENDED:
                                    if (mListener != null)
                                        mListener.onEvent("adbend", bridPlayer.getPlayerReference());
                                    break;
                                case AD_BREAK_READY:
                                    if (mListener != null)
                                        mListener.onEvent("adbread", bridPlayer.getPlayerReference());
                                    break;
                                case FIRST_QUARTILE:
                                    if (mListener != null)
                                        mListener.onEvent("adfirstq", bridPlayer.getPlayerReference());
                                    break;
                                case THIRD_QUARTILE:
                                    if (mListener != null)
                                        mListener.onEvent("adthirdq", bridPlayer.getPlayerReference());
                                    break;
                                case AD_PERIOD_ENDED:
                                    if (mListener != null)
                                        mListener.onEvent("adperend", bridPlayer.getPlayerReference());
                                    break;
                                case AD_BREAK_STARTED:
                                    if (mListener != null)
                                        mListener.onEvent("adbstart", bridPlayer.getPlayerReference());
                                    break;
                                case AD_PERIOD_STARTED:
                                    if (mListener != null)
                                        mListener.onEvent("adperstart", bridPlayer.getPlayerReference());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

            // Ad breaks scheduled before the given content time are not played, and preloading is
            // turned on. The listeners are added before init, so they are in place for the
            // manager's events.
            AdsRenderingSettings adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
            adsRenderingSettings.setPlayAdsAfterTime(5000);
            adsRenderingSettings.setEnablePreloading(true);
            adsManager.init(adsRenderingSettings);

        }
    }

    /**
     * Toggles the overlay, then shows or hides the controls to match its new visibility. The play
     * button icon shows the current state; for example, a playing ad gets the pause icon.
     */
    private void adjustAdUI() {
        if ( overlay.getVisibility() != View.VISIBLE ) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.INVISIBLE);
        }
        if ( overlay.getVisibility() == View.VISIBLE )
            showAdControls();
        else
            hideAdControls();
        if (imaPlayer.isPlaying()) {
            adPlayButton.setImageResource(adPauseIcon);
        } else {
            adPlayButton.setImageResource(adPlayIcon);
        }
    }

    /**
     * Unlike onAdAfterError and onAdCompleted, this does not ask the ad provider for a follow-up
     * ad.
     */
    private void resumeVideoContent()
    {
        Log.i("NIO","resumeContent");
        releaseAdPlayer();
        bridPlayer.closeAdLoading();
    }
    /**
     * Compares the event's raw screen coordinates with the view's on-screen bounds. For example, a
     * 50 by 40 view at (100, 200) contains a touch at (120, 210) but not one at (150, 210),
     * because the right edge is excluded. A null event gives false.
     */
    private boolean isViewTapped(MotionEvent motionEvent, View view) {
        if (motionEvent == null) {
            return false;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int clickX = (int) motionEvent.getRawX();
        int clickY = (int) motionEvent.getRawY();

        Rect rect = new Rect(x, y, x + view.getWidth(), y + view.getHeight());
        return rect.contains(clickX, clickY);
    }

    /**
     * A new Handler and runnable are created on each call. The earlier runnable is removed first,
     * so only one polls at a time and stopAdTracking removes it.
     */
    private void startAdTracking() {
        Log.i("NIO","startAdTracking");
        // Stopping first removes the earlier runnable from the earlier handler before the fields
        // are overwritten.
        stopAdTracking();
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // The progress is read through this class's own VideoAdPlayer, so the poll also
                // runs the overlay hide check before reporting to the SDK.
                VideoProgressUpdate progressUpdate = videoAdPlayer.getAdProgress();
                notifyImaSdkAboutAdProgress(progressUpdate);

                // Repeat four times a second.
                handler.postDelayed(this, INITIAL_DELAY_MS);
                // The UI refresh runs after the next poll is already scheduled.
                updateCustomUi();
            }
        };
        handler.postDelayed(runnable, INITIAL_DELAY_MS);
    }

    private void pauseVideoContent()
    {
        isAdPlaying = true;
        // adAnalyticDC must have been set by setAnalytics before CONTENT_PAUSE_REQUESTED, because
        // it is read whenever analyticsSender is present. The analytic is sent only for ad type 1.
        if(analyticsSender != null && adAnalyticDC.getAdType()==1) {
            analyticsSender.sendAnalytics(new AnalyticData("pa", null));
        }
    }

    /**
     * One listener is added per prepared ad. At STATE_READY it records the duration, seeks back to
     * any saved position and resumes. At STATE_ENDED it tells IMA and removes itself; the listener
     * of an ad skipped before its end is removed when the next ad is prepared.
     */
    private com.google.android.exoplayer2.Player.Listener getPlayerEventListener() {
        return  new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                com.google.android.exoplayer2.Player.Listener.super.onPlaybackStateChanged(state);
                switch (state) {
                    case com.google.android.exoplayer2.Player.STATE_READY: {
                        // The duration is read here because ExoPlayer does not know it until the
                        // media is ready.
                        adDuration = (int) imaPlayer.getDuration();
                        if (savedAdPosition > 0) {
                            imaPlayer.seekTo(savedAdPosition);
                        }

                        imaPlayer.setPlayWhenReady(true);
                        break;
                    }
                    case com.google.android.exoplayer2.Player.STATE_ENDED: {
                        // The position is cleared, so a later prepare on this player does not seek
                        // into a finished ad.
                        savedAdPosition = 0;
                        notifyImaSdkAboutAdEnded();
                        imaPlayer.removeListener(this);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Needs the SDK to have registered a callback through addCallback.
     */
    private void notifyImaSdkAboutAdEnded() {
        savedAdPosition = 0;
        adCallbacks.onEnded(adMediaInfo);
    }

    private void notifyImaSdkAboutAdProgress(VideoProgressUpdate progressUpdate) {
        adCallbacks.onAdProgress(adMediaInfo, progressUpdate);
    }

    private void stopAdTracking() {
        // handler stays null until the first startAdTracking, so before that this does nothing.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Reads adsManager on every poll, so polling has to stop before the manager is cleared. The
     * bar is shown only for a current ad with controls enabled.
     */
    private void updateCustomUi() {
        Ad ad = adsManager.getCurrentAd();
        if (ad != null && bridPlayer.isAdControlsEnabled())
        {
            VideoProgressUpdate progress = adsManager.getAdProgress();

            if (adProgressBar != null)
                adProgressBar.setVisibility(View.VISIBLE);

            // The SDK progress values are floats, so the division is fractional before scaling.
            // For example, 12.5 of 30 gives 0.4166 times 100, which is cast to 41.
            int progressPercent = (int) ((progress.getCurrentTime() / progress.getDuration()) * 100);
            updateAdUiElements(progressPercent);
        } else if (adProgressBar != null)
            adProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Changes the device music stream by one step and shows the system volume UI. It does not
     * change either player's volume.
     */
    public void adjustVolume(boolean increase){
        int direction = increase ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Sets only the ad player's volume; the mute flag and the icons are left unchanged.
     */
    public void muteAdVideo() {
        imaPlayer.setVolume(0);
    }

    @Override
    public void muteAdVideo(Boolean isMuted) {
        muteAd(isMuted);
    }

    private boolean isMuted() {
        return isMuted;
    }

    /**
     * Unmuting here sets volume 1, not the 0.7 used by the mute button and the constructor.
     * Returns early when imaPlayer is null.
     */
    private void muteAd(boolean mute) {
        Utils.log(getClass(), "muteAd");
        if (imaPlayer == null) { return; }
        isMuted = mute;
        imaPlayer.setVolume(isMuted ? 0 : 1);

        try {
            if (isMuted) {
                if (bridPlayer.isAdControlsEnabled())
                    adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
            } else {
                if (bridPlayer.isAdControlsEnabled())
                    adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
            }
        } catch (Resources.NotFoundException e) {
        }
    }

    /**
     * Acts only while an ad is playing. It dismisses the host fullscreen dialog and makes the
     * system UI visible again.
     */
    private void closeAdFullscreen() {
        if (isAdPlaying) {
            bridPlayerImpl.dismissFullscreenDialog();
            if (bridPlayerImpl.isAdControlsEnabled()) {
                hideAdControls();
                overlay.setVisibility(View.GONE);
            }
            playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * bringToFront places each button above the other children of its parent, so they stay on top
     * of the ad UI.
     */
    private void showAdControls() {
        adPlayButton.setVisibility(View.VISIBLE);
        adPlayButton.bringToFront();
        adFullscreenButton.setVisibility(View.VISIBLE);
        adFullscreenButton.bringToFront();
        adMuteButton.setVisibility(View.VISIBLE);
        adMuteButton.bringToFront();
    }
    private void hideAdControls() {
        adMuteButton.setVisibility(View.INVISIBLE);
        adFullscreenButton.setVisibility(View.INVISIBLE);
        adPlayButton.setVisibility(View.INVISIBLE);
    }
    private void updateAdUiElements(int progressPercent) {
        if (adProgressBar != null)
            adProgressBar.setProgress(progressPercent);
    }
    /**
     * Uses GONE rather than INVISIBLE, so the controls take no layout space once the ad is
     * released. Every view is checked for null because the controls exist only when enabled.
     */
    private void hideAdUiElements() {
        if (adProgressBar != null)
            adProgressBar.setVisibility(View.GONE);
        if (adPlayButton != null)
            adPlayButton.setVisibility(View.GONE);
        if (adFullscreenButton != null)
            adFullscreenButton.setVisibility(View.GONE);
        if (adMuteButton != null)
            adMuteButton.setVisibility(View.GONE);
        if (overlay != null)
            overlay.setVisibility(View.GONE);
        if (exoAdOverlay != null && overlay != null)
            overlay.setVisibility(View.GONE);
    }

    /**
     * Loads the ad URL into the ad player. Any listener from an earlier ad is swapped for a new
     * one, so only one reacts to state changes, and prepare leads to STATE_READY, where that
     * listener starts playback.
     */
    private void prepareVideoAd(AdMediaInfo adMediaInfo) {
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(adMediaInfo.getUrl())
                .build();
        imaPlayer.setMediaItem(mediaItem);
        if (playerEventListener != null) {
            imaPlayer.removeListener(playerEventListener);
        }
        playerEventListener = getPlayerEventListener();
        imaPlayer.addListener(playerEventListener);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        imaPlayer.prepare();
    }

    /**
     * Attaching the ad player to the view is what makes the ad visible. The controller stays off
     * so the content controls do not appear over it.
     */
    private void playAdVideo() {
        imaPlayer.setPlayWhenReady(true);
        playerView.setPlayer(imaPlayer);
        playerView.setUseController(false);
    }

    @Override
    public void playAd(@NonNull ArrayList<AdTagVO> adTags, @NonNull AdAnalyticDC adAnalyticDC) {
        playAdVideo();
    }

    public boolean getIsAdPlaying(){
        return isAdPlaying;
    }
    @Override
    public int defineType() {
        return 2;
    }

    @Override
    public void onPauseEvent() {
        Utils.log(getClass(), "onPauseEvent");
        if (imaPlayer == null) { return; }
        imaPlayer.pause();
        if (mListener != null)
            mListener.onEvent("adcpreq", bridPlayer.getPlayerReference());
    }

    @Override
    public void release() {
        releaseAdPlayer();
    }

    @Override
    public void setPlayerData(@NonNull Player player, @NonNull Partner partner) {

    }

    @Override
    public boolean isAdInProgress() {
        return isAdPlaying;
    }

    @Override
    public void loadAdContent() {

    }

    @Override
    public void setAnalytics(@NonNull AdAnalyticDC adAnalyticDC) {
        this.adAnalyticDC = adAnalyticDC;
    }

    @Override
    public void setAdRequest(@NonNull String adRequest) {
        requestImaAd(adRequest);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        playerView.setUseController(true);
    }

    @Override
    public void onResumeEvent(int resumeStatus) {
        Utils.log(getClass(), "onResumeEvent");
        if (resumeStatus == 1) {
            if (imaPlayer == null) { return; }
            imaPlayer.setPlayWhenReady(true);
            if (adPlayButton != null)
                adPlayButton.setImageResource(adPauseIcon);
            if (mListener != null)
                mListener.onEvent("ares", bridPlayer.getPlayerReference());
        } else if (resumeStatus != 2) {
            imaPlayer.pause();
            if (adPlayButton != null)
                adPlayButton.setImageResource(adPlayIcon);
            if (mListener != null)
                mListener.onEvent("adcpreq", bridPlayer.getPlayerReference());
        }
    }

    @Override
    @NonNull
    public AdPlayerType getAdPlayerType() {
        return AdPlayerType.ImaPlayer;
    }
    /**
     * Lets the host set or clear the flag that sends ALL_ADS_COMPLETED to the VPAID path.
     */
    public void setVpaidInProgress(boolean vpaidInProgress){
        isVpaidInProgress = vpaidInProgress;
    }

    /**
     * The overlay is registered as not visible whenever it exists, and each control is registered
     * only when ad controls are enabled. releaseImaPlayer unregisters all of them.
     */
    public void registerFriendlyObstruction(ViewGroup overlay, ProgressBar adProgressBar, ImageView adPlayButton,
                                            AdDisplayContainer adDisplayContainer, ImageView adFullscreenButton,
                                            ImageView adMuteButton)
    {
        if (adDisplayContainer != null && overlay != null) {
            FriendlyObstruction friendlyObstruction = sdkFactory.createFriendlyObstruction(overlay,
                    FriendlyObstructionPurpose.NOT_VISIBLE,
                    "This overlay is transparent");
            adDisplayContainer.registerFriendlyObstruction(friendlyObstruction);
        }
        if (bridPlayer.isAdControlsEnabled()) {
            if (adDisplayContainer != null && adProgressBar != null) {
                FriendlyObstruction friendlyObstruction = sdkFactory.createFriendlyObstruction(adProgressBar,
                        FriendlyObstructionPurpose.VIDEO_CONTROLS,
                        "This is the video player progress bar");
                adDisplayContainer.registerFriendlyObstruction(friendlyObstruction);
            }
            if (adDisplayContainer != null && adPlayButton != null) {
                FriendlyObstruction friendlyObstruction = sdkFactory.createFriendlyObstruction(adPlayButton,
                        FriendlyObstructionPurpose.VIDEO_CONTROLS,
                        "This is the custom layout for skip ad");
                adDisplayContainer.registerFriendlyObstruction(friendlyObstruction);
            }

            if (adDisplayContainer != null && adFullscreenButton != null) {
                FriendlyObstruction friendlyObstruction = sdkFactory.createFriendlyObstruction(adFullscreenButton,
                        FriendlyObstructionPurpose.VIDEO_CONTROLS,
                        "This is the fullscreen button");
                adDisplayContainer.registerFriendlyObstruction(friendlyObstruction);
            }

            if (adDisplayContainer != null && adMuteButton != null) {
                FriendlyObstruction friendlyObstruction = sdkFactory.createFriendlyObstruction(adMuteButton,
                        FriendlyObstructionPurpose.VIDEO_CONTROLS,
                        "This is the mute button");
                adDisplayContainer.registerFriendlyObstruction(friendlyObstruction);
            }
        }
    }

    @Override
    public void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
        }
    }
}
