/*
 * Carries cuepoints and adTimeType as two plain strings, made Parcelable through @Parcelize.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class MidrollData(val cuepoints: String, val adTimeType: String)
: Parcelable
