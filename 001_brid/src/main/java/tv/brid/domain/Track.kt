/*
 * Parcelable record of optional kind and src strings plus a nullable list of Language values.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Track (
    val kind: String? = null,

    val src: String? = null,

    val languages: List<Language>? = null

) : Parcelable
