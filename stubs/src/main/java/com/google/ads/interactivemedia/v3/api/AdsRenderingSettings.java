// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

/** Kept nowhere: with one linear ad a request, neither changes what AdsManager does. */
public class AdsRenderingSettings {
    AdsRenderingSettings() {
    }

    public void setPlayAdsAfterTime(double playAdsAfterTime) {
    }

    public void setEnablePreloading(boolean enablePreloading) {
    }
}
