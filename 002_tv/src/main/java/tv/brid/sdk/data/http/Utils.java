/*
 * Static helpers for ad playback and layout: filling macros in ad tag URLs, percent-encoding
 * strings, building a VMAP AdBreak fragment, choosing ads of one type, fading views and converting
 * between dp and pixels. The methods keep no state of their own.
 */
package tv.brid.sdk.data.http;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.brid.sdk.data.models.AdVO;

public class Utils
{
    public static void log(Object object)
    {
        if (Constants.TEST)
        {
            StackTraceElement[] es = Thread.currentThread().getStackTrace();
            es[3].getFileName();
            es[3].getLineNumber();
        }
    }

    /**
     * Fills [key] macros in an ad tag URL. Values from macros override the defaults, and nothing
     * is URL-encoded. Example: "t?w=[player_width]" with width 640 and an empty map gives
     * "t?w=640"; if the map holds player_width=300, it gives "t?w=300".
     */
    public static String formatAdUrl(Context context, String ad, HashMap<String, String> macros, long timestamp, int playerWidth, int playerHeight){

        // A labelRes of 0 means the app label was given as literal text in nonLocalizedLabel;
        // otherwise the string resource is resolved.
        String app_name;
        ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
        int appNameStringId = applicationInfo.labelRes;
        if(appNameStringId == 0) {
            app_name = applicationInfo.nonLocalizedLabel.toString();
        } else {
            app_name = context.getApplicationContext().getString(appNameStringId);
        }

        // These four have no device source here, so they default to empty text unless the macros
        // map supplies them.
        String app_store_url = "";
        String device_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String user_ip = "";
        String latitude = "";
        String longitude = "";

        // Fixed keys are replaced first, each taking the map's value when present; page_url,
        // referrer_url, user_agent and app_bundle all default to the package name.
        String adUrl = macroReplace(ad, "timestamp", String.valueOf(timestamp), macros);
        adUrl = macroReplace(adUrl, "page_url", context.getApplicationContext().getPackageName(), macros);
        adUrl = macroReplace(adUrl, "referrer_url", context.getApplicationContext().getPackageName(), macros);
        adUrl = macroReplace(adUrl, "user_agent", context.getApplicationContext().getPackageName(), macros);
        adUrl = macroReplace(adUrl, "app_bundle", context.getApplicationContext().getPackageName(), macros);
        adUrl = macroReplace(adUrl, "app_name", app_name, macros);
        adUrl = macroReplace(adUrl, "app_store_url", app_store_url, macros);
        adUrl = macroReplace(adUrl, "device_make", Build.MANUFACTURER, macros);
        adUrl = macroReplace(adUrl, "device_model", Build.MODEL, macros);
        adUrl = macroReplace(adUrl, "player_width", String.valueOf(playerWidth), macros);
        adUrl = macroReplace(adUrl, "player_height", String.valueOf(playerHeight), macros);
        adUrl = macroReplace(adUrl, "device_id", device_id, macros);
        adUrl = macroReplace(adUrl, "user_ip", user_ip, macros);
        adUrl = macroReplace(adUrl, "latitude", latitude, macros);
        adUrl = macroReplace(adUrl, "longitude", longitude, macros);

        // Replaces any remaining [key] for map entries outside the fixed list; fixed keys were
        // already consumed, so they change nothing here. Map values must be non-null Strings.
        for (Map.Entry entry : macros.entrySet()){
            adUrl = adUrl.replace("[" + (String) entry.getKey()+ "]", (CharSequence) entry.getValue());
        }

        return adUrl;
    }

    /**
     * Replaces every literal occurrence of [key], with no regex. A map entry wins over the
     * default: with key timestamp, default 42 and map timestamp=7, the result is 7; with no entry,
     * it is 42. The map must not be null.
     */
    public static String macroReplace(String baseString, String key, String replace, HashMap<String, String> map){
        String urlParam = replace;
        String urlMap = map.get(key);
        if(urlMap != null){
            urlParam = urlMap;
        }

        return baseString.replace("[" + key + "]", urlParam);
    }

    /**
     * Percent-encodes as UTF-8, then adjusts URLEncoder's form encoding: 'a b*~' becomes 'a+b*%7E'
     * and then 'a%20b%2A~'. Null gives empty text.
     */
    public static String encodeString(String string)
    {
        if (string == null)
            return "";
        try
        {
            return URLEncoder.encode(string, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        }
        catch (UnsupportedEncodingException uee)
        {
            // Every Java platform must support UTF-8, so this only rewraps an exception that
            // should not arise.
            throw new RuntimeException(uee.getMessage(), uee);
        }
    }

    /**
     * Example: breakId "midroll" with counterId 2 gives breakId "midroll-2" and source id
     * "midroll-ad-2"; any other breakId is used as it stands for both.
     */
    public static String getAdBreakXml(String adTagURI, String timeOffset, String breakId, int counterId){
        // timeOffset and breakId are written as given, so they must already be valid XML attribute
        // text; adTagURI sits in a CDATA section and must not contain ']]>'.
        StringBuilder sb = new StringBuilder();
        sb.append("<vmap:AdBreak timeOffset=\"");
        sb.append(timeOffset);
        sb.append("\" breakType=\"linear,nonlinear\" breakId=\"");
        sb.append(breakId);
        sb.append(breakId.equals("midroll") ? "-" : "");
        sb.append(breakId.equals("midroll") ? counterId : "");
        sb.append("\"><vmap:AdSource id=\"");
        sb.append(breakId);
        sb.append(breakId.equals("midroll") ? "-ad-" : "");
        sb.append(breakId.equals("midroll") ? counterId : "");
        sb.append("\" allowMultipleAds=\"false\" followRedirects=\"true\"><vmap:AdTagURI templateType=\"vast3\"><![CDATA[");
        sb.append(adTagURI);
        sb.append("]]></vmap:AdTagURI></vmap:AdSource></vmap:AdBreak>");

        return sb.toString();
    }

    /**
     * Searches creativeAds first and falls back to nonLinearAds only when no creative ad matched,
     * so the result never mixes the two lists. For example, creative types 1 and 2 with non-linear
     * type 3, asked for type 3, give the non-linear ad. No match in either list returns null, not
     * an empty list; both lists must be non-null.
     */
    public static ArrayList<AdVO> getAdsByType(ArrayList<AdVO> creativeAds, ArrayList<AdVO> nonLinearAds, int type){
        ArrayList<AdVO> ads = new ArrayList<AdVO>();

        if(creativeAds.size() > 0){
            for(AdVO ad: creativeAds){
                if(ad.adType == type)
                    ads.add(ad);
            }
            if(ads.size() > 0){
                return ads;
            }
        }

        if(nonLinearAds.size() > 0){
            for(AdVO ad: nonLinearAds){
                if(ad.adType == type)
                    ads.add(ad);
            }
            if(ads.size() > 0){
                return ads;
            }
        }

        return null;
    }

    /**
     * Runs a 300 ms alpha animation: exactly "fadein" goes from 0 to 1, and any other type,
     * including "fadeout", goes from 1 to 0.
     */
    public static void ViewAnimate(View view, final String type){
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1, 0.0f);
        fadeOut.setDuration(300);

        ObjectAnimator fadeIn = ObjectAnimator. ofFloat(view, "alpha", 0.0f, 1);
        fadeIn.setDuration(300);
        
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation){
                super.onAnimationEnd(animation);
                if(type.equals("fadeout")) {

                }
            }
        });

        if(type.equals("fadein")){
            set.play(fadeIn);
        } else {
            set.play(fadeOut);
        }

        set.start();
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 10 dp gives 20 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }
}
