/*
 * Holds one creative's VideoInfo as a plain data class with no parcel or JSON annotations.
 */
package tv.brid.sdk.brid_network.domain

data class CreativeInfo(
    val video: VideoInfo
)
