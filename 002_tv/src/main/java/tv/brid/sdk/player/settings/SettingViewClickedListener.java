package tv.brid.sdk.settings;

public interface SettingViewClickedListener {
    void onSettingViewClicked(String setting);
}
