package tv.brid.sdk.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subclasses share the one HTTP helper created here; every request method on this model goes
 * through it.
 */
public abstract class BaseModel {
    protected TaskListener taskListener; // Event dispatcher outside model
    protected HTTP http; // HTTP helper class

    public BaseModel(TaskListener taskListener) {
        this.taskListener = taskListener;
        http = new HTTP();
    }

    /**
     * A null map skips setData, so no parameters are set by this call.
     */
    protected JSONObject post(String url, HashMap<String, String> data) throws Exception {
        http.setUrl(url); // Can be used with static string or static + var vars

        if (data != null) {
            http.setData(data); // If data to add, assign them
        }

        http.post(); // Use POST request

        return http.result(); // Return JSONObject result
    }

    protected JSONObject get(String url) throws Exception {
        return get(url, null);
    }

    protected JSONObject get(String url, HashMap<String, String> data) throws Exception  {
        http.setUrl(url); // Can be used with static string or static + var vars

        if (data != null) {
            http.setData(data); // If data to add, assign them
        }

        http.get(); // Use GET request

        return http.result(); // Return JSONObject result
    }

    // Get Bitmap from URL
    protected Bitmap getBitmapFile(String url) {
        // Returns null when the URL is malformed, the fetch fails or the stream cannot be decoded;
        // exceptions are printed, never thrown.
        Bitmap bitmap = null;

        try {
            URL aURL = new URL(url);

            try (InputStream input = aURL.openStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) { e.printStackTrace(); }

        return bitmap;
    }

    // Send stats ping
    protected void logStats(String p, String ow, String pid, String id, String e, String s, String at, String wp, String v) throws Exception {
        // at and v must be non-null: an empty string only omits their parameters, while null
        // throws on length().
        String url = "https://stats-dev.vendor.example/ping.gif?p="+p+"&pid="+pid+"&ow="+ow+"&id="+id+"&s="+s+"&e="+e+"&pub=p&pr=p&m=1&os=a&ap=1&apv=" + "0.3.1";

        // wp and the par flag are sent only together with at.
        if (at.length() > 0) {
            url += "&at="+at+"&par=i&wp="+wp;
        }

        if (v.length() > 0) {
            url += "&v="+v;
        }

        http.setUrl(url);
        http.get();
    }

    /**
     * Arguments alternate key and value: postData("a","1","b","2") gives {a=1, b=2}. A repeated
     * key keeps the last value, and an odd count throws before anything is stored.
     */
    protected HashMap<String, String> postData(String... strings) {
        HashMap<String, String> params = new HashMap<String, String>();

        if (strings.length % 2 > 0) {
            throw new IllegalArgumentException("Odd number of arguments.");
        }

        for (int i=0; i < strings.length; i+=2) {
            params.put(strings[i], strings[i+1]);
        }

        return params;
    }
}
