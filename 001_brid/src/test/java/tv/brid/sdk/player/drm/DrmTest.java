package tv.brid.sdk.player.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaDrm;
import android.os.Parcel;

import androidx.media3.common.MediaItem;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import stubs.server.ApiServer;
import tv.brid.domain.Video;
import tv.brid.sdk.PlayerTestBase;
import tv.brid.sdk.player.drm.store.BaseKeyStore;
import tv.brid.sdk.player.drm.store.DrmKeyVO;

/**
 * Widevine DRM and the key store's expiry: video 106 is Widevine DASH whose licence server (the stand-in)
 * refuses. Robolectric's MediaDrm opens no session and makes no key request; the shadow below gives
 * both, so the program's offline licence download reaches the licence server.
 */
@Config(shadows = DrmTest.ShadowMediaDrm.class)
public class DrmTest extends PlayerTestBase {
    private static final String LICENCE = "/drm/widevine?video=106&os=a&rd=3600";

    @Implements(MediaDrm.class)
    public static class ShadowMediaDrm {
        @Implementation
        protected byte[] openSessionNative(int securityLevel) {
            return new byte[]{1};
        }

        @Implementation
        protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType, HashMap<String, String> parameters) {
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            ReflectionHelpers.setField(request, "mData", new byte[]{8, 1});
            ReflectionHelpers.setField(request, "mDefaultUrl", "");
            return request;
        }
    }

    @Before
    public void newKeyStore() {
        // The store is a process-wide singleton and the preferences outlive a test here; each test
        // is a new install on a device.
        ReflectionHelpers.setStaticField(BaseKeyStore.class, "store", null);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
        // A refused download retries for seconds; on the shared serial executor it would hold up
        // the next test's download.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
    }

    /**
     * Without a stored key the licence is asked of the video's server; its refusal ends in the error
     * event, and the download's licence helper is released.
     */
    @Test
    public void licenceIsRequestedAndItsRefusalReported() {
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        int before = ApiServer.requests().size();
        player.loadVideo(1, 106);
        waitFor("the licence request", 20000, () -> licenceRequested(before));
        waitFor("the DRM error", 20000, () -> hasEvent("pcerror"));
        waitFor("the licence helper's thread to end", 5000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !threads.contains(t) && t.getName().equals("ExoPlayer:OfflineLicenseHelper")));
    }

    /** A DRM video that an app hands on in a Parcel keeps its licence server. */
    @Test
    public void drmVideoGoesThroughAParcel() {
        Video video = new Gson().fromJson("{\"id\": 106, \"drm_config\": {\"widevine\": {\"com.widevine.alpha\": "
                + "{\"serverURL\": \"https://drm.example/widevine?video=106\"}}}}", Video.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(video, 0);
        parcel.setDataPosition(0);
        Video copy = parcel.readParcelable(Video.class.getClassLoader(), Video.class);
        assertEquals(video.getDrmConfigVO(), copy.getDrmConfigVO());
    }

    @Test
    public void storedKeyIsPlayedUntilItExpires() {
        byte[] key = {1, -2, 3};
        store(key, System.currentTimeMillis() + 60000);
        player.loadVideo(1, 106);
        waitFor("the DRM item", 20000, () -> exo() != null
                && exo().getCurrentMediaItem() != null);
        MediaItem.DrmConfiguration drm = exo().getCurrentMediaItem().localConfiguration.drmConfiguration;
        assertArrayEquals(key, drm.getKeySetId());
    }

    @Test
    public void expiredKeyFetchesANewLicence() {
        store(new byte[]{1, -2, 3}, System.currentTimeMillis() - 1000);
        int before = ApiServer.requests().size();
        player.loadVideo(1, 106);
        waitFor("the licence request", 20000, () -> licenceRequested(before));
    }

    private static boolean licenceRequested(int since) {
        List<String> requests = ApiServer.requests();
        return requests.subList(since, requests.size()).contains(LICENCE);
    }

    private void store(byte[] key, long expiry) {
        DrmKeyVO stored = new DrmKeyVO();
        stored.setKey(key);
        stored.setVideoid(106);
        stored.setExpirationTime(expiry);
        BaseKeyStore.INSTANCE(activity).store(stored);
    }
}
