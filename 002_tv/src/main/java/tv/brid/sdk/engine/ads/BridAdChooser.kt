/*
 * Walks ad slots in order and, inside each slot, a waterfall of ad tags, returning each tag with
 * its slot index and waterfall index. getNextAd keeps only slots whose mobile entry has at least
 * one non-null ad, then moves to the next slot's first tag. A failed ad tries the next tag in the
 * same slot, and a completed ad moves to the next slot.
 */
package tv.brid.sdk.engine.ads

import tv.brid.domain.AdSlot
import tv.brid.domain.AdTagVO

class BridAdChooser (private val adSlots: List<AdSlot>) {

    private var adsIterator: ListIterator<List<AdTagVO>>? = null
    private var tagsIterator: ListIterator<AdTagVO>? = null
    private var currentIndex = -1
    private var waterfallIndex = -1

    fun getNextAd(): Triple<AdTagVO, Int, Int>? {

        // Built once, so later calls continue the same iterators.
        if (adsIterator == null)
            adsIterator = adSlots.filter { it.mobile != null }
                    .filter { it.mobile!!.adSources.filter { it.ad != null }.isNotEmpty() }
                    .map { it.mobile!!.adSources.filter { it.ad != null }.map { it.ad } }
                    .listIterator()

        adsIterator?.run {
            if (hasNext()) {
                currentIndex = nextIndex()
                tagsIterator = next().listIterator()
                tagsIterator?.run {
                    if (hasNext()) {
                        waterfallIndex = nextIndex()
                        return Triple(next(), currentIndex, waterfallIndex)
                    }
                }
            }
        }

        return null
    }

    fun getNextAdAfterCompletion(): Triple<AdTagVO, Int, Int>? {
        return getNextAd()
    }

    /**
     * Returns null until getNextAd has been called, and moves to the next slot once a slot's last
     * tag fails.
     */
    fun getNextAdAfterError(): Triple<AdTagVO, Int, Int>? {
        tagsIterator?.run {
            if (hasNext()) {
                waterfallIndex = nextIndex()
                return Triple(next(), currentIndex, waterfallIndex)
            } else {
                return getNextAd()
            } } ?: return null
    }

}
