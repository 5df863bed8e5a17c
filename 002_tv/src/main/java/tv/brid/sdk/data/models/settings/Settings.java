/*
 * Reads and writes player preferences such as caption and mute flags in the app's default
 * SharedPreferences. Each getInstance call builds a new wrapper, but all wrappers share one static
 * preferences field, set by the latest constructor call.
 */
package tv.brid.sdk.data.models.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Settings {
    private static SharedPreferences preferences;

    private Settings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Settings getInstance(Context context) {
        return new Settings(context);
    }

    private boolean getBooleanValue(@SettingsKeys String key) {
        // Flags never stored read as false.
        return preferences.getBoolean(key, false);
    }

    private void setBooleanValue(@SettingsKeys String key, boolean value) {
        // commit writes synchronously, so the value is persisted before the method returns.
        preferences.edit().putBoolean(key, value).commit();
    }

    public String getStringValue(@SettingsKeys String key) {
        // Returns an empty string when the key has never been stored.
        return preferences.getString(key, "");
    }

    public int getIntValue(@SettingsKeys String key) {
        // Returns -1 when the key has never been stored.
        return preferences.getInt(key, -1);
    }

    public void saveCaption(boolean isCaptionSelected) {
        this.setBooleanValue(SettingKey.SETTING_KEY_CAPTION, isCaptionSelected);
    }

    public boolean getCaption() {
        return this.getBooleanValue(SettingKey.SETTING_KEY_CAPTION);
    }

    public boolean getIsMuted() {
        return this.getBooleanValue(SettingKey.SETTING_KEY_IS_MUTED);
    }

    public void saveIsMutedStatus(boolean isMuted) {
        this.setBooleanValue(SettingKey.SETTING_KEY_IS_MUTED, isMuted);
    }
}
