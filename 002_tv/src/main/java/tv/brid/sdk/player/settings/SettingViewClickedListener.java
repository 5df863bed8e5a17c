/*
 * Declares a single-method callback interface that receives a setting as a string.
 */
package tv.brid.sdk.player.settings;

public interface SettingViewClickedListener {
    void onSettingViewClicked(String setting);
}
