/*
 * Groups an iu string, its Bid list and one MediaTypes, filled from JSON.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The JSON key media_types maps to mediaTypes, while iu and bids keep their property names.
 */
@Parcelize
@Keep
data class MobilePrebid(
    @SerializedName("iu")
    val iu: String,
    @SerializedName("bids")
    val bids: List<Bid>,
    @SerializedName("media_types")
    val mediaTypes: MediaTypes
) : Parcelable
