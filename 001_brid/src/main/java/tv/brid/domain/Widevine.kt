/*
 * Gson reads the JSON key com.widevine.alpha into widevineAlpha, which stays null when the key is
 * absent.
 */
package tv.brid.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Widevine(

    @SerializedName("com.widevine.alpha")
    val widevineAlpha : WidevineAlpha? = null
)
