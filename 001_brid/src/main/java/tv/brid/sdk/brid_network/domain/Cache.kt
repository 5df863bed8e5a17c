/*
 * Wraps a single cache URL, read from the JSON key url and Parcelable for passing between
 * components.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Cache(
    @SerializedName("url")
    val url: String
) : Parcelable
