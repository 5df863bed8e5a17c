/*
 * Ad player contract: play a list of tags, report completion, shut down.
 */
package tv.brid.sdk.engine.ads

import tv.brid.domain.AdTagVO

interface IAdProvider {
    fun playAd(adTags: ArrayList<AdTagVO>, adAnalyticDC: AdAnalyticDC)
    fun onAdsCompleted(type: Int, isError: Boolean?)
    fun killAdPlayer()
}
