/*
 * Carries a branding overlay: a corner position code plus image, link and alt-text strings, filled
 * either from a JSON object or from a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order (pos, img, url, alt), or values land in the wrong fields after a round
 * trip.
 */
package tv.brid.sdk.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BrandingVO extends VO implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pos);
        dest.writeString(img);
        dest.writeString(url);
        dest.writeString(alt);
    }

    /**
     * Position codes for the four corners; pos is expected to hold one of these values.
     */
    public static final int POSITION_TOP_LEFT = 0;
    public static final int POSITION_TOP_RIGHT = 1;
    public static final int POSITION_BOTTOM_LEFT = 2;
    public static final int POSITION_BOTTOM_RIGHT = 3;

    public int pos;
    public String img;
    public String url;
    public String alt;

    public BrandingVO() {
    }

    public BrandingVO(JSONObject jsonObject) {
        // The position comes from the "id" key; optInt yields 0, which equals POSITION_TOP_LEFT,
        // when that key is missing or not numeric, and optString yields an empty string for any
        // missing text key.
        pos = jsonObject.optInt("id");
        img = jsonObject.optString("img");
        url = jsonObject.optString("url");
        alt = jsonObject.optString("alt");
    }

    public BrandingVO(Parcel in) {
        pos = in.readInt();
        img = in.readString();
        url = in.readString();
        alt = in.readString();
    }

    public static final Creator<BrandingVO> CREATOR = new Creator<BrandingVO>() {
        @Override
        public BrandingVO createFromParcel(Parcel in) {
            return new BrandingVO(in);
        }

        @Override
        public BrandingVO[] newArray(int size) {
            return new BrandingVO[size];
        }
    };
}
