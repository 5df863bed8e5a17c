// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads the VAST of a request off the main thread and answers on the main thread: an AdsManager
 * for the first linear MediaFile, or an AdErrorEvent (1009 for a VAST with no ad).
 */
public class AdsLoader {
    private static final int TIMEOUT_MS = 8000;

    private final AdDisplayContainer container;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private boolean released;

    AdsLoader(AdDisplayContainer container) {
        this.container = container;
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    /** Answers of requests still loading are dropped. */
    public void release() {
        released = true;
        errorListeners.clear();
        loadedListeners.clear();
    }

    /**
     * Each request fetches only the document at the tag URL, once, on its own thread. IMA also
     * follows VAST wrapper redirects and handles ad rules; this stub does neither.
     */
    public void requestAds(AdsRequest request) {
        final String adTagUrl = request.adTagUrl;
        new Thread(() -> {
            AdMediaInfo media = null;
            AdError error = null;
            try {
                media = new AdMediaInfo(firstLinearMediaFile(readVast(adTagUrl)));
            } catch (AdError e) {
                error = e;
            }
            final AdMediaInfo loaded = media;
            final AdError failed = error;
            mainHandler.post(() -> deliver(loaded, failed));
        }, "AdsLoader").start();
    }

    private void deliver(AdMediaInfo media, AdError error) {
        if (released) {
            return;
        }
        // Copies: a listener may release this loader.
        if (error != null) {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(new AdErrorEvent(error));
            }
        } else {
            AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(container.player, media));
            for (AdsLoadedListener listener : new ArrayList<>(loadedListeners)) {
                listener.onAdsManagerLoaded(event);
            }
        }
    }

    private static String readVast(String adTagUrl) throws AdError {
        if (adTagUrl.startsWith("data:")) {
            // The VAST follows the first comma, percent-decoded.
            return Uri.decode(adTagUrl.substring(adTagUrl.indexOf(',') + 1));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(adTagUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                            "Ad tag " + adTagUrl + " answered HTTP " + status);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    return out.toString(StandardCharsets.UTF_8.name());
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                    "Ad tag " + adTagUrl + " could not be loaded: " + e);
        }
    }

    private static String firstLinearMediaFile(String vast) throws AdError {
        Document document;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // External entities resolve to nothing: an ad server's XML reads no local file.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            document = builder.parse(new InputSource(new StringReader(vast)));
        } catch (Exception e) {
            throw new AdError(AdError.AdErrorCode.VAST_MALFORMED_RESPONSE, "VAST could not be parsed: " + e);
        }
        if (document.getElementsByTagName("Ad").getLength() == 0) {
            throw new AdError(AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "VAST has no ad");
        }
        // The first non-empty, non-VPAID MediaFile in document order wins, whatever its type, size
        // or bitrate. IMA instead chooses among the media files by MIME type and bitrate.
        NodeList linears = document.getElementsByTagName("Linear");
        for (int i = 0; i < linears.getLength(); i++) {
            NodeList mediaFiles = ((Element) linears.item(i)).getElementsByTagName("MediaFile");
            for (int j = 0; j < mediaFiles.getLength(); j++) {
                String url = mediaFiles.item(j).getTextContent().trim();
                // IMA on Android plays no VPAID media: a VAST with only those fails with 403.
                if (!url.isEmpty() && !"VPAID".equals(((Element) mediaFiles.item(j)).getAttribute("apiFramework"))) {
                    return url;
                }
            }
        }
        throw new AdError(AdError.AdErrorCode.VAST_LINEAR_ASSET_MISMATCH, "VAST has no linear MediaFile");
    }
}
