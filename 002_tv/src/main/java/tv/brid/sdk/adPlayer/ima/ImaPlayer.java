/*
 * Plays IMA ads on a second ExoPlayer that temporarily takes over the content player's
 * StyledPlayerView. playImaAd attaches the ad player to the view and loads a media item carrying
 * the ad tag, and ExoPlayer then asks createAdsLoader for the IMA loader. The loader's event and
 * error callbacks drive the overlay and buffering views, the viewability runner, and the analytics
 * codes sent through AnalyticsSender. On completion or a playback error, onAdFinished releases the
 * loader and the ad player and notifies the AdProvider. On an IMA error, the content player is
 * first put back on the view. revertPlayer and releasePlayer hand the view back to the content
 * player.
 */
package tv.brid.sdk.adPlayer.ima;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tv.brid.sdk.AdAnalyticDC;
import tv.brid.sdk.AdProvider;
import tv.brid.sdk.R;
import tv.brid.sdk.ViewabilityAnalyticsRunner;
import tv.brid.sdk.adPlayer.IAdPlayer;
import tv.brid.sdk.models.AdTagVO;
import tv.brid.sdk.shared.AnalyticData;
import tv.brid.sdk.shared.AnalyticsSender;
import tv.brid.sdk.shared.IBridPlayer;

public class ImaPlayer implements IAdPlayer {
    private ExoPlayer contentPlayer;
    private ExoPlayer adExoPlayer;
    private StyledPlayerView playerView;
    private AdsLoader adsLoader;
    private AdProvider adProvider;
    private final ViewGroup overlayWrapper;
    private final ViewGroup bufferingView;
    private Context context;
    private AnalyticsSender analyticsSender;

    private TextView title;
    private IBridPlayer bridPlayer;
    /**
     * Set once the viewability callback fires. After that, a pause no longer restarts the
     * viewability timer.
     */
    private boolean viewabilityReported = false;
    private ViewabilityAnalyticsRunner viewabilityRunner;

