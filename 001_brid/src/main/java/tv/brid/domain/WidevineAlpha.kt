/*
 * Holds a nullable serverURL and priority inside Widevine; @Keep stops minification renaming the
 * fields Gson matches to JSON keys.
 */
package tv.brid.domain

import androidx.annotation.Keep

@Keep
data class WidevineAlpha(
    val serverURL: String? = null,

    val priority: Int? = null
)
