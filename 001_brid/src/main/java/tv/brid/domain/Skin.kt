/*
 * Pairs a required id and settings_id with optional strings for each player control and a
 * volumeFloat flag, all null by default.
 */
package tv.brid.domain

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel writing and reading of every field, and Keep stops shrinking
 * tools from removing or renaming them.
 */
@Parcelize
@Keep
data class Skin(
    val id: Int,
    val settings_id: Int,
    val PlayToggle: String? = null,
    val Pause: String? = null,
    val FullscreenToggle: String? = null,
    val FullscreenOff: String? = null,
    val MuteToggle: String? = null,
    val Muted: String? = null,
    val OpenShare: String? = null,
    val OpenPlaylist: String? = null,
    val Next: String? = null,
    val Previous: String? = null,
    val Rewind: String? = null,
    val Repeat: String? = null,
    val volumeFloat: Boolean? = null
) : Parcelable
