/*
 * The comparator, built from the same list it sorts, must order labels numerically by resolution
 * (1080p after 720p, not by text) and put AUTO last.
 */
package tv.brid.sdk.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RenditionComparatorTest {

    @Test
    public void labelsSortByResolutionWithAutoLast() {
        List<String> labels = new ArrayList<>(List.of("1080p", "AUTO", "360p", "720p"));
        labels.sort(new RenditionComparator(labels));
        assertEquals(List.of("360p", "720p", "1080p", "AUTO"), labels);
    }
}
