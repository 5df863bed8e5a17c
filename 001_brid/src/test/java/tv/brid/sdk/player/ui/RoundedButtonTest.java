/*
 * Builds a RoundedButton with the two-argument constructor used by layout inflation, places it in
 * a 100 by 100 frame as the activity's content, and counts its clicks. A tap at its centre and a
 * D-pad centre press after focusing it must each reach the listener, giving a count of 2.
 */
package tv.brid.sdk.player.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundedButtonTest {

    @Test
    public void buttonFromALayoutFiresOnATapAndARemotePress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The constructor a layout inflater calls.
        RoundedButton button = new RoundedButton(activity, null);
        // A one-element array lets the lambda increment a counter that the test can read.
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        parent.addView(button, 100, 100);
        activity.setContentView(parent);
        // Idling the main looper runs the layout pass, so the button has its size before touch
        // events arrive.
        shadowOf(Looper.getMainLooper()).idle();

        long now = SystemClock.uptimeMillis();
        // Down and up at (50, 50), the button's centre, with no movement between them, make one
        // tap.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        // The key events are dispatched through the activity, so the button is given focus for the
        // D-pad centre to reach it.
        button.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(2, clicks[0]);
    }
}
