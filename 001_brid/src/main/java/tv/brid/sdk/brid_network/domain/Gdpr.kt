/*
 * Gson and Parcelable model of GDPR consent settings: which CMP API to use, a timeout, and whether
 * an auction may run without consent.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * The timeout is held as a String, so any numeric use must parse it first.
 */
@Parcelize
@Keep
data class Gdpr(
    @SerializedName("cmpApi")
    val cmpApi: String,
    @SerializedName("timeout")
    val timeout: String,
    @SerializedName("allowAuctionWithoutConsent")
    val allowAuctionWithoutConsent: Boolean
) : Parcelable
