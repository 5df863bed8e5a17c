/*
 * Holds shared flags and key names: TEST turns on printing in BaseTask.exception and Utils.log,
 * and the strings name fields of the server JSON and entries of the task result Bundle.
 */
package tv.brid.sdk.base;

public class Constants {
    /** VERSION CONTROL **/
    public static Boolean TEST_ON_DEV = false;
    final static public Boolean TEST = Boolean.TRUE;

    /** SERVER URL FORMAT*/
    final static public String SERVER_PROTOCOL = "https";
    final static public String BRID_SERVICES_DOMAIN = "services.vendor.example";
    final static public String BRID_SERVICES_DOMAIN_DEV = "dev.vendor.example";

    public static final String VIDEO = "Video";
    /**
     * VIDEOS and ADS are only Bundle keys; Task reads the JSON arrays under the singular VIDEO and
     * AD.
     */
    public static final String VIDEOS = "Videos";
    public static final String PLAYER = "Player";
    public static final String PARTNER = "Partner";
    public static final String PLAYLIST = "Playlist";
    public static final String AD = "Ad";
    public static final String ADS = "Ads";
    public static final String GA_CATEGORY = "Vendor-Video";
    final static public String BITMAP = "Bitmap";
}
