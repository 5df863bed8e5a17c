// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.prebid.mobile.api.data.BidInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One in-stream video slot. fetchDemand posts an OpenRTB request for the slot's config id to the
 * Prebid Server host set on PrebidMobile, off the main thread, and answers on the main thread.
 */
public class InStreamVideoAdUnit {
    private static final String TAG = "PrebidMobile";
    /**
     * This is a fixed timeout for connect and read. Prebid Mobile uses the value set through
     * PrebidMobile's timeout setting instead.
     */
    private static final int TIMEOUT_MS = 8000;
    private static final Gson GSON = new Gson();

    private final String configId;
    private final int width;
    private final int height;
    private VideoParameters videoParameters;

    public InStreamVideoAdUnit(String configId, int width, int height) {
        this.configId = configId;
        this.width = width;
        this.height = height;
    }

    public void setVideoParameters(VideoParameters videoParameters) {
        this.videoParameters = videoParameters;
    }

    public void fetchDemand(OnFetchDemandResult listener) {
        final String url = PrebidMobile.host.url;
        final String body = GSON.toJson(openRtbRequest());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BidInfo bidInfo = auction(url, body);
            if (PrebidMobile.logLevel == PrebidMobile.LogLevel.DEBUG) {
                Log.d(TAG, "Auction at " + url + " for " + configId + ": " + bidInfo.getResultCode());
            }
            mainHandler.post(() -> listener.onComplete(bidInfo));
        }, "InStreamVideoAdUnit").start();
    }

    /**
     * The request carries only the impression, the publisher id and the prebid extension. Prebid
     * Mobile also fills in device, app and privacy fields, which this stub never sends.
     */
    private JsonObject openRtbRequest() {
        JsonObject video = new JsonObject();
        video.add("mimes", GSON.toJsonTree(videoParameters.mimes));
        video.addProperty("w", width);
        video.addProperty("h", height);
        video.add("protocols", numbers(videoParameters.getProtocols()));
        video.add("api", numbers(videoParameters.getApi()));
        video.add("playbackmethod", numbers(videoParameters.getPlaybackMethod()));
        video.addProperty("placement", number(videoParameters.getPlacement()));
        video.addProperty("startdelay", number(videoParameters.getStartDelay()));
        video.addProperty("minduration", videoParameters.getMinDuration());
        video.addProperty("maxduration", videoParameters.getMaxDuration());
        video.addProperty("minbitrate", videoParameters.getMinBitrate());
        video.addProperty("maxbitrate", videoParameters.getMaxBitrate());

        JsonObject imp = new JsonObject();
        imp.addProperty("id", configId);
        imp.add("video", video);
        imp.add("ext", object("prebid", object("storedrequest", id(configId))));
        JsonArray imps = new JsonArray();
        imps.add(imp);

        // Asks for the targeting keywords (per bidder and for the winner) and a cached VAST.
        JsonObject targeting = new JsonObject();
        targeting.addProperty("includewinners", PrebidMobile.includeWinners);
        targeting.addProperty("includebidderkeys", PrebidMobile.includeBidderKeys);
        JsonObject prebid = object("storedrequest", id(PrebidMobile.accountId));
        prebid.add("targeting", targeting);
        prebid.add("cache", object("vastxml", new JsonObject()));

        JsonObject request = new JsonObject();
        request.addProperty("id", UUID.randomUUID().toString());
        request.add("imp", imps);
        request.add("app", object("publisher", id(PrebidMobile.accountId)));
        request.add("ext", object("prebid", prebid));
        return request;
    }

    private static BidInfo auction(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_NO_CONTENT) {
                    return new BidInfo(ResultCode.NO_BIDS, null);
                }
                if (status != HttpURLConnection.HTTP_OK) {
                    return new BidInfo(ResultCode.PREBID_SERVER_ERROR, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    return fromResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } finally {
                connection.disconnect();
            }
        } catch (SocketTimeoutException e) {
            return new BidInfo(ResultCode.TIMEOUT, null);
        } catch (IOException e) {
            return new BidInfo(ResultCode.NETWORK_ERROR, null);
        }
    }

    /**
     * The keywords of every bid's ext.prebid.targeting, merged: the winner's hb_* keys and each
     * bidder's hb_*_{bidder} keys, from which the caller picks the highest hb_pb.
     */
    private static BidInfo fromResponse(String text) {
        Map<String, String> keywords = new HashMap<>();
        boolean anyBid = false;
        try {
            JsonArray seatbids = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("seatbid");
            for (JsonElement seatbid : seatbids != null ? seatbids : new JsonArray()) {
                JsonArray bids = seatbid.getAsJsonObject().getAsJsonArray("bid");
                for (JsonElement bid : bids != null ? bids : new JsonArray()) {
                    anyBid = true;
                    JsonObject ext = bid.getAsJsonObject().getAsJsonObject("ext");
                    JsonObject prebid = ext != null ? ext.getAsJsonObject("prebid") : null;
                    JsonObject targeting = prebid != null ? prebid.getAsJsonObject("targeting") : null;
                    if (targeting == null) {
                        continue;
                    }
                    for (Map.Entry<String, JsonElement> entry : targeting.entrySet()) {
                        keywords.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (RuntimeException e) {
            // Not JSON, or JSON of another shape than an OpenRTB response.
            return new BidInfo(ResultCode.INVALID_RESPONSE, null);
        }
        return anyBid ? new BidInfo(ResultCode.SUCCESS, keywords) : new BidInfo(ResultCode.NO_BIDS, null);
    }

    private static JsonArray numbers(List<? extends Signals.Value> values) {
        if (values == null) {
            return null;
        }
        JsonArray array = new JsonArray();
        for (Signals.Value value : values) {
            array.add(value.value);
        }
        return array;
    }

    private static Integer number(Signals.Value value) {
        return value != null ? value.value : null;
    }

    private static JsonObject id(String id) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        return object;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }
}
