/*
 * Drives a WebPlayer over a Robolectric WebView and checks the JavaScript URL that playAd loads:
 * the ad string set beforehand and a value from the AdAnalyticDC are spliced into one playAd call.
 */
package tv.brid.sdk.adPlayer.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import tv.brid.sdk.AdAnalyticDC;
import tv.brid.sdk.api.BridPlayer;

@RunWith(RobolectricTestRunner.class)
public class WebPlayerTest {

    @Test
    public void playAdSendsTheAdTypeItIsGiven() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        // The player is only called back on bridge events, which this test sends none of.
        BridPlayer bridPlayer = (BridPlayer) Proxy.newProxyInstance(BridPlayer.class.getClassLoader(),
                new Class<?>[]{BridPlayer.class}, (proxy, method, args) -> null);
        // Only the WebView and the BridPlayer are supplied; the other four constructor arguments
        // are left null for this path.
        WebPlayer webPlayer = new WebPlayer(webView, null, null, bridPlayer, null, null);
        webPlayer.setAdString("[{\"id\":201}]");
        webPlayer.playAd(new ArrayList<>(), new AdAnalyticDC(2, false, 0, 0, 201));
        // The expected URL holds the stored ad string verbatim as the first argument and the
        // AdAnalyticDC's first value, 2, as the second.
        assertEquals("javascript:playAd([{\"id\":201}],2);", shadowOf(webView).getLastLoadedUrl());
    }
}
