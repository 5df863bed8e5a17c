/*
 * Holds partner account settings, built either from a partner JSON object or from a Parcel. The
 * JSON constructor reads numbers, strings and flags, collects ad tags from program.mobile, and
 * then wraps those tags in one AdVO. The Parcel path restores the same fields in the exact order
 * writeToParcel writes them, so both methods must change together. The raw jsonObject is kept only
 * by the JSON constructor; the Parcel constructor leaves it null.
 */
package tv.brid.sdk.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PartnerVO extends VO implements Parcelable {

    public int id;
    /**
     * The source JSON as given, kept for later lookups of keys not mapped to fields.
     */
    public JSONObject jsonObject;
    int userId;
    int maxBufferLength;
    int maxBufferSize;
    int frequency;
    public String urchin;
    String domainShort;
    /**
     * Nullable flags: the JSON constructor always sets them, with false when a key is missing,
     * while a parcel can restore null.
     */
    Boolean deblocker;
    Boolean brand;
    Boolean payed;
    Boolean bridAdPartner;
    Boolean upload;

    public ArrayList<AdVO> adVOS = new ArrayList<>();
    public ArrayList<AdTagVO> adTagVOS = new ArrayList<>();

    public PartnerVO() {
    }

    public PartnerVO(JSONObject jsonObject) {
        // Json object
        this.jsonObject = jsonObject;

        // Initial data
        id = jsonObject.optInt("id");
        userId = jsonObject.optInt("user_id");
        maxBufferLength = jsonObject.optInt("maxBufferLength");
        maxBufferSize = jsonObject.optInt("maxBufferSize");
        frequency = jsonObject.optInt("frequency");

        // String
        urchin = jsonObject.optString("urchin");
        domainShort = jsonObject.optString("domain_short");

        // Boolean
        deblocker = jsonObject.optBoolean("deblocker", false);
        brand = jsonObject.optBoolean("brand", false);
        payed = jsonObject.optBoolean("payed", false);
        bridAdPartner = jsonObject.optBoolean("bridAdPartner", false);
        upload = jsonObject.optBoolean("upload", false);

        // Ad tags
        JSONObject program;
        JSONArray mobileTagsJSONArray;
        // Tags are read only when "program" is an object that holds a "mobile" array; otherwise
        // adTagVOS stays empty. Each array entry is passed to AdTagVO as-is.
        if ((program = jsonObject.optJSONObject("program")) != null && (mobileTagsJSONArray = program.optJSONArray("mobile")) != null) {
            for (int i = 0; i < mobileTagsJSONArray.length(); i++) {
                adTagVOS.add(new AdTagVO(mobileTagsJSONArray.optJSONObject(i)));
            }
        }

        // Single ad entry whose tag list holds the parsed mobile tags
        AdVO adVO = new AdVO();
        // The ad entry is added even when no tags were found, so adVOS always holds exactly one
        // item after this constructor. The adTagVOS list itself is stored by reference, so later
        // changes to adTagVOS also show through this entry.
        adVO.adTagVOList = new ArrayList<>();
        adVO.adTagVOList.add(adTagVOS);
        adVOS.add(adVO);
    }

    // Parcelable
    protected PartnerVO(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        maxBufferLength = in.readInt();
        maxBufferSize = in.readInt();
        frequency = in.readInt();
        urchin = in.readString();
        domainShort = in.readString();
        // Flags use three byte values: 0 is null, 1 is true, 2 is false. For example, a stored
        // byte 2 gives 2 == 1, which is false, and a 0 gives null.
        byte tmpDeblocker = in.readByte();
        deblocker = tmpDeblocker == 0 ? null : tmpDeblocker == 1;
        byte tmpBrand = in.readByte();
        brand = tmpBrand == 0 ? null : tmpBrand == 1;
        byte tmpPayed = in.readByte();
        payed = tmpPayed == 0 ? null : tmpPayed == 1;
        byte tmpBridAdPartner = in.readByte();
        bridAdPartner = tmpBridAdPartner == 0 ? null : tmpBridAdPartner == 1;
        byte tmpUpload = in.readByte();
        upload = tmpUpload == 0 ? null : tmpUpload == 1;
        // The ad list comes before the tag list here, matching the order of the two writeTypedList
        // calls.
        adVOS = in.createTypedArrayList(AdVO.CREATOR);
        adTagVOS = in.createTypedArrayList(AdTagVO.CREATOR);
    }

    public static final Creator<PartnerVO> CREATOR = new Creator<PartnerVO>() {
        @Override
        public PartnerVO createFromParcel(Parcel in) {
            return new PartnerVO(in);
        }

        @Override
        public PartnerVO[] newArray(int size) {
            return new PartnerVO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeInt(maxBufferLength);
        dest.writeInt(maxBufferSize);
        dest.writeInt(frequency);
        dest.writeString(urchin);
        dest.writeString(domainShort);
        // Each nullable flag maps to one byte: null gives 0, true gives 1, false gives 2, which
        // the Parcel constructor decodes back.
        dest.writeByte((byte) (deblocker == null ? 0 : deblocker ? 1 : 2));
        dest.writeByte((byte) (brand == null ? 0 : brand ? 1 : 2));
        dest.writeByte((byte) (payed == null ? 0 : payed ? 1 : 2));
        dest.writeByte((byte) (bridAdPartner == null ? 0 : bridAdPartner ? 1 : 2));
        dest.writeByte((byte) (upload == null ? 0 : upload ? 1 : 2));
        dest.writeTypedList(adVOS);
        dest.writeTypedList(adTagVOS);
    }
}
