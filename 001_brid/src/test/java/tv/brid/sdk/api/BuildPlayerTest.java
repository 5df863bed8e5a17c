package tv.brid.sdk.api;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildPlayerTest {
    @Test
    public void buildsAPlayerIntoAFrameLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        BridPlayer player = new BridPlayerBuilder(activity, frame).build();
        assertNotNull(player);
    }
}
