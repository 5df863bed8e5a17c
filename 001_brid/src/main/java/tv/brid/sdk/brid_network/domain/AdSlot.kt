/*
 * Single ad slot inside an AdSchedule list, wrapping a non-null Mobile.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.brid.domain.Mobile

@Parcelize
@Keep
data class AdSlot (
    var mobile: Mobile
) : Parcelable
