/*
 * Holds a player id and a FetchData callback together as one immutable value.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

@Keep
data class GetLatestConfig(
    val playerId: Int,
    val callback: FetchData
)
