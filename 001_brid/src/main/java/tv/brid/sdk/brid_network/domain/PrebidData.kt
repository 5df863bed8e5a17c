/*
 * Describes Prebid settings that Gson decodes by mapping snake_case JSON keys onto these
 * properties; Parcelize lets instances travel between Android components.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from stripping the class Gson fills by reflection; only bidderSettings
 * and mobile are nullable, so callers must handle their absence.
 */
@Keep
@Parcelize
data class PrebidData(
        @SerializedName("id")
        val id: Int,
        @SerializedName("prebid_variable")
        val prebidVariable: String,
        @SerializedName("js_file")
        val jsFile: String,
        @SerializedName("sellers_file")
        val sellersFile: String,
        @SerializedName("use_dfp")
        val useDfp: Boolean,
        @SerializedName("mediation_layer")
        val mediationLayer: Int,
        @SerializedName("global_config")
        val globalConfig: GlobalConfig,
        @SerializedName("bidder_settings")
        val bidderSettings: String?,
        @SerializedName("mobile")
        val mobile: MobilePrebid?
) : Parcelable
