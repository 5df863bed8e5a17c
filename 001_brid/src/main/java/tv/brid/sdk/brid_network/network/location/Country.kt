/*
 * Country record with code, numeric id, name and an EU-membership flag.
 */
package tv.brid.sdk.brid_network.network.location

import androidx.annotation.Keep

@Keep
data class Country(
    val code: String,
    val id: Int,
    val in_eu: Boolean,
    val name: String
)
