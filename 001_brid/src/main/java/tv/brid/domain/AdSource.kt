/*
 * Holds one ad source: Gson reads ad and prebid from the "Ad" and "Prebid" keys, and Parcelize
 * lets it travel between Android components.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.brid_network.domain.PrebidData

/**
 * In Kotlin constructor calls only ad must be given, since prebid defaults to null and id to 0.
 */
@Parcelize
@Keep
data class AdSource(
    @SerializedName("Ad")
    val ad: AdTagVO?,
    @SerializedName("Prebid")
    val prebid: PrebidData? = null,
    val id: Int? = 0
) : Parcelable
