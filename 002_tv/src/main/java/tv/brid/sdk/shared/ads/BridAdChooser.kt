/*
 * Walks a list of ad tag groups and hands out one tag at a time, along with its group index and
 * its index within that group. After an error it tries the rest of the current group, and any
 * other advance jumps to the next group.
 */
package tv.brid.sdk.shared.ads

import tv.brid.sdk.brid_network.domain.AdTagVO

class BridAdChooser(
    val adTagsList: List<List<AdTagVO>>
) {
    private var outerIterator: ListIterator<List<AdTagVO>>? = null
    private var innerIterator: ListIterator<AdTagVO>? = null
    private var outerIndex = -1
    private var innerIndex = -1

    /**
     * Each call opens the next group and returns its first tag. For [[A,B],[C]] it gives (A,0,0),
     * then (C,1,0), then null.
     */
    fun getNextAd(): Triple<AdTagVO, Int, Int>? {
        if (outerIterator == null) {
            outerIterator = adTagsList.listIterator()
        }

        outerIterator?.let {
            if (it.hasNext()) {
                outerIndex = it.nextIndex()
                it.next().also {
                    innerIterator = it.listIterator()
                }
            } else {
                return null
            }
        }

        innerIterator?.let {
            if (it.hasNext()) {
                innerIndex = it.nextIndex()
                return Triple(it.next(), outerIndex, innerIndex)
            }
        }
        return null
    }

    fun getNextAdAfterCompletion(): Triple<AdTagVO, Int, Int>? {
        return getNextAd()
    }

    fun getNextAdAfterError(): Triple<AdTagVO, Int, Int>? {
        // Nothing has been chosen yet, so there is no group to fall back within
        if (innerIterator == null) return null
        innerIterator?.let {
            if (it.hasNext()) {
                innerIndex = it.nextIndex()
                return Triple(it.next(), outerIndex, innerIndex)
            }
        }
        // Once the group is used up, move on to the next group: after A, repeated errors yield B,
        // then C.
        return getNextAd()
    }
}
