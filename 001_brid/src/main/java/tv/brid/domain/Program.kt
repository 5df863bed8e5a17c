/*
 * Wraps a required list of AdTagVO entries under mobile, passable between components as a
 * Parcelable.
 */
package tv.brid.domain

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

import tv.brid.sdk.brid_network.domain.AdTagVO

@Parcelize
@Keep
data class Program(
    val mobile: List<AdTagVO>
) : Parcelable {
}
