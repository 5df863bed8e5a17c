/*
 * Supplies the player with a Widevine session manager that reuses a locally stored key while it is
 * still valid, and otherwise fetches a key from the video's configured licence server. The
 * constructor reads the key store once, by video id, and drops an entry whose expiration time has
 * passed. That snapshot decides two things in get: which branch the key callback takes, and
 * whether the manager starts in playback mode with the stored key. Each freshly fetched licence
 * response is written back to the store, so later providers for the same video can reuse it.
 */
package tv.brid.sdk.player.drm;

import android.content.Context;

import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallbackException;

import java.util.UUID;

import tv.brid.domain.Video;
import tv.brid.sdk.player.drm.store.BaseKeyStore;
import tv.brid.sdk.player.drm.store.DrmKeyVO;

@UnstableApi
public class BridDrmSessionManagerProvider implements DrmSessionManagerProvider {

    private Context context;
    private Video videoVO;
    /**
     * Snapshot taken at construction; null means get builds a manager that requests keys over the
     * network.
     */
    DrmKeyVO drmKeyVO;
    BaseKeyStore baseKeyStore;

    public BridDrmSessionManagerProvider(Context context, Video videoVO) {
        this.context = context;
        this.videoVO = videoVO;
        baseKeyStore = BaseKeyStore.INSTANCE(context);
        // The store is keyed by the video id as a decimal string. The result is null when nothing
        // is stored for the video, or when the stored key has expired.
        drmKeyVO = baseKeyStore.get(String.valueOf(videoVO.getId()));
        // An entry stays usable up to and including its expiration millisecond; one millisecond
        // later it is discarded.
        if (drmKeyVO != null && System.currentTimeMillis() > drmKeyVO.getExpirationTime())
            drmKeyVO = null;
    }


    @OptIn(markerClass = UnstableApi.class)
    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        DefaultDrmSessionManager drmSessionManager = new DefaultDrmSessionManager.Builder()
                .build(new MediaDrmCallback() {
                    @Override
                    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
                        // A null default URL leaves HttpMediaDrmCallback to use the provisioning
                        // URL carried in the request itself.
                        return new HttpMediaDrmCallback(null, new DefaultHttpDataSource.Factory()).executeProvisionRequest(uuid, request);
                    }

                    @Override
                    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {

                        // Tests the construction-time snapshot, not the store as it is now; the
                        // local below shadows the field and re-reads the entry by id.
                        if (drmKeyVO != null) {
                            DrmKeyVO drmKeyVO = baseKeyStore.get(String.valueOf(videoVO.getId()));
                            return drmKeyVO.getKey();
                        }

                        String licenseServer = videoVO.getDrmConfigVO().getWidevine().getWidevineAlpha().getServerURL();

                        // The request data is kept but its URL is replaced, so the key request
                        // always goes to the server from the video config rather than to any URL
                        // in the content.
                        ExoMediaDrm.KeyRequest newRequest = new ExoMediaDrm.KeyRequest(request.getData(), licenseServer);
                        HttpMediaDrmCallback mediaDrmCallback = new HttpMediaDrmCallback(licenseServer, new DefaultHttpDataSource.Factory());
                        byte[] response = mediaDrmCallback.executeKeyRequest(uuid, newRequest);
                        DrmKeyVO drmKeyVO = new DrmKeyVO();
                        drmKeyVO.setKey(response);
                        drmKeyVO.setVideoid(videoVO.getId());
                        // cached licence is treated as valid for one hour
                        drmKeyVO.setExpirationTime(System.currentTimeMillis() + 3600000L);
                        // Reached only when the HTTP call returned; a failed request throws before
                        // anything is stored.
                        BaseKeyStore.INSTANCE(context).store(drmKeyVO);
                        return response;
                    }
                });
        // With a stored key the manager is switched to MODE_PLAYBACK with that key, so sessions
        // restore it instead of requesting a new one; setMode has to happen before any session is
        // acquired, hence before returning.
        if (drmKeyVO != null) {
            byte[] offlineKey = drmKeyVO.getKey();
            drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, offlineKey);
        }
            return drmSessionManager;
    }
}
