/*
 * Builds an AdSchedule by hand from a JSON object. The data field is decoded only when it is not
 * an array. The preroll, midroll and postroll fields are each decoded as lists of AdSlot through
 * the surrounding Gson context.
 */
package tv.brid.sdk.brid_network.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.brid_network.domain.Data

class AdScheduleDeserializer : JsonDeserializer<AdSchedule> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AdSchedule {
        // A null element gives a null object, so every field below comes out null. Any element
        // that is not an object, such as an array, makes this cast throw.
        val jsonObject = json as JsonObject?

        val dataElement = jsonObject?.get("data")
        // A data field sent as an array, e.g. "data": [], becomes null instead of breaking the
        // Data parse. A missing key passes null on, which yields null.
        val dataObject: Data? = if (dataElement != null && dataElement.isJsonArray) {
            // Ignore when it's an array
            null
        } else {
            // Deserialize manually if it's an object
             context?.deserialize(dataElement, Data::class.java)
        }

        // A roll list is null when its key is missing. The anonymous TypeToken keeps the
        // List<AdSlot> element type, so the items become AdSlot objects.
        val prerolls = context?.deserialize<List<AdSlot>>(
            jsonObject?.get("preroll"), object : TypeToken<List<AdSlot>>() {}.type
        )
        val midrolls = context?.deserialize<List<AdSlot>>(
            jsonObject?.get("midroll"), object : TypeToken<List<AdSlot>>() {}.type
        )
        val postrolls = context?.deserialize<List<AdSlot>>(
            jsonObject?.get("postroll"), object : TypeToken<List<AdSlot>>() {}.type
        )

        return AdSchedule(dataObject, prerolls, midrolls, postrolls)
    }
}
