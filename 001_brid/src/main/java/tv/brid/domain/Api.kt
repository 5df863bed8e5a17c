package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdSchedule

// Capitalized property names double as the JSON keys.
@Parcelize
@Keep
data class Api(
    @SerializedName("AdSchedule")
    val adSchedule: AdSchedule? = null,
    val Partner: Partner,
    val Player: Player,
    val Playlist: Playlist,
    val Plugin: List<String>,
    val Related: List<Video>,
    val Skin: Skin,
    val Style: Style,
    @SerializedName("Error")
    val error: Error? = null,
    val Video: List<Video>
) : Parcelable
