/*
 * Wraps the "iframe" JSON object as an Iframe value, parcelable so it can travel in Bundles or
 * Intents.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class FilterSettings(
    @SerializedName("iframe")
    val iframe: Iframe
) : Parcelable
