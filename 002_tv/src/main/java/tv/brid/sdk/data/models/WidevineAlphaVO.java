/*
 * Reads a license server URL and priority from JSON, defaulting to an empty string and 0 when
 * absent.
 */
package tv.brid.sdk.data.models;

import org.json.JSONObject;

public class WidevineAlphaVO {

    public String serverURL;
    public int priority;

    public WidevineAlphaVO(JSONObject json) {
        serverURL = json.optString("serverURL");
        priority = json.optInt("priority");
    }
}
