/*
 * Carries one playback position as an immutable data value.
 */
package tv.brid.sdk.hls

data class VideoProperties(
        val currentPosition: Long
)
