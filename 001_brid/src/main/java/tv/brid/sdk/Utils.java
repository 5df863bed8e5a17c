/*
 * Static helpers for an Android video player SDK: building an ad request URL from a base tag plus
 * video, player and device data, reading the advertising ID, writing VMAP ad-break XML, formatting
 * durations, converting between dp and px, rendering SVG icons, looking up translated strings, and
 * choosing Media3 subtitle tracks. The subtitle helpers share one index rule: 0 means subtitles
 * off, and index i + 1 means position i in the list that getAvailableSubtitleFormats returns. For
 * that reason, the same list should be passed to getCurrentSubtitleIndex and
 * getSubtitleFormatIndex. The advertising-ID lookup blocks while it runs. loadAdvertisingIdAsync
 * moves it to its own thread, but formatAdUrl runs it on the caller's thread.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import tv.brid.domain.Language;
import tv.brid.domain.Player;
import tv.brid.domain.Track;
import tv.brid.domain.Video;
import tv.brid.sdk.brid_network.network.Constants;
import tv.brid.sdk.brid_network.network.location.Location;

public class Utils {

    /**
     * Codes accepted by isLanguageSupported. Any other code, including a different letter case
     * such as "DE", falls back to "en".
     */
    public static final String[] LANGUAGES = {"en", "es", "de", "fr", "it", "ru", "pt", "sr", "me", "hr", "bs", "sl"};

    public static void log(final Object data) {}

    /**
     * Starts a new thread on every call, so the callback runs on that background thread and not on
     * the main thread; UI work inside it must be posted back. The callback is called once per
     * call, with three keys on success or on failure. If the lookup returns null, the map is
     * empty.
     */
    public static void loadAdvertisingIdAsync(Context context, AdIdCallback callback) {
        new Thread(() -> {
            Map<String, String> macros = new HashMap<>();

            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    String rdid = adInfo.getId();
                    boolean isLat = adInfo.isLimitAdTrackingEnabled();

                    // When limit ad tracking is on, rdid is sent empty even if an ID exists, and
                    // is_lat is "1".
                    macros.put("rdid", isLat ? "" : (rdid != null ? rdid : ""));
                    macros.put("is_lat", isLat ? "1" : "0");
                    macros.put("idtype", "gaid");
                }
            } catch (Exception e) {
                // Any failure, for example when the lookup cannot run, still gives all three keys,
                // with an empty ID and is_lat "0".
                macros.put("rdid", "");
                macros.put("is_lat", "0");
                macros.put("idtype", "gaid");
            }

            callback.onAdIdReady(macros);
        }).start();
    }

    /**
     * A fresh random UUID string on every call, so no two ad requests share this value.
     */
    private static String generateGivn() {
        return UUID.randomUUID().toString();
    }

    /**
     * Builds the final ad tag URL. This mutates the caller's macroTargeting map: it adds rdid,
     * is_lat, idtype, ip and, on success only, givn. Video and player must be non-null; location
     * may be null. From the base URL, only scheme, host, path, iu and sz are kept; all other query
     * parameters are dropped and rebuilt here.
     */
    public static String formatAdUrl(Context context,
                                     String baseUrl,
                                     HashMap<String, String> macroTargeting,
                                     long timestamp,
                                     int width,
                                     int height,
                                     Video video,
                                     Player player,
                                     Location location) {
        
        ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();

        int stringId = applicationInfo.labelRes;
        String appName = stringId == 0 ? String.valueOf(applicationInfo.nonLocalizedLabel) : context.getApplicationContext().getString(stringId);
        String sessionId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String videoTitle = nz(video.getName()), videoDescription = nz(video.getDescription());
        String videoDurSec = String.valueOf(video.getDuration());

        String mute = String.valueOf(player.getForce_muted());
        String videoID = String.valueOf(video.getId());
        String playerID = String.valueOf(player.getId());
        String autoplay = String.valueOf(player.getAutoplay());
        String originVideo = nz(video.getOrigin_video());
        String latitude = "";
        String longitude = "";
        if (location != null) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = "0.0.0.0";
        if (wm != null && wm.getConnectionInfo() != null) {
            ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        }
        try {
            // Blocking lookup on the calling thread. Here rdid keeps the ID whatever the
            // limit-ad-tracking flag is; is_lat reports that flag on its own.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            macroTargeting.put("rdid", adInfo != null && adInfo.getId() != null ? adInfo.getId() : "");
            macroTargeting.put("is_lat", adInfo != null && adInfo.isLimitAdTrackingEnabled() ? "1" : "0");
            macroTargeting.put("idtype", "gaid");
            macroTargeting.put("givn", generateGivn());
        } catch (Exception ignore) {
            macroTargeting.put("rdid", "");
            macroTargeting.put("is_lat", "0");
            macroTargeting.put("idtype", "gaid");
        }
        macroTargeting.put("ip", ip != null ? ip : "0.0.0.0");
        // Missing parts fall back one by one. For example, an empty base URL gives https, the
        // default ad host and /gampad/ads, with no iu or sz.
        Uri uri = Uri.parse(baseUrl);
        String scheme = hasText(uri.getScheme()) ? uri.getScheme() : "https";
        String host = hasText(uri.getHost()) ? uri.getHost() : "pubads.g.doubleclick.net";
        String path = hasText(uri.getPath()) ? uri.getPath() : "/gampad/ads";
        String iu = uri.getQueryParameter("iu");
        String sz = uri.getQueryParameter("sz");

        // GAM query bazno
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host).path(path);

        if (hasText(iu)) builder.appendQueryParameter("iu", iu);
        if (hasText(sz)) builder.appendQueryParameter("sz", sz);

        // GAM parametri injekcija
        builder.appendQueryParameter("gdfp_req", "1");
        builder.appendQueryParameter("output", "vast");
        builder.appendQueryParameter("unviewed_position_start", "1");
        builder.appendQueryParameter("env", "vp");
        builder.appendQueryParameter("impl", "s");

        // The correlator is in seconds. A timestamp of 5000 ms gives "5"; zero or a negative value
        // uses the current time instead.
        long corr = (timestamp > 0) ? (timestamp / 1000L) : (System.currentTimeMillis() / 1000L);
        builder.appendQueryParameter("correlator", String.valueOf(corr));

        // description_url filtriraj placeholder
        String descriptionUrl = safeGet(macroTargeting, "description_url", "");
        // description_url comes only from the macro map. A value such as "[description_url]" that
        // was never filled in is left out.
        if (hasText(descriptionUrl) && !isPlaceholder(descriptionUrl)) {
            builder.appendQueryParameter("description_url", descriptionUrl);
        }

        // cust_params sastavi u jedan “raw” blok (bez dodatnog encoding-a)
        LinkedHashMap<String, String> cust = new LinkedHashMap<>();
        // primeri remap-a sa macro -> cust
        putCustIfHasText(cust, "video_category", notPH(safeGet(macroTargeting, "video_channel", "")));
        putCustIfHasText(cust, "video_tags", notPH(safeGet(macroTargeting, "video_tags", "")));
        putCustIfHasText(cust, "video_title", notPH(safeGet(macroTargeting, "video_title", videoTitle)));
        putCustIfHasText(cust, "video_id", notPH(safeGet(macroTargeting, "video_id", videoID)));
        putCustIfHasText(cust, "video_iabt", notPH(safeGet(macroTargeting, "video_iab_categories", "")));
        putCustIfHasText(cust, "video_origin", notPH(safeGet(macroTargeting, "video_origin", originVideo)));
        putCustIfHasText(cust, "player_id", playerID);
        putCustIfHasText(cust, "video_duration", videoDurSec);

        // String.valueOf always gives text, so vpmute and autoplay are always present.
        putCustIfHasText(cust, "vpmute", mute);
        putCustIfHasText(cust, "autoplay", autoplay);

        // Each value has its '%', '&' and '=' escaped, so a title such as "Rock & Roll" stays one value.
        String custRaw = joinAsRawQuery(cust);
        // An empty block leaves out cust_params entirely. The builder encodes the value again:
        // "Rock %26 Roll" is sent as "Rock%20%2526%20Roll", and the separators "&" and "=" become
        // %26 and %3D.
        if (hasText(custRaw)) {
            builder.appendQueryParameter("cust_params", custRaw); // Uri kodira cijelu vrijednost
        }

        // COPPA / non-personalized ads
        builder.appendQueryParameter("tfcd", "0");
        builder.appendQueryParameter("npa", "0");

        String finalUrl = Constants.hosts(builder.build().toString());
        System.out.println("macro final url: " + finalUrl);
        return finalUrl;
    }

    // ===== helpers =====

    private static boolean hasText(String s) {
        // Whitespace-only strings count as having no text.
        return s != null && !s.trim().isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * A value counts as a placeholder when, after trimming, it starts with "[" and ends with "]".
     * For example, " [video_tags] " and "[]" are placeholders, but "[" alone is not.
     */
    private static boolean isPlaceholder(String s) {
        String trimmed = s == null ? "" : s.trim();
        return trimmed.startsWith("[") && trimmed.endsWith("]");
    }

    private static String notPH(String v) {
        return isPlaceholder(v) ? "" : v;
    }

    /**
     * A null map, a missing key or a null value gives the default. An empty string stored in the
     * map is returned as is, not replaced by the default.
     */
    private static String safeGet(Map<String, String> m, String key, String def) {
        if (m == null) return def;
        String v = m.get(key);
        return v == null ? def : v;
    }

    private static void putCustIfHasText(Map<String, String> m, String k, String v) {
        if (hasText(v)) m.put(k, v);
    }

    /**
     * Keys are written unescaped and the entries are joined in map order. For example,
     * {video_title="A=B", vpmute="false"} gives "video_title=A%3DB&vpmute=false".
     */
    private static String joinAsRawQuery(Map<String, String> m) {
        if (m == null || m.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (!first) sb.append('&');
            // "%" must be escaped first. Otherwise the "%26" and "%3D" added by the later
            // replacements would turn into "%2526" and "%253D".
            sb.append(e.getKey()).append('=').append(e.getValue().replace("%", "%25").replace("&", "%26").replace("=", "%3D")); // nemoj UrlEncoder-ovati cijelo
            first = false;
        }
        return sb.toString();
    }

    /**
     * Replaces every "[key]" in the URL. The macro map's value wins over the given value, and a
     * null value becomes "". For example, url "w=[w]" with value "640" and map entry w→"300" gives
     * "w=300". The map must be non-null.
     */
    public static String macroReplace(String url, String key, String value, HashMap<String, String> macroTargeting) {
        String customValue = macroTargeting.get(key);

        final String values = value == null ? "" : value;

        return url.replace("[" + key + "]", customValue == null ? values : customValue);
    }

    /**
     * URLEncoder does form encoding, and the replacements then turn it into percent encoding. For
     * example, "a b*~" first becomes "a+b*%7E" and then "a%20b%2A~". A literal "+" in the input is
     * already "%2B", so the first replacement does not touch it. Null gives "".
     */
    public static String encodeString(String string) {
        if (string == null)
            return "";

        try {
            return URLEncoder.encode(string, "UTF-8")
                    .replace("+", "%20")
                    .replace("*", "%2A")
                    .replace("%7E", "~");

        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this rethrow is not expected to run.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Builds one VMAP AdBreak element. Only midroll breaks get the index suffix, which keeps
     * several midrolls apart: breakId "midroll" with index 2 gives breakId "midroll-2" and source
     * id "midroll-ad-2". Other IDs are used unchanged, and the index is then ignored. The URL sits
     * in CDATA, so its "&" needs no escaping. breakId must be non-null.
     */
    public static String getAdBreakXml(String url, String timeOffset, String breakId, int index) {
        return "<vmap:AdBreak timeOffset=\"" + timeOffset + "\" breakType=\"linear,nonlinear\" breakId=\"" + breakId + (breakId.equals("midroll") ? "-" + index : "") + "\">" +
                "<vmap:AdSource id=\"" + breakId + (breakId.equals("midroll") ? "-ad-" + index : "") + "\" allowMultipleAds=\"false\" followRedirects=\"true\">" +
                "<vmap:AdTagURI templateType=\"vast3\"><![CDATA[" + url + "]]></vmap:AdTagURI></vmap:AdSource></vmap:AdBreak>";
    }

    public static void ViewAnimate(View v, final String type) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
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

        // Only the exact string "fadein" fades in, from alpha 0 to 1 over 300 ms. Any other type
        // fades out from 1 to 0. Visibility is never changed, so a faded-out view still takes up
        // space and stays in the layout.
        if (type.equals("fadein")) {
            animationSet.play(fadeIn);
        } else {
            animationSet.play(fadeOut);
        }
        animationSet.start();

    }

    public static void log(String tag, Class type, String message, String... a) {}

    public static void log(Class type, String message, String... a) {
        log("BridPlayer - Log", type, message, a);
    }

    /**
     * Scales by densityDpi / 160 with no rounding. For example, 10 dp at 480 dpi gives 30.0 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of convertDpToPixel: 30 px at 480 dpi gives 10.0 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Parses whole seconds. Under one minute the result is "N sec"; under one hour it is "MM:SS"
     * with zero-padded minutes; from one hour up it is "H:MM:SS" with unpadded hours. For example,
     * 45 gives "45 sec", 65 gives "01:05", 605 gives "10:05" and 3725 gives "1:02:05". Null or
     * non-numeric input gives "0". A negative value such as -5 gives "-5 sec".
     */
    public static String formatDuration(String durationSeconds) {
        int num = 0;
        int hours, minutes, seconds;
        String time = "";

        try {
            num = Integer.parseInt(durationSeconds);
            hours = num / 3600;
            minutes = (num % 3600) / 60;
            seconds = num % 60;

            if (hours == 0 && minutes == 0) {
                time = seconds + " sec";
            } else if (hours == 0) {
                if (minutes >= 10) {
                    if(seconds >= 10)
                        time = "" + +minutes + ":" + seconds;
                    else
                        time = "" + +minutes + ":0" + seconds;

                } else {
                    if(seconds >= 10)
                        time = "0" + +minutes + ":" + seconds;
                    else
                        time = "0" + +minutes + ":0" + seconds;
                }
            } else {
                if (minutes >= 10) {
                    if(seconds >= 10)
                        time = "" + hours + ":" + minutes + ":" + seconds;
                    else
                        time = "" + hours + ":" + minutes + ":0" + seconds;


                } else {
                    if(seconds >= 10)
                        time = "" + hours + ":" + "0" + minutes + ":" + seconds;
                    else
                        time = "" + hours + ":" + "0" + minutes + ":0" + seconds;
                }
            }

        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            return "0";
        }

        return time;
    }

    public static Drawable convertSvgToDrawable(String svgString, Context context) {
        // Input must look like "<width> <height>><rest of the SVG body>" and is split at the first
        // "><". With no "><", or no space before it, the array lookups throw an exception that
        // reaches the caller.
        String[] svgStr = svgString.split("><", 2);

        String[] dimensions = svgStr[0].split(" ");
        String width = dimensions[0];
        String height = dimensions[1];

        try {
            int sizePx = convertDpToPx(24, context);
            String fill = "";
            String svgMarkup = "";

            // The body is wrapped in a new root sized to 24 dp in pixels, for example 72 at 480
            // dpi. With the 0 0 24 24 view box set below, the content is drawn in a 24-unit grid
            // scaled to that size.
            svgMarkup = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + sizePx + "\" height=\"" + sizePx + "\"><" + svgStr[1] + "</svg>";

            SVG svg = SVG.getFromString(svgMarkup);
            svg.setDocumentViewBox(0, 0, 24, 24);
            Picture picture = svg.renderToPicture();
            return new PictureDrawable(picture);

        } catch (SVGParseException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;

        }
    }

    public static float convertPxToDp(float px, Context context) {
        // Divides by the display's float density factor. For example, 30 px at density 3 gives 10
        // dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int convertDpToPx(int dp, Context context) {
        // Rounds to the nearest pixel. For example, 24 dp at 420 dpi gives 24 × 2.625 = 63 px.
        return Math.round(dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Looks up the string resource named "<messageCode>_<countryCode>". If that resource does not
     * exist (getIdentifier returns 0), it tries "network_error_<countryCode>". If that also does
     * not exist, it returns messageCode itself.
     */
    public static String getTranslationByCode(Context context, String messageCode, String countryCode) {
        try {
            String errorCode = messageCode + "_" + countryCode;
            int resourceId = context.getResources().getIdentifier(errorCode, "string", context.getPackageName());

            if (resourceId != 0)
            {
                return context.getString(resourceId);
            }
            else
            {
                String defaultErrorCode = "network_error_" + countryCode;
                int defaultResourceId = context.getResources().getIdentifier(defaultErrorCode, "string", context.getPackageName());

                if (defaultResourceId == 0)
                    return messageCode;
                else
                    return context.getString(defaultResourceId);
            }

        } catch (Resources.NotFoundException e) {
            return messageCode;
        }
    }

    public static String isLanguageSupported(String searchString) {
        String defaultLanguage = "en";
        // The check is exact and case-sensitive. Null is not in the list, so it also gives "en".
        boolean found = Arrays.asList(LANGUAGES).contains(searchString);
        return found ? searchString : defaultLanguage;
    }

    // Returns the Activity behind the given context, if any
    public static Activity getActivityFromContext(Context context) {
        if (context instanceof Activity) return (Activity) context;
        // Unwraps only one level. An Activity inside two nested wrappers is not found, and the
        // method returns null.
        if (context instanceof ContextWrapper) { // Check if it's a ContextWrapper
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * Counts full years between the picker's date and today; a birthday that falls today counts as
     * already reached. For example, 18 calendar years apart with the birthday one day later in the
     * current month gives 17, so an age limit of 18 fails. DatePicker months are 0-based, the same
     * as Calendar's.
     */
    public static boolean isOlderThan(DatePicker datePicker, int age) {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        Calendar selectedDate = Calendar.getInstance();
        // Only the year, month and day are set. The time of day stays at the current time, and the
        // comparison below reads date fields only.
        selectedDate.set(year, month, day);

        Calendar today = Calendar.getInstance();
        int diffYears = today.get(Calendar.YEAR) - selectedDate.get(Calendar.YEAR);

        // Provera da li rođendan već nije bio u ovoj godini
        if (selectedDate.get(Calendar.MONTH) > today.get(Calendar.MONTH) ||
                (selectedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                        selectedDate.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH))) {
            diffYears--;
        }

        return diffYears >= age;
    }

    public static String convertVttToJpg(String url) {
        // Replaces only a trailing ".vtt": "thumbs.vtt" becomes "thumbs.jpg", but "thumbs.vtt?x=1"
        // and null are returned unchanged.
        if (url != null && url.endsWith(".vtt")) {
            return url.replaceAll("\\.vtt$", ".jpg");
        }
        return url;
    }

    public static void changePlayPauseWithAnimationTv(final boolean playWhenReady, final Context context, ImageButton playPauseBtn) {
        // The animation is loaded again on every call, and it is started after the new icon is
        // set, so it runs on the new icon.
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.scale_and_fade);
        if (playWhenReady) {
            playPauseBtn.setImageResource(R.drawable.ic_play_tv);
        } else {
            playPauseBtn.setImageResource(R.drawable.ic_pause_tv);
        }
        playPauseBtn.startAnimation(fadeOut);
    }

    /**
     * Keeps tracks whose kind is "captions", ignoring case. Their languages are flattened in
     * order, with duplicates kept, and tracks with a null language list are skipped. Below Android
     * 7.0 (API 24), where streams are not available, the result is always empty.
     */
    public static List<Language> extractLanguagesForCaptions(List<Track> tracks) {
        if (tracks == null) return Collections.emptyList();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return tracks.stream()
                    .filter(t -> "captions".equalsIgnoreCase(t.getKind()))
                    .flatMap(t -> t.getLanguages() == null ? Stream.empty() : t.getLanguages().stream())
                    .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    public static List<Format> getAvailableSubtitleFormats(DefaultTrackSelector trackSelector) {
        List<Format> subtitles = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo != null) {
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                        TrackGroup trackGroup = trackGroups.get(groupIndex);
                        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                            Format format = trackGroup.getFormat(trackIndex);
                            subtitles.add(format);
                        }
                    }
                }
            }
        }

        return subtitles;
    }

    @OptIn(markerClass = UnstableApi.class)
    public static void selectSubtitle(DefaultTrackSelector trackSelector, Format selectedFormatOrNull) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null)
            return;

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);

                if (selectedFormatOrNull == null) {
                    DefaultTrackSelector.Parameters parameters = trackSelector.buildUponParameters()
                            .clearSelectionOverrides(rendererIndex)
                            .setRendererDisabled(rendererIndex, true)
                            .build();
                    trackSelector.setParameters(parameters);

                    return;
                }

                for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                    TrackGroup group = trackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        Format format = group.getFormat(trackIndex);
                        if (format.equals(selectedFormatOrNull)) {
                            DefaultTrackSelector.SelectionOverride override =
                                    new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);

                            DefaultTrackSelector.Parameters parameters = trackSelector.buildUponParameters()

                                    .setRendererDisabled(rendererIndex, false)
                                    .setSelectionOverride(rendererIndex, trackGroups, override)
                                    .build();
                            trackSelector.setParameters(parameters);
                            return;
                        }
                    }
                }
            }
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    public static void setSubtitleBottomOffset(SubtitleView subtitleView, int bottomMarginPx) {
        if (subtitleView == null) return;
        ViewGroup.LayoutParams params = subtitleView.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
            flp.bottomMargin = bottomMarginPx;
            subtitleView.setLayoutParams(flp);
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    public static int getCurrentSubtitleIndex(DefaultTrackSelector trackSelector, List<Format> formats) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return 0;

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);

                if (override != null) {
                    int groupIndex = override.groupIndex;
                    int trackIndex = override.tracks[0];
                    Format selected = trackGroups.get(groupIndex).getFormat(trackIndex);

                    for (int i = 0; i < formats.size(); i++) {
                        if (formats.get(i).equals(selected)) {
                            return i + 1; // 0 = OFF
                        }
                    }
                }
            }
        }
        return 0; // OFF
    }

    @OptIn(markerClass = UnstableApi.class)
    public static boolean isSubtitleTrackSelected(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) return false;

        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            if (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters().getSelectionOverride(rendererIndex, trackGroups);

                if (override != null) {
                    return true;
                }
            }
        }
        return false;
    }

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
     * Same rule as getCurrentSubtitleIndex, but for a known format: position + 1, or 0 when the
     * format is null or not in the list.
     */
    public static int getSubtitleFormatIndex(Format activeFormat, List<Format> formats) {
        for (int i = 0; i < formats.size(); i++) {
            if (formats.get(i).equals(activeFormat)) {
                return i + 1;
            }
        }
        return 0;
    }
}
