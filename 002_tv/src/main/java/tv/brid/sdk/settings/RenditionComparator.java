package tv.brid.sdk.settings;

import java.util.Comparator;
import java.util.List;

import tv.brid.sdk.player.settings.OptionsList;

public class RenditionComparator implements Comparator<String> {

    public RenditionComparator(List<String> options) {
    }

    @Override
    public int compare(String s, String s1) {

        // Only plain numeric strings compare numerically. Any other pair, including labels ending
        // in "p", returns 1.
        if(OptionsList.isInteger(s, 10) && OptionsList.isInteger(s1, 10)){
            return Integer.compare(Integer.parseInt(s.split("p")[0]), Integer.parseInt(s1.split("p")[0]));
        } else {
            return 1;
        }
    }

}
