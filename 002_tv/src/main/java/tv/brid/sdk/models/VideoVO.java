/*
 * Turns one video JSON object into public fields, keeping only source and track URLs that pass a
 * URL pattern and building an AdVO for each entry of the "Ad" array. Instances cross component
 * boundaries as Parcelable, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order. Playback helpers choose from sources by preferring the "streaming" key, then the
 * highest quality in the order fhd, hd, hsd, sd, ld. getRenditionType maps that same choice to a
 * display label such as "720p". getUrl is inherited from VO.
 */
package tv.brid.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoVO extends VO implements Parcelable {

    public int id;
    public int duration;
    public int age_gate_id;
    public String name;
    public String description;
    public String image;
    public String thumbnail;
    public String mimeType;
    public String webp;
    /**
     * Boxed flags: the JSON constructor always sets them, but the no-argument constructor leaves
     * them null, and writeToParcel unboxes them, so they must be set before such an instance is
     * parceled.
     */
    public Boolean monetize, liveimage, error;

    /**
     * Keyed by the rendition names of the "source" object (normally the TYPE_ constants); each
     * value is getUrl applied to the raw string.
     */
    public Map<String, String> sources = new HashMap<>();
    /**
     * Keyed by each track's "kind"; a later track of the same kind replaces an earlier one, and
     * getCaptions reads the "captions" entry.
     */
    public Map<String, String> tracks = new HashMap<>();
    public ArrayList<AdVO> adVOS = new ArrayList<>();

    public static final String
            TYPE_LD = "ld",
            TYPE_SD = "sd",
            TYPE_HD = "hd",
            TYPE_HSD = "hsd",
            TYPE_FHD = "fhd",
            TYPE_STREAMING = "streaming";

    /**
     * Built on the first getRenditionType call; maps each TYPE_ key to its display label.
     */
    public Map<String, String> renditionMap;
    private ArrayList<String> renditionLabels;


    public VideoVO(){

    }


    /**
     * Missing numbers become 0, missing strings "", and missing flags false.
     */
    public VideoVO(JSONObject videoObj) {
        id = videoObj.optInt("id");
        duration = videoObj.optInt("duration");
        age_gate_id = videoObj.optInt("age_gate_id");
        name = videoObj.optString("name", "");
        description = videoObj.optString("description", "");
        image = videoObj.optString("image", "");
        thumbnail = videoObj.optString("thumbnail", "");
        mimeType = videoObj.optString("mimeType", "");
        webp = videoObj.optString("webp", "");
        monetize = videoObj.optBoolean("monetize", false);
        liveimage = videoObj.optBoolean("liveimage", false);
        error = videoObj.optBoolean("error", false);

        JSONObject sources = videoObj.optJSONObject("source");
        if(sources != null){

            // Each key of "source" is a rendition name; a value that fails the pattern is dropped,
            // so sources never holds an empty URL.
            Iterator rendition = sources.keys();
            while(rendition.hasNext()) {
                String res = (String)rendition.next();
                String urlStr = sources.optString(res, "");
                String url = null;

                // Accepts an optional http, https or ftp scheme or a protocol-relative
                // "//host/v.mp4", and requires the last character not to be '.', ',', ';', ':',
                // '!' or '?'; "host/v.mp4" without "//" is rejected.
                if (urlStr.matches("^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                    url = getUrl(urlStr);
                    this.sources.put(res, url);
                }
            }

        }

        JSONArray tracks = videoObj.optJSONArray("tracks");
        if(tracks != null){

            for(int i = 0; i < tracks.length(); i++){
                JSONObject track = tracks.optJSONObject(i);

                String type = track.optString("kind", "");

                String urlStr = track.optString("src", "");
                String url = null;

                if (urlStr.matches("^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                    url = getUrl(urlStr);

                    this.tracks.put(type, url);

                }

            }

        }

        JSONArray ads = videoObj.optJSONArray("Ad");
        if(ads != null) {
            for (int i = 0; i < ads.length(); i++) {
                // Each array element wraps its ad data in a nested "Ad" object, which is what AdVO
                // receives.
                AdVO adVO = new AdVO(ads.optJSONObject(i).optJSONObject("Ad"), 1);
                this.adVOS.add(adVO);
            }
        }




    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * requires the same change in the other.
     */
    public VideoVO(Parcel in) {
        id = in.readInt();
        duration = in.readInt();
        age_gate_id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        thumbnail = in.readString();
        mimeType = in.readString();
        webp = in.readString();
        monetize = in.readByte() != 0;
        liveimage = in.readByte() != 0;
        error = in.readByte() != 0;
        sources = in.readHashMap(null);
        tracks = in.readHashMap(null);
        adVOS = in.createTypedArrayList(AdVO.CREATOR);
    }

    /**
     * Example: sources holding sd and hd yields the hd URL; with none of the five quality keys
     * present, IllegalStateException is thrown.
     */
    private String getBestSourceUrl(){

        if (sources.containsKey(TYPE_FHD)) {
            return sources.get(TYPE_FHD);
        } else if (sources.containsKey(TYPE_HD)) {
            return sources.get(TYPE_HD);
        } else if (sources.containsKey(TYPE_HSD)) {
            return sources.get(TYPE_HSD);
        } else if (sources.containsKey(TYPE_SD)) {
            return sources.get(TYPE_SD);
        } else if (sources.containsKey(TYPE_LD)) {
            return sources.get(TYPE_LD);
        } else{
            throw new IllegalStateException();
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(duration);
        dest.writeInt(age_gate_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(thumbnail);
        dest.writeString(mimeType);
        dest.writeString(webp);
        // Each flag travels as one byte, 1 or 0, and is read back as true for any non-zero value.
        dest.writeByte((byte) (monetize ? 1 : 0));
        dest.writeByte((byte) (liveimage ? 1 : 0));
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeMap(sources);
        dest.writeMap(tracks);
        dest.writeTypedList(adVOS);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoVO> CREATOR = new Creator<VideoVO>() {
        @Override
        public VideoVO createFromParcel(Parcel in) {
            return new VideoVO(in);
        }

        @Override
        public VideoVO[] newArray(int size) {
            return new VideoVO[size];
        }
    };


    /**
     * Returns the label for the key getVideoUrl() would pick, checking "streaming" ("AUTO") first;
     * example: sources with sd and hsd gives "480p". Throws IllegalStateException when sources
     * holds none of the six keys, for instance after every URL failed the pattern.
     */
    public String getRenditionType(){

        if(renditionMap == null) {
            renditionLabels = new ArrayList<>();
            renditionLabels.add("AUTO");
            renditionLabels.add("1080p");
            renditionLabels.add("720p");
            renditionLabels.add("480p");
            renditionLabels.add("360p");
            renditionLabels.add("240p");

            renditionMap = new HashMap<String, String>();
            renditionMap.put(TYPE_LD, "240p");
            renditionMap.put(TYPE_SD, "360p");
            renditionMap.put(TYPE_HSD, "480p");
            renditionMap.put(TYPE_HD, "720p");
            renditionMap.put(TYPE_FHD, "1080p");
            renditionMap.put(TYPE_STREAMING, "AUTO");
        }

        if (sources.containsKey(TYPE_STREAMING)) {
            return renditionMap.get(TYPE_STREAMING);
        }
        else if (sources.containsKey(TYPE_FHD)) {
            return renditionMap.get(TYPE_FHD);
        }
        else if (sources.containsKey(TYPE_HD)) {
            return renditionMap.get(TYPE_HD);
        }
        else if (sources.containsKey(TYPE_HSD)) {
            return renditionMap.get(TYPE_HSD);
        }
        else if (sources.containsKey(TYPE_SD)) {
            return renditionMap.get(TYPE_SD);
        }
        else if (sources.containsKey(TYPE_LD)) {
            return renditionMap.get(TYPE_LD);
        }
        else {
            throw new IllegalStateException();
        }
    }

    /**
     * Get video url to play
     */
    public String getVideoUrl() {

        // "streaming" wins even when fixed-quality renditions exist; otherwise getBestSourceUrl
        // decides and throws if sources is empty.
        if (sources.containsKey(TYPE_STREAMING)){
            return sources.get(TYPE_STREAMING);
        } else {
            return getBestSourceUrl();
        }

    }

    /**
     * Get video url to play for the given source type
     */
    public String getVideoUrl(String type) {

        // An unknown type gives "" rather than null, so callers can test with isEmpty.
        if (sources.containsKey(type)){
            return sources.get(type);
        } else {
            return "";
        }

    }

    /**
     * Get the video image url. If there is no image, we return the thumbnail url
     *
     * @return The image url
     */
    public String getImage() {
        // Falls back to the thumbnail when image is empty, and returns "" when both are empty.
        return image.length() > 0 ? getUrl(image) : getThumbnail();
    }

    /**
     * Get the video thumbnail url.
     *
     * @return The thumbnail url
     */
    public String getThumbnail() {
        return thumbnail.length() > 0 ? getUrl(thumbnail) : thumbnail;
    }

    /**
     * Get the formatted duration.
     *
     * @return The duration as time string
     */
    public String getDuration() {
        // Example: 3725 seconds gives sec 5 and min 62, then hour 1 and min 2, so "01:02:05"; 125
        // seconds gives "02:05".
        int sec = duration % 60;
        int min = duration / 60;

        if (min >= 60) {
            int hour = min / 60;
            min = min % 60;
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }


    public String getCaptions(){

        // Returns "" when no track of kind "captions" was parsed.
        if (tracks.containsKey("captions")){
            return tracks.get("captions");
        } else {
            return "";
        }

    }
}
