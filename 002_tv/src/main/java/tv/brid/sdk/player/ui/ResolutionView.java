/*
 * Builds the resolution menu for the options popup: numeric labels sorted highest first with
 * "AUTO" on top, the current one preselected, and picks reported lower-cased to the click
 * listener.
 */
package tv.brid.sdk.player.ui;

import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.brid.sdk.player.settings.OptionsList;
import tv.brid.sdk.player.settings.SettingViewClickedListener;

public class ResolutionView extends OptionsList<String> {

    private SettingViewClickedListener settingViewClickedListener;

    public ResolutionView(View dialogLayout, PopupWindow.OnDismissListener dismissListener,
                          SettingViewClickedListener settingViewClickedListener,
                          Map<String, String> sources, String defaultOption) {
        super(dialogLayout, dismissListener, sources, defaultOption);

        this.settingViewClickedListener = settingViewClickedListener;
    }

    @Override
    public void onSettingClicked(String option) {
        this.settingViewClickedListener.onSettingViewClicked(option.toLowerCase(Locale.ROOT));
    }

    @Override
    public int setSelectedIndex() {
        for(int i=0; i<sources.size(); i++) {
            if(sources.get(i).equals(currentValue)) {
                return i;
            }
        }
        // The first entry is the fallback when the current value is absent.
        return 0;
    }

    public static String getRenditionOptionToNameSelected(String renditionName) {
        // Only these three spellings of auto are normalized to "Auto"; a mixed form such as "aUTO"
        // is returned unchanged.
        if (renditionName.equals("AUTO") || renditionName.equals("auto") || renditionName.equals("Auto")) {
            return "Auto";
        }
        return renditionName;
    }

    @Override
    protected List<String> convertMapToList(Map<String, String> rawSources) {
        // Keys are reduced to the number before the first "p": "1080p" gives 1080, while keys
        // failing the integer check, such as "auto", are dropped.
        List<Integer> sources = new ArrayList<>();
        for (String key: rawSources.keySet()) {

            if(isInteger(key.split("p")[0], 10))
                sources.add(Integer.parseInt(key.split("p")[0]));
        }
        Collections.sort(sources);
        // Sorting then reversing gives descending order, so {"720p","AUTO","1080p"} yields
        // ["AUTO","1080p","720p"]; "720" and "720p" would both be listed as "720p".
        Collections.reverse(sources);

        ArrayList<String> finalList = new ArrayList<>();
        if(rawSources.containsKey("AUTO")) {
            finalList.add("AUTO");
        }
        for (int source: sources) {
            finalList.add(source+"p");
        }
        return finalList;
    }
}
