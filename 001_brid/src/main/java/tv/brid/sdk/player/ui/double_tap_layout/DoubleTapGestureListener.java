package tv.brid.sdk.player.ui.double_tap_layout;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures of the player view. A double tap starts double tapping: that tap and every further tap
 * within DOUBLE_TAP_DELAY_MS of the previous one go to the controls, and double tapping ends after
 * that delay without a tap. A single tap outside of it clicks the root view, which toggles the
 * player's controller.
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    static final long DOUBLE_TAP_DELAY_MS = 650;

    private final View rootView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishDoubleTap = new Runnable() {
        @Override
        public void run() {
            isDoubleTapping = false;
            if (controls != null) {
                controls.onDoubleTapFinished();
            }
        }
    };

    private PlayerDoubleTapListener controls;
    private boolean isDoubleTapping = false;

    public DoubleTapGestureListener(View rootView) {
        this.rootView = rootView;
    }

    public PlayerDoubleTapListener getControls() {
        return controls;
    }

    public void setControls(PlayerDoubleTapListener controls) {
        this.controls = controls;
    }

    private void keepInDoubleTapMode() {
        isDoubleTapping = true;
        handler.removeCallbacks(finishDoubleTap);
        handler.postDelayed(finishDoubleTap, DOUBLE_TAP_DELAY_MS);
    }

    /**
     * Ends double tapping at once.
     */
    public void cancelInDoubleTapMode() {
        handler.removeCallbacks(finishDoubleTap);
        if (isDoubleTapping) {
            finishDoubleTap.run();
        }
    }

    private boolean progressUp(MotionEvent e) {
        keepInDoubleTapMode();
        if (controls != null) {
            controls.onDoubleTapProgressUp(e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return isDoubleTapping && progressUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return isDoubleTapping || rootView.performClick();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        keepInDoubleTapMode();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return e.getActionMasked() == MotionEvent.ACTION_UP && isDoubleTapping && progressUp(e);
    }
}
