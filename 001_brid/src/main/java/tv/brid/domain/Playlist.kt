/*
 * Carries a playlist's name and paging counts, each null unless given, as a Parcelable.
 */
package tv.brid.domain

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Playlist(
    val items: Int? = null,
    val limit: Int? = null,
    val name: String? = null,
    val page: Int? = null
) : Parcelable
