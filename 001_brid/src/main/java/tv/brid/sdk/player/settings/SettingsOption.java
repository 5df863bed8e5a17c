package tv.brid.sdk.player.settings;

/**
 * One row of a settings list: the text it shows and what choosing it does.
 */
public interface SettingsOption {

    String getDisplayText();

    void performAction();
}
