package tv.brid.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.WriteWith

@Parcelize
@Keep
data class Video(
    val age_gate_id: String? = null,
    val description: String? = null,
    val duration: String? = null,
    val id: Int? = null,
    val image: String? = null,
    val is360: Boolean? = null,
    val liveimage: Boolean? = null,
    val livestream: Boolean? = null,
    val monetize: Boolean? = null,
    val name: String? = null,
    val publish: String? = null,
    val source: Source? = null,
    val snapshots: Snapshots? = null,
    val thumb: String? = null,
    val thumbnail: String? = null,
    val credits: String? = null,
    val tracks: List<Track>? = null,
    val video_background: Boolean? = null,
    val webp: String? = null,
    var channel: Channel? = null,
    @SerializedName("drm_config") val drmConfigVO: @WriteWith<DrmConfigParceler> DrmConfig? = null,
    val origin_video: String? = null,
    val chapters: List<Chapter>? = null
) :
    Parcelable {

  companion object {
    private const val URL_PATTERN = "^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"
    const val TYPE_FHD = "fhd"
    const val TYPE_HSD = "hsd"
    const val TYPE_HD = "hd"
    const val TYPE_SD = "sd"
    const val TYPE_LD = "ld"
    const val TYPE_DASH = "dash"
    const val TYPE_STREAMING = "streaming"
  }

  /**
   * Parcelize writes only primary constructor properties, so the token, the rendition map and
   * drmConfig are not kept when a Video goes through a Parcel.
   */
  private var token: String? = null

  var renditionMap: HashMap<String, String>? = null
  private var renditionLevelList: ArrayList<String>? = null
  var drmConfig: DrmConfig? = null

  fun setToken(tokens: String?) {
    this.token = tokens;
  }

  private fun fillRenditionMap() {
    // The rendition map is built once and reused by later calls.
    if (renditionMap == null) {
      // Hashmap para la calidad con la etiqueta de la calidad
      renditionLevelList = ArrayList()

      renditionLevelList!!.add("AUTO")
      renditionLevelList!!.add("1080p")
      renditionLevelList!!.add("720p")
      renditionLevelList!!.add("480p")
      renditionLevelList!!.add("360p")
      renditionLevelList!!.add("240p")

      renditionMap = HashMap()
      renditionMap!![TYPE_LD] = "240p"
      renditionMap!![TYPE_SD] = "360p"
      renditionMap!![TYPE_HSD] = "480p"
      renditionMap!![TYPE_HD] = "720p"
      renditionMap!![TYPE_FHD] = "1080p"
      renditionMap!![TYPE_STREAMING] = "AUTO"
    }
  }

  /**
   * Get rendition type of the video that is going to be playing initially. Doesn't take into
   * account '&rendition=xxx' parameter of url query string. Returns one that corresponds to the
   * non-null value from source object
   *
   * @return String
   */
  fun getRenditionType(): String? {
    fillRenditionMap()
    return when {
      // Streaming comes first, then the highest quality. A source that is null or holds only dash
      // throws.
      source?.streaming != null -> renditionMap!![TYPE_STREAMING]
      source?.fhd != null -> renditionMap!![TYPE_FHD]
      source?.hd != null -> renditionMap!![TYPE_HD]
      source?.hsd != null -> renditionMap!![TYPE_HSD]
      source?.sd != null -> renditionMap!![TYPE_SD]
      source?.ld != null -> renditionMap!![TYPE_LD]
      else -> throw IllegalStateException()
    }
  }

  /**
   * Get the first not-null url rendition in source object
   *
   * @return String
   */
  private fun getRendition(): String {
    return when {
      // Highest quality comes first, with dash and streaming as fallbacks. This throws when the
      // source is null or holds no URL.
      source?.fhd != null -> getUrlRendition(source?.fhd, token)
      source?.hd != null -> getUrlRendition(source?.hd, token)
      source?.hsd != null -> getUrlRendition(source?.hsd, token)
      source?.sd != null -> getUrlRendition(source?.sd, token)
      source?.ld != null -> getUrlRendition(source?.ld, token)
      source?.dash != null -> getUrlRendition(source?.dash, token)
      source?.streaming != null -> getUrlRendition(source?.streaming, token)
      else -> throw IllegalStateException()
    }
  }

  /**
   * Get the url with the token on it
   *
   * @param type Source rendition url
   * @param tokens String
   * @return String
   */
  fun getUrlRendition(type: String?, tokens: String?): String {
    if (type != null) {
      return if (type.startsWith("//")) {
        "https:$type${getToken(type, tokens)}"
      } else type + getToken(type, tokens)
    }
    return ""
  }

  fun getToken(type: String?, token: String?): String {
    // The token is joined with "&" when the URL already has a query, e.g. "v.mp4?x=1" gives
    // "v.mp4?x=1&t".
    return if (type != null && type.contains("?")) "&$token" else "?$token"
  }

  fun getDashUrl(): String? {
    return source?.dash
  }

  fun getDefaultVideoUrl(): String? {
    // A streaming URL is returned as stored, without the token.
    return if (source?.streaming != null)
        source?.streaming else getRendition()
  }

  /**
   * Returns the default rendition associated to the given rendition type. Null if the url doesn't
   * exists
   *
   * @param typeAsNumber String
   * @return String?
   */
  fun getDefaultVideoUrl(typeAsNumber: String?): String? {
    fillRenditionMap()

    // first throws NoSuchElementException when no key maps to typeAsNumber, including null. Labels
    // map back to keys in any case, e.g. "720p" gives hd and "Auto" gives streaming. No label maps to dash.
    return when (renditionMap?.keys?.first { renditionMap!![it].equals(typeAsNumber, ignoreCase = true) }) {
      TYPE_SD -> source?.sd
      TYPE_LD -> source?.ld
      TYPE_HD -> source?.hd
      TYPE_FHD -> source?.fhd
      TYPE_STREAMING -> source?.streaming
      TYPE_HSD -> source?.hsd
      else -> ""
    }
  }

  fun getDefaultRendition(): String {
    fillRenditionMap()
    return when {
      // Lowest quality comes first. A source with only dash or streaming throws.
      source?.ld != null -> renditionMap!![TYPE_LD]!!
      source?.sd != null -> renditionMap!![TYPE_SD]!!
      source?.hsd != null -> renditionMap!![TYPE_HSD]!!
      source?.hd != null -> renditionMap!![TYPE_HD]!!
      source?.fhd != null -> renditionMap!![TYPE_FHD]!!
      else -> throw IllegalArgumentException()
    }

  }

  fun getDurationFormated(): String {
    // duration holds whole seconds. Null or non-numeric text throws. For example 3725 gives
    // "01:02:05" and 125 gives "02:05".
    val seconds = duration!!.toLong() % 60
    val minutes = duration!!.toLong() / 60
    return if (minutes >= 60) {
      String.format("%02d:%02d:%02d", minutes / 60, minutes % 60, seconds)
    } else {
      String.format("%02d:%02d", minutes, seconds)
    }
  }

  override fun describeContents(): Int {
    return 0
  }
}

/** DrmConfig is not Parcelable, so a Video carries it through a Parcel as its JSON. */
object DrmConfigParceler : Parceler<DrmConfig?> {
  override fun create(parcel: Parcel): DrmConfig? = Gson().fromJson(parcel.readString(), DrmConfig::class.java)

  override fun DrmConfig?.write(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))
}
