/*
 * Keeps at most one Resumable per defineType value, as long as entries are added only through
 * addReplacing. The first entry with an equal type is removed and released if it is an HlsAds. The
 * new element is then appended at the end. The replaced entry is returned, or null when none
 * matched. The remaining overrides only delegate to LinkedList.
 */
package tv.brid.sdk.lifecycle

import tv.brid.sdk.hls.HlsAds
import java.util.LinkedList

internal class ResumableLinkedList :
    LinkedList<Resumable>() {

    fun addReplacing(element: Resumable): Resumable? {

        val toDelete = this.firstOrNull() { it.defineType() == element.defineType() }

        return if (toDelete != null) {
            remove(toDelete)
            (toDelete as? HlsAds)?.run {
                release()
            }
            add(element)
            toDelete
        } else {
            add(element)
            null
        }
    }

    override val size
        get() = super.size

    override fun remove(element: Resumable): Boolean {
        return super.remove(element)
    }

    override fun contains(element: Resumable): Boolean {
        return super.contains(element)
    }

    override fun removeAt(index: Int): Resumable {
        return super.removeAt(index)
    }

    override fun indexOf(element: Resumable): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Resumable): Int {
        return super.lastIndexOf(element)
    }

}
