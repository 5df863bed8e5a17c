package tv.brid.sdk;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import tv.brid.sdk.brid_network.domain.AdTagVO;

/**
 * Interface acts like a general player. You can implement your own ad player based on it.
*/
public interface AdPlayer {

    /**
     * Called when ad break initiated.
     * @param ads list of {@link AdTagVO} to be played
     * @param adAnalytics {@link AdAnalyticDC} object for your use if needed.
     */
    void playAd( @NotNull ArrayList<AdTagVO> ads, @NotNull AdAnalyticDC adAnalytics);

    /**
     * Interfaces give no default bodies, so every ad player must implement this and killAdPlayer
     * alongside playAd.
     */
    void onAdsCompleted(int adType);

    void killAdPlayer();
}
