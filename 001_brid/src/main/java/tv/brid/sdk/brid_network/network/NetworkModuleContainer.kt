package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.brid.domain.Snapshots
import tv.brid.domain.Source
import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.AdTagVO

@Keep
class NetworkModuleContainer : NetworksModule {

    /**
     * Gson instance with custom deserializers for fields that can contain mixed types.
     * - [SnapshotDeserializer]: handles `snapshots` returned either as an object or an empty array.
     * - [SourceDeserializer]: handles `source` returned either as an object or an empty array.
     * - [AdDeserializer] / [AdScheduleDeserializer]: custom parsing for ad tags and ad schedules.
     * - [SafeIntDeserializer]: converts int values without crashing, falling back to 0.
     * - [PlaybackMethodAdapter]: accepts a single value or an array for integer lists.
     */
    val customGson = com.google.gson.GsonBuilder()
        .registerTypeAdapter(Snapshots::class.java, SnapshotDeserializer())
        .registerTypeAdapter(AdTagVO::class.java, AdDeserializer())
        .registerTypeAdapter(Source::class.java, SourceDeserializer())
        .registerTypeAdapter(AdSchedule::class.java, AdScheduleDeserializer())
        .registerTypeAdapter(Int::class.java, SafeIntDeserializer())
        .registerTypeAdapter(Integer::class.java, SafeIntDeserializer())
        .registerTypeAdapter(object : com.google.gson.reflect.TypeToken<List<Int>>() {}.type, PlaybackMethodAdapter())
        .create()
    private val logging = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY }

    /**
     * OkHttp client builder configured to follow redirects.
     */
    private val okHttp = OkHttpClient.Builder().followRedirects(true).followSslRedirects(true)
    /**
     * A null type selects the services base URL; any non-null value, whatever its number, selects
     * the stats base URL. Every call builds a new OkHttpClient from the shared builder.
     */
    private val retrofitBuilder: (Int?) -> Retrofit = { type ->
        Retrofit.Builder()
            .baseUrl(if(type == null) Constants.BASE_URL else Constants.BASE_URL_FOR_ANALYTICS)
            .addConverterFactory(GsonConverterFactory.create(customGson))
            .client(okHttp.build()).build()
    }
    /**
     * Nothing is cached, so every getModel call creates a fresh Retrofit instance and Model proxy.
     */
    private val model: (Int?) -> Model = { type ->
        retrofitBuilder(type)
            .create(Model::class.java)
    }

    /**
     * Returns the configured OkHttp builder.
     *
     * @return the [OkHttpClient.Builder] used by the network layer
     */
    fun getOkHttp(): OkHttpClient.Builder = okHttp

    /**
     * Returns the Retrofit API service implementation.
     *
     * @return the [Model] interface used for all API calls
     */
    override fun getModel(type: Int?): Model = model(type)

    /**
     * Safely parses any JSON value to int without ever throwing.
     * Values that can't be read as an int become 0.
     */
    class SafeIntDeserializer : JsonDeserializer<Int> {
        // Strings must be plain integers: "12.7" or " 5" become 0 because toIntOrNull neither
        // rounds nor trims.
        override fun deserialize(json: JsonElement, typeOfT: java.lang.reflect.Type, ctx: JsonDeserializationContext): Int {
            return try {
                when {
                    json.isJsonNull -> 0
                    json.isJsonPrimitive && json.asJsonPrimitive.isNumber -> json.asInt
                    json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                        val s = json.asString
                        // Player size placeholders are not numbers; treat them as 0.
                        if (s == "__player_width__" || s == "__player_height__") 0
                        else s.toIntOrNull() ?: 0
                    }
                    else -> 0
                }
            } catch (e: Exception) {
                0
            }
        }
    }

    /**
     * Registered for List<Int>, so a field sent as 2, "2" or [1,2] is read as [2], [2] or [1,2].
     */
    class PlaybackMethodAdapter: JsonDeserializer<List<Int>>, JsonSerializer<List<Int>> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: java.lang.reflect.Type?,
            context: JsonDeserializationContext?
        ): List<Int> {
            if (json == null || json.isJsonNull) return emptyList()
            if (json.isJsonArray) {
                val arr = json.asJsonArray
                // Unlike SafeIntDeserializer, unreadable elements are dropped instead of becoming
                // 0, so [1, "x", 2] gives [1, 2].
                return arr.mapNotNull { el -> asIntOrNull(el) }
            }
            if (json.isJsonPrimitive && json.asJsonPrimitive.isNumber) {
                return listOf(json.asInt)
            }
            if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
                val s = json.asString
                val i = s.toIntOrNull()
                // A non-numeric string gives an empty list, not [0].
                return if (i != null) listOf(i) else emptyList()
            }
            // Objects and booleans also give an empty list.
            return emptyList()
        }

        override fun serialize(
            src: List<Int>?,
            typeOfSrc: java.lang.reflect.Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // Always writes an array, so a single value read as [2] is sent back as [2], and null
            // becomes [].
            val arr = JsonArray()
            (src ?: emptyList()).forEach { arr.add(it) }
            return arr
        }

        private fun asIntOrNull(el: JsonElement): Int? = try {
            el.asInt
        } catch (_: Exception) {
            null
        }
    }

    }
