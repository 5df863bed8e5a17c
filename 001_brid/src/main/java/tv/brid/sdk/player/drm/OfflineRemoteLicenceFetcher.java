/*
 * Fetches a Widevine offline licence for a DASH video and stores it as that video's key set.
 * downloadLicense blocks on network calls, and in this code it runs inside DRMPlayer's background
 * task. It loads the manifest, reads DRM init data from the first period's format, downloads the
 * licence through OfflineLicenseHelper, stores the key set with a one-hour lifetime and posts
 * DRMPlayer.playDRMVideo to the main looper. The helper is released before every return.
 */
package tv.brid.sdk.player.drm;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.OptIn;
import androidx.media3.common.Format;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.dash.DashUtil;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.drm.DrmSession;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;

import java.io.IOException;

import tv.brid.sdk.player.drm.store.BaseKeyStore;
import tv.brid.sdk.player.drm.store.DrmKeyVO;

public class OfflineRemoteLicenceFetcher {


    private HttpDataSource.Factory factory;
    private Context context;
    private DRMPlayer drmPlayer;
    private static final long INTERVAL_HOUR = 3600000L;
    private static final long INTERVAL_TEST = 30000L;


    public OfflineRemoteLicenceFetcher(DRMPlayer drmPlayer,
                                       Context context,
                                       HttpDataSource.Factory factory) {
        this.drmPlayer = drmPlayer;
        this.context = context;
        this.factory = factory;
    }

    @OptIn(markerClass = UnstableApi.class)
    public Pair downloadLicense(String drmLicenseUrl, Uri videoPath, int videoId) {
        byte[]  keySetId = null;
        Long expiry = null;
        Format sampleFormat = null;
        OfflineLicenseHelper offlineLicenseHelper =
                OfflineLicenseHelper.newWidevineInstance(
                        drmLicenseUrl, factory, new DrmSessionEventListener.EventDispatcher());

        DashManifest manifest = null;
        // One data source serves both the manifest load and the format load.
        HttpDataSource dataSource = factory.createDataSource();
        // Load Dash manifest

        try {
            manifest = DashUtil.loadManifest(dataSource, videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Released before the early return, since the helper holds DRM resources until release is
        // called.
        if (manifest == null) {
            offlineLicenseHelper.release();
            return null;
        }

        try {
            // Only the first period's format supplies the DRM init data for the licence request.
            sampleFormat = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (sampleFormat == null) {
            offlineLicenseHelper.release();
            return null;
        }

        try {
            keySetId = offlineLicenseHelper.downloadLicense(sampleFormat);
        } catch (DrmSession.DrmSessionException e) {
            e.printStackTrace();
        }

        if (keySetId != null) {
            try {
                // The first value of the returned pair is the licence's remaining seconds. For
                // example, 7,200 s becomes 7,200,000 ms, which is added to the current time. This
                // expiry only goes into the returned Pair; the stored entry uses the fixed hour
                // below.
                expiry = offlineLicenseHelper.getLicenseDurationRemainingSec(keySetId).first * 1000;
                expiry += System.currentTimeMillis();

                DrmKeyVO drmKeyVO = new DrmKeyVO();
                drmKeyVO.setKey(keySetId);
                drmKeyVO.setExpirationTime(System.currentTimeMillis()+INTERVAL_HOUR);
                drmKeyVO.setVideoid(videoId);

                BaseKeyStore baseKeyStore = BaseKeyStore.INSTANCE(context);
                baseKeyStore.store(drmKeyVO);
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted so that playDRMVideo, which now finds the stored key, runs on the main
                // thread rather than on this background thread.
                handler.post(() -> {
                    drmPlayer.playDRMVideo();
                });


            } catch (DrmSession.DrmSessionException e) {
                e.printStackTrace();
            }
        } else {
            // No key set: the Pair carries a null first value and expiry 0, which the caller
            // reports as an error.
            expiry = 0L;
        }

        offlineLicenseHelper.release();
        return new Pair(keySetId, expiry);
    }
}
