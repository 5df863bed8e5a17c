/*
 * Holds an optional channel id and name, both null by default and parcelable between Android
 * components.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Channel(
    val id: Int? = null,
    val name: String? = null
) : Parcelable
