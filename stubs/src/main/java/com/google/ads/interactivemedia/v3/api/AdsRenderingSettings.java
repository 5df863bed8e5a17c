// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

/** Kept as given: with one linear ad a request, neither changes what AdsManager does. */
public class AdsRenderingSettings {
    private double playAdsAfterTime;
    private boolean enablePreloading;

    AdsRenderingSettings() {
    }

    public void setPlayAdsAfterTime(double playAdsAfterTime) {
        this.playAdsAfterTime = playAdsAfterTime;
    }

    public void setEnablePreloading(boolean enablePreloading) {
        this.enablePreloading = enablePreloading;
    }
}
