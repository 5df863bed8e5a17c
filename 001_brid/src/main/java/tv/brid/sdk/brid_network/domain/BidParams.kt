/*
 * Carries the per-bidder settings of a Bid; every field is nullable, so a bidder's JSON may hold
 * only the keys it uses.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from removing these fields, which Gson sets by reflection; the JSON
 * key kadfloor maps to the differently cased kadFloor.
 */
@Keep
@Parcelize
data class BidParams(
    @SerializedName("unit")
    val unit: String?,
    @SerializedName("delDomain")
    val delDomain: String?,
    @SerializedName("customFloor")
    val customFloor: Int?,
    @SerializedName("publisherId")
    val publisherId: String?,
    @SerializedName("adSlot")
    val adSlot: String?,
    @SerializedName("kadfloor")
    val kadFloor: String?,
    @SerializedName("accountId")
    val accountId: Int?,
    @SerializedName("siteId")
    val siteId: Int?,
    @SerializedName("zoneId")
    val zoneId: Int?,
    @SerializedName("floor")
    val floor: Int?,
    @SerializedName("video")
    val video: Video?,
    @SerializedName("placementId")
    val placementId: String?
) : Parcelable
