/*
 * Ad tag value object, built either from named fields or from a JSONObject.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
@Keep
data class AdTagVO(
    var id: Int? = null,
    var name: String? = null,
    var url: String? = null,
    var cpm: Int? = null
) : Parcelable {

    /**
     * Only id and url are read here, so name and cpm stay null. Missing keys give the optInt and
     * optString defaults instead of null.
     */
    constructor(data: JSONObject) : this() {
        this.id = data.optInt("id")
        this.url = data.optString("url")
    }
}
