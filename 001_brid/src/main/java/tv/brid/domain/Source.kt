/*
 * Groups seven optional strings, all null by default, into one Parcelable value whose Parcel code
 * @Parcelize generates.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Source(
    val ld: String? = null,

    val sd: String? = null,

    val hsd: String? = null,

    val hd: String? = null,

    val fhd: String? = null,

    val streaming: String? = null,

    val dash: String? = null

) : Parcelable
