/*
 * Holds the GDPR consent settings, read by Gson from the gdpr key, as a Parcelable value.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ConsentManagement(
    @SerializedName("gdpr")
    val gdpr: Gdpr
) : Parcelable
