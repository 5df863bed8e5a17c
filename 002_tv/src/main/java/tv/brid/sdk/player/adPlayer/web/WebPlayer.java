/*
 * Plays ads in a WebView that loads a bridge page and is driven by javascript: URLs calling page
 * functions for configuration, playback, muting and teardown. The page reports back through the
 * "Android" interface: bridgeEvent moves each message to the main thread and hands it to
 * BridPlayer. Partner and player data must be set before loadAdContent, because the first finished
 * page load pushes both configs and, if ad tags and analytics are pending, starts the ad once.
 */
package tv.brid.sdk.player.adPlayer.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import tv.brid.domain.AdTagVO;
import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;

public class WebPlayer extends IAdPlayer {
    public static final String VPAID_BRIDGE_URL = "https://services.player-host.example/webbridge.html";

    private Context context;
    private WebSettings webSettings;
    private WebView webView;
    private Player player;
    private Partner partner;
    /**
     * Set once the bridge page has received partner and player config; it is only ever set to
     * true, so it stays true afterwards.
     */
    private boolean webViewloaded = false;
    private boolean isMuted = false;
    /**
     * Last ad request sent to the page; playAd resends this rather than anything built from the
     * tags it receives.
     */
    private String adString = "";
    private BridPlayer bridPlayer;
    private AdAnalyticDC adAnalyticDC;
    private ArrayList<AdTagVO> adTagsList;

    public WebPlayer(WebView webView, Partner partnerVO, Player playerVO, BridPlayer bridPlayer, final AdAnalyticDC adAnalyticDC, ArrayList<AdTagVO> adTagVOArrayList) {
        this.partner = partnerVO;
        this.player = playerVO;
        this.adAnalyticDC = adAnalyticDC;
        this.adTagsList = adTagVOArrayList;
        this.bridPlayer = bridPlayer;
        this.webView = webView;
        this.context = webView.getContext();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the page start ad media without a tap; the setting exists from API 17, hence
            // the version check.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Exposes this object to page script as Android, so the page can call
        // Android.bridgeEvent(...).
        webView.addJavascriptInterface(this, "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }


        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A null partner returns before the flag is set, so a later page load retries the
                // configuration.
                if (!webViewloaded) {
                    if (WebPlayer.this.partner == null) {
                        return;
                    }
                    webView.loadUrl("javascript:setPartnerConfig(" + WebPlayer.this.partner.getJsonObject() + ");");
                    webView.loadUrl("javascript:setPlayerConfig(" + WebPlayer.this.player.getJsonObject() + ");");
                    webViewloaded = true;
                    if (WebPlayer.this.adTagsList != null && adAnalyticDC != null) {
                        playAd(WebPlayer.this.adTagsList, adAnalyticDC);
                        // Cleared once used so the pending tags do not trigger playback again.
                        WebPlayer.this.adTagsList = null;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // The case-insensitive prefix match also covers https; such links open in an
                // external viewer, and returning true keeps them out of the WebView, while other
                // schemes load in place.
                if (url.toLowerCase().startsWith("http")) {
                    openUrl(url);
                    return true;
                }
                return false;
            }
        });


    }

    public void loadWebUrl() {
        Utils.log(getClass(), "loadWebUrl");
        webView.loadUrl(VPAID_BRIDGE_URL);
    }

    private void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        context.startActivity(browserIntent);
    }

    @JavascriptInterface
    public void bridgeEvent(final String event) {
        Utils.log(getClass(), "bridgeEvent", event);
        // JavascriptInterface methods run on a WebView background thread, so the event is posted
        // to the main looper before BridPlayer sees it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                parseBridgeEvent(event);
            }
        });
    }

    void parseBridgeEvent(final String event) {
        Utils.log(getClass(), "parseBridgeEvent", event);
        bridPlayer.handleWebBridgeEvent(event);
    }

    public void killAdPlayer() {
        Utils.log(getClass(), "killAdPlayer");
        webView.loadUrl("javascript:destroyPlayer();");
    }

    public void muteWebPlayer(boolean isMuted) {
        Utils.log(getClass(), "muteWebPlayer");
        this.isMuted = isMuted;
        // The boolean concatenates to true or false, giving for example javascript:setMuted(true);
        webView.loadUrl("javascript:setMuted(" + isMuted + ");");
    }

    public void setAd(String adString) {
        Utils.log(getClass(), "setAd");
        this.adString = adString;
        // adString is inserted as script text, so it must already be a valid JavaScript
        // expression, and adAnalyticDC must be set first; a request {"a":1} gives
        // playAd({"a":1},T), where T is the ad type's string form.
        webView.loadUrl("javascript:" + "playAd(" + adString + "," + adAnalyticDC.getAdType() + ");");
    }

    public void setAdTagVOArrayList(ArrayList<AdTagVO> adTagVOArrayList) {
        this.adTagsList = adTagVOArrayList;
    }

    public boolean getWebViewloaded() {
        return webViewloaded;
    }

    public void setPlayerVO(Player playerVO) {
        this.player = playerVO;
    }

    public void setPartnerVO(Partner partnerVO) {
        this.partner = partnerVO;
    }

    @Override
    public void muteAdVideo(Boolean isMuted) {
        muteWebPlayer(isMuted);
    }

    @Override
    public void playAd(@NonNull ArrayList<AdTagVO> adTags, @NonNull AdAnalyticDC adAnalyticDC) {
        Utils.log(getClass(), "playAd");
        // Ignores its arguments and resends the stored adString, whatever setAd last stored.
        setAd(adString);
    }

    @Override
    public void pause() {
        // nothing
    }

    @Override
    @NonNull
    public AdPlayerType getAdPlayerType() {
        return AdPlayerType.WebPlayer;
    }

    @Override
    public void setPlayerData(@NonNull Player player, @NonNull Partner partner) {
        setPlayerVO(player);
        setPartnerVO(partner);
    }

    @Override
    public void loadAdContent() {
        loadWebUrl();
    }

    @Override
    public void releaseAdPlayer() {
        Utils.log(getClass(), "releaseAdPlayer");
        killAdPlayer();
    }

    @Override
    public void releaseAdsLoader() {

    }

    @Override
    public boolean isAdInProgress() {
        // Reports whether the bridge page was configured, not whether an ad is playing right now.
        return webViewloaded;
    }

    @Override
    public void setAnalytics(@NonNull AdAnalyticDC adAnalyticDC) {
        this.adAnalyticDC = adAnalyticDC;
    }

    @Override
    public void setAdRequest(@NonNull String adString) {
        setAd(adString);
    }

}
