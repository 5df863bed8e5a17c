/*
 * Plays ad tag lists, reports their completion and kills the ad player.
 */
package tv.brid.sdk.engine.ads

interface IAdProvider {
    fun playAd(adTags : ArrayList<Any>,
               adAnalyticDC: AdAnalyticDC?
    )

    fun onAdsCompleted(type: Int,
                       isError:Boolean?)

    fun killAdPlayer()

}
