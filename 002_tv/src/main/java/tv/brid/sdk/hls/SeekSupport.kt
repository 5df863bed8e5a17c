/*
 * Contract for a seek strategy's UI setup, teardown and seek callbacks.
 */
package tv.brid.sdk.hls

interface SeekSupport {

    fun adjustUI()

    fun onPlayPauseStatusChange()

    fun removeAdjustUI()

    fun onTimeline(pos: Long? = null)

    fun onSeek(pos: Long)

}
