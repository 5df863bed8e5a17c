package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import tv.brid.domain.Source
import java.lang.reflect.Type

/**
 * Gson deserializer for [Source].
 * Handles the case where `source` is a JSON array [] instead of a JSON object {}:
 * it is then treated as having default/empty values.
 */
@Keep
class SourceDeserializer : JsonDeserializer<Source> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Source {
        if (json == null) return Source()
        // Any array, empty or not, becomes a default Source and its contents are ignored.
        return if (json is JsonArray) {
            Source()
        } else {
            // A plain Gson avoids recursing into this deserializer, so registered adapters such as
            // SafeIntDeserializer are not applied here.
            com.google.gson.Gson().fromJson(json.toString(), Source::class.java)
        }
    }
}
