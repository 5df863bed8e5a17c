// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public class Util {
    private static final String GAM_AD_TAG = "https://pubads.g.doubleclick.net/gampad/ads";

    private Util() {
    }

    /** A GAM VAST ad tag for the ad unit and sizes, with the keywords as url-encoded cust_params. */
    public static String generateInstreamUriForGam(String adUnitId, Set<AdSize> sizes, Map<String, String> keywords) {
        StringJoiner sz = new StringJoiner("|");
        for (AdSize size : sizes) {
            sz.add(size.width + "x" + size.height);
        }
        StringJoiner custParams = new StringJoiner("&");
        for (Map.Entry<String, String> keyword : keywords.entrySet()) {
            custParams.add(keyword.getKey() + "=" + keyword.getValue());
        }
        return GAM_AD_TAG + "?env=vp&gdfp_req=1&output=vast&unviewed_position_start=1"
                + "&iu=" + encode(adUnitId) + "&sz=" + encode(sz.toString())
                + "&cust_params=" + encode(custParams.toString());
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
