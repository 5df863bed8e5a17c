/*
 * Contract for ad players: play a list of ad tags with analytics, then release the player.
 */
package tv.brid.sdk.adPlayer;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import tv.brid.sdk.AdAnalyticDC;
import tv.brid.sdk.brid_network.domain.AdTagVO;

public interface IAdPlayer {
    void playAd(@NotNull ArrayList<AdTagVO> adUrls, @NotNull AdAnalyticDC analytic);
    void releasePlayer();
}
