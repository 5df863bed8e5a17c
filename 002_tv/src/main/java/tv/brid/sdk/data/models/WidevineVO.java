/*
 * Wraps the com.widevine.alpha entry of a DRM JSON object; when that entry is missing the
 * exception is printed and widevineAlpha stays null.
 */
package tv.brid.sdk.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class WidevineVO {

    public WidevineAlphaVO widevineAlpha;

    public WidevineVO(JSONObject json) {
        try {
            widevineAlpha = new WidevineAlphaVO(json.getJSONObject("com.widevine.alpha"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
