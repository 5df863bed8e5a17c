/*
 * Carries one language string from JSON and is Parcelable so it can be passed between Android
 * components.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Video(
    @SerializedName("language")
    val language: String
):Parcelable
