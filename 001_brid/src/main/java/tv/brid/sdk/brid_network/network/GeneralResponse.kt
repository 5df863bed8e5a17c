/*
 * Retrofit callback that reports an Api call's outcome to a FetchData listener. A successful
 * response without an error object goes to onResult along with the stored token. An error object,
 * an HTTP failure or a transport failure goes to error.
 */
package tv.brid.sdk.brid_network.network

import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tv.brid.domain.Api

class GeneralResponse(private val callback: FetchData, val tag: Int, val token: String? = null) :Callback<Api> {

    /**
     * Tag values name the request kind; GetLatest passes API_GET_LATEST_CALL.
     */
    companion object {
        val API_GET_VIDEO_CALL = 1
        val API_GET_PLAYLIST_CALL=2
        val API_GET_LATEST_CALL=3
        val API_GET_BY_CHANNEL_CALL=4
        val API_GET_RELATED_CALL=5
        val API_GET_BY_TAG_CALL=6
        val API_GET_PLAYER_CONFIG=7

    }

    override fun onResponse(call: Call<Api>, response: Response<Api>) {
        if(response.isSuccessful)
        {
            val api = response.body()
            val error = api?.error

            if(api != null && error != null)
            {
                // Falls back to a generic message when the error object has no type.
                callback.error(error.type ?: "Problem in communication")
            } else {
                callback.onResult(response.body()!!, token)
            }
        } else {
            callback.error("Problem in communication")
        }
    }

    override fun onFailure(call: Call<Api>, t: Throwable) {
        callback.error("Problem in communication")
        Log.e("API_FAILURE", "Error: ", t)
    }
}
