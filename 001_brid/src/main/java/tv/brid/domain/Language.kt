/*
 * Parcelable record of optional src, lang and label strings, each null unless set, generated by
 * Parcelize.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Language(
    val src: String? = null,
    val lang: String? = null,
    val label: String? = null
) :Parcelable
