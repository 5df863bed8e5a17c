package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

import tv.brid.domain.Api
import tv.brid.sdk.brid_network.network.location.GeoLocation

@Keep
interface FetchData {
    /**
     * Delivers a successful API response together with the request token.
     */
    fun onResult(api: Api, token: String?)

    /**
     * Delivers the resolved geo location.
     */
    fun onLocation(location: GeoLocation)

    /**
     * GeneralResponse passes the API error type here, or a fixed fallback message.
     */
    fun error(error: String)
}
