package tv.brid.sdk.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

import stubs.server.ApiServer;
import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.player.adPlayer.web.WebPlayer;

/**
 * VPAID: with useVpaidSupport(true), a pre-roll whose only media is VPAID (which IMA
 * refuses) is handed to the web ad player, and one with no ad is not; and its viewability ping.
 * Robolectric's WebView runs no page or script, so the test checks the script call the web player
 * makes and plays the bridge page's part by calling its JavaScript interface.
 */
public class VpaidTest extends PlayerTestBase {

    @Override
    protected BridPlayerBuilder configure(BridPlayerBuilder builder) {
        return builder.useVpaidSupport(true);
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Loads player 61's VPAID pre-roll and waits for the web player's script call; returns the bridge page's interface. */
    private WebPlayer webAd() {
        WebView webView = findWebView(frame);
        assertNotNull("no web view for the web ad player", webView);
        player.loadVideo(61, 101);
        waitFor("web ad request", 20000, () -> {
            String url = shadowOf(webView).getLastLoadedUrl();
            return url != null && url.startsWith("javascript:playAd(") && url.contains("vast%2F261.xml");
        });
        return (WebPlayer) shadowOf(webView).getJavascriptInterface("Android");
    }

    @Test
    public void vpaidPrerollPlaysThroughTheWebPlayer() {
        WebPlayer web = webAd();
        assertFalse(events.toString(), hasEvent("play"));
        // The bridge page reports the ad's end; the content plays.
        web.bridgeEvent("adEnd");
        waitFor("content play", 20000, () -> hasEvent("play"));
        assertTrue(events.toString(), hasEvent("v"));
    }

    @Test
    public void viewabilityPingWhenTheWebAdStaysInView() {
        WebPlayer web = webAd();
        int from = ApiServer.pings().size();
        // The bridge page reports the impression; the player stays on screen for the runner's two seconds.
        web.bridgeEvent("adImpression");
        waitFor("the viewability ping", 30000, () -> ApiServer.pings().stream().skip(from).anyMatch(p -> p.contains("&e=vi&")));
    }

    @Test
    public void adlessTagFallsThroughTheWaterfall() {
        // Player 20's first source (299) has no ad: IMA's empty-response error is no VPAID ad.
        int from = ApiServer.requests().size();
        player.loadVideo(20, 102);
        waitFor("content play", 20000, () -> hasEvent("play"));
        assertTrue(ApiServer.requests().subList(from, ApiServer.requests().size()).contains("/media/ad/201.wav"));
        int adStart = events.indexOf("adstart|null");
        assertTrue(events.toString(), adStart >= 0 && adStart < events.indexOf("play|null"));
    }
}
