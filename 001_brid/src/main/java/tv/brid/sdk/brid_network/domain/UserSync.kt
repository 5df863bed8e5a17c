/*
 * Holds user-sync settings matched to JSON keys for Gson and made Parcelable so they can be passed
 * between Android components.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class UserSync(
    @SerializedName("auctionDelay")
    val auctionDelay: Int,
    @SerializedName("syncDelay")
    val syncDelay: Int,
    @SerializedName("syncEnabled")
    val syncEnabled: Boolean,
    @SerializedName("syncsPerBidder")
    val syncsPerBidder: Int,
    @SerializedName("filterSettings")
    val filterSettings: FilterSettings,
    @SerializedName("userIds")
    val userIds: List<UserId>
):Parcelable
