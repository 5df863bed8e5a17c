/*
 * Gson deserializer that turns a JSON element into an AdTagVO, and returns null for a missing
 * element or a JSON array instead of failing.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import tv.brid.sdk.brid_network.domain.AdTagVO

@Keep
class AdDeserializer : JsonDeserializer<AdTagVO> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AdTagVO? {
        if (json == null) {
            return null
        }

        if (json is JsonArray) {
            // Arrays are not ad tags
            return null
        }

        // Parses with a new default Gson, not the context, so this deserializer is not invoked
        // again for the same element.
        return Gson().fromJson(json.toString(), AdTagVO::class.java)
    }
}
