/*
 * Derives rendition labels and URLs from the source map of the assigned video. Source keys ld, sd,
 * hsd, hd and fhd become 240p through 1080p, and a streaming source is shown as AUTO and preferred
 * over the rest. Every provide method throws BridPlayerException code 2 while video is null, so
 * video must be set before any of them is called.
 */
package tv.brid.sdk.shared

import tv.brid.sdk.models.VideoVO

class RenditionProvider: IRenditionProvider {
    var video: VideoVO? = null
    val renditionMap: Map<String, String> = mapOf(
        "ld" to "240p",
        "sd" to "360p",
        "hsd" to "480p",
        "hd" to "720p",
        "fhd" to "1080p",
        "streaming" to "AUTO"

    )

    override fun provideDefaultRenditionTag(): String {
        return video?.let {
            // Picks the best available source: streaming first, then fhd down to ld. A video with
            // none of these keys throws IllegalArgumentException.
            if (it.sources.containsKey("streaming")) "AUTO"
            else if (it.sources.containsKey("fhd")) renditionMap["fhd"]!!
            else if (it.sources.containsKey("hd")) renditionMap["hd"]!!
            else if (it.sources.containsKey("hsd")) renditionMap["hsd"]!!
            else if (it.sources.containsKey("sd")) renditionMap["sd"]!!
            else if (it.sources.containsKey("ld")) renditionMap["ld"]!!
            else throw IllegalArgumentException()
        } ?: throw(BridPlayerException(
            2,
            "can't get rendition when video is null"
        ))
    }

    override fun provideDefaultRenditionUrl(): String {
        // Returns the streaming source URL when there is one, otherwise the video's own videoUrl.
        return video?.let { if (it.sources.containsKey("streaming")) it.sources["streaming"]!! else it.videoUrl } ?: throw(BridPlayerException(
            2,
            "can't get rendition when video is null"
        ))
    }

    override fun provideRenditionsList(): Map<String, String> {
        return video?.let {
            val map = HashMap<String, String>()
            if (it.sources.containsKey("streaming")) {
                // The value here is the key name, not a URL. For example, {streaming: u1, hd: u2}
                // gives {AUTO: streaming, 720p: u2}.
                map["AUTO"] = "streaming"
                for (key in it.sources.keys) {
                    if (key.uppercase() != "STREAMING") map[getCorrespondingRenditionName(key)] =
                        it.sources.getValue(key)
                }
            } else {
                for (key in it.sources.keys) {
                    map[getCorrespondingRenditionName(key)] = it.sources.getValue(key)
                }
            }
            map.toMap()
        } ?: throw(BridPlayerException(
            2,
            "can't get rendition when video is null"
        ))
    }

    fun getCorrespondingRenditionName(renditionOption: String): String {
        // The match ignores case. Unknown keys yield an empty label, so several unknown keys
        // overwrite one another in the renditions list.
        val uppercaseRenditionOption = renditionOption.uppercase()
        return when {
            uppercaseRenditionOption == "LD" -> "240p"
            uppercaseRenditionOption == "SD" -> "360p"
            uppercaseRenditionOption == "HSD" -> "480p"
            uppercaseRenditionOption == "HD" -> "720p"
            uppercaseRenditionOption == "FHD" -> "1080p"
            else -> ""
        }
    }
}
