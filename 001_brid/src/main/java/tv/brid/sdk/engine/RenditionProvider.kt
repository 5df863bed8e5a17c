/*
 * Derives rendition labels and URLs from the source fields of a settable video, as an
 * IRenditionProvider. The video property must be assigned before any provide call, since every
 * provide method throws CODE_VIDEO_NOT_PRESENT while it is null. Short source keys become
 * resolution labels through renditionMap for the default tag and through
 * getCorrespondingRenditionName for the list.
 */
package tv.brid.sdk.engine

import java.util.HashMap

import tv.brid.common.BridPlayerException
import tv.brid.common.CODE_VIDEO_NOT_PRESENT
import tv.brid.domain.Video

class RenditionProvider : IRenditionProvider {
    var video: Video? = null
    /**
     * Keys are source field names and values are the labels returned as the default tag; the !!
     * lookups below rely on all six keys being present.
     */
    val renditionMap = mapOf(
        "ld" to "240p",
        "sd" to "360p",
        "hsd" to "480p",
        "hd" to "720p",
        "fhd" to "1080",
        "streaming" to "AUTO",
    )
    /**
     * Preference order is streaming, hd, sd, ld, fhd, hsd, and the first non-null source field
     * wins. Throws CODE_VIDEO_NOT_PRESENT when the video, its source or every field is null.
     */
    override fun provideDefaultRenditionTag(): String {
        video?.source?.let {
            if (it.streaming != null)
                return renditionMap["streaming"]!!
            else
                if (it.hd != null)
                    return renditionMap["hd"]!!
                else
                    if (it.sd != null)
                        return renditionMap["sd"]!!
                    else
                        if (it.ld != null)
                            return renditionMap["ld"]!!
                        else
                            if (it.fhd != null)
                                return renditionMap["fhd"]!!
                            else
                                if (it.hsd != null)
                                    return renditionMap["hsd"]!!
        }
        throw BridPlayerException(
            CODE_VIDEO_NOT_PRESENT,
            "can't get rendition when video is null"
        )
    }

    override fun provideDefaultRenditionUrl(): String {
        video?.let {
            // The streaming URL wins when present; otherwise the video's own default URL is
            // returned, the same URL VideoLoader passes to prepareVideo.
            return it.source?.streaming ?: it.getDefaultVideoUrl()!!
        }
        throw BridPlayerException(
            CODE_VIDEO_NOT_PRESENT,
            "can't get rendition when video is null"
        )
    }

    override fun provideRenditionsList(): Map<String, String> {
        video?.let { video ->
            val dataMap = HashMap<String, String?>()
            val source = video.source
            val isHLSVideo = source?.streaming != null
            if (isHLSVideo)
                dataMap["AUTO"] = "streaming"
            if (source?.ld != null)
                dataMap[getCorrespondingRenditionName("LD")] = source.ld
            if (source?.sd != null)
                dataMap[getCorrespondingRenditionName("SD")] = source.sd
            if (source?.hd != null)
                dataMap[getCorrespondingRenditionName("HD")] = source.hd
            if (source?.hsd != null)
                dataMap[getCorrespondingRenditionName("HSD")] = source.hsd
            if (source?.fhd != null)
                dataMap[getCorrespondingRenditionName("FHD")] = source.fhd

            // Every value put in above passed a non-null check, so the cast to non-null values
            // holds.
            @Suppress("UNCHECKED_CAST")
            return dataMap.toMap() as Map<String, String>
        }
        throw BridPlayerException(
            CODE_VIDEO_NOT_PRESENT,
            "can't get rendition when video is null"
        )
    }

    /**
     * Matches case-insensitively, so hd and HD both give 720p.
     */
    fun getCorrespondingRenditionName(renditionOption: String): String {
        return when (renditionOption.uppercase()) {
            "FHD" -> "1080p"
            "HD" -> "720p"
            "SD" -> "360p"
            "LD" -> "240p"
            "HSD" -> "480p"
            else -> ""
        }
    }

}
