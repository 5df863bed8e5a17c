/*
 * Coordinates that default to null, so either may be absent.
 */
package tv.brid.sdk.brid_network.network.location

import androidx.annotation.Keep

@Keep
data class Location(
    val latitude: Double? = null,
    val longitude: Double? = null
)
