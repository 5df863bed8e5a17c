/*
 * Maps a snapshots JSON value to Snapshots: null or an array gives a default instance, and
 * anything else is parsed by a plain Gson.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import tv.brid.domain.Snapshots
import java.lang.reflect.Type

@Keep
class SnapshotDeserializer : JsonDeserializer<Snapshots> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Snapshots {
        if (json == null) return Snapshots()
        return if (json is JsonArray) {
            Snapshots()
        } else {
            // A bare Gson lacks this deserializer, so parsing does not recurse back into it.
            com.google.gson.Gson().fromJson(json.toString(), Snapshots::class.java)
        }
    }
}
