// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    /**
     * Every type ImaPlayer switches on. AdsManager sends LOADED through ALL_ADS_COMPLETED and
     * AD_PROGRESS; the rest come from ad UI, ad rules and streams this stand-in does not have.
     */
    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, AD_PROGRESS, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE,
        COMPLETED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED,
        PAUSED, RESUMED, SKIPPED, TAPPED, CLICKED, AD_BUFFERING, AD_BREAK_READY, AD_BREAK_STARTED,
        AD_BREAK_ENDED, AD_BREAK_FETCH_ERROR, AD_PERIOD_STARTED, AD_PERIOD_ENDED
    }
}
