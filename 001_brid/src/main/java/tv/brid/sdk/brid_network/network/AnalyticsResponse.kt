package tv.brid.sdk.brid_network.network

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reply of an analytics ping. Nothing is returned to the sender; a refused or failed ping is only
 * logged.
 */
class AnalyticsResponse : Callback<Void> {

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (!response.isSuccessful) {
            Log.e("ANALYTICS_FAILURE", "Code: " + response.code())
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        Log.e("ANALYTICS_FAILURE", "Error: ", t)
    }
}
