package tv.brid.sdk.settings;

import java.util.Comparator;
import java.util.List;

import tv.brid.sdk.player.settings.OptionsList;

public class RenditionComparator implements Comparator<String> {

    public RenditionComparator(List<String> options) {
    }

    @Override
    public int compare(String s, String s1) {

        // Labels compare by their number before "p" ("720p" before "1080p"); labels without one
        // (such as "AUTO") come after all numbered ones.
        boolean isNumber = OptionsList.isInteger(s.split("p")[0], 10);
        boolean isNumber1 = OptionsList.isInteger(s1.split("p")[0], 10);
        if(isNumber && isNumber1){
            return Integer.compare(Integer.parseInt(s.split("p")[0]), Integer.parseInt(s1.split("p")[0]));
        } else {
            return Boolean.compare(isNumber1, isNumber);
        }
    }

}
