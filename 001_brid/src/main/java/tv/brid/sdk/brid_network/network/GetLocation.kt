/*
 * Sends an asynchronous location request through the service from the module container and passes
 * the parsed GeoLocation to the optional callback.
 */
package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tv.brid.sdk.brid_network.network.location.GeoLocation

class GetLocation(val callback: FetchData?) :
    ApiCall {

    override var moduleContainer: NetworkModuleContainer = NetworkModuleContainer()

    override fun call() {
        val service = moduleContainer.getModel(null)
        // The call is queued rather than run on the calling thread, and the result arrives later
        // in onResponse or onFailure.
        service.getLocation(Constants.hosts("https://api.clarifyip.com/?key=YOUR_CLARIFYIP_API_KEYapp=1")).enqueue(object : Callback<GeoLocation> {
            override fun onResponse(call: Call<GeoLocation>, response: Response<GeoLocation>) {
                // The callback is reached only when the HTTP status is successful, and a null
                // callback skips delivery.
                if (response.isSuccessful) callback?.onLocation(response.body()!!)
            }

            override fun onFailure(call: Call<GeoLocation>, t: Throwable) {
            }
        })
    }
}
