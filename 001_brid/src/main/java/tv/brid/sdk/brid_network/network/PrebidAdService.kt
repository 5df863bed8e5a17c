package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url
import tv.brid.sdk.brid_network.domain.PrebidAdResponse

/**
 * Response bodies decode through whichever converter the creating Retrofit instance registers.
 */
interface PrebidAdService {
    // The @Url annotation allows you to pass a full custom URL instead of a relative path
    @GET
    fun fetchAd(@Url adUrl: String): Call<PrebidAdResponse>
}
