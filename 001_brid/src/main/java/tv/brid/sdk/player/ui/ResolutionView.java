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

/**
 * A component of {@link androidx.media3.ui.PlayerControlView} to select from different renditions.
 */
public class ResolutionView extends OptionsList<String>{

    private SettingViewClickedListener settingViewClickedListener;

    public ResolutionView(View parent, PopupWindow.OnDismissListener onDismissListener, SettingViewClickedListener settingViewClickedListener, Map<String, String> sourcesMap, String currentValue) {
        super(parent, onDismissListener, sourcesMap, currentValue);
        this.settingViewClickedListener = settingViewClickedListener;
    }

    @Override
    public void onSettingClicked(String option) {
        // Locale.ROOT keeps the lowercased option the same whatever the device language, so "AUTO"
        // becomes "auto".
        settingViewClickedListener.onSettingViewClicked(option.toLowerCase(Locale.ROOT));
    }

    /**
     * Falls back to 0, the first entry, when currentValue matches no option.
     */
    @Override
    public int setSelectedIndex() {
        for(int i = 0; i < sources.size(); i++){
            if(sources.get(i).equals(currentValue))
                return i;
        }
        return 0;
    }

    public static String getRenditionOptionToNameSelected(String renditionName) {
        if (renditionName.equals("AUTO") || renditionName.equals("auto") || renditionName.equals("Auto")) {
            return "Auto";
        } else
            return renditionName;
    }

    /**
     * Keys are cut before their first "p" and kept only if that prefix passes isInteger. Numbers
     * go highest first, and an "AUTO" key (or the HLS list's "Auto") is placed ahead of them as "AUTO".
     * {"360p","AUTO","1080p"} gives ["AUTO","1080p","360p"].
     */
    @Override
    protected List<String> convertMapToList(Map<String, String> sourcesMap) {
        List<Integer> sources = new ArrayList<>();
        for(String s: sourcesMap.keySet())
            if (isInteger(s.split("p")[0], 10))
                sources.add(Integer.parseInt(s.split("p")[0]));
        Collections.sort(sources);
        Collections.reverse(sources);

        ArrayList<String> finalList = new ArrayList<>();
        if(sourcesMap.containsKey("AUTO") || sourcesMap.containsKey("Auto"))
            finalList.add("AUTO");
        for(int i: sources)
            finalList.add(i+"p");
        return finalList;
    }
}
