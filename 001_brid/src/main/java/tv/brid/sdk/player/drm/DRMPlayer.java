/*
 * Plays a Widevine DASH video from a licence key set stored on the device, downloading and storing
 * one first when none is stored or the stored one has expired. playDRMVideo is the single entry
 * point and may run twice. The first call, finding no usable key, starts DownloadLicenceTask in
 * the background; its fetcher stores the new key set and posts playDRMVideo back on the main
 * looper. The second call finds the key, builds a DASH media source whose DRM configuration
 * carries that key set id, and hands it to the shared ExoPlayer.
 */
package tv.brid.sdk.player.drm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashChunkSource;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.UUID;

import tv.brid.domain.Video;
import tv.brid.sdk.player.drm.store.BaseKeyStore;
import tv.brid.sdk.player.drm.store.DrmKeyVO;
import tv.brid.sdk.player.listeners.BridPlayerListener;

public class DRMPlayer {

    private ExoPlayer exoPlayer;
    private Context context;
    private Video videoVO;
    private BridPlayerListener mListener;
    /**
     * Key set id last read from the store in playDRMVideo; null until the stored-key branch has
     * run.
     */
    private byte[] key;
    private String licenceURL = "";
    private String videoURL = "";

    public DRMPlayer(Context context, ExoPlayer exoPlayer, Video video, BridPlayerListener listener) {
        this.context = context;
        this.exoPlayer = exoPlayer;
        this.videoVO = video;
        this.mListener = listener;
        // The two parameters are joined with '&' directly onto the server URL from the video
        // config.
        licenceURL = videoVO.getDrmConfigVO().getWidevine().getWidevineAlpha().getServerURL()+"&os=a&rd=3600";
        videoURL = video.getDashUrl();
    }

    /**
     * Runs the licence download off the calling thread; AsyncTask.execute is required to be called
     * on the main thread.
     */
    private void downloadLicence(String url, String pathUrl) {
        DownloadLicenceTask myTask = new DownloadLicenceTask(this, context, url, pathUrl, videoVO.getId());
        myTask.execute();
    }

    @OptIn(markerClass = UnstableApi.class)
    public void playDRMVideo() {

        UUID drmSchemeUuid = C.WIDEVINE_UUID;
        BaseKeyStore baseKeyStore = BaseKeyStore.INSTANCE(context);
        // Looked up by the video id as a decimal string.
        DrmKeyVO drmKeyVO = baseKeyStore.get(String.valueOf(videoVO.getId()));
        boolean isExpired = isLicenceExpired(drmKeyVO);



        // isLicenceExpired returns false for null, so the null check is needed on its own. Either
        // case starts a download and returns without touching the player, which is only prepared
        // on the later call that the fetcher posts.
        if (drmKeyVO == null || isExpired) {
            downloadLicence(licenceURL, videoURL);

        } else {
                // Passed as the DRM key set id so the player restores this stored offline licence;
                // no licence URI is set on the configuration.
                key = drmKeyVO.getKey();
                // Segment requests report to a bandwidth meter that keeps its estimate across
                // network type changes; the manifest is fetched with a plain factory that reports
                // to no listener.
                DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory()
                        .setTransferListener( new DefaultBandwidthMeter.Builder(context)
                                .setResetOnNetworkTypeChange(false).build());

                DashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                DefaultHttpDataSource.Factory manifestDataSourceFactory = new DefaultHttpDataSource.Factory();

                MediaSource.Factory mediaSourceFactory = new DashMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory);
                MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder(drmSchemeUuid);
                drmBuilder.setKeySetId(key);
                MediaSource mDrmMediaSource = mediaSourceFactory.createMediaSource(
                        new MediaItem.Builder()
                                .setUri(Uri.parse(videoURL))
                                .setDrmConfiguration(drmBuilder.build())
                                .setMimeType(MimeTypes.APPLICATION_MPD)
                                .setTag(null)
                                .build());

                // Callbacks arrive on the main looper. Only a session manager error is forwarded,
                // as "pcerror"; the other overrides just call the interface defaults.
                mDrmMediaSource.addDrmEventListener(new Handler(Looper.getMainLooper()), new DrmSessionEventListener() {
                    @Override
                    public void onDrmSessionAcquired(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, int state) {
                        DrmSessionEventListener.super.onDrmSessionAcquired(windowIndex, mediaPeriodId, state);
                    }

                    @Override
                    public void onDrmKeysLoaded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                        DrmSessionEventListener.super.onDrmKeysLoaded(windowIndex, mediaPeriodId);
                    }

                    @Override
                    public void onDrmSessionManagerError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception error) {
                        mListener.onEvent("pcerror", null);
                        DrmSessionEventListener.super.onDrmSessionManagerError(windowIndex, mediaPeriodId, error);
                    }

                    @Override
                    public void onDrmKeysRestored(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                        DrmSessionEventListener.super.onDrmKeysRestored(windowIndex, mediaPeriodId);
                    }

                    @Override
                    public void onDrmKeysRemoved(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                        DrmSessionEventListener.super.onDrmKeysRemoved(windowIndex, mediaPeriodId);
                    }

                    @Override
                    public void onDrmSessionReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
                        DrmSessionEventListener.super.onDrmSessionReleased(windowIndex, mediaPeriodId);
                    }
                });

                // Replaces whatever media the shared player had and starts preparing the DRM
                // source.
                exoPlayer.setMediaSource(mDrmMediaSource);
                exoPlayer.prepare();

            }
    }

    /**
     * True only when the expiration time is strictly earlier than now. Example: expiration 1,000
     * and now 1,001 gives true, while now 1,000 gives false. A null entry counts as not expired,
     * leaving absence to the caller's own check.
     */
    public boolean isLicenceExpired(DrmKeyVO drmKeyVO) {
        if (drmKeyVO == null)
            return false;
        long licenceExpiredAt = drmKeyVO.getExpirationTime();
        return System.currentTimeMillis() >  licenceExpiredAt;
    }

    /**
     * Completion is signalled by the fetcher posting playDRMVideo; a download that brings no
     * licence is reported to the listener as "pcerror".
     */
    static class DownloadLicenceTask extends AsyncTask {

        private DRMPlayer drmPlayer;
        private Context context;
        private String licenceUrl;
        private String videoUrl;
        /**
         * Handed on to the fetcher so the stored key is tied to this video.
         */
        private int videoId;


        public DownloadLicenceTask(DRMPlayer drmPlayer,
                                   Context context,
                                   String url,
                                   String pathUrl,
                                   int id) {
            this.drmPlayer = drmPlayer;
            this.context = context;
            this.licenceUrl = url;
            this.videoUrl = pathUrl;
            this.videoId = id;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            OfflineRemoteLicenceFetcher offlineLicenceFetcher = new OfflineRemoteLicenceFetcher(drmPlayer, context,  new DefaultHttpDataSource.Factory());
            // If the manifest, the format or the licence cannot be loaded, playDRMVideo is not
            // called again.
            return offlineLicenceFetcher.downloadLicense(licenceUrl, Uri.parse(videoUrl), videoId );
        }

        @Override
        protected void onPostExecute(Object licence) {
            // The result is the fetcher's Pair of key set id and expiry. A null first value covers
            // the case where the licence download itself returned no key set.
            if (licence == null || ((Pair) licence).first == null) {
                drmPlayer.mListener.onEvent("pcerror", null);
            }
        }
    }
}
