package tv.brid.sdk.brid_network.domain

import androidx.annotation.Keep

/**
 * One cue of a storyboard VTT file: its times as written and in milliseconds, and the tile's image
 * and x, y, width, height in that image.
 */
@Keep
data class VttSegment(
    val startTime: String,
    val endTime: String,
    val image: String,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val startTimeMillis: Long,
    val endTimeMillis: Long
)
