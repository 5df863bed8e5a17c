/*
 * Plays ads inside a WebView by loading a bridge page and talking to it both ways. Java calls page
 * functions through javascript: URLs, and the page calls bridgeEvent through the interface
 * registered as "Android". loadAdContent loads the page. The first time a page finishes loading
 * with a partner set, partner and player config are injected, then any pending ad tags trigger
 * playAd. Bridge events are moved to the main thread and passed to the player's
 * handleWebBridgeEvent.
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
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayList;

import tv.brid.domain.Partner;
import tv.brid.domain.Player;
import tv.brid.sdk.Utils;
import tv.brid.sdk.api.BridPlayer;
import tv.brid.sdk.brid_network.domain.AdTagVO;
import tv.brid.sdk.brid_network.network.Constants;
import tv.brid.sdk.engine.ads.AdAnalyticDC;
import tv.brid.sdk.player.adPlayer.AdPlayerType;
import tv.brid.sdk.player.adPlayer.IAdPlayer;

@UnstableApi
public class WebPlayer extends IAdPlayer {

    public static final String VPAID_BRIDGE_URL = "https://services.player.example/webbridge.html";
    private WebView webView;
    /**
     * Set once config has been injected; it blocks re-injection on later page loads and is what
     * isAdInProgress reports.
     */
    private boolean webViewloaded = false;
    private Context context;
    private WebSettings webSettings;
    private ArrayList<AdTagVO> adTagsList;
    private Partner partner;
    private Player player;
    private boolean isMuted = false;
    private BridPlayer bridPlayer;
    /**
     * The last ad payload given to setAd; playAd replays it.
     */
    private String adString = "";
    private AdAnalyticDC adAnalyticDC;

    public WebPlayer(WebView webView, Partner partnerVO, Player playerVO, BridPlayer bridPlayer, AdAnalyticDC adAnalyticDC, ArrayList<AdTagVO> adTagVOArrayList) {
        super();
        this.partner = partnerVO;
        this.player = playerVO;
        this.adAnalyticDC = adAnalyticDC;
        this.adTagsList = adTagVOArrayList;
        this.bridPlayer = bridPlayer;
        this.webView = webView;
        this.context = webView.getContext();
        this.webSettings = webView.getSettings();

        // JavaScript must be on for the bridge page and for every javascript: URL this class
        // loads.
        webSettings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            /*Added in API level 17 Indicates whether the WebView requires a user gesture to play media. The default is true. */
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.addJavascriptInterface(this, "Android"); // lets the bridge page call bridgeEvent

        /** Small blank default video poster **/
        webView.setWebChromeClient(new WebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // If partner is null, the method returns without setting the flag, so a later page
                // finish tries again. Partner config is sent before player config, and both are
                // sent before any ad.
                if (webViewloaded) {
                    return;
                }

                if (partner==null) {
                    return;
                }
                webView.loadUrl("javascript:setPartnerConfig(" + partner.getJsonObject() + ");");
                webView.loadUrl("javascript:setPlayerConfig(" + player.getJsonObject() + ");");
                webViewloaded = true;

                // The pending tags are cleared after one use, so later page loads do not start
                // another ad.
                if (adTagsList!=null && adAnalyticDC !=null) {
                    playAd(adTagsList, adAnalyticDC);
                    adTagsList = null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Lower-casing makes both http and https match in any case; those links open in an
                // external browser, and other schemes stay in the WebView.
                if (url.toLowerCase().startsWith("http"))
                {
                    openUrl(url); // external webpage, open in native browser
                    return true;
                }
                return false;
            }
        });
    }

    public void loadWebUrl() {
        Utils.log(getClass(), "loadWebUrl");
        webView.loadUrl(Constants.hosts(VPAID_BRIDGE_URL));
    }

    private void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        context.startActivity(browserIntent);
    }


    @JavascriptInterface
    public void bridgeEvent(final String event) {
        Utils.log(getClass(), "bridgeEvent", event);
        new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() { parseBridgeEvent(event); }});
    }



   void parseBridgeEvent(String event) {
        Utils.log(getClass(), "parseBridgeEvent", event);
        bridPlayer.handleWebBridgeEvent(event);
    }

    public void killAdPlayer() {
        Utils.log(getClass(), "killAdPlayer");
        webView.loadUrl( "javascript:destroyPlayer();");
    }

    /**
     * The boolean is concatenated as the JS literal true or false.
     */
    public void muteWebPlayer(boolean isMuted) {
        this.isMuted = isMuted;

        Utils.log(getClass(), "muteWebPlayer");
        webView.loadUrl( "javascript:setMuted(" + isMuted + ");");
    }

    /**
     * The ad string is inserted into the script as-is, so it must already be a valid JavaScript
     * expression such as a JSON object. The second argument comes from adAnalyticDC, which must be
     * set.
     */
    public void setAd(String ad) {
        Utils.log(getClass(), "setAd");

        this.adString = ad;
        this.webView.loadUrl("javascript:playAd(" + ad + "," + adAnalyticDC.getAdType()+ ");");
    }

    /**
     * Both arguments are ignored; the stored adString is sent again.
     */
    @Override
    public void playAd(@NonNull ArrayList<AdTagVO> adTags, @NonNull AdAnalyticDC adAnalyticDC) {
        Utils.log(getClass(), "playAd");

        this.setAd(this.adString);
    }

    @Override
    public void releaseAdPlayer() {
        Utils.log(getClass(), "releaseAdPlayer");
        this.killAdPlayer();
    }

    public void setAdTagVOArrayList(ArrayList<AdTagVO> adTagVOArrayList) {
        this.adTagsList = adTagVOArrayList;
    }

    public boolean getWebViewloaded(){
        return webViewloaded;
    }

    public void setPlayerVO(Player playerVO) {
        this.player = playerVO;
    }

    public void setPartnerVO(Partner partnerVO) {
        this.partner = partnerVO;
    }

    @Override
    public void muteAdVideo(Boolean mute) {
        this.muteWebPlayer(mute);

    }

    @Override
    public void pause() {
    }

    @NonNull
    @Override
    public AdPlayerType getAdPlayerType() {
        return AdPlayerType.WebPlayer;
    }

    @Override
    public void releaseAdsLoader() {

    }

    /**
     * Only updates the fields. Config that was already injected is not sent again, because
     * webViewloaded blocks onPageFinished from repeating it.
     */
    @Override
    public void setPlayerData(@NonNull Player player, @NonNull Partner partner) {
        this.setPlayerVO(player);
        this.setPartnerVO(partner);
    }

    @Override
    public void loadAdContent() {
        this.loadWebUrl();
    }

    /**
     * Reports whether config was injected into the bridge page; once true, it stays true.
     */
    @Override
    public boolean isAdInProgress() {
        return webViewloaded;
    }

    @Override
    public void setAnalytics(@NonNull AdAnalyticDC adAnalyticDC) {
        this.adAnalyticDC = adAnalyticDC;
    }

    /**
     * Sends the request straight to the page through setAd.
     */
    @Override
    public void setAdRequest(@NonNull String adRequest) {
        this.setAd(adRequest);
    }
}
