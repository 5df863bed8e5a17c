/*
 * Parcelable ad entry pairing an optional ad tag with optional Prebid data. Gson maps the JSON
 * keys "Ad" and "Prebid" onto them, and id defaults to 0 when absent.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.brid_network.domain.PrebidData

@Parcelize
@Keep
data class AdSource(
    @SerializedName("Ad") val ad: AdTagVO?,
    @SerializedName("Prebid") val prebid: PrebidData? = null,
    val id: Int? = 0

) : Parcelable
