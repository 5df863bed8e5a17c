/*
 * Parcelable value of two optional strings that Parcelize writes, for passing between Android
 * components.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Error(
    val m: String? = null,
    val type: String? = null
) : Parcelable
