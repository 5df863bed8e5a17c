/*
 * Declares the Retrofit endpoints for player content. The path-based methods build JSON addresses
 * from player and content ids. The @Url methods take a whole address, and an absolute one replaces
 * the base URL.
 */
package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

import tv.brid.domain.Api
import tv.brid.sdk.brid_network.domain.PrebidAdResponse
import tv.brid.sdk.brid_network.network.location.GeoLocation

interface Model {
    @GET("video/{playerId}/{videoId}.json?type=mobsdk")
    fun getVideoData(
        @Path("playerId") playerId: Int,
        @Path("videoId") videoId: Int
    ): Call<Api>

    @GET("playlist/{playerId}/{playlistId}.json?type=mobsdk")
    fun getPlaylistData(
        @Path("playerId") playerId: Int,
        @Path("playlistId") playlistId: Int
    ): Call<Api>

    /**
     * Page and item are nullable here, but Retrofit rejects a null path value, so callers must
     * pass both.
     */
    @GET("playlist/{playerId}/{playlistId}/{page}/{item}/0.json?type=mobsdk")
    fun getPlaylistDataPagination(
        @Path("playerId") playerId: Int,
        @Path("playlistId") playlistId: Int,
        @Path("page") page: Int?,
        @Path("item") item: Int?
    ): Call<Api>

    @GET("channel/{playerId}/{channelId}/{page}/{item}/0.json?type=mobsdk")
    fun getPlaylistsForChannelData(
        @Path("playerId") playerId: Int,
        @Path("channelId") channelId: Int,
        @Path("page") page: Int,
        @Path("item") item: Int
    ): Call<Api>

    /**
     * The playlist segment is fixed at 0, so only page and item vary between requests.
     */
    @GET("latest/{playerId}/0/{page}/{item}/0.json?type=mobsdk")
    fun getLatestPlaylistData(
        @Path("playerId") playerId: Int,
        @Path("page") page: Int,
        @Path("item") item: Int
    ): Call<Api>

    /**
     * Unlike the other id-based endpoints, this config request carries no type=mobsdk query.
     */
    @GET("config/{playerId}.json")
    fun getConfigData(
        @Path("playerId") playerId: Int
    ): Call<Api>

    /**
     * tagType is a string segment, which Retrofit URL-encodes by default, so spaces or slashes in
     * a tag are escaped.
     */
    @GET("tag/{playerId}/{tagType}/{page}/{item}/0.json?type=mobsdk")
    fun getPlaylistForTagData(
        @Path("playerId") playerId: Int,
        @Path("tagType") tagType: String,
        @Path("page") page: Int,
        @Path("item") item: Int
    ): Call<Api>

    /**
     * A config given by its full URL (loadFromConfig); the reply is the same Api JSON.
     */
    @GET
    fun getConfigFromUrl(@Url url: String): Call<Api>

    @GET
    fun getLocation(@Url url: String): Call<GeoLocation>

    /**
     * The whole analytics payload travels as the request address, and the reply body is discarded
     * as Void.
     */
    @GET
    fun sendAnalytics(@Url data: String): Call<Void>

    @GET
    fun sendDebugAnalytics(@Url data: String): Call<Void>

    @GET
    fun fetchAd(@Url adUrl: String): Call<PrebidAdResponse>
}
