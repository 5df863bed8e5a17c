/*
 * Reads and writes the player's caption and mute flags in the app's default SharedPreferences,
 * keyed by SettingKey constants. Each getInstance call builds a new wrapper, but all instances
 * share one static preferences field.
 */
package tv.brid.sdk.models.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Settings {

  /**
   * Static, so every getInstance call reassigns it for all existing instances.
   */
  private static SharedPreferences preferences;

  private Settings(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static Settings getInstance(Context context) {
    return new Settings(context);
  }

  private boolean readBoolean(@SettingsKeys String key) {
    // A key never written reads as false.
    return preferences.getBoolean(key, false);
  }

  private void writeBoolean(@SettingsKeys String key, boolean value) {
    // commit writes synchronously and blocks the calling thread until the value is stored.
    preferences.edit().putBoolean(key, value).commit();
  }

  public String getStringValue(@SettingsKeys String key) {
    return preferences.getString(key, "");
  }

  public int getIntValue(@SettingsKeys String key) {
    // A missing key reads as -1, and getStringValue returns "" for a missing key.
    return preferences.getInt(key, -1);
  }

  public void saveCaption(boolean captionIsActive) {
    writeBoolean(SettingKey.SETTING_KEY_CAPTION, captionIsActive);
  }

  public boolean getCaption() {
    return readBoolean(SettingKey.SETTING_KEY_CAPTION);
  }

  public boolean getIsMuted() {
    return readBoolean(SettingKey.SETTING_KEY_IS_MUTED);
  }

  public void saveIsMutedStatus(boolean isMuted) {
    writeBoolean(SettingKey.SETTING_KEY_IS_MUTED, isMuted);
  }

}
