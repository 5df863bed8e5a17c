/*
 * Plays ads inside a WebView through a JavaScript bridge page. Setup turns on JavaScript and
 * gesture-free media playback, exposes this object to the page as "Android", and installs the page
 * clients. After the first page load, partner and player config are pushed into the page, and any
 * ad tags given up front start playback. Page events come in through bridgeEvent and go to the
 * BridPlayer on the main thread. Commands go out as javascript: URLs.
 */
package tv.brid.sdk.adPlayer.web

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.Locale
import tv.brid.sdk.AdAnalyticDC
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.adPlayer.IAdPlayer
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.domain.Partner
import tv.brid.domain.Player

class WebPlayer(
    val webView: WebView,
    var partnerVO: Partner? = null,
    var playerVO: Player? = null,
    val bridPlayer:BridPlayer, var adAnalyticDC: AdAnalyticDC? = null, var adTagVOArrayList: ArrayList<AdTagVO>? = null
): IAdPlayer {

    var webSettings: WebSettings = webView.settings

    val context = webView.context
    init {
        this.webSettings.setJavaScriptEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This setter exists only from API 17 onward, hence the version check.
            this.webSettings.setMediaPlaybackRequiresUserGesture(false)
        }
        webView.addJavascriptInterface(this, "Android")

        webView.setWebChromeClient(object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap {
                // The WebView draws this blank 10x10 bitmap instead of a default video poster.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }
        })
        webView.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                // Config is pushed only once. If partnerVO is null, the flag stays false, so a
                // later finished load tries again. playerVO must be non-null by then.
                if(!webViewloaded){
                    if (partnerVO==null )return
                    webView.loadUrl("javascript:setPartnerConfig(${partnerVO!!.jsonObject});")
                    webView.loadUrl("javascript:setPlayerConfig(${playerVO!!.jsonObject});")
                    webViewloaded = true
                    if (adTagVOArrayList != null && adAnalyticDC != null) {
                        playAd(adTagVOArrayList!!, adAnalyticDC!!)
                        // The tags are cleared so a later page load cannot start the ad again.
                        adTagVOArrayList = null
                    }

                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val urlStr: String = url.lowercase(Locale.getDefault())
                // http and https links open outside the WebView through an ACTION_VIEW intent.
                // Other schemes load in place.
                if (urlStr.startsWith("http")) {
                    openUrl(url)
                    return true
                }
                return false
            }
        }

    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    @JavascriptInterface
    fun bridgeEvent(event:String) {
        // JavaScript interface calls arrive on a WebView background thread, so the event is posted
        // to the main looper before it reaches BridPlayer.
        Handler(Looper.getMainLooper()).post { parseBridgeEvent(event) }
    }

    fun parseBridgeEvent(event: String) {
        bridPlayer.handleWebBridgeEvent(event)
    }

    fun loadWebUrl(){
        webView.loadUrl("https://services.videoplayer.example/webbridge.html")
    }
    fun killAdPlayer(){
        webView.loadUrl("javascript:destroyPlayer();")
        // The player is also sent "adError", the same event a failed ad produces.
        parseBridgeEvent("adError")
    }
    var isMuted = false
    fun muteWebPlayer(muted:Boolean){
        this.isMuted = muted
        webView.loadUrl("javascript:setMuted($muted);")
    }



    var adString: String = ""

    fun setAd(adString:String){
        this.adString = adString
        // adString is inserted into the script as is. This throws if no adAnalyticDC has been set.
        webView.loadUrl("javascript:playAd($adString,${adAnalyticDC!!.adType});")
    }
    override fun playAd(adTags: ArrayList<AdTagVO>, adAnalyticDC: AdAnalyticDC) {
        // This is stored before setAd runs, because setAd reads its adType.
        this.adAnalyticDC = adAnalyticDC
        setAd(adString)
    }


    var webViewloaded = false


    override fun releasePlayer() {
        killAdPlayer()
    }


}
