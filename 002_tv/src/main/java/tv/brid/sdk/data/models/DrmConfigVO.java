/*
 * Wraps the DRM settings from a JSON object; only its "widevine" entry is read, into widevineVO.
 */
package tv.brid.sdk.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class DrmConfigVO {

    public WidevineVO widevineVO;


    public DrmConfigVO(JSONObject data) {

        // With null input, widevineVO stays null.
        if (data == null) {
            return;
        }

        // getJSONObject throws when "widevine" is missing or not an object; the exception is only
        // printed, so widevineVO stays null.
        try {
            widevineVO = new WidevineVO(data.getJSONObject("widevine"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
