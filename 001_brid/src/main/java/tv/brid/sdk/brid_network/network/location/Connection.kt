/*
 * Immutable pair of IP address and connection type, kept by @Keep.
 */
package tv.brid.sdk.brid_network.network.location

import androidx.annotation.Keep

@Keep
data class Connection(
    val ip: String,
    val type: String
)