    /**
     * Leaves the view in an ad-loading state: the title is hidden, the buffering view is shown,
     * and the overlay stays hidden until an ad starts.
     */
    public ImaPlayer(ExoPlayer contentPlayer, StyledPlayerView playerView, AdProvider adProvider, AnalyticsSender analyticsSender, int backgroundColor, IBridPlayer bridPlayer) {
        this.bridPlayer = bridPlayer;
        this.analyticsSender = analyticsSender;

        title = playerView.findViewById(R.id.exo_title);
        title.setVisibility(View.INVISIBLE);

        this.adProvider = adProvider;

        this.contentPlayer = contentPlayer;
        this.context = playerView.getContext();

        this.playerView = playerView;

        bufferingView = playerView.findViewById(R.id.exo_ad_buffering);

        bufferingView.setVisibility(View.VISIBLE);

        overlayWrapper = playerView.findViewById(R.id.playerOverlayWrapper);

        overlayWrapper.setVisibility(View.GONE);

        // ExoPlayer asks createAdsLoader for the ads loader when a media item with an ads
        // configuration is prepared, and ads render inside playerView.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(context)
                .setAdsLoaderProvider(this::createAdsLoader)
                .setAdViewProvider(playerView);

        adExoPlayer = new ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();

        // Any playback error on the ad player ends the ad break the same way completion does,
        // including the completion analytics.
        adExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                onAdFinished();
            }
        });

        adExoPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);

        // The callback sends the viewability code and marks it as reported. The timer is started
        // when an ad starts and stopped when ads finish or fail.
        viewabilityRunner = new ViewabilityAnalyticsRunner(playerView, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                analyticsSender.sendAnalytics(new AnalyticData("vi", null));
                viewabilityReported = true;
                return null;
            }
        });
    }

    /**
     * Restores the overlay and hides buffering, then frees both the IMA loader and the ad player.
     * It then sends the completion code and calls the provider's after-completed check. It does
     * not reattach the content player to the view; revertPlayer does that.
     */
    private void onAdFinished() {
        bufferingView.setVisibility(View.GONE);
        overlayWrapper.setVisibility(View.VISIBLE);

        adsLoader.release();
        adExoPlayer.release();

        if (viewabilityRunner != null) {
            viewabilityRunner.stop();
        }
        analyticsSender.sendAnalytics(new AnalyticData("v", null));
        adProvider.checkAdForParamsAfterCompleted();
    }

    /**
     * Used on IMA errors. Putting the content player back on the view before releasing the ad
     * objects leaves the view showing a live player.
     */
    private void restoreContentPlayer() {
        playerView.setPlayer(contentPlayer);
        releaseImaPlayer();
    }

    /**
     * Builds the IMA loader only on the first call and reuses it afterwards. Each call binds the
     * loader to the ad player, which ImaAdsLoader needs before it can play ads.
     */
    private AdsLoader createAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        if (adsLoader == null) {
            ImaSdkSettings settings = ImaSdkFactory.getInstance().createImaSdkSettings();
            settings.setPlayerType("brid-player-android");
            settings.setPlayerVersion("1.0.6");

            adsLoader = new ImaAdsLoader.Builder(context)
                    .setImaSdkSettings(settings)
                    .setAdErrorListener(new AdErrorEvent.AdErrorListener() {
                        @Override
                        public void onAdError(@NonNull AdErrorEvent event) {
                            bridPlayer.log("ImaPlayer onAdError");
                            System.out.println("ooooo rrrrrr > > >  > > > > AD ERROR EVENT: " + event.getError().getMessage());

                            if (viewabilityRunner != null) {
                                viewabilityRunner.stop();
                            }

                            int errorNumber = event.getError().getErrorCode().getErrorNumber();

                            analyticsSender.sendAnalytics(new AnalyticData("ae", errorNumber));

                            restoreContentPlayer();

                            adProvider.checkAdForParamsAfterError();
                        }
                    })
                    .setAdEventListener(adEvent -> {
                        if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
                            System.out.println("ooooo rrrrrr > > >  > > > > AD EVENT " + adEvent);
                        }
                        switch (adEvent.getType()) {
                            // Once the ad starts, buffering is hidden, the overlay is shown, a
                            // start code is reported and the viewability timer begins.
                            case STARTED:
                                overlayWrapper.setVisibility(View.VISIBLE);
                                bufferingView.setVisibility(View.GONE);
                                analyticsSender.sendAnalytics(new AnalyticData("i", null));

                                if (viewabilityRunner != null) {
                                    viewabilityRunner.start();
                                }
                                break;
                            case ALL_ADS_COMPLETED:
                                onAdFinished();
                                break;
                            // A pause before viewability is reached stops and restarts the timer,
                            // so the viewability check begins again after the pause.
                            case PAUSED:
                                if (!viewabilityReported && viewabilityRunner != null) {
                                    viewabilityRunner.stop();
                                    viewabilityRunner.start();
                                }
                                break;
                            // Forces the ad to play and keeps the player controls hidden while it
                            // is shown.
                            case LOADED:
                                adExoPlayer.setPlayWhenReady(true);
                                playerView.setUseController(false);
                                playerView.hideController();
                                break;
                            case TAPPED:
                                adExoPlayer.setPlayWhenReady(!adExoPlayer.getPlayWhenReady());
                                playerView.hideController();
                                break;
                            // A fetch error does not end the ad break here; only the provider is
                            // notified.
                            case AD_BREAK_FETCH_ERROR:
                                bridPlayer.log("ImaPlayer adEvent AD_BREAK_FETCH_ERROR");
                                adProvider.checkAdForParamsAfterError();
                                break;
                            default:
                                break;
                        }
                    }).build();
        }
        adsLoader.setPlayer(adExoPlayer);
        return adsLoader;
    }

    private MediaItem buildMediaItem(@NonNull String videoUrl) {
        Uri url = Uri.parse(videoUrl);
        // The ad URL is used as both the media URI and the ad tag URI.
        MediaItem.AdsConfiguration adsConfiguration = new MediaItem.AdsConfiguration.Builder(url).setAdTagUri(url).build();
        return new MediaItem.Builder()
                .setUri(videoUrl)
                .setAdsConfiguration(adsConfiguration)
                .setMediaMetadata(MediaMetadata.EMPTY)
                .build();
    }

    /**
     * Hands the view back to the content player, shows its controls and title, and resumes content
     * playback.
     */
    public void revertPlayer() {
        playerView.setPlayer(contentPlayer);
        playerView.showController();
        title.setVisibility(View.VISIBLE);
        contentPlayer.setPlayWhenReady(true);
    }

    public void releaseImaPlayer() {
        adsLoader.release();
        adExoPlayer.release();
    }

    /**
     * Switches the view to the ad player and starts preparing it, after which IMA events drive the
     * flow. A code is sent to analytics as soon as playback is requested.
     */
    public void playImaAd(@NonNull String imaAdUrl) {
        System.out.println("cccccc rrrrr PLAY IMA AD " + imaAdUrl);
        playerView.setPlayer(adExoPlayer);
        adExoPlayer.setMediaItem(buildMediaItem(imaAdUrl));
        adExoPlayer.prepare();
        adExoPlayer.setPlayWhenReady(true);
        analyticsSender.sendAnalytics(new AnalyticData("r", null));
    }

    public void pause(){
        adExoPlayer.pause();
    }

    /**
     * Releases only the ad player, leaving the IMA loader and the view as they are.
     */
    public void stop(){
        adExoPlayer.release();
    }

    @Override
    public void playAd(@NonNull ArrayList<AdTagVO> adUrls, @NonNull AdAnalyticDC analytic) {
    }

    /**
     * Frees the ad objects first, then gives the view and playback back to the content player.
     */
    @Override
    public void releasePlayer() {
        System.out.println("gggggg RELEASE IMA PLAYER");
        releaseImaPlayer();
        revertPlayer();
    }
}
