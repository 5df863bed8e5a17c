/*
 * Parcelable record of an id, name and skin class, all required and non-null.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Style(
       val id: Int,

       val name: String,

       val skinClass: String

) : Parcelable
