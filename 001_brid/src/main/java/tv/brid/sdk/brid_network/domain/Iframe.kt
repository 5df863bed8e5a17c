/*
 * Model of the iframe filter entry, holding bidders and filter as raw strings read by Gson.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * Both values stay unparsed strings, so any list or pattern inside them is left for callers to
 * interpret.
 */
@Parcelize
@Keep
data class Iframe(
    @SerializedName("bidders")
    val bidders: String,
    @SerializedName("filter")
    val filter: String
) : Parcelable
