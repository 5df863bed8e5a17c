/*
 * Builds a video record from a JSON object, keeping only source and caption-track entries whose
 * value looks like an http, https, ftp or scheme-relative URL, and wrapping each Ad array entry in
 * an AdVO. The record can pass between Android components as a Parcelable. Callers then pick a
 * playback URL by quality key, a rendition label, and display strings for image, captions and
 * duration.
 */
package tv.brid.sdk.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoVO extends VO implements Parcelable {
	/**
	 * Keys looked up in sources; the getters rank them fhd, hd, hsd, sd, ld, with streaming above
	 * all when present.
	 */
	public static final String TYPE_FHD = "fhd";
	public static final String TYPE_HSD = "hsd";
	public static final String TYPE_HD = "hd";
	public static final String TYPE_SD = "sd";
	public static final String TYPE_LD = "ld";
	public static final String TYPE_DASH = "dash";
	public static final String TYPE_STREAMING = "streaming";

	public int id;
	public int duration;
	public int age_gate_id;
	public String name;
	public String description;
	public String image;
	public String thumbnail;
	public String mimeType;
	public String webp;
	public Boolean monetize;
	public Boolean liveimage;
	public Boolean error;
	public DrmConfigVO drmConfig;

	/**
	 * Quality key to URL, holding only entries that passed the URL pattern in the JSON
	 * constructor.
	 */
	public Map<String, String> sources = new HashMap<>();
	/**
	 * Track kind to URL; a later track with the same kind replaces an earlier one.
	 */
	public Map<String, String> tracks = new HashMap<>();
	public ArrayList<AdVO> adVOS = new ArrayList<>();
	/**
	 * Quality key to rendition label, built on the first getRenditionType call and null until
	 * then.
	 */
	public Map<String, String> renditionMap;

	private ArrayList<String> renditions;

	public VideoVO() {

	}

	/**
	 * Missing scalar fields fall back to 0, empty strings or false, so the getters can call
	 * length() on the string fields afterwards.
	 */
	public VideoVO(JSONObject json) {
		id = json.optInt("id");
		duration = json.optInt("duration");
		age_gate_id = json.optInt("age_gate_id");
		name = json.optString("name", "");
		description = json.optString("description", "");
		image = json.optString("image", "");
		thumbnail = json.optString("thumbnail", "");
		mimeType = json.optString("mimeType", "");
		webp = json.optString("webp", "");
		monetize = json.optBoolean("monetize", false);
		liveimage = json.optBoolean("liveimage", false);
		error = json.optBoolean("error", false);

		JSONObject sourcesJson = json.optJSONObject("source");
		drmConfig = new DrmConfigVO(json.optJSONObject("drm_config"));
		if (sourcesJson != null) {
			Iterator sourceKeys = sourcesJson.keys();
			while (sourceKeys.hasNext()) {
				String key = (String) sourceKeys.next();
				String source = sourcesJson.optString(key, "");
				if (source.matches("^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                    source = this.getUrl(source);
					sources.put(key, source);
				}
			}
		}

		JSONArray tracksArr = json.optJSONArray("tracks");
		if (tracksArr != null) {
			for (int i = 0; i < tracksArr.length(); i++) {
				JSONObject track = tracksArr.optJSONObject(i);
				String kind = track.optString("kind", "");
				String src = track.optString("src", "");
				if (src.matches("^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]")) {
                    src = this.getUrl(src);
                    tracks.put(kind, src);
				}
			}
		}

		JSONArray adArr = json.optJSONArray("Ad");
		if (adArr != null) {
			for (int i = 0; i < adArr.length(); i++) {
				JSONObject adObj = adArr.optJSONObject(i);
				// Each array element wraps its data in a nested Ad object, which is what AdVO
				// receives.
				AdVO adVO = new AdVO(adObj.optJSONObject("Ad"), 1);
				adVOS.add(adVO);
			}
		}
	}

        /**
         * Ignores streaming and dash, and throws IllegalStateException when none of the five
         * fixed-quality keys is present.
         */
        private String getBestSourceUrl() {
            if(sources.containsKey(TYPE_FHD)) {
                return sources.get(TYPE_FHD);
            } else if(sources.containsKey(TYPE_HD)) {
                return sources.get(TYPE_HD);
            } else if(sources.containsKey(TYPE_HSD)) {
                return sources.get(TYPE_HSD);
            } else if(sources.containsKey(TYPE_SD)) {
                return sources.get(TYPE_SD);
            } else if(sources.containsKey(TYPE_LD)) {
                return sources.get(TYPE_LD);
            }
            throw new IllegalStateException();
        }


	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone
	 * corrupts every later field.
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
	 * Reports the label for the source getVideoUrl() would pick: sources holding sd and hd give
	 * 720p, while only dash or no sources throws IllegalStateException.
	 */
	public String getRenditionType() {
		if (renditionMap == null) {
			renditions = new ArrayList<>();
			renditions.add("AUTO");
			renditions.add("1080p");
			renditions.add("720p");
			renditions.add("480p");
			renditions.add("360p");
			renditions.add("240p");

			renditionMap = new HashMap<>();
			renditionMap.put("ld", "240p");
			renditionMap.put("sd", "360p");
			renditionMap.put("hsd", "480p");
			renditionMap.put("hd", "720p");
			renditionMap.put("fhd", "1080p");
			renditionMap.put("streaming", "AUTO");
		}

		if (sources.containsKey(TYPE_STREAMING)) {
			return renditionMap.get(TYPE_STREAMING);
		} else if (sources.containsKey(TYPE_FHD)) {
			return renditionMap.get(TYPE_FHD);
		} else if (sources.containsKey(TYPE_HD)) {
			return renditionMap.get(TYPE_HD);
		} else if (sources.containsKey(TYPE_HSD)) {
			return renditionMap.get(TYPE_HSD);
		} else if (sources.containsKey(TYPE_SD)) {
			return renditionMap.get(TYPE_SD);
		} else if (sources.containsKey(TYPE_LD)) {
			return renditionMap.get(TYPE_LD);
		}
		throw new IllegalStateException();
	}

	public String getDashUrl() {
		return sources.get(TYPE_DASH);
	}

	/**
	 * Prefers the streaming source, otherwise falls back to the best fixed-quality one, which
	 * throws if none exists.
	 */
	public String getVideoUrl() {
		if (sources.containsKey(TYPE_STREAMING)) {
			return sources.get(TYPE_STREAMING);
		}
		return getBestSourceUrl();
	}

	/**
	 * Returns an empty string rather than null when the key is absent.
	 */
	public String getVideoUrl(String requiredSource) {
		if (sources.containsKey(requiredSource)) {
			return sources.get(requiredSource);
		}
		return "";
	}

	public String getImage() {
		// An empty image falls back to the thumbnail, so the result is empty only when both are
		// empty.
		return image.length() > 0 ? this.getUrl(image) : getThumbnail();
	}

	public String getThumbnail() {
		return thumbnail.length() > 0 ? this.getUrl(thumbnail) : thumbnail;
	}

	/**
	 * Formats seconds as MM:SS, or HH:MM:SS from one hour up: 125 gives 02:05 and 3725 gives
	 * 01:02:05.
	 */
	public String getDuration() {
		int totalSeconds = duration;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60;
		if (minutes >= 60) {
			return String.format("%02d:%02d:%02d", minutes / 60, minutes % 60, seconds);
		} else {
			return String.format("%02d:%02d", minutes, seconds);
		}
	}

	public String getCaptions() {
		return tracks.containsKey("captions") ? tracks.get("captions") : "";
	}
}
