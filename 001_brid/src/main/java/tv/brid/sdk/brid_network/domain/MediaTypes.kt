/*
 * Holds one media-type description read from JSON by Gson, with each property bound to its JSON
 * key through @SerializedName. @Parcelize generates the Parcelable code, so an instance can be
 * written to a Parcel and restored from one.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.network.NetworkModuleContainer

@Parcelize
@Keep
data class MediaTypes(
    @SerializedName("context")
    val context: String,
    @SerializedName("playerSize")
    val playerSize: List<Int>,
    @SerializedName("mimes")
    val mimes: List<String>,
    @SerializedName("protocols")
    val protocols: List<Int>,
    @SerializedName("api")
    val api: List<Int>,
    @SerializedName("minduration")
    val minduration: Int,
    @SerializedName("maxduration")
    val maxduration: Int,
    @SerializedName("linearity")
    val linearity: Int,
    @SerializedName("w")
    val w: Int,
    @SerializedName("h")
    val h: Int,
    @SerializedName("startdelay")
    val startdelay: Int,
    @SerializedName("placement")
    val placement: Int,
    @SerializedName("skip")
    val skip: Int,
    @SerializedName("playbackmethod")
    @JsonAdapter(value = NetworkModuleContainer.PlaybackMethodAdapter::class)
    val playbackMethod: List<Int>,
) : Parcelable
