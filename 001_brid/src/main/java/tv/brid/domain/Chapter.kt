package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

// Property names match the short JSON keys.
@Parcelize
@Keep
data class Chapter(
    val t: String? = null,
    val n: String? = null
) : Parcelable
