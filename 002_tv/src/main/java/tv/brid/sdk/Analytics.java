/*
 * Builds stats ping URLs for video and ad events from string parameters, and turns service targets
 * into java.net.URL objects. createLogStatData returns a query string that leaves out empty
 * values. logVideoStats and logAdsStats always write every key and then pass the result to setUrl,
 * which stores it in the url field. TEST picks the ping host, and TEST_ON_DEV picks the host for
 * relative targets given to setUrl.
 */
package tv.brid.sdk;

import android.os.Build;

import java.net.MalformedURLException;
import java.net.URL;

import tv.brid.domain.Channel;

/**
 * Class representing a request to the Brid.TV tracking service.
 *
 */
public class Analytics {

    /**
     * Not final, so it can be switched at runtime; of the code here, only setUrl reads it, to pick
     * the host for relative targets.
     */
    public static  Boolean TEST_ON_DEV = false;
    /**
     * Follows the build type: debug builds send every ping to the stats-dev host, release builds
     * to the stats host.
     */
    public static final Boolean TEST = BuildConfig.DEBUG;

    public static final String BRID_SERVICES_DOMAIN = "services.brid.tv";
    public static final String BRID_SERVICES_DOMAIN_DEV = "dev.brid.tv";


    /**
     * Holds the URL from the most recent successful setUrl call; each call replaces it.
     */
    private URL url;

    /**
     * Create a Brid.TV tracker.
     */
    public Analytics() {
    }

    /**
     * Build the stats ping URL from the given parameters; empty values are left out.
     *
     * @return  stats ping URL
     */
    public String createLogStatData(String pId, String owner, String pcId, String id, String event, String size, String adType, String wp, String errorCode
            , String publisher , String devicePlatform, String inView, String adPosition, String adId, String isDrm, String adSchedule, int playListId, Channel channel) throws Exception {

        String pingUrl;
        if(TEST){
            pingUrl = "https://stats-dev.brid.tv/ping.gif";
        }else {
            pingUrl = "https://stats.brid.tv/ping.gif";
        }

        String mStatData = pingUrl + "?";
        if(!pId.isEmpty()){
            mStatData += "p=" + pId + "&";
        }
        if(!pcId.isEmpty()){
            mStatData += "pid=" + pcId +"&";
        }

        if(!owner.isEmpty()){
            mStatData += "ow=" + owner +"&";
        }
        if(!id.isEmpty()){
            mStatData += "id=" + id +"&";
        }
        if(!size.isEmpty()){
            mStatData += "s=" + size +"&";
        }
        if(!event.isEmpty()){
            mStatData += "e=" + event +"&";
        }
        if(!publisher.isEmpty()){
            mStatData += "pub=" + publisher +"&";
        }
        // Always sent, whatever the other arguments hold.
        mStatData += "b=o&";
        if(!devicePlatform.isEmpty()){
            mStatData += "dp=" + devicePlatform +"&";
        }
        if(!inView.isEmpty()){
            mStatData += "iv=" + inView +"&";
        }
        if(!adId.isEmpty()){
            mStatData += "as=" + adId +"&";
        }
        if(!adPosition.isEmpty()){
            mStatData += "pp=" + adPosition +"&";
        }
        if(!isDrm.isEmpty()){
            mStatData += "v=" + isDrm +"&";
        }
        if(!adSchedule.isEmpty()){
            mStatData += "sc=" + adSchedule + "&";
        }
        mStatData += "pr=p&m=1&os=a&ap=1&apv="+ BuildConfig.PLAYER_VERSION; //ap-sdk && apv-sdk version

        // The fixed segment ends without '&', so every key from here on starts with one; wp is
        // sent only together with a non-empty adType.
        if(adType.length()>0){
            mStatData += "&at="+ adType + "&par=i&wp=" + wp;
        }
        if(errorCode.length()>0){
            mStatData += "&v=" + errorCode;
        }
        // Zero leaves plid out, and a null channel leaves ch out.
        if(playListId != 0){
            mStatData += "&plid="+ String.valueOf(playListId);
        }
        if(channel != null){
            mStatData += "&ch="+ String.valueOf(channel.getId());
        }
        // The URL is only printed to standard output and returned; this method neither sends it
        // nor stores it in the url field.
        System.out.println("---------------------- " + mStatData);
        return mStatData;
    }

    void logVideoStats(String pId, String owner, String pcId, String id, String event, String size, String devicePlatform) throws Exception {

        String pingUrl;
        if(TEST){
            pingUrl = "https://stats-dev.brid.tv/ping.gif";
        }else{
            pingUrl = "https://stats.brid.tv/ping.gif";
        }

        // Unlike createLogStatData, every key is written even when its value is empty, so an empty
        // size still yields "s=". The string already starts with https, so setUrl adds no host and
        // only applies its API-level downgrade.
        String mStatData = pingUrl + "?p=" + pId
                + "&pid=" + pcId
                + "&" + "ow=" + owner
                + "&id=" + id
                + "&b=" + "o"
                + "&s=" + size
                + "&e=" + event
                + "&dp=" + devicePlatform
                + "&pr=p&m=1&os=a&ap=1&apv="+ BuildConfig.PLAYER_VERSION; //ap-sdk && apv-sdk version

        setUrl(mStatData);
    }

    void logAdsStats(String pId, String owner, String pcId, String id, String event, String size, String adType, String wp, String errorCode, String publisher
            , String devicePlatform, String inView, String adPosition, String adId, String isDrm) throws Exception {

        String pingUrl;
        if(TEST){
            pingUrl = "https://stats-dev.brid.tv/ping.gif";
        }else{
            pingUrl = "https://stats.brid.tv/ping.gif";
        }

        // Keys come in a fixed order, and empty values still produce their key; ad type and error
        // code are appended afterwards only when non-empty.
        String mStatData = pingUrl + "?p=" + pId
                + "&pid=" + pcId
                + "&ow=" + owner
                + "&id=" + id
                + "&s=" + size
                + "&e=" + event
                + "&pub=" + publisher
                + "&dp="+ devicePlatform
                +"&iv=" + inView
                +"&aid=" + adId
                +"&v=" + isDrm
                + "&pp=" + adPosition
                + "&pr=p&m=1&os=a&ap=1&apv="+ BuildConfig.PLAYER_VERSION;; //ap-sdk && apv-sdk version

        if(adType.length()>0){
            mStatData += "&at="+ adType + "&par=i&wp=" + wp;
        }
        if(errorCode.length()>0){
            mStatData += "&v=" + errorCode;
        }

        setUrl(mStatData);
    }

    /**
     * Set the target URL the tracker will connect to.
     * Relative targets are resolved against the Brid.TV services domain.
     *
     * @param target    target URL, passed as {@code String}
     * @return          target URL, passed as {@code URL}
     * @throws MalformedURLException thrown when the resulting {@code target} is not a valid URL
     */
    public URL setUrl(String target) throws MalformedURLException {

        if(!target.startsWith("http")){
            if(!target.startsWith("/")){
                target = "/" + target;
            }
            if(TEST_ON_DEV) {
                target = "https://" + BRID_SERVICES_DOMAIN_DEV + target;
            } else {
                target = "https://" + BRID_SERVICES_DOMAIN + target;
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            target = target.replace("https://", "http://");
        }

        // new URL throws MalformedURLException for an unparseable string, in which case the field
        // keeps its previous value.
        this.url = new URL(target);
        return url;
    }

}
