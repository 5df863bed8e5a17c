package tv.brid.sdk.settings;

import java.util.Comparator;
import java.util.List;

import tv.brid.sdk.player.settings.OptionsList;

public class RenditionComparator implements Comparator<String> {

    public RenditionComparator(List<String> options) {
    }

    @Override
    public int compare(String first, String second) {

        // Labels compare by their number before "p" ("720p" before "1080p"); labels without one
        // (such as "AUTO") come after all numbered ones.
        boolean firstIsNumber = OptionsList.isInteger(first.split("p")[0], 10);
        boolean secondIsNumber = OptionsList.isInteger(second.split("p")[0], 10);
        if(firstIsNumber && secondIsNumber){
            return Integer.compare(Integer.parseInt(first.split("p")[0]), Integer.parseInt(second.split("p")[0]));
        } else {
            return Boolean.compare(secondIsNumber, firstIsNumber);
        }
    }

}
