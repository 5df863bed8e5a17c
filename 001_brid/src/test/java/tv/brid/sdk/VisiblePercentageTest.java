/*
 * Checks, under Robolectric, that a view laid out wholly outside its parent reports zero percent
 * visible from each of four getVisiblePercentage helpers, two in tv.brid.sdk and two in
 * tv.brid.sdk.player.
 */
package tv.brid.sdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.brid.sdk.ui.UtilsKt;

@RunWith(RobolectricTestRunner.class)
public class VisiblePercentageTest {

    @Test
    public void viewBesideItsParentIsNotVisible() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(parent.getContext());
        parent.addView(view);
        parent.layout(0, 0, 100, 100);
        // The parent spans x 0 to 100 and the child spans 300 to 400, so they share no pixels.
        view.layout(300, 0, 400, 100);
        assertEquals(0, (int) ViewabilityAnalyticsRunnerKt.getVisiblePercentage(view).getFirst());
        assertEquals(0, UtilsKt.getVisiblePercentage(view));
        assertEquals(0, (int) tv.brid.sdk.player.ViewabilityAnalyticsRunnerKt.getVisiblePercentage(view).getFirst());
        assertEquals(0, tv.brid.sdk.player.ui.UtilsKt.getVisiblePercentage(view));
    }
}
