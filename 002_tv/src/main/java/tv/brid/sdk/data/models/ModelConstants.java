/*
 * Holds shared string constants: model type labels in singular and plural form, such as Video and
 * Videos, plus the protocol string https.
 */
package tv.brid.sdk.data.models;

public class ModelConstants {

    public static final String VIDEO = "Video";
    public static final String VIDEOS = "Videos";
    public static final String PLAYER = "Player";
    public static final String PARTNER = "Partner";
    public static final String PLAYLIST = "Playlist";
    public static final String AD = "Ad";
    public static final String ADS = "Ads";
    public static final String SERVER_PROTOCOL = "https";
}
