/*
 * Builds service request paths and hands them to the inherited get, which sets them on the shared
 * HTTP helper and returns its parsed JSON result.
 */
package tv.brid.sdk.base;

import org.json.JSONObject;

public class Model extends BaseModel {
    public Model(TaskListener taskListener) {
        super(taskListener);
    }

    /**
     * Get Video data
     */
    public JSONObject getVideoData(String wrapper, String video) throws Exception {
        // Values are joined unencoded, so wrapper "w1" and video "42" give
        // "/services/get/video/w1/42.json".
        return get("/services/get/video/"+wrapper+"/"+video+".json");
    }

    /**
     * Get Playlist data
     */
    public JSONObject getPlaylistData(String wrapper, String playlist) throws Exception {
        return get("/services/get/playlist/"+wrapper+"/"+playlist+".json");
    }

    /**
     * Get Remote Config
     */
    public JSONObject getRemoteJSONData(String url) throws Exception {
        return get(url);
    }
}
