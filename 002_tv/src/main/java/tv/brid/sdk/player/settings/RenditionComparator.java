package tv.brid.sdk.player.settings;

import java.util.Comparator;
import java.util.List;

public class RenditionComparator implements Comparator<String> {

    private List<String> sortOrder;

    public RenditionComparator(List<String> sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(String s, String t1) {
        // Labels compare by their number before "p"; labels without one (such as "AUTO") come after
        // all numbered ones.
        boolean isNumber = OptionsList.isInteger(s.split("p")[0], 10);
        boolean isNumber1 = OptionsList.isInteger(t1.split("p")[0], 10);
        if(isNumber && isNumber1) {
            // Keeps the text before any 'p', e.g. "1080" gives 1080.
            int r1 = Integer.parseInt(s.split("p")[0]);
            int r2 = Integer.parseInt(t1.split("p")[0]);

            return Integer.compare(r1, r2);
        }
        return Boolean.compare(isNumber1, isNumber);
    }
}
