/*
 * String keys under which Settings stores player preferences.
 */
package tv.brid.sdk.models.settings;

public class SettingKey {

  public final static String SETTING_KEY_VOLUME_LEVEL = "SETTING_KEY_VOLUME_LEVEL";
  public final static String SETTING_KEY_CAPTION      = "SETTING_KEY_CAPTION";
  public static final String SETTING_KEY_IS_MUTED     = "SETTING_KEY_IS_MUTED";
}
