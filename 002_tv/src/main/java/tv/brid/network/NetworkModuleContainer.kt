/*
 * Builds Retrofit Model instances on demand. A Gson with custom deserializers for Snapshots,
 * AdTagVO and Source feeds the converter, and the type argument picks the base URL. Nothing is
 * cached, so each getModel call builds a new OkHttpClient, Retrofit and Model.
 */
package tv.brid.network

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.domain.Snapshots
import tv.brid.domain.Source
import tv.brid.sdk.brid_network.network.AdDeserializer
import tv.brid.sdk.brid_network.network.SnapshotDeserializer
import tv.brid.sdk.brid_network.network.SourceDeserializer

@Keep
class NetworkModuleContainer : NetworksModule {

    /**
     * run returns its last expression, and registerTypeAdapter returns the builder, so create()
     * runs on the fully configured builder.
     */
    private val customGson: Gson = GsonBuilder()
        .run {
            registerTypeAdapter(Snapshots::class.java, SnapshotDeserializer())
            registerTypeAdapter(AdTagVO::class.java, AdDeserializer())
            registerTypeAdapter(Source::class.java, SourceDeserializer())
        }.create()

    /**
     * Kept as a Builder; build() is called inside retrofitBuilder once per Retrofit instance.
     */
    private val okHttp = OkHttpClient.Builder()

    // A null type selects the services endpoint, anything else the stats endpoint
    private val retrofitBuilder : (type : Int?) -> Retrofit = {
        Retrofit.Builder()
            .baseUrl(if (it == null) "https://services.video-player.example/services/get/" else "https://stats-dev.video-player.example/")
            .addConverterFactory(GsonConverterFactory.create(customGson))
            .client(okHttp.build())
            .build()
    }

    /**
     * getModel() and getModel(null) yield a services-endpoint Model, while getModel(1) yields a
     * stats-endpoint one.
     */
    private val model : (type : Int?) -> Model = {
        retrofitBuilder(it).create(Model::class.java)
    }

    override fun getModel(type : Int?) = model(type)
}
