/*
 * Declares the Retrofit HTTP interface, where each method is one GET. The {name} segments of the
 * path are filled from the method's @Path arguments. Every templated path carries the fixed query
 * type=adSchedule. Api and GeoLocation bodies are parsed by the building Retrofit's converter, and
 * Void calls discard the body.
 */
package tv.brid.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url
import tv.brid.domain.Api
import tv.brid.sdk.brid_network.network.location.GeoLocation

interface Model {

    @GET("video/{playerId}/{videoId}.json?type=adSchedule")
    fun getVideoData(@Path("playerId") playerId: Int, @Path("videoId") videoId: Int): Call<Api>

    @GET("playlist/{playerId}/{playlistId}.json?type=adSchedule")
    fun getPlaylistData(@Path("playerId") playerId: Int, @Path("playlistId") playlistId: Int): Call<Api>

    @GET("playlist/{playerId}/{playlistId}/{page}/{item}/0.json?type=adSchedule")
    fun getPlaylistDataPagination(@Path("playerId") playerId: Int,
                                  @Path("playlistId") playlistId: Int,
                                  @Path("page") page: Int?,
                                  @Path("item") item: Int?): Call<Api>

    @GET("channel/{playerId}/{channelId}/{page}/{item}/0.json?type=adSchedule")
    fun getPlaylistsForChannelData(@Path("playerId") playerId: Int, @Path("channelId") channelId: Int,
                                   @Path("page") page: Int, @Path("item") items: Int): Call<Api>

    /**
     * The channel segment is fixed at 0, so only player, page and item vary, e.g.
     * latest/5/0/1/20/0.json.
     */
    @GET("latest/{playerId}/0/{page}/{item}/0.json?type=adSchedule")
    fun getLatestPlaylistData(@Path("playerId") playerId: Int,
                              @Path("page") page: Int, @Path("item") items: Int): Call<Api>

    @GET("config/{playerId}.json?type=adSchedule")
    fun getConfigData(@Path("playerId") playerId: Int): Call<Api>

    @GET("tag/{playerId}/{tagType}/{page}/{item}/0.json?type=adSchedule")
    fun getPlaylistForTagData(@Path("playerId") playerId: Int, @Path("tagType") tag: String,
                                  @Path("page") page: Int, @Path("item") items: Int): Call<Api>

    @GET
    fun getLocation(@Url url: String): Call<GeoLocation>

    @GET
    fun sendAnalytics(@Url data: String): Call<Void>

    @GET
    fun sendDebugAnalytics(@Url data: String): Call<Void>
}
