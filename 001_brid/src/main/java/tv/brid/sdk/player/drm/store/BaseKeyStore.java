/*
 * Stores DRM keys in the app's default SharedPreferences, one text entry per video id, and
 * rebuilds DrmKeyVO objects from those entries. One shared instance, made on the first INSTANCE
 * call, holds the preferences and a single editor that every write uses. store joins a value into
 * text split by two marker strings, and get splits on the same markers, so the two methods must
 * keep the same format.
 */
package tv.brid.sdk.player.drm.store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Arrays;

public class BaseKeyStore implements Store<DrmKeyVO> {

    /**
     * Created once in the constructor and reused for every store call, and commit writes each
     * change at once.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;

    private static final String FIELD_KEY = "drm_store_field_key";
    private static final String FIELD_EXPIRATION = "drm_store_field_expiration";

    private SharedPreferences sharedPreferences;

    private static BaseKeyStore store;

    private BaseKeyStore(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferencesEditor = sharedPreferences.edit();
    }

    public static BaseKeyStore INSTANCE(Context context) {
        if (store == null)
            store = new BaseKeyStore(context);
        return store;
    }

    @Override
    public void store(DrmKeyVO value) {
        // Example: key {1, -2} with expiration 500 gives "drm_store_field_key[1,
        // -2]drm_store_field_expiration500".
        String keyStoreText = FIELD_KEY + Arrays.toString(value.getKey()) + FIELD_EXPIRATION + value.getExpirationTime();
        sharedPreferencesEditor.putString(String.valueOf(value.getVideoid()), keyStoreText);
        sharedPreferencesEditor.commit();
    }

    @Override
    public DrmKeyVO get(String identifier) {

        DrmKeyVO drmKeyVO = new DrmKeyVO();

        // An unknown id returns null, and an entry without exactly one of each marker throws
        // IllegalStateException.
        String keyStoreText = sharedPreferences.getString(identifier, null);

        if (keyStoreText == null)
            return null;

        String[] drmExpirationTime = keyStoreText.split(FIELD_EXPIRATION);

        if (drmExpirationTime.length != 2)
            throw new IllegalStateException();

        long expirationTime = Long.parseLong(drmExpirationTime[1]);
        // The identifier is the video id that store used, so a non-numeric one throws
        // NumberFormatException.
        int videoId = Integer.parseInt(identifier);

        // For the example text, this gives an empty piece and "[1, -2]".
        String[] drmKey = drmExpirationTime[0].split(FIELD_KEY);

        if (drmKey.length != 2)
            throw new IllegalStateException();

        byte[] key = convertStringToByteArray(drmKey[1]);

        drmKeyVO.setKey(key);
        drmKeyVO.setVideoid(videoId);
        drmKeyVO.setExpirationTime(expirationTime);

        return drmKeyVO;
    }

    private boolean keyExistsForVideo(int videoId) {
        return sharedPreferences.contains(String.valueOf(videoId));
    }

    private byte[] convertStringToByteArray(String keyAsText) {

        // Strips the brackets of the Arrays.toString form, so "1, -2" splits into 1 and -2. An
        // empty key "[]" leaves one empty piece, which Byte.parseByte rejects.
        keyAsText = keyAsText.substring(1, keyAsText.length() - 1);
        String[] split = keyAsText.split(", ");

        byte[] key = new byte[split.length];

        for (int i = 0; i < split.length; i++) {
            key[i] = Byte.parseByte(split[i]);
        }

        return key;
    }
}
