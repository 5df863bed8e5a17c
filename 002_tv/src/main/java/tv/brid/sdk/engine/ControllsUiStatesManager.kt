/*
 * Holds the current playlist index and toggles the next/previous buttons from it. With 3 videos at
 * index 2, next is hidden and previous is shown. update only stores the index, so updateUI must
 * follow to refresh the buttons.
 */
package tv.brid.sdk.engine

import tv.brid.sdk.api.BridPlayer

class ControllsUiStatesManager(
    val bridPlayer: BridPlayer,
    var index: Int,
    val videosSize: Int
) {
    fun updateUI() {
        bridPlayer.setNextButtonVisibility(hasNext())
        bridPlayer.setPreviousButtonVisibility(hasPrevious())
    }

    private fun hasNext(): Boolean {
        return index < (videosSize - 1)
    }

    private fun hasPrevious(): Boolean {
        return index > 0
    }

    fun update(index: Int) {
        this.index = index
    }
}
