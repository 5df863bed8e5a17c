package tv.brid.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.ApiServer;

/**
 * The first video's start follows the player's autoplay flags, its ad schedule and Wi-Fi
 * (stand-in players 34 on ad without schedule, 35 Wi-Fi only, 36 on ad, 37 on ad and Wi-Fi).
 */
public class AutoplayModeTest extends PlayerTestBase {

    private void load(int playerId) {
        player.loadVideo(playerId, 101);
        waitFor("STARTED", 20000, () -> hasEvent("STARTED"));
    }

    private void assertPoster() {
        idle(1000);
        assertNotNull(frame.findViewById(R.id.play_button_poster));
        assertFalse(player.getCurrentPosition() > 0);
    }

    private void assertPrerollRequested() {
        waitFor("preroll request", 10000, () -> ApiServer.requests().stream().anyMatch(r -> r.startsWith("/vast/201")));
    }

    private void onWifi() {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onAdWithoutAdScheduleShowsThePoster() {
        load(34);
        assertPoster();
    }

    @Test
    public void onAdWithPrerollStartsWithTheAd() {
        load(36);
        assertPrerollRequested();
    }

    @Test
    public void wifiOnlyOnWifiStarts() {
        onWifi();
        load(35);
        waitFor("playback", 10000, () -> player.getCurrentPosition() > 0);
        assertTrue(hasEvent("videoautoplay"));
    }

    @Test
    public void wifiOnlyOffWifiShowsThePoster() {
        load(35);
        assertPoster();
    }

    @Test
    public void onAdAndWifiOnWifiStartsWithTheAd() {
        onWifi();
        load(37);
        assertPrerollRequested();
    }
}
