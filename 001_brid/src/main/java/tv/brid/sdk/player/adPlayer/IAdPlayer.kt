/*
 * Defines an abstract base for ad players that also creates and keeps track of two concrete
 * players. Each createAdPlayer overload builds one player, stores it in its own private field and
 * returns it. One builds a web-view-backed player and the other an IMA player around an ExoPlayer.
 * getAdPlayer later picks one of them by AdPlayerType. isAdPlaying and setImaPlayAd read those
 * fields, so they only see players created through this same instance.
 */
package tv.brid.sdk.player.adPlayer

import android.webkit.WebView
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import tv.brid.domain.Partner
import tv.brid.domain.Player
import tv.brid.sdk.api.BridPlayer
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.engine.AnalyticsSender
import tv.brid.sdk.engine.ads.AdAnalyticDC
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.player.BridStyledPlayerView
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer
import tv.brid.sdk.player.adPlayer.web.WebPlayer
import tv.brid.sdk.player.listeners.BridPlayerListener

@UnstableApi
abstract class IAdPlayer {


    abstract fun playAd(adTags: ArrayList<AdTagVO>, adAnalyticDC: AdAnalyticDC)
    abstract fun releaseAdPlayer()
    abstract fun pause()
    abstract fun muteAdVideo(isMuted: Boolean?)
    abstract fun getAdPlayerType(): AdPlayerType

    private  var  webPlayer: WebPlayer? = null
    private  var  imaPlayer: ImaPlayer? = null

    fun  createAdPlayer(webView: WebView?,partnerVO:Partner?, playerVO:Player?, bridPlayer: BridPlayer?, adAnalyticDC: AdAnalyticDC?, adTagVOArrayList:ArrayList<AdTagVO>?): IAdPlayer? {
        // Replaces any web player stored earlier; the old one is not released here.
        webPlayer = WebPlayer(webView,partnerVO,playerVO,bridPlayer,adAnalyticDC,adTagVOArrayList)
        return webPlayer
    }

    fun createAdPlayer(
        originPlayer: ExoPlayer?,
        playerView: BridStyledPlayerView?,
        adProvider: AdProvider?,
        analyticsSender: AnalyticsSender?,
        adType: Int,
        bridPlayer:BridPlayer?,
        mListener:BridPlayerListener?,
        videoCmsSettings: Player?,
        countryCode: String?
    ): IAdPlayer? {
        imaPlayer = ImaPlayer(
            originPlayer,
            playerView,
            adProvider,
            analyticsSender,
            adType,
            bridPlayer,mListener,videoCmsSettings, countryCode
        )
        return imaPlayer
    }

    /**
     * Returns null for a null type, or before the matching createAdPlayer call.
     */
    fun getAdPlayer(adPlayerType: AdPlayerType?) : IAdPlayer? {
        return when(adPlayerType) {
            AdPlayerType.ImaPlayer -> imaPlayer
            AdPlayerType.WebPlayer -> webPlayer
            else -> null
       }
    }

    abstract fun setPlayerData(player: Player, partner: Partner)

    abstract fun  loadAdContent()

    abstract fun isAdInProgress():Boolean
    fun isAdPlaying():Boolean{
      // True if either stored player reports an ad in progress; a player not yet created counts as
      // false.
      return  imaPlayer?.isAdInProgress()?:false || webPlayer?.isAdInProgress()?:false
    }

    fun setImaPlayAd() {
        // Throws NullPointerException unless the IMA createAdPlayer overload has already run on
        // this instance.
        imaPlayer!!.onResumeEvent(1)
    }

    abstract fun setAnalytics(adAnalyticDC: AdAnalyticDC)
    abstract fun setAdRequest(adString: String)
    abstract fun releaseAdsLoader()

}
