/*
 * Parcelable wrapper whose reassignable adSources list has no default and must be passed in.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Mobile(var adSources: List<AdSource>) : Parcelable
