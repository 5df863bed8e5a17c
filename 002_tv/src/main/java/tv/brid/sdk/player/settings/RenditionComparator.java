package tv.brid.sdk.player.settings;

import java.util.Comparator;
import java.util.List;

public class RenditionComparator implements Comparator<String> {

    private List<String> sortOrder;

    public RenditionComparator(List<String> sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(String first, String second) {
        // Labels compare by their number before "p"; labels without one (such as "AUTO") come after
        // all numbered ones.
        boolean firstIsNumber = OptionsList.isInteger(first.split("p")[0], 10);
        boolean secondIsNumber = OptionsList.isInteger(second.split("p")[0], 10);
        if(firstIsNumber && secondIsNumber) {
            // Keeps the text before any 'p', e.g. "1080" gives 1080.
            int r1 = Integer.parseInt(first.split("p")[0]);
            int r2 = Integer.parseInt(second.split("p")[0]);

            return Integer.compare(r1, r2);
        }
        return Boolean.compare(secondIsNumber, firstIsNumber);
    }
}
