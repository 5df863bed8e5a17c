/*
 * Parcelable root of a player configuration as read by Gson: partner, player, playlist, skin,
 * style, plugins and video lists, plus an optional ad schedule and error. Fields without
 * SerializedName match JSON keys by their own capitalised names.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdSchedule

@Parcelize
@Keep
data class Api(
    @SerializedName("AdSchedule") val adSchedule: AdSchedule? = null,
    val Partner: Partner,
    val Player: Player,
    val Playlist: Playlist,
    val Plugin: List<String?>,
    val Related: List<Video>,
    val Skin: Skin,
    val Style: Style,
    @SerializedName("Error") val error: Error? = null,
    val Video: List<Video>
) : Parcelable
