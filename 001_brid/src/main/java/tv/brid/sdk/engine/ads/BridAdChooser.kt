/*
 * Builds one tag list per slot whose mobile sources carry an ad or prebid value, on the first
 * getNextAd call, then walks those slots in order. Completion moves to the next slot's first tag.
 * An error tries the next tag in the current slot's waterfall and falls back to the next slot when
 * that runs out. The check methods only read the shared iterators.
 */
package tv.brid.sdk.engine.ads

import kotlin.Triple
import tv.brid.sdk.brid_network.domain.AdSlot

/**
 * This class provides a sequential list of ad tags to be displayed. Use it to obtain the next
 * ad to show.
 *
 * @param adSlots Ad slots whose mobile ad sources are played in order.
 */
internal class BridAdChooser(adSlots: List<AdSlot>) {

    private val adSlots: List<AdSlot> = adSlots

    /**
     * Iterates the per-slot tag lists, and stays null until the first getNextAd call builds it.
     */
    private var adsIterator : ListIterator<List<Any>>? = null

    private var tagsIterator : ListIterator<Any>? = null

    /**
     * Position among slots that have tags, which can differ from the position in adSlots.
     */
    private var currentIndex = -1

    private var waterfallIndex = -1
    /**
     * @return The next ad tag with its slot index and waterfall index, or null when none is left.
     */
    fun getNextAd(): Triple<Any, Int, Int> ?{
        if(adsIterator == null) {
            val slotsWithAds = adSlots.filter { it.mobile != null}
                .filter { slot -> slot.mobile!!.adSources.filter { it.ad != null || it.prebid != null }.isNotEmpty() }
            // Each source yields its ad, or its prebid when ad is null, and the filter guarantees
            // one of them is set.
            val listOfAdTagsLists = slotsWithAds.map { slot ->
                slot.mobile!!.adSources.filter { it.ad != null || it.prebid != null }
                    .map { it.ad ?: it.prebid!! }
            }
            adsIterator  = listOfAdTagsLists.listIterator()
        }

        adsIterator?.let { adsIterator ->
            if (adsIterator.hasNext()){
                currentIndex = adsIterator.nextIndex()
                // Entering a slot always starts at its first tag and drops any untried tags of the
                // previous slot.
                tagsIterator = adsIterator.next().listIterator()

                tagsIterator?.let {
                    if(it.hasNext()){
                        waterfallIndex = it.nextIndex()
                        return Triple(it.next(), currentIndex, waterfallIndex)
                    }
                    else{
                        return null
                    }
                } ?: return null
            }
            else{
                return null
            }
        } ?: return null
    }

    fun getNextAdAfterCompletion(): Triple<Any, Int, Int> ?{
        return getNextAd()
    }

    fun getNextAdAfterError(): Triple<Any, Int, Int> ?{
        // Returns null before any getNextAd call, since no tag iterator exists yet.
        tagsIterator?.let {
            if(it.hasNext()){
                waterfallIndex = it.nextIndex()
                return Triple(it.next(), currentIndex, waterfallIndex)
            }
            else{
                // When the waterfall is exhausted, this moves on to the first tag of the next
                // slot.
                return getNextAd()
            }
        } ?: return null
    }

    fun checkIsThereNextAdAfterCompletion(): Boolean{
        adsIterator?.let {
            return it.hasNext()
        } ?: run {
            // Before the first getNextAd call, this rebuilds the lists without storing them, so
            // the iterator state is untouched.
            val slotsWithAds = adSlots.filter { it.mobile != null }
                .filter { slot -> slot.mobile!!.adSources.filter { it.ad != null || it.prebid != null }.isNotEmpty() }
            val listOfAdTagsLists = slotsWithAds.map { slot ->
                slot.mobile!!.adSources.filter { it.ad != null || it.prebid != null }
                    .map { it.ad ?: it.prebid!! }
            }
            val tempAdsIterator = listOfAdTagsLists.listIterator()
            return tempAdsIterator.hasNext()
        }
    }

    fun checkIsThereNextAdAfterError(): Boolean{
        // Returns false before any ad is requested.
        tagsIterator?.let {
            return it.hasNext()
        } ?: return false
    }

}
