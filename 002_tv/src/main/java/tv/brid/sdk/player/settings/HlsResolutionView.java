/*
 * Lists stream resolutions for the options popup: the source map's keys become the entries, the
 * one equal to the current value is preselected, and a pick is passed on lower-cased.
 */
package tv.brid.sdk.player.settings;

import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HlsResolutionView extends OptionsList<String> {

    private SettingViewClickedListener settingViewClickedListener;

    public HlsResolutionView(View dialogLayout, PopupWindow.OnDismissListener dismissListener,
                             SettingViewClickedListener settingViewClickedListener,
                             Map<String, String> sources, String current) {
        super(dialogLayout, dismissListener, sources, current);
        this.settingViewClickedListener = settingViewClickedListener;
    }

    @Override
    public void onSettingClicked(String option) {
        // Locale.ROOT keeps lower-casing independent of the device language, so "AUTO" always
        // becomes "auto".
        this.settingViewClickedListener.onSettingViewClicked(option.toLowerCase(Locale.ROOT));
    }

    @Override
    public int setSelectedIndex() {
        for(int i=0; i<sources.size(); i++) {
            if(sources.get(i).equals(currentValue)) {
                return i;
            }
        }
        // No match, including a null current value, falls back to the first entry.
        return 0;
    }

    @Override
    protected List<String> convertMapToList(Map<String, String> rawSources) {
        // Keys keep the map's own iteration order, and the map's values are not used.
        List<String> sources = new ArrayList<>();
        for (String key: rawSources.keySet()) {
            sources.add(key);
        }

        return sources;
    }
}
