/*
 * Holds one player's configuration, built either from a player JSON object or from a Parcel. The
 * JSON constructor reads numeric settings, on/off flags and text options, each with a fallback,
 * then fills the optional branding, the ad SDK name list and the mute-button flag from nested
 * entries. writeToParcel and the Parcel constructor walk the same fixed order: ints, flags as
 * single bytes, strings, branding, then the SDK list. Adding or moving a field means changing both
 * methods in the same position. The string constants at the end name playback behaviour values for
 * callers to compare against.
 */
package tv.brid.sdk.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerVO extends VO implements Parcelable {

    /**
     * Numeric settings; the JSON constructor falls back to 0 for each missing or non-numeric key,
     * except start_volume.
     */
    public int id;
    public int partner_id;
    public int owner_id;
    public int width;
    public int height;
    public int mobile_width_inview;
    public int slide_inview_seconds;
    public int adFrequency;
    public int adOffset;
    public int start_volume;
    public int hover_volume;

    /**
     * Flags are boxed but always set by the JSON constructor, with false as the fallback. The
     * no-arg constructor leaves them null, and writeToParcel unboxes every one of them.
     */
    public Boolean titleBar;
    public Boolean slide_inview;
    public Boolean monetize;
    public Boolean autoplay;
    public Boolean autoplay_desktop;
    public Boolean autoplay_on_ad;
    public Boolean deblocker;
    public Boolean apply_deblocker;
    public Boolean autoplayInview;
    public Boolean volume;
    public Boolean fullscreen;
    public Boolean controls;
    public Boolean voipSocEnabled;
    public Boolean veepsChat;
    public Boolean pauseOffView;
    public Boolean pauseAdOffView;
    public Boolean play_in_page;
    public Boolean inpage_mobile;
    public Boolean inpage_mobile_clicktoplay;
    public Boolean playlistScreen;
    public Boolean shareScreen;
    public Boolean backfill_monetize;
    public Boolean encode_preroll;
    public Boolean inCms;
    /**
     * Defaults to false so it stays false when the JSON has no Skin object.
     */
    public Boolean muteButton = false;


    /**
     * Text options fall back to an empty string, not null, when their key is missing.
     */
    public String deblockerAdTagUrl;
    public String slide_inview_show;
    public String share;
    public String controlsBehavior;
    public String videoPlayback;
    public String playlistPlayback;
    public String afterPlaylistEnd;
    public String comscore;
    public String c3;

    public String playButtonColor;
    public String primaryColor;

    public String mode;

    /**
     * Stays null when the JSON has no "branding" object; the parcel carries that null through
     * writeParcelable and readParcelable.
     */
    public BrandingVO brandingVO;

    /**
     * Raw source JSON, set only by the JSON constructor and not written to the parcel.
     */
    public JSONObject jsonObject;

    /**
     * Names from the "adSDK" array, in array order; empty when that array is absent.
     */
    ArrayList<String> adSdkList = new ArrayList<>();

    public PlayerVO() {
    }

    public PlayerVO(JSONObject jsonObject) {
        this.jsonObject = jsonObject;

        id = jsonObject.optInt("id", 0);
        partner_id = jsonObject.optInt("partner_id", 0);
        owner_id = jsonObject.optInt("owner_id", 0);
        width = jsonObject.optInt("width", 0);
        height = jsonObject.optInt("height", 0);
        mobile_width_inview = jsonObject.optInt("mobile_width_inview", 0);
        slide_inview_seconds = jsonObject.optInt("slide_inview_seconds", 0);
        adFrequency = jsonObject.optInt("adFrequency", 0);
        adOffset = jsonObject.optInt("adOffset", 0);
        // Missing or non-numeric start_volume falls back to 70, not 0, so a player with no volume
        // setting starts at 70.
        start_volume = jsonObject.optInt("start_volume", 70);
        hover_volume = jsonObject.optInt("hover_volume", 0);

        titleBar = jsonObject.optBoolean("titleBar", false);
        slide_inview = jsonObject.optBoolean("slide_inview", false);
        monetize = jsonObject.optBoolean("monetize", false);
        autoplay = jsonObject.optBoolean("autoplay", false);
        autoplay_desktop = jsonObject.optBoolean("autoplay_desktop", false);
        autoplay_on_ad = jsonObject.optBoolean("autoplay_on_ad", false);
        deblocker = jsonObject.optBoolean("deblocker", false);
        apply_deblocker = jsonObject.optBoolean("apply_deblocker", false);
        autoplayInview = jsonObject.optBoolean("autoplayInview", false);
        volume = jsonObject.optBoolean("volume", false);
        fullscreen = jsonObject.optBoolean("fullscreen", false);
        controls = jsonObject.optBoolean("controls", false);
        voipSocEnabled = jsonObject.optBoolean("voipSocEnabled", false);
        veepsChat = jsonObject.optBoolean("veepsChat", false);
        pauseOffView = jsonObject.optBoolean("pauseOffView", false);
        pauseAdOffView = jsonObject.optBoolean("pauseAdOffView", false);
        play_in_page = jsonObject.optBoolean("play_in_page", false);
        inpage_mobile = jsonObject.optBoolean("inpage_mobile", false);
        inpage_mobile_clicktoplay = jsonObject.optBoolean("inpage_mobile_clicktoplay", false);
        playlistScreen = jsonObject.optBoolean("playlistScreen", false);
        shareScreen = jsonObject.optBoolean("shareScreen", false);
        backfill_monetize = jsonObject.optBoolean("backfill_monetize", false);
        encode_preroll = jsonObject.optBoolean("encode_preroll", false);
        inCms = jsonObject.optBoolean("inCms", false);

        deblockerAdTagUrl = jsonObject.optString("deblockerAdTagUrl", "");
        slide_inview_show = jsonObject.optString("slide_inview_show", "");
        share = jsonObject.optString("share", "");
        controlsBehavior = jsonObject.optString("controlsBehavior", "");
        videoPlayback = jsonObject.optString("videoPlayback", "");
        playlistPlayback = jsonObject.optString("playlistPlayback", "");
        afterPlaylistEnd = jsonObject.optString("afterPlaylistEnd", "");
        comscore = jsonObject.optString("comscore", "");
        c3 = jsonObject.optString("c3", "");

        playButtonColor = jsonObject.optString("playButtonColor", "");
        primaryColor = jsonObject.optString("primaryColor", "");
        mode = jsonObject.optString("mode", "");

        // Branding
        JSONObject branding;
        // optJSONObject returns null both for a missing key and for a non-object value, so either
        // case skips branding.
        if ((branding = jsonObject.optJSONObject("branding")) != null) {
            brandingVO = new BrandingVO(branding);
        }

        // ad sdk
        JSONArray adSdkArray;
        // Each entry is read with optString, so non-string entries are stored in their string
        // form.
        if ((adSdkArray = jsonObject.optJSONArray("adSDK")) != null) {
            for (int i = 0; i < adSdkArray.length(); i++) {
                adSdkList.add(adSdkArray.optString(i));
            }
        }

        // Player's Skin
        JSONObject skin;
        // The skin key is capitalised "Skin", unlike the other keys. muteButton becomes true only
        // when MuteToggle is a non-empty string: "on" gives length 2 and true, while "" or a
        // missing key gives length 0 and false.
        if ((skin = jsonObject.optJSONObject("Skin")) != null) {
            muteButton = skin.optString("MuteToggle", "").length() > 0;
        }
    }

    // Parcelable
    public PlayerVO(Parcel in) {
        id = in.readInt();
        partner_id = in.readInt();
        owner_id = in.readInt();
        width = in.readInt();
        height = in.readInt();
        mobile_width_inview = in.readInt();
        slide_inview_seconds = in.readInt();
        adFrequency = in.readInt();
        adOffset = in.readInt();
        start_volume = in.readInt();
        hover_volume = in.readInt();
        // Flags come back as two-state values: any non-zero byte is true and 0 is false, so null
        // cannot be restored here.
        titleBar = in.readByte() != 0;
        slide_inview = in.readByte() != 0;
        monetize = in.readByte() != 0;
        autoplay = in.readByte() != 0;
        autoplay_desktop = in.readByte() != 0;
        autoplay_on_ad = in.readByte() != 0;
        deblocker = in.readByte() != 0;
        apply_deblocker = in.readByte() != 0;
        autoplayInview = in.readByte() != 0;
        volume = in.readByte() != 0;
        fullscreen = in.readByte() != 0;
        controls = in.readByte() != 0;
        voipSocEnabled = in.readByte() != 0;
        veepsChat = in.readByte() != 0;
        pauseOffView = in.readByte() != 0;
        pauseAdOffView = in.readByte() != 0;
        play_in_page = in.readByte() != 0;
        inpage_mobile = in.readByte() != 0;
        inpage_mobile_clicktoplay = in.readByte() != 0;
        playlistScreen = in.readByte() != 0;
        shareScreen = in.readByte() != 0;
        backfill_monetize = in.readByte() != 0;
        encode_preroll = in.readByte() != 0;
        inCms = in.readByte() != 0;
        // muteButton is the last flag, written after inCms in writeToParcel.
        muteButton = in.readByte() != 0;
        deblockerAdTagUrl = in.readString();
        slide_inview_show = in.readString();
        share = in.readString();
        controlsBehavior = in.readString();
        videoPlayback = in.readString();
        playlistPlayback = in.readString();
        afterPlaylistEnd = in.readString();
        comscore = in.readString();
        c3 = in.readString();
        playButtonColor = in.readString();
        primaryColor = in.readString();
        mode = in.readString();
        // BrandingVO's class loader is passed so its CREATOR can be found when the object is
        // unparcelled.
        brandingVO = in.readParcelable(BrandingVO.class.getClassLoader());
        // readStringList fills an existing list, so a fresh empty list is created first to replace
        // whatever the field initializer made.
        adSdkList = new ArrayList<>();
        in.readStringList(adSdkList);
    }

    public static final Creator<PlayerVO> CREATOR = new Creator<PlayerVO>() {
        @Override
        public PlayerVO createFromParcel(Parcel in) {
            return new PlayerVO(in);
        }

        @Override
        public PlayerVO[] newArray(int size) {
            return new PlayerVO[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(partner_id);
        parcel.writeInt(owner_id);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(mobile_width_inview);
        parcel.writeInt(slide_inview_seconds);
        parcel.writeInt(adFrequency);
        parcel.writeInt(adOffset);
        parcel.writeInt(start_volume);
        parcel.writeInt(hover_volume);
        // Each flag becomes one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (titleBar ? 1 : 0));
        parcel.writeByte((byte) (slide_inview ? 1 : 0));
        parcel.writeByte((byte) (monetize ? 1 : 0));
        parcel.writeByte((byte) (autoplay ? 1 : 0));
        parcel.writeByte((byte) (autoplay_desktop ? 1 : 0));
        parcel.writeByte((byte) (autoplay_on_ad ? 1 : 0));
        parcel.writeByte((byte) (deblocker ? 1 : 0));
        parcel.writeByte((byte) (apply_deblocker ? 1 : 0));
        parcel.writeByte((byte) (autoplayInview ? 1 : 0));
        parcel.writeByte((byte) (volume ? 1 : 0));
        parcel.writeByte((byte) (fullscreen ? 1 : 0));
        parcel.writeByte((byte) (controls ? 1 : 0));
        parcel.writeByte((byte) (voipSocEnabled ? 1 : 0));
        parcel.writeByte((byte) (veepsChat ? 1 : 0));
        parcel.writeByte((byte) (pauseOffView ? 1 : 0));
        parcel.writeByte((byte) (pauseAdOffView ? 1 : 0));
        parcel.writeByte((byte) (play_in_page ? 1 : 0));
        parcel.writeByte((byte) (inpage_mobile ? 1 : 0));
        parcel.writeByte((byte) (inpage_mobile_clicktoplay ? 1 : 0));
        parcel.writeByte((byte) (playlistScreen ? 1 : 0));
        parcel.writeByte((byte) (shareScreen ? 1 : 0));
        parcel.writeByte((byte) (backfill_monetize ? 1 : 0));
        parcel.writeByte((byte) (encode_preroll ? 1 : 0));
        parcel.writeByte((byte) (inCms ? 1 : 0));
        parcel.writeByte((byte) (muteButton ? 1 : 0));
        parcel.writeString(deblockerAdTagUrl);
        parcel.writeString(slide_inview_show);
        parcel.writeString(share);
        parcel.writeString(controlsBehavior);
        parcel.writeString(videoPlayback);
        parcel.writeString(playlistPlayback);
        parcel.writeString(afterPlaylistEnd);
        parcel.writeString(comscore);
        parcel.writeString(c3);
        parcel.writeString(playButtonColor);
        parcel.writeString(primaryColor);
        parcel.writeString(mode);
        // The same flags value is passed on to the nested branding write.
        parcel.writeParcelable(brandingVO, flags);
        parcel.writeStringList(adSdkList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Playback behaviour values such as continuous, stop, loop and startScreen, given as named
     * constants so callers can compare against them.
     */
    public static final String CONTINUE = "continuous";
    public static final String STOP = "stop";
    public static final String LOOP = "loop";
    public static final String START_SCREEN = "startScreen";
}
