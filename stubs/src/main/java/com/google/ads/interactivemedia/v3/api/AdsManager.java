// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one linear ad through the app's VideoAdPlayer and turns what that player reports into
 * AdEvents: LOADED (init), CONTENT_PAUSE_REQUESTED (start), STARTED once the player reports a
 * duration, the quartiles and AD_PROGRESS as progress passes them, then on onEnded COMPLETED,
 * CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED.
 */
public class AdsManager {
    private static final AdEvent.AdEventType[] MILESTONES = {
            AdEvent.AdEventType.STARTED, AdEvent.AdEventType.FIRST_QUARTILE,
            AdEvent.AdEventType.MIDPOINT, AdEvent.AdEventType.THIRD_QUARTILE};

    private final VideoAdPlayer player;
    private final AdMediaInfo mediaInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private Ad currentAd;
    private VideoProgressUpdate progress = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    /** How many MILESTONES have been sent. */
    private int reached;
    private boolean destroyed;

    private final VideoAdPlayer.VideoAdPlayerCallback callback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate update) {
            if (currentAd == null || update.getDuration() <= 0) {
                return;
            }
            progress = update;
            reach(1 + Math.min(3, (int) (update.getCurrentTime() / update.getDuration() * 4)));
            fire(AdEvent.AdEventType.AD_PROGRESS);
        }

        @Override
        public void onEnded(AdMediaInfo adMediaInfo) {
            if (currentAd == null) {
                return;
            }
            reach(MILESTONES.length);
            fire(AdEvent.AdEventType.COMPLETED);
            currentAd = null;
            player.stopAd(mediaInfo);
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }
    };

    AdsManager(VideoAdPlayer player, AdMediaInfo mediaInfo) {
        this.player = player;
        this.mediaInfo = mediaInfo;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    /** Kept nowhere: media errors reach the program from its own player, not through this manager. */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void init(AdsRenderingSettings settings) {
        player.addCallback(callback);
        currentAd = new Ad();
        player.loadAd(mediaInfo, new AdPodInfo());
        fire(AdEvent.AdEventType.LOADED);
    }

    /** Runs after the caller's current event handler, as the ad break begins. */
    public void start() {
        mainHandler.post(() -> {
            if (destroyed || currentAd == null) {
                return;
            }
            fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
            player.playAd(mediaInfo);
        });
    }

    public void pause() {
        player.pauseAd(mediaInfo);
    }

    public void resume() {
        player.playAd(mediaInfo);
    }

    public void destroy() {
        destroyed = true;
        currentAd = null;
        player.removeCallback(callback);
        eventListeners.clear();
    }

    public Ad getCurrentAd() {
        return currentAd;
    }

    /** The last progress the player reported. */
    public VideoProgressUpdate getAdProgress() {
        return progress;
    }

    private void reach(int milestones) {
        while (reached < milestones) {
            fire(MILESTONES[reached++]);
        }
    }

    private void fire(AdEvent.AdEventType type) {
        if (destroyed) {
            return;
        }
        AdEvent event = new AdEvent(type);
        // A copy: a listener may destroy this manager.
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
