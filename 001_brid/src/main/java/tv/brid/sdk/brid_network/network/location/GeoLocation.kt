/*
 * Groups a Connection, Country and Location into one geolocation result.
 */
package tv.brid.sdk.brid_network.network.location

import androidx.annotation.Keep

@Keep
data class GeoLocation(
    val connection: Connection,
    val country: Country,
    val location: Location
)
