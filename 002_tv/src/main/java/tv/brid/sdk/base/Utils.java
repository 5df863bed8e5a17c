/*
 * Static helpers for the player code: debug logging gated on Constants.TEST, URL and ad-tag
 * building, where formatAdUrl fills bracketed macros through macroReplace, VMAP break markup, ad
 * selection by type, a fade animation and dp/pixel conversion. No state is kept between calls.
 */
package tv.brid.sdk.base;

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

import tv.brid.sdk.model.vos.AdVO;

/**
 * Common utilities
 */
public class Utils {
    /**
     * Logging utility class
     */
    public static void log(Object message) {
        if (Constants.TEST) {
            // Prints the file and line of stack frame 3, then the message; the frame is fixed by
            // depth, so calling log through another helper shifts which caller is shown.
            final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            final String callingClass = "== " + stackTraceElements[3].getFileName() + ":" + stackTraceElements[3].getLineNumber() + " ==================";
            System.out.println(callingClass + "");
            System.out.println(message + "");
        }
    }

    /**
     * Prefix URLs that don't start with http with "https:".
     */
    public static String getUrl(String value) {
        if (!value.matches("^http.*")) {
            value = "https:"+value;
        }

        return value;
    }

    /**
     * Change macro params to real values.
     */
    public static String formatAdUrl(Context context, String value, HashMap<String, String> macros, long sec, int width, int height) {
        ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes 0 means the app label is a plain string rather than a resource, so
        // nonLocalizedLabel is used.
        String appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getApplicationContext().getString(stringId);
        String deviceID = Settings.Secure.getString((context.getApplicationContext()).getContentResolver(), Settings.Secure.ANDROID_ID);

        // Replace/add macros
        value = macroReplace(value, "timestamp", String.valueOf(sec), macros);
        // Each named macro takes the caller's value from macros if present, else the default given
        // here; the package name stands in for page, referrer and user agent, and an empty default
        // blanks the placeholder.
        value = macroReplace(value, "page_url", context.getApplicationContext().getPackageName(), macros);
        value = macroReplace(value, "referrer_url", context.getApplicationContext().getPackageName(), macros);
        value = macroReplace(value, "user_agent", context.getApplicationContext().getPackageName(), macros);
        value = macroReplace(value, "app_bundle", context.getApplicationContext().getPackageName(), macros);
        value = macroReplace(value, "app_name", appName, macros);
        value = macroReplace(value, "app_store_url", "", macros);
        value = macroReplace(value, "device_make", Build.MANUFACTURER, macros);
        value = macroReplace(value, "device_model", Build.MODEL, macros);
        value = macroReplace(value, "player_width", String.valueOf(width), macros);
        value = macroReplace(value, "player_height", String.valueOf(height), macros);
        value = macroReplace(value, "device_id", deviceID, macros);
        value = macroReplace(value, "user_ip", "", macros);
        value = macroReplace(value, "latitude", "", macros);
        value = macroReplace(value, "longitude", "", macros);

        // Replace macros in URL with values
        for (Map.Entry<String, String> entry : macros.entrySet()) {
            // Any other entries in macros then fill their own placeholders; e.g.
            // "t=[timestamp]&c=[cb]" with sec 100 and macros {cb=7} ends as "t=100&c=7".
            value = value.replace("[" + entry.getKey() +"]", entry.getValue());
        }

        return value;
    }

    /**
     * Simple macro replacer
     */
    public static String macroReplace(String source, String macro, String defMacroValue, HashMap<String, String> macros) {
        String macroValue = macros.get(macro);
        // A key mapped to null counts as missing; macros itself must not be null.
        macroValue = macroValue == null ? defMacroValue : macroValue;

        // String.replace swaps every occurrence and throws if the replacement is null, as a null
        // default would be.
        return source.replace("[" + macro +"]", macroValue);
    }

    /**
     * URL-encodes a string, using %20 for spaces, %2A for asterisks and keeping tildes
     */
    public static String encodeString(String encodeThis) {
        if (encodeThis == null) {
            return "";
        }

        try {
            // URLEncoder writes spaces as "+", leaves "*" and encodes "~", so the replacements
            // adjust that: "a b*~" becomes "a+b*%7E" and then "a%20b%2A~". A literal "+" is
            // already %2B, so it never turns into a space.
            encodeThis = URLEncoder.encode(encodeThis, "UTF-8");
            encodeThis = encodeThis.replace("+", "%20");
            encodeThis = encodeThis.replace("*", "%2A");
            encodeThis = encodeThis.replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is only wrapped unchecked.
            throw new RuntimeException(e.getMessage(), e);
        }

        return encodeThis;
    }

    /**
     * Builds a VMAP ad break element for the given ad tag
     */
    public static String getAdBreakXml(String encodedAdTag, String offset, String type, int id) {
        // Only midroll breaks get an id suffix: type "midroll" with id 2 gives breakId "midroll-2"
        // and source id "midroll-ad-2", while "preroll" gives "preroll" for both. Offset and tag
        // go in as given, the tag inside CDATA.
        String uniqueId = type.equals("midroll") ? "-"+id : "";

        return "<vmap:AdBreak timeOffset=\"" + offset + "\" breakType=\"linear,nonlinear\" breakId=\"" + type + uniqueId + "\">" +
                "<vmap:AdSource id=\"" + type + (type.equals("midroll") ? "-ad-"+id : "") + "\" allowMultipleAds=\"false\" followRedirects=\"true\">" +
                "<vmap:AdTagURI templateType=\"vast3\"><![CDATA[" + encodedAdTag + "]]></vmap:AdTagURI>" +
                "</vmap:AdSource>" +
                "</vmap:AdBreak>";
    }

    /**
     * Partner ads win: general ads are scanned only when no partner ad has the type, and null, not
     * an empty list, means neither has one. Both lists must be non-null.
     */
    public static ArrayList<AdVO> getAdsByType(ArrayList<AdVO> partnerAdvos, ArrayList<AdVO> ads, int adType) {
        ArrayList<AdVO> results = new ArrayList<>();

        // Loop partner
        if (partnerAdvos.size() > 0) {
            for(AdVO ad: partnerAdvos) {
                if (ad.adType == adType) {
                    results.add(ad);
                }
            }

            if (results.size() > 0) {
                return results;
            }
        }

        // Loop general
        if (ads.size() > 0) {
            for(AdVO ad: ads) {
                if (ad.adType == adType) {
                    results.add(ad);
                }
            }

            if (results.size() > 0) {
                return results;
            }
        }

        return null;
    }

    /**
     * "fadein" raises alpha from 0 to 1 over 300 ms; any other type fades from 1 to 0.
     */
    public static void ViewAnimate(View view, String type) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha",  1f, .0f);
        fadeOut.setDuration(300);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", .0f, 1f);
        fadeIn.setDuration(300);

        final AnimatorSet animationSet = new AnimatorSet();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (type.equals("fadeout")) {

                }
            }
        });

        if (type.equals("fadein")) {
            animationSet.play(fadeIn);

        } else {
            animationSet.play(fadeOut);
        }

        animationSet.start();
    }

    // Changes dp to pixels
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: 10 dp at 320 dpi gives 20 px.
        return dp*(metrics.densityDpi/160f);
    }

    // Changes pixels to dp
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of the above: 30 px at 480 dpi gives 10 dp.
        return px/(metrics.densityDpi/160f);
    }
}
