/*
 * Preference key names used by Settings; each value equals its constant's name, keeping keys
 * distinct.
 */
package tv.brid.sdk.data.models.settings;

public class SettingKey {
    public static final String SETTING_KEY_CAPTION = "SETTING_KEY_CAPTION";
    public static final String SETTING_KEY_IS_MUTED = "SETTING_KEY_IS_MUTED";
    public static final String SETTING_KEY_VOLUME_LEVEL = "SETTING_KEY_VOLUME_LEVEL";
}
