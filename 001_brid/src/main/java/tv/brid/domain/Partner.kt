/*
 * Holds a partner's settings as nullable values, which Gson can fill from JSON and Android can
 * pass between components as a Parcelable. The program's mobile ad tags are turned into AdTagVO
 * objects on each read of getAds.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.AdTagVO

/**
 * Parcelize writes and restores every constructor property; getAds is left out of the parcel and
 * rebuilt from program after restoring. Every property defaults to null except ad_schedule_id, and
 * Gson reads the JSON key AdSchedule into adScheduleBackfill.
 */
@Parcelize
@Keep
data class Partner(
    val br: String? = null,

    val brand: Boolean? = null,

    val bridAdOffset: String? = null,

    val bridAdPartner: Boolean? = null,

    val domain_short: String? = null,

    val id: String? = null,

    val ivt_traffic: Boolean? = null,

    val load_time_ping: Boolean? = null,

    val maxBufferLength: String? = null,

    val maxBufferSize: String? = null,

    val override: String? = null,

    val paid: Boolean? = null,

    val payed: Boolean? = null,

    val program: Program? = null,

    val upload: Boolean? = null,

    val urchin: String? = null,

    val user_id: String? = null,

    val backfill_split: String? = null,

    val ad_schedule_id: String? = "",

    @SerializedName("AdSchedule")
    val adScheduleBackfill: AdSchedule? = null,

    val jsonObject: String? = null,
) : Parcelable {

    // Fresh copies of the program's mobile ad tags (id, name and url only), or null without them.
    @IgnoredOnParcel
    val getAds: ArrayList<AdTagVO>?
        get() = program?.mobile?.map { adTag -> AdTagVO(adTag.id, adTag.name, adTag.url) }
            ?.toCollection(ArrayList())

}
