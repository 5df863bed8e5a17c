/*
 * Static helpers for a video player SDK. They build ad request URLs, wrap ad tags in VMAP break
 * XML, format durations, convert dp and px, render SVG icons, look up localized strings, and list
 * or pick subtitle tracks through a Media3 DefaultTrackSelector. For an ad URL, formatAdUrl adds
 * device and ad-ID values to the caller's macro map, substitutes bracketed placeholders, parses
 * the result and rebuilds it with fixed parameters and a merged cust_params value. The subtitle
 * helpers share one numbering: 0 means off, and j+1 is the j-th format in the order
 * getAvailableSubtitleFormats produces, so any list passed to the index helpers must be built that
 * way. No mutable state is kept.
 */
package tv.brid.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.SubtitleView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import tv.brid.domain.Language;
import tv.brid.domain.Player;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.brid_network.network.location.Location;

public class Utils {
    /**
     * Codes accepted by isLanguageSupported; any other code falls back to "en". Only membership
     * matters, so order is irrelevant.
     */
    public static final String[] LANGUAGES = {"en", "es", "de", "fr", "it", "ru", "pt", "sr", "me", "hr", "bs", "sl"};

    public static void log(Object msg) {
    }

    /**
     * Runs the blocking advertising-ID lookup on a new thread, and the callback runs on that
     * thread, not the caller's. If the lookup returns null the callback gets an empty map. On any
     * exception it gets a blank rdid, is_lat "0" and idtype "gaid".
     */
    public static void loadAdvertisingIdAsync(Context context, AdIdCallback callback) {
        new Thread(() -> {
            Map<String, String> macros = new HashMap<>();
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    String rdid = adInfo.getId();
                    boolean isLat = adInfo.isLimitAdTrackingEnabled();
                    // With limit-ad-tracking on, the ID is replaced by an empty string and only
                    // is_lat reports "1".
                    macros.put("rdid", isLat ? "" : (rdid != null ? rdid : ""));
                    macros.put("is_lat", isLat ? "1" : "0");
                    macros.put("idtype", "gaid");
                }
            } catch (Exception e) {
                macros.put("rdid", "");
                macros.put("is_lat", "0");
                macros.put("idtype", "gaid");
            }
            callback.onAdIdReady(macros);
        }).start();
    }

    /**
     * A new random UUID per call, so every formatAdUrl run that reaches it sends a different givn.
     */
    private static String generateGivn() {
        return UUID.randomUUID().toString();
    }

    /**
     * Writes rdid, is_lat, idtype, ip and, on success, givn into the caller's macros map, so the
     * caller sees these keys afterwards. The advertising-ID lookup runs synchronously on the
     * calling thread. ctx, video and player are dereferenced without checks, and location may be
     * null. Only iu, sz and cust_params survive from the template's query; every other template
     * parameter is replaced by the fixed set built below.
     */
    public static String formatAdUrl(Context ctx,
                                     String url,
                                     HashMap<String, String> macros,
                                     long pausedPositionMs,
                                     int width,
                                     int height,
                                     Video video,
                                     Player player,
                                     Location location) {

        // --- app meta ---
        ApplicationInfo ai = ctx.getApplicationContext().getApplicationInfo();
        String app_name = ai.labelRes == 0 ? String.valueOf(ai.nonLocalizedLabel) : ctx.getApplicationContext().getString(ai.labelRes);
        String device_id = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // --- player/video meta ---
        String video_title = nz(video.getName()); // treat as video.title
        String video_description_raw = nz(video.getDescription());
        // These strings come from String.valueOf, which never returns an empty string, so the
        // hasText checks before the cust map is filled pass for them.
        String video_duration_sec = String.valueOf(video.getDuration());
        String vpmute = String.valueOf(player.getForce_muted());
        String video_id = String.valueOf(video.getId());
        String player_id = String.valueOf(player.getId());
        String autoplay = String.valueOf(player.getAutoplay());
        String video_origin = nz(video.getOrigin_video());

        // --- location ---
        String longitude = "", latitude = "";
        // Without a location, longitude and latitude stay empty strings.
        if (location != null) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
        }

        // --- wi-fi ip ---
        String ip = "0.0.0.0";
        WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.getConnectionInfo() != null) {
            ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        }

        // --- ids ---
        // Google Advertising ID (GAID)
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx.getApplicationContext());
            String rdid = (adInfo != null && adInfo.getId() != null) ? adInfo.getId() : "";
            boolean is_lat = (adInfo != null) && adInfo.isLimitAdTrackingEnabled();
            // Unlike loadAdvertisingIdAsync, this path keeps the ID value even when is_lat is "1".
            macros.put("rdid", rdid);
            macros.put("is_lat", is_lat ? "1" : "0");
            macros.put("idtype", "gaid");
            // givn is written only when the lookup succeeds; on failure any givn already in the
            // caller's map is left as it was.
            macros.put("givn", generateGivn());
        } catch (Exception ignore) {
            macros.put("rdid", "");
            macros.put("is_lat", "0");
            macros.put("idtype", "gaid");
        }
        macros.put("ip", ip != null ? ip : "0.0.0.0");

        // --- substitute supported macros ---
        for (Map.Entry<String, String> e : macros.entrySet()) {
            if (e.getValue() != null) {
                url = url
                        .replace("[" + e.getKey() + "]", e.getValue())
                        .replace("%5B" + e.getKey() + "%5D", e.getValue())
                        .replace("%5b" + e.getKey() + "%5d", e.getValue());
            }
        }

        //  normalize scheme/host/path so expected fixed params exist even if template does not include them
        Uri base = Uri.parse(url);

        // A template with only a query string, such as "?iu=/1&sz=640x480", has no scheme or host,
        // so all three fallbacks apply while iu and sz are still read from it.
        String scheme = hasText(base.getScheme()) ? base.getScheme() : "https";
        String host = hasText(base.getHost()) ? base.getHost() : "pubads.g.doubleclick.net";
        String path = hasText(base.getPath()) ? base.getPath() : "/gampad/ads";

        // --- preserve original params when building final url (so template controls iu/sz) ---
        String iu = base.getQueryParameter("iu");
        String sz = base.getQueryParameter("sz");

        // capture any cust_params already defined by the client template
        LinkedHashMap<String, String> originalCustParams = new LinkedHashMap<>();
        // getQueryParameter already returns a decoded value; the URLDecoder call below decodes it
        // a second time.
        String originalCustParamsRaw = base.getQueryParameter("cust_params");

        // debug: show what we see in the original url
        Log.d("BridAdTag", "baseUrl: " + url);
        Log.d("BridAdTag", "originalCustParamsRaw: " + originalCustParamsRaw);

        if (hasText(originalCustParamsRaw)) {
            try {
                // The second decode turns '+' into a space. A stray '%' makes it throw before any
                // pair is split, so originalCustParams stays empty.
                String decodedCust = URLDecoder.decode(originalCustParamsRaw, "UTF-8");
                Log.d("BridAdTag", "decoded cust_params: " + decodedCust);

                String[] pairs = decodedCust.split("&");
                for (String p : pairs) {
                    // The limit of 2 keeps later '=' in the value: "k=a=b" gives key k and value
                    // "a=b". Pairs without '=' or with a blank key are dropped, and a repeated key
                    // keeps its last value.
                    String[] kv = p.split("=", 2);
                    if (kv.length == 2 && hasText(kv[0])) {
                        originalCustParams.put(kv[0], kv[1]);
                    }
                }
            } catch (Exception e) {
                Log.d("BridAdTag", "parse error: " + e.getMessage());
            }
        }

        // debug: show parsed size
        Log.d("BridAdTag", "originalCustParams size: " + originalCustParams.size());

        // appendQueryParameter encodes each value once, so the raw cust_params string "a=1&b=2" is
        // sent as "a%3D1%26b%3D2".
        Uri.Builder b = new Uri.Builder()
                .scheme(scheme)
                .authority(host)
                .path(path);


        // Parameters are emitted in this order: iu, sz, the fixed request flags, correlator,
        // description_url, cust_params, tfcd, npa.
        if (hasText(iu)) b.appendQueryParameter("iu", iu);
        if (hasText(sz)) b.appendQueryParameter("sz", sz);

        // fixed request params
        b.appendQueryParameter("gdfp_req", "1");
        b.appendQueryParameter("output", "vast");
        b.appendQueryParameter("unviewed_position_start", "1");
        b.appendQueryParameter("env", "vp");
        b.appendQueryParameter("impl", "s");

        // Fill correlator
        long correlator = (pausedPositionMs > 0) ? (pausedPositionMs / 1000) : (System.currentTimeMillis() / 1000);
        b.appendQueryParameter("correlator", String.valueOf(correlator));

        // description_url: only append if set and not a placeholder
        String descUrl = safeGet(macros, "description_url", "");
        if (hasText(descUrl) && !isPlaceholder(descUrl)) {
            b.appendQueryParameter("description_url", descUrl);
        }

        //Client-side macros
        LinkedHashMap<String, String> cust = new LinkedHashMap<>();

        // Splits comma lists into numbered keys. For key video_tags, "news, sport,,tv" becomes
        // video_tags_1=news, video_tags_2=sport and video_tags_3=tv. Empty pieces are skipped and
        // don't use up a number. A single value is trimmed under the plain key, and blank or null
        // values add nothing.
        BiConsumer<String, String> putMulti = (key, value) -> {
            if (!hasText(value)) return;
            if (value.contains(",")) {
                int i = 1;
                for (String v : value.split(",")) {
                    v = v.trim();
                    if (hasText(v)) {
                        cust.put(key + "_" + i, v);
                        i++;
                    }
                }
            } else {
                cust.put(key, value.trim());
            }
        };

        // Below API 24 none of these six keys are generated; only the player fields below and the
        // template's own cust_params reach the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Output keys differ from some source macros: video_category reads video_channel and
            // video_iabt reads video_iab_categories. notPH blanks unfilled placeholders so
            // putMulti drops them.
            putMulti.accept("video_category", notPH(safeGet(macros, "video_channel", "")));
            putMulti.accept("video_tags", notPH(safeGet(macros, "video_tags", "")));
            // safeGet returns an empty macro value as-is rather than the video fallback, so an
            // empty video_title macro means no title is sent.
            putMulti.accept("video_title", notPH(safeGet(macros, "video_title", video_title)));
            putMulti.accept("video_id", notPH(safeGet(macros, "video_id", video_id)));
            putMulti.accept("video_iabt", notPH(safeGet(macros, "video_iab_categories", "")));
            putMulti.accept("video_origin", notPH(safeGet(macros, "video_origin", video_origin)));
        }

        if (hasText(player_id)) cust.put("player_id", player_id);
        if (hasText(video_duration_sec)) cust.put("video_duration", video_duration_sec);
        if (hasText(vpmute)) cust.put("vpmute", vpmute);
        if (hasText(autoplay)) cust.put("autoplay", autoplay);

        LinkedHashMap<String, String> finalCust = new LinkedHashMap<>();
        finalCust.putAll(cust);
        // cust_params defined by the template win over generated ones
        finalCust.putAll(originalCustParams);

        // finalCust is declared as LinkedHashMap, so this resolves to the more specific overload,
        // which skips blank keys and null values.
        String custRaw = joinAsRawQuery(finalCust);
        if (hasText(custRaw)) {
            b.appendQueryParameter("cust_params", custRaw);
        }

        // standard flags
        b.appendQueryParameter("tfcd", "0");
        b.appendQueryParameter("npa", "0");

        String built = b.build().toString();

        System.out.println("macro final url: " + built);
        return built;

    }

    /**
     * Joins pairs without encoding; the single encoding happens when the result is appended to the
     * builder. {a:"1", b:"x y"} gives "a=1&b=x y". Each value has its '%', '&' and '=' escaped,
     * so a title such as "Rock & Roll" stays one value.
     */
    private static String joinAsRawQuery(LinkedHashMap<String, String> kv) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : kv.entrySet()) {
            if (!hasText(e.getKey()) || e.getValue() == null) continue;
            if (sb.length() > 0) sb.append("&");
            // RAW: do NOT encode param names/values again
            sb.append(e.getKey()).append("=").append(e.getValue().replace("%", "%25").replace("&", "%26").replace("=", "%3D"));
        }
        return sb.toString();
    }


    /**
     * Whitespace-only strings count as empty.
     */
    private static boolean hasText(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * returns true if string is a client-side macro placeholder like [video_title]
     */
    private static boolean isPlaceholder(String s) {
        // Only the outer characters are checked, so "[a] and [b]" counts as a placeholder while
        // the percent-encoded form "%5Bx%5D" does not.
        String t = s == null ? "" : s.trim();
        return t.startsWith("[") && t.endsWith("]");
    }

    /**
     * return empty string if value is a placeholder, otherwise return the value as-is
     */
    private static String notPH(String v) {
        return isPlaceholder(v) ? "" : v;
    }

    /**
     * safely get a value with a fallback, guards against null map values
     */
    private static String safeGet(Map<String, String> m, String key, String defVal) {
        // Only a missing key, a null value or a null map yield defVal; an empty string is returned
        // unchanged.
        if (m == null) return defVal;
        String v = m.get(key);
        return v == null ? defVal : v;
    }

    /**
     * only set key when non-empty
     */
    private static void putCustIfHasText(Map<String, String> m, String k, String v) {
        if (hasText(v)) m.put(k, v);
    }

    /**
     * Unlike the LinkedHashMap overload, this one writes blank keys and null values, the latter as
     * the text "null", in the map's iteration order.
     */
    private static String joinAsRawQuery(Map<String, String> map) {
        if (map == null || map.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (!first) sb.append('&');
            sb.append(e.getKey()).append('=').append(String.valueOf(e.getValue()).replace("%", "%25").replace("&", "%26").replace("=", "%3D"));
            first = false;
        }
        return sb.toString();
    }

    public static String macroReplace(String
                                              baseUrl, String macro, String value, HashMap<String, String> adTagMacros) {
        String macroValue = adTagMacros.get(macro);
        if (value == null) {
            value = "";
        }
        if (macroValue == null) {
            macroValue = value;
        }
        baseUrl = baseUrl.replace("[" + macro + "]", macroValue);

        return baseUrl;
    }

    /**
     * URLEncoder does form encoding, so the replacements adjust it: spaces become %20 instead of
     * '+', '*' becomes %2A and '~' stays literal. For example "a b*~" gives "a%20b%2A~". A literal
     * '+' was already turned into %2B, so the '+' replacement only affects spaces. A null input
     * gives "".
     */
    public static String encodeString(String value) {
        if (value != null) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e.getMessage(), e);
            }

            value = value.replace("+", "%20");
            value = value.replace("*", "%2A");
            value = value.replace("%7E", "~");
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Builds one vmap:AdBreak element. Only for breakId "midroll" is id appended, giving
     * breakId="midroll-2" and AdSource id="midroll-ad-2" for id 2, so several midrolls stay
     * distinct. Other break ids are used as given and id is ignored. The tag URL sits in CDATA, so
     * its '&' needs no escaping; offset and breakId are inserted unescaped.
     */
    public static String getAdBreakXml(String adTagUrl, String offset, String breakId, int
            id) {
        return "<vmap:AdBreak timeOffset=\"" + offset + "\" breakType=\"linear,nonlinear\"" +
                " breakId=\"" + breakId + ((breakId.equals("midroll")) ? ("-" + id) : "") + "\"><vmap:AdSource id=\"" + breakId + ((breakId.equals("midroll")) ? ("-ad-" + id) : "") + "\" allowMultipleAds=\"false\"" +
                " followRedirects=\"true\"><vmap:AdTagURI templateType=\"vast3\"><![CDATA[" + adTagUrl + "]]></vmap:AdTagURI></vmap:AdSource></vmap:AdBreak>";
    }

    /**
     * "fadein" animates alpha 0 to 1 over 300 ms, and any other type animates 1 to 0. Because each
     * animation starts from a fixed alpha, a partly faded view jumps before animating. A null
     * type throws at the equals check.
     */
    public static void ViewAnimate(View view, String type) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        fadeOut.setDuration(300);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(300);

        AnimatorSet animationSet = new AnimatorSet();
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

    public static void log(String mainMessage, Class clazz, String message, String... extra) {
    }

    /**
     * Fills in a fixed main message so callers pass only the class and text.
     */
    public static void log(Class clazz, String message, String... extra) {
        log("BridPlayer - Log", clazz, message, extra);
    }

    /**
     * Scale is densityDpi / DENSITY_DEFAULT (160) in float, so 420 dpi gives 2.625 instead of an
     * integer 2. For example 24 dp at 480 dpi gives 72 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }


    /**
     * Inverse of convertDpToPixel, with the same float scale.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Parses whole seconds and returns display text, not an int. "45" gives "45 sec", "125" gives
     * "02:05", "754" gives "12:34" and "3725" gives "1:02:05". Minutes and seconds are zero-padded
     * and hours never are. Null or non-numeric input gives "0", and negative input such as "-5"
     * gives "-5 sec".
     */
    public static String formatDuration(String durationSeconds) {
        int durationInSeconds = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        String durationInHoursMinutes = "";
        try {
            durationInSeconds = Integer.parseInt(durationSeconds);
            hours = durationInSeconds / 3600;
            minutes = (durationInSeconds % 3600) / 60;
            seconds = durationInSeconds % 60;

            if (hours == 0 && minutes == 0) { // under a minute
                durationInHoursMinutes = seconds + " sec";
            } else {
                if (hours == 0) {// less than an hour
                    if (minutes < 10) { // under 10 minutes
                        if (seconds < 10) { // pad single-digit seconds
                            durationInHoursMinutes = "0" + minutes + ":0" + seconds;
                        } else {
                            durationInHoursMinutes = "0" + minutes + ":" + seconds;
                        }
                    } else {
                        if (seconds < 10) { // pad single-digit seconds
                            durationInHoursMinutes = "" + minutes + ":0" + seconds;
                        } else {
                            durationInHoursMinutes = "" + minutes + ":" + seconds;
                        }
                    }

                } else {// one hour or more
                    if (minutes < 10) { // pad single-digit minutes
                        if (seconds < 10) {
                            durationInHoursMinutes = hours + ":0" + minutes + ":0" + seconds;
                        } else {
                            durationInHoursMinutes = hours + ":0" + minutes + ":" + seconds;
                        }
                    } else {
                        if (seconds < 10) {
                            durationInHoursMinutes = hours + ":" + minutes + ":0" + seconds;
                        } else {
                            durationInHoursMinutes = hours + ":" + minutes + ":" + seconds;
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            durationInHoursMinutes = "0";
        }
        return durationInHoursMinutes;
    }

    /**
     * Splits at the first "><". The text before it must hold at least two space-separated tokens,
     * and the remainder is wrapped in a new svg root sized to 24 dp in pixels, restoring the '<'
     * the split removed. The 0..24 view box scales a 24-unit icon to that size, for example 72 px
     * square at 480 dpi. null is returned only for parse or string-index errors; other exceptions
     * from malformed input reach the caller.
     */
    public static Drawable convertSvgToDrawable(String svgString, Context context) {
        try {
            String[] svgStr = svgString.split("><", 2);
            String[] dimensions = svgStr[0].split(" ");
            String width = dimensions[0];
            String height = dimensions[1];
            String fill = "";
            int sizePx = convertDpToPx(24, context);

            String path = "";
            path = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + sizePx + "\" height=\"" + sizePx + "\"><" + svgStr[1] + "</svg>";


            SVG svg = SVG.getFromString(path);
            svg.setDocumentViewBox(0, 0, 24, 24);
            Picture picture = svg.renderToPicture();
            PictureDrawable drawable = new PictureDrawable(picture);

            return drawable;
        } catch (SVGParseException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the float density factor, so 72 px at density 3.0 gives 24 dp.
     */
    public static float convertPxToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds to the nearest pixel: 24 dp at 420 dpi is 63.0, so 63 px.
     */
    public static int convertDpToPx(int dp, Context context) {
        return Math.round(dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * For ("timeout", "de") it looks for string resource timeout_de, then network_error_de, and
     * returns "timeout" itself if neither exists. getIdentifier returns 0 for a missing name
     * instead of throwing.
     */
    public static String getTranslationByCode(Context context, String messageCode, String langDomain) {
        try {
            String errorCode = messageCode + "_" + langDomain;
            int resourceId = context.getResources().getIdentifier(errorCode, "string", context.getPackageName());
            if (resourceId != 0) {
                return context.getString(resourceId);
            } else {
                String defaultError = "network_error_" + langDomain;
                resourceId = context.getResources().getIdentifier(defaultError, "string", context.getPackageName());
                if (resourceId == 0) {
                    return messageCode;
                } else {
                    return context.getString(resourceId);
                }

            }

        } catch (Resources.NotFoundException e) {
            return messageCode;
        }

    }

    /**
     * Returns the code itself when listed, otherwise "en". The match is case-sensitive, so "DE"
     * gives "en", and null gives "en".
     */
    public static String isLanguageSupported(String searchString) {
        String languageCode = "en";
        List<String> languagesList = Arrays.asList(LANGUAGES);
        boolean languageInList = languagesList.contains(searchString);
        return languageInList ? searchString : languageCode;
    }

    /**
     * Unwraps a single ContextWrapper level only; an Activity wrapped twice, or a null context,
     * gives null.
     */
    public static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * Counts completed years from the picked date to today. DatePicker months are 0-based like
     * Calendar's, so they compare directly. A birthday falling later this year than today's month
     * and day subtracts one, and reaching exactly age returns true.
     */
    public static boolean isOlderThan(DatePicker datePicker, int age) {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(year, month, day);

        Calendar today = Calendar.getInstance();

        int selectedDateAge = today.get(Calendar.YEAR) - selectedDate.get(Calendar.YEAR);
        if (selectedDate.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                (selectedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                        selectedDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            selectedDateAge--;
        }

        if (selectedDateAge >= age) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a trailing ".vtt" is swapped, so a URL with a query after the extension comes back
     * unchanged; null is returned as null.
     */
    public static String convertVttToJpg(String url) {
        if (url != null && url.endsWith(".vtt")) {
            return url.replaceAll("\\.vtt$", ".jpg");
        } else {
            return url;
        }
    }

    /**
     * true sets the play icon and false the pause icon. The scale_and_fade animation is loaded
     * fresh on each call and plays on the button.
     */
    public static void changePlayPauseWithAnimationTv(boolean playWhenReady, Context context, ImageButton play) {
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.scale_and_fade);
        if (playWhenReady) {
            play.setImageResource(R.drawable.ic_play_tv);
        } else {
            play.setImageResource(R.drawable.ic_pause_tv);
        }
        play.startAnimation(fadeOut);
    }


    /**
     * Keeps tracks whose kind equals "captions", ignoring case, and concatenates their language
     * lists in order, keeping duplicates and skipping null lists. Below API 24 the result is
     * always empty.
     */
    public static List<Language> extractLanguagesForCaptions(List<Track> mediaTracks) {
        if (mediaTracks == null) {
            return Collections.emptyList();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return mediaTracks.stream().filter(track -> "captions".equalsIgnoreCase(track.getKind())).flatMap(track -> {
                if (track.getLanguages() == null) {
                    return Stream.empty();
                }
                return track.getLanguages().stream();
            }).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Collects every format of every group in each text renderer, in renderer, group, track order.
     * That order defines the 1-based indices used by getCurrentSubtitleIndex and
     * getSubtitleFormatIndex. The list is empty until tracks are mapped, and formats are included
     * whatever their support level.
     */
    @OptIn(markerClass = UnstableApi.class)
    public static List<Format> getAvailableSubtitleFormats(DefaultTrackSelector trackSelector) {
        List<Format> subtitles = new ArrayList<>();

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return subtitles;

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                for (int j = 0; j < trackGroups.length; j++) {
                    TrackGroup trackGroup = trackGroups.get(j);
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        subtitles.add(format);
                    }
                }
            }
        }
        return subtitles;
    }

    /**
     * With null, the first text renderer has its overrides cleared and is disabled. Otherwise the
     * format equal to the argument gets a single-track override and its renderer is re-enabled.
     * When no format matches, the parameters stay unchanged.
     */
    @OptIn(markerClass = UnstableApi.class)
    public static void selectSubtitle(DefaultTrackSelector trackSelector, @Nullable Format selectedFormatOrNull) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return;

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                // Returns inside the loop, so only the first text renderer is switched off.
                if (selectedFormatOrNull == null) {
                    DefaultTrackSelector.Parameters params = trackSelector.buildUponParameters()
                            .clearSelectionOverrides(i)
                            .setRendererDisabled(i, true)
                            .build();
                    trackSelector.setParameters(params);
                    return;
                }
                for (int j = 0; j < trackGroups.length; j++) {
                    TrackGroup trackGroup = trackGroups.get(j);
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        // The argument must equal a format in the current mapping, such as one
                        // returned by getAvailableSubtitleFormats.
                        if (format.equals(selectedFormatOrNull)) {
                            DefaultTrackSelector.SelectionOverride override =
                                    new DefaultTrackSelector.SelectionOverride(j, new int[]{k});
                            DefaultTrackSelector.Parameters params = trackSelector.buildUponParameters()
                                    .setRendererDisabled(i, false)
                                    .setSelectionOverride(i, trackGroups, override)
                                    .build();
                            trackSelector.setParameters(params);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Has an effect only when the view carries FrameLayout params; other params are ignored.
     * setLayoutParams is called again so the changed margin triggers a relayout.
     */
    @OptIn(markerClass = UnstableApi.class)
    public static void setSubtitleBottomOffset(SubtitleView subtitleView, int bottomMarginPx) {
        if (subtitleView == null) return;

        ViewGroup.LayoutParams params = subtitleView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) params;
            flParams.bottomMargin = bottomMarginPx;
            subtitleView.setLayoutParams(flParams);
        }
    }

    /**
     * With subtitleFormats [en, de, fr] and an override on de, it returns 2. Only the first track
     * of an override is read. It returns 0 when nothing is mapped, when there is no override, or
     * when the format isn't in the list, including a text track the selector chose by default.
     */
    @OptIn(markerClass = UnstableApi.class)
    public static int getCurrentSubtitleIndex(DefaultTrackSelector trackSelector, List<Format> subtitleFormats) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return 0;

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();

                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, trackGroups);
                if (override != null) {
                    int groupIndex = override.groupIndex;
                    int trackIndex = override.tracks[0]; // get only first element of array

                    Format selectedFormat = trackGroups.get(groupIndex).getFormat(trackIndex);

                    for (int j = 0; j < subtitleFormats.size(); j++) {
                        if (subtitleFormats.get(j).equals(selectedFormat)) {
                            return j + 1;
                        }
                    }
                }
            }
        }

        return 0; //  off
    }

    /**
     * True only when a text renderer has an explicit override. A track picked automatically, or a
     * renderer disabled without an override, gives false.
     */
    @OptIn(markerClass = UnstableApi.class)
    public static boolean isSubtitleTrackSelected(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return false;

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();

                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, trackGroups);
                if (override != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the tracks actually playing, so automatic choices count too. It returns the first
     * selected text track, or null when none is selected.
     */
    @Nullable
    public static Format getActiveSubtitleFormat(Tracks tracks) {
        for (Tracks.Group group : tracks.getGroups()) {
            if (group.getType() == C.TRACK_TYPE_TEXT) {
                for (int i = 0; i < group.length; i++) {
                    if (group.isTrackSelected(i)) {
                        return group.getTrackFormat(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same 1-based numbering as getCurrentSubtitleIndex. A null or unlisted format gives
     * 0.
     */
    public static int getSubtitleFormatIndex(Format activeFormat, List<Format> formatList) {
        for (int i = 0; i < formatList.size(); i++) {
            if (formatList.get(i).equals(activeFormat)) {
                return i + 1; // +1 because index 0 is "off"
            }
        }
        return 0; // If not found, consider "off"
    }
}
