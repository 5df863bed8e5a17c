/*
 * Ad event names as shared string constants; @Keep stops code shrinking from removing or renaming
 * the class, so the fields stay reachable by name.
 */
package tv.brid.sdk.player;

import androidx.annotation.Keep;

@Keep
public class AdEvents {
    public static final String AD_IMPRESSION = "adImpression";
    public static final String AD_PLAY = "playAd";
    public static final String AD_END = "adEnd";
    public static final String AD_ERROR = "adError";
    public static final String AD_UNIT_REQUEST = "adUnitRequest";
    public static final String AD_UNIT_COMPLETE = "adUnitComplete";
    public static final String AD_ERROR_ANALYTICS = "adErrorAnalytics";
}
