/*
 * Picks and starts ads for preroll (adType 0), midroll (1) and postroll (2) breaks, handing each
 * chosen tag to adPlayer with an AdAnalyticDC record, or reporting the break complete. Each check
 * method sets currentAdType, gathers tag lists and builds a fresh BridAdChooser. The after-error
 * and after-completion methods pull from that same chooser, so they only work after a check call.
 * With backfillMonetize on, failures are counted and can switch the chooser to the first
 * backfillAds entry.
 */
package tv.brid.sdk

import tv.brid.sdk.data.models.AdTagVO
import tv.brid.sdk.data.models.AdVO
import tv.brid.sdk.engine.IBridPlayer
import tv.brid.sdk.engine.ads.BridAdChooser

class AdProvider internal constructor(
    val adPlayer: AdPlayer,
    val backfillMonetize: Boolean,
    val backfillAds: List<AdVO>
) : ScheduleReceiver {

    /**
     * Size of the first tag list of the current break, set only when backfillMonetize is on;
     * checkAdForParamsAfterError compares errorsCount against it.
     */
    var adsListSize = -1
    private var currentAdType = -1
    var errorsCount = 0
    private var adChooser: BridAdChooser? = null
    var backfillMode = false

    init {
        adPlayer.killAdPlayer()
    }

    private fun startAdList(adTagsList: List<List<AdTagVO>?>) {
        if (backfillMonetize) {
            adsListSize = if (adTagsList.isNotEmpty() && adTagsList[0] != null) (adTagsList[0] as List<*>).size else 0
            errorsCount = 0
        }

        if (!backfillMode)
            backfillMode = false

        chooseAndPlayAd(adTagsList)
    }

    private fun chooseAndPlayAd(adTagsList: List<List<AdTagVO>?>) {
        // A new chooser replaces the old one, so later after-error and after-completion calls walk
        // these tag lists.
        adChooser = BridAdChooser(adTagsList)
        val adChooserResult = adChooser?.nextAd
        if (adChooserResult != null)
            adPlayer.playAd(arrayListOf(adChooserResult.first),
                AdAnalyticDC(currentAdType, !backfillMode, adChooserResult.second, adChooserResult.third, adChooserResult.first.id))
        else adPlayer.onAdsCompleted(currentAdType)
    }

    fun checkPrerollAds(ads: List<AdVO>) {
        (adPlayer as? IBridPlayer)?.log("${AdProvider::class.java.simpleName} checkPrerollAds")
        val prerollAds: List<AdVO> = ads.filter { it.adType == 0 }
        currentAdType = 0

        if (prerollAds.isNotEmpty())
            startAdList(prerollAds[0].adTagVOList)
        else adPlayer.onAdsCompleted(currentAdType)
    }

    fun checkPostrollAds(currentTime: Long, ads: List<AdVO>) {
        (adPlayer as? IBridPlayer)?.log("${AdProvider::class.java.simpleName} checkPostrollAds")
        val postrollAds = ads.filter { it.adType == 2 }
        // A null scheduleTime counts as 0, so such entries are always due; with entries at 10000
        // and 30000 and currentTime 20000, only the first is taken.
        val postrollsToLaunch = adScheduleList.filter { currentTime >= it.scheduleTime ?: 0 }

        currentAdType = postrollsToLaunch.takeIf { it.isNotEmpty() }?.get(0)?.adType ?: 2

        // Due scheduled tag lists come first, then the first postroll ad's lists; the result is
        // empty only when both are.
        val postrollsList = postrollsToLaunch.map { it.adTagsList }
            .plus(if (postrollAds.isNotEmpty()) postrollAds[0].adTagVOList else emptyList())

        if (postrollsList.isNotEmpty())
            startAdList(postrollsList)
        else
            adPlayer.onAdsCompleted(currentAdType)
    }

    fun checkAdForParams(currentTime: Long) {
        (adPlayer as? IBridPlayer)?.log("${AdProvider::class.java.simpleName} checkAdForParams")
        backfillMode = false
        currentAdType = 1

        val adListFromParams = adScheduleList.filter { currentTime >= it.scheduleTime ?: 0 }
        if (adListFromParams.isNotEmpty())
            startAdList(adListFromParams.map { it.adTagsList })
        else adPlayer.onAdsCompleted(currentAdType)
    }

    fun checkAdForParamsAfterError() {
        (adPlayer as? IBridPlayer)?.log("${AdProvider::class.java.simpleName} checkAdForParamsAfterError")
        errorsCount++

        if (backfillMonetize && errorsCount == adsListSize) {
            backfillMode = true
            backfillAds[0].adTagVOList?.let {
                chooseAndPlayAd(it)
                return
            }
        }

        val adChooserResult = adChooser?.nextAdAfterError
        if (adChooserResult != null)
            adPlayer.playAd(arrayListOf(adChooserResult.first),
                AdAnalyticDC(currentAdType, !backfillMode, adChooserResult.second, adChooserResult.third, adChooserResult.first.id))
        else {
            // For midrolls, the first schedule entry is dropped before the break is reported
            // complete.
            if (currentAdType == 1)
                adScheduleList.removeFirstOrNull()
            adPlayer.onAdsCompleted(currentAdType)
        }
    }

    fun checkAdForParamsAfterCompleted() {
        (adPlayer as? IBridPlayer)?.log("${AdProvider::class.java.simpleName} checkAdForParamsAfterError")
        // The first schedule entry is dropped before the next tag is chosen, so it is no longer
        // picked up by later due-time filters.
        if (currentAdType == 1)
            adScheduleList.removeFirstOrNull()

        val adChooserResult = adChooser?.nextAdAfterCompletion
        if (adChooserResult != null)
            adPlayer.playAd(arrayListOf(adChooserResult.first),
                AdAnalyticDC(currentAdType, !backfillMode, adChooserResult.second, adChooserResult.third, adChooserResult.first.id))
        else adPlayer.onAdsCompleted(currentAdType)
    }

    /**
     * Player messages from the scheduler arrive here; the position argument is ignored and
     * midrolls due at time are checked.
     */
    override fun receive(time: Long, position: Int?) {
        checkAdForParams(time)
    }
}
