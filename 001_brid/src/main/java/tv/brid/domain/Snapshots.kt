/*
 * Holds three optional strings, null unless given, and can travel through a Parcel.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Snapshots (

    val sd: String? = null,

    val ld: String? = null,

    val th: String? = null

) : Parcelable
