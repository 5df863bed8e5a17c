/*
 * Gson model that reads the JSON key "midroll" into midrollData and can be passed between Android
 * components as a Parcelable.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Data(
    @SerializedName("midroll")
    val midrollData: MidrollData
) : Parcelable
