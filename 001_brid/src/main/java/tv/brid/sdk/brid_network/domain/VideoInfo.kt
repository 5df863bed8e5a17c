/*
 * Pairs an integer duration with a list of MIME type strings.
 */
package tv.brid.sdk.brid_network.domain

data class VideoInfo (
    val duration: Int,
    val mimes: List<String>
        )
