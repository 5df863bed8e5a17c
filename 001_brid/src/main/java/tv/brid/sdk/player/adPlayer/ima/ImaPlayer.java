/*
 * Plays IMA SDK video ads through a second ExoPlayer shown in the content player's view, and
 * reports the ad lifecycle to the player listener and to analytics. The constructor builds the ad
 * player, the ad display container and the ads loader. requestImaAd sends the tag,
 * AdsLoaderListener starts the ads manager once it loads, and the anonymous VideoAdPlayer lets IMA
 * load, play and pause each ad media file on the ExoPlayer. While an ad plays, a main-looper
 * runnable polls progress every 250 ms, feeds it back to IMA and updates the custom progress bar.
 * Optional play, mute and fullscreen controls and an overlay are bound only when ad controls are
 * enabled and the device is not a TV. releaseAdPlayer tears everything down and hands lifecycle
 * events back to the resumable that was registered before this one.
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
import androidx.annotation.OptIn;
import androidx.core.content.ContextCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerControlView;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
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

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.api.BridPlayerImpl;
import tv.brid.sdk.brid_network.domain.AdScheduleKt;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.engine.AnalyticData;
import tv.brid.sdk.engine.AnalyticsSender;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.engine.ads.AdProvider;
import tv.brid.sdk.lifecycle.LifecycleTrackerKt;
import tv.brid.sdk.lifecycle.Resumable;
import tv.brid.sdk.player.BridStyledPlayerView;
import tv.brid.sdk.player.ViewabilityAnalyticsRunner;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;
import tv.brid.sdk.player.listeners.BridPlayerListener;
import tv.brid.sdk.player.ui.UtilsKt;

@UnstableApi
public class ImaPlayer extends IAdPlayer implements Resumable, PlayerControlView.VisibilityListener {

    /**
     * Interval in ms between progress polls in startAdTracking. Each poll reports the position to
     * IMA and refreshes the progress bar, so ad progress updates about four times a second.
     */
    private static final long INITIAL_DELAY_MS = 250;
    /**
     * Set through setAnalytics. pauseVideoContent reads its ad type whenever analyticsSender is
     * not null, so it has to be set before IMA asks to pause content.
     */
    private AdAnalyticDC adAnalyticDC;
    private BridPlayerListener mListener;

    private AudioManager audioManager;

    private AdProvider adProvider;
    private AnalyticsSender analyticsSender;

    /**
     * Separate ExoPlayer that plays only ad media. It is attached to playerView while an ad plays
     * and is released at the end, so one instance serves one ad session.
     */
    private final ExoPlayer imaPlayer;
    /**
     * Content player. It is read for its current media item and starting volume, and the mute
     * button changes its volume together with the ad's.
     */
    private ExoPlayer originPlayer;

    private BridStyledPlayerView playerView;

    private ViewGroup exoAdOverlay;
    private ProgressBar exoLoadingBar;

    private VideoAdPlayer videoAdPlayer;

    private AdsLoaderListener adsLoaderListener;

    private BridPlayerImpl bridPlayerImpl;

    /**
     * Holds the same object as bridPlayerImpl. This field is assigned first in the constructor and
     * is used by most calls.
     */
    private BridPlayerImpl bridPlayer;

    private ProgressBar adProgressBar;
    private ImageView adPlayButton;
    private ImageView adFullscreenButton;
    private ImageView adMuteButton;

    /**
     * Fullscreen button icons. The constructor sets them, and every fullscreen click replaces them
     * with the content-control drawables.
     */
    private int fullscreenIcon;
    private int fullscreenCloseIcon;

    @DrawableRes
    private int muteAdIcon;
    @DrawableRes
    private int unmuteAdIcon;
    @DrawableRes
    private int adPlayIcon;
    @DrawableRes
    private int adPauseIcon;
    @DrawableRes
    private int adFullscreenIcon;


    //view's ads params
    private boolean viewabilityAnalyticSent = false;
    /**
     * Created only when ad controls are enabled and the device is not a TV. Otherwise it stays
     * null, which is why every use checks it.
     */
    private ViewabilityAnalyticsRunner viewabilityRunner;


    //mute ad params
    private boolean isMuted;
    /**
     * Ad position in ms saved by pauseAd and restored on the next STATE_READY. A value of 0 means
     * there is nothing to restore.
     */
    private int savedAdPosition = 0;

    /**
     * Passed unchanged to sendAutoplayEventIfAdExists when the ads manager reports LOADED.
     */
    private int adType;

    //analytic segment video cms

    private Player videoCmsSettings;
    /* This stuff is for controls*/
    private long timeWhenTapped = 0;
    /**
     * Milliseconds of ad playback after the last tap before hideAdOverlay hides a visible overlay.
     */
    private final long timeAfterTapped = 2700;

    //ima player params
    private ImaSdkFactory sdkFactory;
    private ImaSdkSettings imaSdkSettings;
    private AdsManager adsManager;
    private AdsLoader adsLoader;

    private TextView exoTitle;
    /**
     * The callback IMA registers through addCallback. It reports progress and the ad's end for
     * adMediaInfo.
     */
    private VideoAdPlayer.VideoAdPlayerCallback adCallbacks;
    private String currentAdTag;
    /**
     * Handler and runnable for progress polling. startAdTracking replaces both, and stopAdTracking
     * removes the runnable.
     */
    Handler handler;
    Runnable runnable;

    MediaItem contentMediaItem;

    /**
     * True from construction until release or content resume. onResumeEvent and closeAdFullscreen
     * branch on it.
     */
    public boolean isAdPlaying;
    RelativeLayout overlay;
    /**
     * Ad duration in ms, taken when the ad player reaches STATE_READY. It is 0 before that, so
     * getAdProgress reports a duration of 0 until the media is ready.
     */
    private int adDuration;
    private Context context;
    private boolean isLifecycleInitiatedPause = false;
    /**
     * The resumable that was registered before this player. It is put back into the lifecycle set
     * when content resumes or the ad player is released.
     */
    private Resumable previousResumable;
    private ContentProgressProvider contentProgressProvider;

    private AdDisplayContainer adDisplayContainer;

    /**
     * Media info of the ad IMA loaded most recently. It is passed back in every progress and ended
     * callback.
     */
    private AdMediaInfo adMediaInfo;
    /**
     * Player listener for the current ad. It is kept so prepareVideoAd can remove it before adding
     * one for the next ad.
     */
    private androidx.media3.common.Player.Listener playerEventListener;

    /**
     * Wires the ad player into the content view. videoAdPlayer must exist before the display
     * container, and the container before the ads loader and the friendly obstructions that
     * initAdControls registers, so the steps below keep that order.
     */
    @OptIn(markerClass = UnstableApi.class)
    public ImaPlayer(ExoPlayer originPlayer, BridStyledPlayerView playerView, AdProvider adProvider,
                     AnalyticsSender analyticsSender, int adType, BridPlayer bridPlayer,
                     BridPlayerListener mListener, Player videoCmsSettings, String currentLanguage) {
        // Counts as playing from the start, so onResumeEvent treats lifecycle resumes as ad
        // resumes until content resumes or the player is released.
        this.isAdPlaying = true;
        this.bridPlayer = (BridPlayerImpl) bridPlayer;
        this.mListener = mListener;
        this.adType = adType;
        this.analyticsSender = analyticsSender;
        this.exoTitle = playerView.findViewById(R.id.exo_title);
        // The content title is hidden while the ad player owns the view.
        this.exoTitle.setVisibility(View.INVISIBLE);
        this.adProvider = adProvider;
        this.originPlayer = originPlayer;
        this.context = playerView.getContext();
        this.playerView = playerView;
        this.videoCmsSettings = videoCmsSettings;

        muteAdIcon = R.drawable.exo_controls_brid_mute;
        unmuteAdIcon = R.drawable.exo_controls_brid_muted;
        adPlayIcon = R.drawable.exo_icon_play;
        adPauseIcon = R.drawable.exo_icon_pause;
        fullscreenIcon = R.drawable.ad_controls_brid_open_fullscreen;
        fullscreenCloseIcon = R.drawable.ad_controls_brid_close_fullscreen;

        // contentMediaItem stays null when the content player has no current item.
        if (originPlayer.getCurrentMediaItem() != null) {
            contentMediaItem = originPlayer.getCurrentMediaItem();
        }

        //IMA player views
        this.exoAdOverlay = playerView.findViewById(androidx.media3.ui.R.id.exo_ad_overlay);
        this.exoLoadingBar = playerView.findViewById(R.id.exo_loading);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        // With decoder fallback on, ExoPlayer tries another decoder when the first one fails to
        // initialise for the ad's format.
        renderersFactory.setEnableDecoderFallback(true);


        sdkFactory = ImaSdkFactory.getInstance();

        imaSdkSettings = sdkFactory.createImaSdkSettings();
        // The codes "bs" and "me" are sent to IMA as "sr", and any other code is passed unchanged.
        // currentLanguage must not be null, because equals is called on it.
        if (currentLanguage.equals("bs") || currentLanguage.equals("me")) {
            currentLanguage = "sr";
        }
        imaSdkSettings.setLanguage(currentLanguage);
        this.imaPlayer = new ExoPlayer.Builder(context)
                .setRenderersFactory(renderersFactory)
                .build();

        videoAdPlayer = getVideoAdPlayer();
        // The container draws IMA's UI into exoAdOverlay and drives playback through
        // videoAdPlayer, which is why videoAdPlayer is created first.
        adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(exoAdOverlay, videoAdPlayer);

        // Any ExoPlayer error on the ad media is handled like an IMA ad error: the ad player is
        // released and the ad provider is asked what to play next.
        imaPlayer.addListener(new androidx.media3.common.Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                androidx.media3.common.Player.Listener.super.onPlayerError(error);
                onAdAfterError();
            }

        });

        if (mListener != null) {
            mListener.onEvent("r", bridPlayer.getPlayerReference());
        }

        // Passing true lets ExoPlayer manage audio focus for the ad, so the ad pauses when another
        // app takes focus.
        imaPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // addReplacing returns the resumable this one displaces. It is kept so that release and
        // content resume can hand lifecycle events back.
        previousResumable = LifecycleTrackerKt.getResumablesSet().addReplacing(this);

        // The loader uses the same settings and container. Its listeners run only after
        // requestImaAd calls requestAds.
        adsLoader = sdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer);
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                adErrorEvent.getError();
                // A VAST whose linear media IMA cannot play (VPAID) goes to the web ad player when
                // VPAID is on; this player is released first, so content can resume after it.
                if (adErrorEvent.getError().getErrorCode().getErrorNumber() == AdError.AdErrorCode.VAST_LINEAR_ASSET_MISMATCH.getErrorNumber() && bridPlayer.isVpaidEnabled()) {
                    releaseAdPlayer();
                    bridPlayerImpl.playVpaidAd();
                    return;
                }
                // Any other error releases the ad player and lets the ad provider choose the next
                // step, then the error number is sent with the "ae" analytic.
                onAdAfterError();
                analyticsSender.sendAnalytics(new AnalyticData("ae", adErrorEvent.getError().getErrorCode().getErrorNumber()));
            }
        });
        adsLoaderListener = new AdsLoaderListener();
        adsLoader.addAdsLoadedListener(adsLoaderListener);

        // This field is assigned after the loader listeners that call it. Those listeners fire
        // only once an ad has been requested, and by then the field is set.
        this.bridPlayerImpl = (BridPlayerImpl) bridPlayer;


        // Custom controls and the viewability runner exist only in this branch. On TV devices, or
        // with controls off, adMuteButton, overlay and viewabilityRunner stay null.
        if (bridPlayer.isAdControlsEnabled() && !UtilsKt.isSDKRunningOnTvDevice(context)) {
            initAdControls();
            // The ad starts with the content's mute state. A content volume of 0 gives a muted ad
            // and the muted icon; any other volume gives an ad volume of 0.7.
            if (originPlayer.getVolume() == 0) {
                imaPlayer.setVolume(0f);
                isMuted = true;
                adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
            } else {
                imaPlayer.setVolume(0.7f);
                adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
            }
            // The runner's callback sends the "vi" analytic and sets viewabilityAnalyticSent. The
            // PAUSED case reads that flag to decide whether to restart the runner.
            viewabilityRunner = new ViewabilityAnalyticsRunner(playerView, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    analyticsSender.sendAnalytics(new AnalyticData("vi", null));
                    viewabilityAnalyticSent = true;
                    return null;
                }
            });
        }
    }


    /**
     * Finds the control views, sets the fullscreen icon from the current fullscreen state, binds
     * the click handlers and registers the views as friendly obstructions. The layout must contain
     * these ids, because the play, mute and fullscreen views are used without null checks.
     */
    private void initAdControls() {
        adPlayButton = playerView.findViewById(R.id.ad_play_button);
        adMuteButton = playerView.findViewById(R.id.ad_mute);
        adFullscreenButton = playerView.findViewById(R.id.ad_fullscreen);
        overlay = playerView.findViewById(R.id.overlay);
        adProgressBar = playerView.findViewById(R.id.ad_progress_bar);


        if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
            if (bridPlayer.isFullscreen()) {
                adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenCloseIcon));
                bridPlayer.setFullscreenIcon(fullscreenCloseIcon);
            } else {
                if (adFullscreenButton != null) {
                    adFullscreenButton.setImageDrawable(ContextCompat.getDrawable(context, fullscreenIcon));
                    bridPlayer.setFullscreenIcon(fullscreenIcon);
                }

            }
        }
        // Toggles ad playback directly on the ExoPlayer and swaps the icon. Pausing shows the play
        // icon, and playing shows the pause icon; the listener gets "p" or "res" to match.
        adPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imaPlayer.isPlaying()) {
                    adPlayButton.setImageResource(adPlayIcon);
                    imaPlayer.pause();
                    if (mListener != null) {
                        mListener.onEvent("p", bridPlayer.getPlayerReference());
                    }


                } else {
                    adPlayButton.setImageResource(adPauseIcon);
                    imaPlayer.play();
                    if (mListener != null) {
                        mListener.onEvent("res", bridPlayer.getPlayerReference());
                    }
                }
            }
        });

        // Mutes or unmutes the ad and content players together and syncs the content mute button,
        // so content keeps the choice after the ad ends. Unmuting sets 0.7 on both players, not
        // their earlier volumes.
        adMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMuted) {
                    imaPlayer.setVolume(0f);
                    originPlayer.setVolume(0f);
                    adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
                    bridPlayer.changeMuteButton(true);
                    isMuted = true;
                } else {
                    imaPlayer.setVolume(0.7f);
                    originPlayer.setVolume(0.7f);
                    adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
                    bridPlayer.changeMuteButton(false);
                    isMuted = false;
                }
            }
        });

        // Each click switches the icon fields to the content-control drawables. Leaving fullscreen
        // hides the overlay and dismisses the dialog through closeAdFullscreen; entering
        // fullscreen goes through setFullScreen(true).
        adFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fullscreenIcon = R.drawable.exo_controls_brid_open_fullscreen;
                fullscreenCloseIcon = R.drawable.exo_controls_brid_close_fullscreen;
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

        // The views are registered only after they are found, so that IMA's viewability
        // measurement discounts the overlay and controls drawn over the ad.
        registerFriendlyObstruction(overlay, adProgressBar, adPlayButton, adDisplayContainer, adFullscreenButton, adMuteButton);

    }


    /**
     * Shared error path. The ad player is released first, then loading and the ad UI are cleared,
     * and last the ad provider decides on the next tag or on content. A following ad therefore
     * starts without the failed ad's state.
     */
    public void onAdAfterError() {
        Utils.log(this.getClass(), "onAdErrorHappened");
        releaseAdPlayer();
        bridPlayer.closeAdLoading();
        hideAdUiElements();
        adProvider.checkAdForParamsAfterError();
    }

    /**
     * Only notifies the provider and hides the UI. In the ALL_ADS_COMPLETED case, releaseAdPlayer
     * is called right after this.
     */
    private void onAdCompleted() {
        Utils.log(this.getClass(), "onAdCompleted");
        adProvider.checkAdForParamsAfterCompleted();
        hideAdUiElements();
    }

    @Override
    public void releaseAdPlayer() {
        isAdPlaying = false;
        releaseImaPlayer();
        Utils.log(this.getClass(), "releaseAdPlayer");
        // Check if adsManager is not null before destroying it

        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
    }

    private void releaseImaPlayer() {
        Utils.log(this.getClass(), "releaseImaPlayer");
        isAdPlaying = false;
        imaPlayer.release();
        stopAdTracking();
        if (adDisplayContainer != null) {
            adDisplayContainer.unregisterAllFriendlyObstructions();
        }

        // Restoring the previous resumable sends lifecycle pause and resume events back to the
        // handler that was active before this ad player.
        if (previousResumable != null) {
            LifecycleTrackerKt.getResumablesSet().addReplacing(previousResumable);
        }
        hideAdUiElements();
        // Dropping the manager here means later reads of adsManager in this class see null.
        adsManager = null;
        releaseAdsLoader();

    }

    /**
     * A null or empty tag skips the request and goes straight to resumeVideoContent. Otherwise the
     * content controls are hidden, the tag is kept, the request is sent and the "r" analytic
     * fires; the ads manager arrives later in AdsLoaderListener.
     */
    public void requestImaAd(String imaAdUrl) {
        if (imaAdUrl != null && !imaAdUrl.isEmpty()) {
            this.currentAdTag = imaAdUrl;
            bridPlayer.setVisibilityToPlayerControlsLayout(false);
            AdsRequest request = sdkFactory.createAdsRequest();
            // Set the ad tag URL
            request.setAdTagUrl(imaAdUrl);

            // Report the ad player's progress as the content progress.
            request.setContentProgressProvider(() -> {
                // A duration of 0 or less means the length is not known yet. Example: 4000 ms into
                // a 15000 ms ad, the provider reports (4000, 15000).
                if (imaPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(imaPlayer.getCurrentPosition(), imaPlayer.getDuration());
            });

            if (adsLoader != null) {
                adsLoader.requestAds(request);
            }
            if (analyticsSender != null) {
                analyticsSender.sendAnalytics(new AnalyticData("r", null));
            }
        } else {
            resumeVideoContent();
        }
    }

    /**
     * Adapter through which IMA drives the ad ExoPlayer. loadAd prepares the media, playAd starts
     * playback and polling, pauseAd pauses and saves the position, and stopAd ends polling.
     * getAdProgress is read by each poll.
     */
    private VideoAdPlayer getVideoAdPlayer() {
        return new VideoAdPlayer() {
            @Override
            public void loadAd(AdMediaInfo info, AdPodInfo adPodInfo) {
                // The media info is kept so that the later progress and ended callbacks name this
                // ad.
                adMediaInfo = info;
                prepareVideoAd(info);
            }

            @Override
            public void playAd(AdMediaInfo adMediaInfo) {
                // Progress polling starts together with playback. The content controls are hidden
                // so they don't draw over the ad. The ad goes on from where it is, so a position
                // saved by pauseAd is dropped.
                savedAdPosition = 0;
                playAdVideo();
                startAdTracking();
                bridPlayer.hideControls();
                playerView.hideController();
            }

            @Override
            public void pauseAd(AdMediaInfo adMediaInfo) {
                // The position is saved so a STATE_READY before the ad plays again seeks back to it.
                savedAdPosition = (int) imaPlayer.getCurrentPosition();

                imaPlayer.pause();
            }

            @Override
            public void release() {
                releaseAdPlayer();
            }

            @Override
            public void stopAd(AdMediaInfo adMediaInfo) {
                // Only polling stops here. The ExoPlayer itself is freed later by release or
                // releaseAdPlayer.
                stopAdTracking();
            }

            @Override
            public VideoProgressUpdate getAdProgress() {
                // The position comes from the ad player and the duration from adDuration. Example:
                // 6000 ms into a 20000 ms ad gives (6000, 20000). Before STATE_READY the duration
                // is 0.
                final long adPosition = imaPlayer.getCurrentPosition();
                if (bridPlayer.isAdControlsEnabled()) {
                    // Every poll also checks whether the overlay should auto-hide after a tap.
                    hideAdOverlay(adPosition);
                }
                return new VideoProgressUpdate(adPosition, adDuration);
            }

            @Override
            public int getVolume() {
                // Reports the device volume, not the player volume that the mute button sets.
                return imaPlayer.getDeviceVolume();
            }

            @Override
            public void addCallback(VideoAdPlayerCallback adCallback) {
                // Only one callback is kept, so a later addCallback replaces the earlier one.
                adCallbacks = adCallback;
            }

            @Override
            public void removeCallback(VideoAdPlayerCallback adCallback) {
                adCallbacks = adCallback;
            }
        };
    }

    /**
     * Hides the overlay once playback is more than 2700 ms past the position recorded at the last
     * TAPPED. Example: a tap at 3000 ms and a position of 5800 ms give 2800, so the overlay hides;
     * at 5500 ms the difference is 2500, so it stays. timeWhenTapped starts at 0, so a visible
     * overlay also hides after 2700 ms of ad playback when there has been no tap.
     */
    private void hideAdOverlay(long adPosition) {
        if (adPosition - timeWhenTapped > timeAfterTapped) {
            if (overlay.getVisibility() == View.VISIBLE) {
                overlay.setVisibility(View.INVISIBLE);
                hideAdControls();
            }
        }
    }

    /**
     * A lifecycle pause only clears playWhenReady, so the ad can resume from the same position.
     * Nothing is released.
     */
    @Override
    public void pause() {
        Utils.log(this.getClass(), "pause");
        isLifecycleInitiatedPause = true;
        imaPlayer.setPlayWhenReady(false);
    }

    /**
     * Releases only the ExoPlayer. The ads manager, loader, tracking and resumable registration
     * are left as they are.
     */
    public void stop() {
        imaPlayer.release();
    }

    /**
     * Loads the ad URL without starting playback. The listener from getPlayerEventListener starts
     * playback at STATE_READY and reports the end to IMA. The previous ad's listener is removed
     * first, so one listener is attached at a time.
     */
    private void prepareVideoAd(AdMediaInfo info) {
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(info.getUrl())
                .build();

        this.imaPlayer.setMediaItem(mediaItem);
        if (playerEventListener != null) {
            this.imaPlayer.removeListener(playerEventListener);
        }
        playerEventListener = getPlayerEventListener();
        this.imaPlayer.addListener(playerEventListener);
        // RESIZE_MODE_FIT keeps the whole ad frame visible inside the view.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        this.imaPlayer.prepare();

    }

    /**
     * Moves the shared player view over to the ad player and turns off the content controller, so
     * the controller cannot appear over the ad.
     */
    private void playAdVideo() {
        imaPlayer.setPlayWhenReady(true);
        playerView.setPlayer(imaPlayer);
        playerView.setUseController(false);

    }

    /**
     * The tag list and analytics argument are not used here. The ad itself comes from
     * requestImaAd.
     */
    @Override
    public void playAd(@NonNull ArrayList<AdTagVO> adTags, @NonNull AdAnalyticDC adAnalyticDC) {
        playAdVideo();
    }


    public boolean getIsAdPlaying() {
        return this.isAdPlaying;
    }

    @Override
    public int defineType() {
        return 2;
    }

    @Override
    public void onPauseEvent() {
        Utils.log(this.getClass(), "onPauseEvent");
        // In picture-in-picture the ad keeps playing. Otherwise the ad is paused and the listener
        // gets "adcpreq".
        if (this.bridPlayerImpl.isInPipMode()) return;
        if (imaPlayer == null) return;
        imaPlayer.pause();
        if (mListener != null) {
            mListener.onEvent("adcpreq", bridPlayer.getPlayerReference());
        }
    }

    @Override
    public void release() {
        releaseAdPlayer();
    }

    @Override
    public boolean isAdInProgress() {
        return isAdPlaying;
    }

    @Override
    public void setAnalytics(@NonNull AdAnalyticDC adAnalyticDC) {
        this.adAnalyticDC = adAnalyticDC;
    }

    @Override
    public void setAdRequest(@NonNull String adString) {
        requestImaAd(adString);
    }


    /**
     * Receives the ads manager after requestAds. The error and event listeners are added before
     * init, so events raised during init reach them.
     */
    private class AdsLoaderListener implements AdsLoader.AdsLoadedListener {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    // Viewability timing is stopped before the shared error path releases the ad
                    // player.
                    if (viewabilityRunner != null) {
                        viewabilityRunner.stop();
                    }
                    onAdAfterError();
                }
            });
            adsManager.addAdEventListener(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {

                    if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
                        Utils.log(this.getClass(), "adEvent = " + adEvent.getType());
                    }
                    switch (adEvent.getType()) {

                        // The ads are ready. start makes IMA begin the break through
                        // videoAdPlayer, and the content controller stays off.
                        case LOADED:
                            adsManager.start();
                            bridPlayer.sendAutoplayEventIfAdExists(adType);
                            bridPlayer.turnOffLiveWhenAdsStarted(true);
                            playerView.setUseController(false);
                            if (mListener != null) {
                                mListener.onEvent("r", bridPlayer.getPlayerReference());
                            }
                            break;
                        // IMA asks for content to pause before a break. pauseVideoContent only
                        // sends the midroll analytic; the view is taken over later by playAdVideo.
                        case CONTENT_PAUSE_REQUESTED:
                            isAdPlaying = true;
                            pauseVideoContent();
                            if (viewabilityRunner != null) {
                                viewabilityRunner.start();
                            }
                            if (mListener != null) {
                                mListener.onEvent("adstart", bridPlayer.getPlayerReference());
                            }
                            break;
                        // Content may go on. resumeVideoContent shows ad loading when another pod
                        // follows and otherwise restores the controller, and lifecycle events go
                        // back to the previous resumable.
                        case CONTENT_RESUME_REQUESTED:
                            isAdPlaying = false;
                            resumeVideoContent();
                            if (previousResumable != null) {
                                LifecycleTrackerKt.getResumablesSet().addReplacing(previousResumable);
                            }
                            if (mListener != null) {
                                mListener.onEvent("ares", bridPlayer.getPlayerReference());
                            }
                            break;
                        // The overlay and controls are shown so the user can resume. The
                        // viewability runner is restarted only while its analytic has not been
                        // sent yet.
                        case PAUSED:
                            isAdPlaying = false;
                            adsManager.pause();
                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.VISIBLE);
                                showAdControls();
                            }
                            if (!viewabilityAnalyticSent && viewabilityRunner != null) {
                                viewabilityRunner.stop();
                                viewabilityRunner.start();
                            }
                            if (mListener != null) {
                                mListener.onEvent("p", bridPlayer.getPlayerReference());
                            }
                            break;
                        case RESUMED:
                            isAdPlaying = true;
                            adsManager.resume();
                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.INVISIBLE);
                                hideAdControls();
                            }
                            if (mListener != null) {
                                mListener.onEvent("res", bridPlayer.getPlayerReference());
                            }
                            break;
                        // onAdCompleted notifies the provider and hides the UI first.
                        // releaseAdPlayer then frees the player and the loader, and the controls
                        // are hidden last.
                        case ALL_ADS_COMPLETED:
                            onAdCompleted();
                            if (mListener != null) {
                                mListener.onEvent("v", bridPlayer.getPlayerReference());
                            }
                            releaseAdPlayer();
                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.GONE);
                                hideAdControls();
                            }
                            bridPlayer.turnOffLiveWhenAdsStarted(true);
                            break;
                        // Fetching a break failed. Content is handed back, and ad loading is shown
                        // if the waterfall or another pod still has ads.
                        case AD_BREAK_FETCH_ERROR:
                            isAdPlaying = false;
                            resumeVideoContentAfterError();
                            if (viewabilityRunner != null) {
                                viewabilityRunner.start();
                            }
                            if (mListener != null) {
                                mListener.onEvent("adbferror", bridPlayer.getPlayerReference());
                            }
                            break;
                        // The tap position sets the start of the auto-hide window in
                        // hideAdOverlay. With controls enabled, a tap toggles the overlay; without
                        // them, it toggles playback directly.
                        case TAPPED:
                            timeWhenTapped = imaPlayer.getCurrentPosition();
                            if (mListener != null) {
                                mListener.onEvent("adtap", bridPlayer.getPlayerReference());
                            }
                            if (bridPlayer.isAdControlsEnabled()) {
                                adjustAdUI();
                            } else {
                                if (imaPlayer.isPlaying()) {
                                    if (mListener != null) {
                                        mListener.onEvent("p", bridPlayer.getPlayerReference());
                                    }
                                    imaPlayer.pause();
                                } else {
                                    if (mListener != null) {
                                        mListener.onEvent("res", bridPlayer.getPlayerReference());
                                    }
                                    imaPlayer.play();
                                }
                            }
                            break;
                        case CLICKED:
                            if (mListener != null) {
                                mListener.onEvent("adc", bridPlayer.getPlayerReference());
                            }
                            break;
                        // The first frame is on screen, so the ad loading indicator closes and the
                        // "i" analytic is sent.
                        case STARTED:
                            bridPlayer.closeAdLoading();
                            playerView.setUseController(false);
                            if (mListener != null) {
                                mListener.onEvent("adstart", bridPlayer.getPlayerReference());
                            }
                            if (analyticsSender != null) {
                                analyticsSender.sendAnalytics(new AnalyticData("i", null));
                            }
                            break;
                        case MIDPOINT:
                            if (mListener != null) {
                                mListener.onEvent("admid", bridPlayer.getPlayerReference());
                            }
                            break;
                        case SKIPPED:
                            if (mListener != null) {
                                mListener.onEvent("s", bridPlayer.getPlayerReference());
                            }
                            break;
                        // A single ad has finished. Its controls are hidden, but the player is
                        // kept for the next ad in the pod.
                        case COMPLETED:
                            if (bridPlayer.isAdControlsEnabled()) {
                                overlay.setVisibility(View.INVISIBLE);
                                hideAdControls();
                            }
                            bridPlayer.turnOffLiveWhenAdsStarted(true);
                            if (mListener != null) {
                                mListener.onEvent("v", bridPlayer.getPlayerReference());
                            }
                            if (analyticsSender != null) {
                                analyticsSender.sendAnalytics(new AnalyticData("v", null));
                            }
                            break;
                        // The progress event is forwarded only while the ad player is playing, so
                        // ticks during pause or buffering are dropped.
                        case AD_PROGRESS:
                            if (mListener != null) {
                                if (imaPlayer.isPlaying()) {
                                    mListener.onEvent("adprogres", bridPlayer.getPlayerReference());
                                }
                            }
                            break;
                        case AD_BUFFERING:
                            if (mListener != null) {
                                mListener.onEvent("adbuff", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_BREAK_ENDED:
                            if (mListener != null) {
                                mListener.onEvent("adbend", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_BREAK_READY:
                            if (mListener != null) {
                                mListener.onEvent("adbread", bridPlayer.getPlayerReference());
                            }
                            break;
                        case FIRST_QUARTILE:
                            if (mListener != null) {
                                mListener.onEvent("adfirstq", bridPlayer.getPlayerReference());
                            }
                            break;
                        case THIRD_QUARTILE:
                            if (mListener != null) {
                                mListener.onEvent("adthirdq", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_PERIOD_ENDED:
                            if (mListener != null) {
                                mListener.onEvent("adperend", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_BREAK_STARTED:
                            if (mListener != null) {
                                mListener.onEvent("adbstart", bridPlayer.getPlayerReference());
                            }
                            break;
                        case AD_PERIOD_STARTED:
                            if (mListener != null) {
                                mListener.onEvent("adperstart", bridPlayer.getPlayerReference());
                            }
                            break;
                    }
                }
            });

            // The settings are built after both listeners are in place. The value 5000 goes to
            // IMA's play-ads-after-time setting and media preloading is enabled; init then begins
            // the load that leads to LOADED.
            AdsRenderingSettings adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
            adsRenderingSettings.setPlayAdsAfterTime(5000);
            adsRenderingSettings.setEnablePreloading(true);
            adsManager.init(adsRenderingSettings);

        }
    }

    /**
     * Flips the overlay's visibility and shows or hides the controls to match. The play button
     * then shows the action that is available: the pause icon while playing, the play icon
     * otherwise.
     */
    private void adjustAdUI() {
        if (overlay.getVisibility() != View.VISIBLE) {
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.INVISIBLE);
        }
        if (overlay.getVisibility() == View.VISIBLE) {
            showAdControls();
        } else {
            hideAdControls();
        }

        if (imaPlayer.isPlaying()) {
            adPlayButton.setImageResource(adPauseIcon);
        } else {
            adPlayButton.setImageResource(adPlayIcon);
        }
    }

    /**
     * Boolean.TRUE.equals treats a null answer as false. When another pod is queued, ad loading is
     * shown; otherwise the content controller is enabled again.
     */
    private void resumeVideoContent() {
        Log.i("NIO", "resumeContent");
        if (Boolean.TRUE.equals(adProvider.isThereNextPod())) {
            bridPlayer.showAdLoading();
        } else {
            playerView.setUseController(true);
        }
    }

    /**
     * Works like resumeVideoContent, except that remaining waterfall tags also count as ads still
     * to come.
     */
    private void resumeVideoContentAfterError() {
        Log.i("NIO", "resumeContent");
        if (Boolean.TRUE.equals(adProvider.isThereNextWaterfall()) || Boolean.TRUE.equals(adProvider.isThereNextPod())) {
            bridPlayer.showAdLoading();
        } else {
            playerView.setUseController(true);
        }
    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen bounds. Example: a
     * 50x40 view at (100,200) spans [100,150) by [200,240), so (120,230) is inside and (150,230)
     * is not, because Rect.contains excludes the right and bottom edges. A null event gives false.
     */
    private boolean isViewTapped(MotionEvent event, View targetView) {
        if (event == null) return false;

        int[] location = new int[2];
        targetView.getLocationOnScreen(location);


        final int targetX = location[0];
        final int targetY = location[1];


        final int eventX = (int) event.getRawX();
        final int eventY = (int) event.getRawY();

        Rect targetRect = new Rect(
                targetX,
                targetY,
                targetX + targetView.getWidth(),
                targetY + targetView.getHeight()
        );

        return targetRect.contains(eventX, eventY);
    }

    /**
     * The runnable reposts itself every INITIAL_DELAY_MS on the main looper until stopAdTracking
     * removes it. Each call stops the earlier runnable, then replaces the handler and runnable fields.
     */
    private void startAdTracking() {
        Log.i("NIO", "startAdTracking");
        // Stopping first means a repeated playAd leaves only one polling chain running.
        stopAdTracking();
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // getAdProgress also runs the overlay auto-hide check before the update goes to
                // IMA.
                VideoProgressUpdate progressUpdate = videoAdPlayer.getAdProgress();
                notifyImaSdkAboutAdProgress(progressUpdate);
                // Reposting keeps polling alive until stopAdTracking removes the runnable.
                handler.postDelayed(this, INITIAL_DELAY_MS);
                updateCustomUi();
            }
        };
        handler.postDelayed(runnable, INITIAL_DELAY_MS);
    }

    /**
     * Only the midroll analytic is sent here. When analyticsSender is set, adAnalyticDC must
     * already be non-null.
     */
    private void pauseVideoContent() {
        isAdPlaying = true;
        if (analyticsSender != null && adAnalyticDC.getAdType() == AdScheduleKt.TYPE_MIDROLL) {
            analyticsSender.sendAnalytics(new AnalyticData("pa", null));
        }

    }

    /**
     * A new listener is added for each prepared ad and removes itself at STATE_ENDED; the listener of
     * an ad that was skipped or failed before its end is removed when the next ad is prepared, so
     * listeners do not pile up across ads in a pod.
     */
    private androidx.media3.common.Player.Listener getPlayerEventListener() {
        return new androidx.media3.common.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                androidx.media3.common.Player.Listener.super.onPlaybackStateChanged(playbackState);

                switch (playbackState) {
                    case androidx.media3.common.Player.STATE_READY:
                        // Duration is stored in ms as int. A position saved by pauseAd is restored
                        // here when the player becomes ready again before playAd.
                        adDuration = (int) imaPlayer.getDuration();
                        if (savedAdPosition > 0) {
                            imaPlayer.seekTo((long) savedAdPosition);
                        }
                        // Playback restarts each time the player becomes ready, including after
                        // seeks and buffering.
                        imaPlayer.setPlayWhenReady(true);
                        break;
                    case androidx.media3.common.Player.STATE_ENDED:
                        // IMA is told the ad ended, so it can load the next ad in the pod or end
                        // the break. The listener then removes itself.
                        savedAdPosition = 0;
                        notifyImaSdkAboutAdEnded();
                        imaPlayer.removeListener(this);
                        break;
                }
            }
        };
    }

    /**
     * Requires IMA to have called addCallback before the first ad ends.
     */
    private void notifyImaSdkAboutAdEnded() {
        savedAdPosition = 0;
        adCallbacks.onEnded(adMediaInfo);
    }

    private void notifyImaSdkAboutAdProgress(VideoProgressUpdate videoProgressUpdate) {
        adCallbacks.onAdProgress(adMediaInfo, videoProgressUpdate);
    }

    /**
     * Does nothing before the first startAdTracking, while handler is still null.
     */
    private void stopAdTracking() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Reads progress from IMA's manager as float seconds, so the percentage uses fractional
     * division. Example: 7.5 s of 30 s gives 25. This runs only from polling, and releaseImaPlayer
     * stops polling before it clears adsManager.
     */
    private void updateCustomUi() {
        // Get the current ad
        Ad currentAd = adsManager.getCurrentAd();
        // Check if the current ad is not null and ad controls are enabled
        if (currentAd != null && bridPlayer.isAdControlsEnabled()) {
            // Get the current ad progress
            VideoProgressUpdate adProgress = adsManager.getAdProgress();

            // Show the ad progress bar if it is not null
            if (adProgressBar != null) {
                adProgressBar.setVisibility(View.VISIBLE);
            }
            // Calculate the progress percentage
            final int progress = (int) (adProgress.getCurrentTime() / adProgress.getDuration() * 100);

            updateAdUiElements(progress);
        } else {
            // Hide the ad progress bar if it is not null
            if (adProgressBar != null) {
                adProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Changes the device media stream volume by one step and shows the system volume UI. Player
     * volumes and isMuted are not changed.
     */
    public void adjustVolume(boolean directionUp) {
        int direction = directionUp ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;

        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Silences only the ad player. Unlike muteAdVideo(Boolean), it leaves isMuted and the mute
     * icon unchanged.
     */
    public void muteAdVideo() {
        imaPlayer.setVolume(0f);
    }


    @Override
    public void muteAdVideo(Boolean mute) {
        muteAd(mute);
    }

    private boolean isMuted() {
        return isMuted;
    }

    @Override
    @NonNull
    public AdPlayerType getAdPlayerType() {
        return AdPlayerType.ImaPlayer;
    }

    @Override
    public void setPlayerData(@NonNull Player player, @NonNull Partner partner) {
    }

    @Override
    public void loadAdContent() {
    }

    /**
     * Any change in the controller's visibility enables the controller on the shared view again.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        playerView.setUseController(true);
    }

    /**
     * Lifecycle resume. In picture-in-picture the controller stays off and hidden. When no ad is
     * playing, the event goes to the content player. Otherwise a lastStatus of 1 resumes the ad, 2
     * leaves it as it is, and any other value keeps it paused; the play icon and the listener
     * event follow.
     */
    @androidx.annotation.OptIn(markerClass = UnstableApi.class)
    @Override
    public void onResumeEvent(int lastStatus) {
        Utils.log(this.getClass(), "onResumeEvent");
        if (this.bridPlayerImpl.isInPipMode()) {
            playerView.setUseController(false);
            playerView.hideController();
            return;
        }
        if (!isAdPlaying) {
            bridPlayer.onResumeEvent(lastStatus);
            return;
        }

        //check for ad status
        if (lastStatus == 1) {
            if (imaPlayer == null) return;
            imaPlayer.setPlayWhenReady(true);

            if (adPlayButton != null)
                adPlayButton.setImageResource(adPauseIcon);
            if (mListener != null) {
                mListener.onEvent("ares", bridPlayer.getPlayerReference());
            }

        } else if (lastStatus == 2) {
            return;
        } else {
            imaPlayer.pause();

            if (adPlayButton != null)
                adPlayButton.setImageResource(adPlayIcon);
            if (mListener != null) {
                mListener.onEvent("adcpreq", bridPlayer.getPlayerReference());
            }
        }
    }

    /**
     * Friendly obstructions tell IMA's viewability measurement which views over the ad belong to
     * the player UI. The overlay is always registered as not visible, and the controls only when
     * they are enabled. A registration is skipped whenever the container or that view is null.
     */
    public void registerFriendlyObstruction(ViewGroup overlayView, ProgressBar progressBar, ImageView playButton, AdDisplayContainer
            container, ImageView fullscreenButton, ImageView muteButton) {

        //all ads
        if (container != null && overlayView != null) {
            FriendlyObstruction overlayObstruction = sdkFactory.createFriendlyObstruction(overlayView, FriendlyObstructionPurpose.NOT_VISIBLE, "This overlay is transparent");
            container.registerFriendlyObstruction(overlayObstruction);
        }

        //only when ad controls are enabled
        if (bridPlayer.isAdControlsEnabled()) {

            if (container != null && progressBar != null) {
                FriendlyObstruction videoPlayerProgressBar = sdkFactory.createFriendlyObstruction(progressBar, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the video player progress bar");
                container.registerFriendlyObstruction(videoPlayerProgressBar);
            }

            if (container != null && playButton != null) {
                FriendlyObstruction playButtonObstruction = sdkFactory.createFriendlyObstruction(playButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the custom layout for skip ad");
                container.registerFriendlyObstruction(playButtonObstruction);
            }

            if (container != null && fullscreenButton != null) {
                FriendlyObstruction customFullscreenButton = sdkFactory.createFriendlyObstruction(fullscreenButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the fullscreen button");
                container.registerFriendlyObstruction(customFullscreenButton);
            }
            if (container != null && muteButton != null) {
                FriendlyObstruction customMuteButton = sdkFactory.createFriendlyObstruction(muteButton, FriendlyObstructionPurpose.VIDEO_CONTROLS, "This is the mute button");
                container.registerFriendlyObstruction(customMuteButton);
            }
        }
    }

    /**
     * Unmuting here sets full volume 1.0, while the mute button sets 0.7. The content player's
     * volume is not touched. The icon is updated only when controls are enabled and the button
     * exists.
     */
    private void muteAd(boolean mute) {
        Utils.log(this.getClass(), "muteAd");
        if (imaPlayer == null) return;
        isMuted = mute;
        imaPlayer.setVolume(isMuted ? 0f : 1f);

        try {
            if (isMuted) {
                if (bridPlayer.isAdControlsEnabled()) {
                    if (adMuteButton != null) {
                        adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, unmuteAdIcon));
                    }
                }
            } else {
                if (bridPlayer.isAdControlsEnabled()) {
                    if (adMuteButton != null) {
                        adMuteButton.setImageDrawable(ContextCompat.getDrawable(context, muteAdIcon));
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            // Ignore a missing icon resource.
        }
    }

    /**
     * Does nothing unless an ad is playing. Otherwise it dismisses the fullscreen dialog, hides
     * the controls and overlay when they exist, and clears the system UI flags on the view.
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
     * bringToFront lifts each button above its sibling views, so it is drawn over them within its
     * parent.
     */
    private void showAdControls() {
        adPlayButton.setVisibility(View.VISIBLE);
        adPlayButton.bringToFront();
        adFullscreenButton.setVisibility(View.VISIBLE);
        adFullscreenButton.bringToFront();
        adMuteButton.setVisibility(View.VISIBLE);
        adMuteButton.bringToFront();
    }

    /**
     * INVISIBLE keeps the buttons' layout space, unlike hideAdUiElements, which uses GONE.
     */
    private void hideAdControls() {
        adMuteButton.setVisibility(View.INVISIBLE);
        adFullscreenButton.setVisibility(View.INVISIBLE);
        adPlayButton.setVisibility(View.INVISIBLE);
    }


    private void updateAdUiElements(final int progress) {
        // Set the progress of the adProgressBar to the given progress value.
        if (adProgressBar != null) {
            adProgressBar.setProgress(progress);
        }

    }

    /**
     * Every view is null-checked because the controls exist only when initAdControls ran. The
     * error, completion and release paths all call this, so it may run several times for one ad.
     */
    private void hideAdUiElements() {
        // Set the adProgressBar to GONE.
        if (adProgressBar != null) {
            adProgressBar.setVisibility(View.GONE);
        }
        // Set the adPlayButton to GONE.
        if (adPlayButton != null) {
            adPlayButton.setVisibility(View.GONE);
        }
        // Set the adFullscreenButton to GONE.
        if (adFullscreenButton != null) {
            adFullscreenButton.setVisibility(View.GONE);
        }
        // Set the adMuteButton to GONE.
        if (adMuteButton != null) {
            adMuteButton.setVisibility(View.GONE);
        }
        //set the overlay to GONE
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }

        //for mobile
        if (exoAdOverlay != null) {
            if (!UtilsKt.isSDKRunningOnTvDevice(context)) {
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                }
            }
        }
        //reset the progress
        if (adProgressBar != null) {
            adProgressBar.setProgress(0);
        }

    }

    /**
     * The field is set to null after release, so repeated calls release the loader only once.
     */
    @Override
    public void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
    }
}
