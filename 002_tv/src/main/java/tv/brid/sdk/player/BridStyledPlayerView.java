/*
 * Extends the ExoPlayer styled view so touches drive a double-tap gesture listener whose seek
 * controls come from a PlayerDoubleTapListener. The controller is set directly or named by the
 * dtpv_controller XML attribute, which is read at construction and resolved among the parent's
 * children on attach. Until cancelDoubleTapMode runs, every touch goes to the gesture detector.
 * Two helpers estimate how many buttons fit the width and how many basic controls a player
 * configuration enables.
 */
package tv.brid.sdk.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import tv.brid.domain.Player;
import tv.brid.sdk.R;
import tv.brid.sdk.player.ui.double_tap_layout.DoubleTapGestureListener;
import tv.brid.sdk.player.ui.double_tap_layout.PlayerDoubleTapListener;

public class BridStyledPlayerView extends StyledPlayerView {
    /**
     * Resource id of the controller view taken from XML, or -1 when none was given.
     */
    private int controllerRef = -1;
    private int shouldShowExtraControls = 5;

    /**
     * Built during field initialization, before init runs, which then wraps it in the gesture
     * detector.
     */
    private DoubleTapGestureListener gestureListener = new DoubleTapGestureListener(getRootView());
    private boolean isDoubleTapEnabled = true;
    private GestureDetectorCompat gestureDetector;
    private PlayerDoubleTapListener controller = null;

    /**
     * get reference of the PlayerDoubleTapListener to have control methods.
     */
    public PlayerDoubleTapListener getController() {
        return gestureListener.getControls();
    }

    /**
     * set reference of the PlayerDoubleTapListener to have control methods.
     *
     * @param value reference from UI
     */
    public void setController(PlayerDoubleTapListener value) {
        gestureListener.setControls(value);
        controller = value;
    }

    public BridStyledPlayerView(Context context) {
        super(context);
        init(context, null);
    }

    public BridStyledPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BridStyledPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        if (attrs != null) {
            TypedArray a = context != null ? context.obtainStyledAttributes(attrs,
                    R.styleable.BridStyledPlayerView, 0, 0) : null;
            controllerRef = a != null ?
                    a.getResourceId(R.styleable.BridStyledPlayerView_dtpv_controller, -1) : -1;
            if (a != null)
                a.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed here and never reach StyledPlayerView, so its own tap handling only
        // comes back after cancelDoubleTapMode.
        if (isDoubleTapEnabled) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The lookup waits until attach because the parent is unknown while inflating. A found
        // view that is not a PlayerDoubleTapListener is ignored, and a failure such as the parent
        // not being a View is logged instead of thrown.
        if (controllerRef != -1) {
            try {
                View parentView = (View) getParent();
                if (parentView != null) {
                    View view = parentView.findViewById(controllerRef);
                    if (view instanceof PlayerDoubleTapListener)
                        setController((PlayerDoubleTapListener) view);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DoubleTapPlayerView", "controllerRef is either invalid or not PlayerDoubleTapListener: " + e.getMessage());
            }
        }
    }

    /**
     * Cancels the double tap seek mode and disables double tap handling.
     */
    public void cancelDoubleTapMode() {
        gestureListener.cancelInDoubleTapMode();
        // Only ever set to false here, so this is one-way for the life of the view.
        isDoubleTapEnabled = false;
    }

    public int numOfPossibleControlsToDisplay() {
        int maximalSizeForLayout = getWidth();
        // Zero widths (not yet laid out) become 1, which the check below treats as unknown.
        int timeViewSize = findViewById(R.id.exo_time).getWidth() != 0 ? findViewById(R.id.exo_time).getWidth() : 1;
        int referentBtnSize = findViewById(R.id.exo_mute).getWidth() != 0 ? findViewById(R.id.exo_mute).getWidth() : 1;
        if (maximalSizeForLayout != 1 && timeViewSize != 1 && referentBtnSize != 1) {
            // Integer division already truncates: width 1000, time view 150 and mute button 100
            // give 850 / 100 = 8.
            return (int) Math.floor((maximalSizeForLayout - timeViewSize) / referentBtnSize);
        } else {
            return 5; // if cannot determine return default
        }
    }

    /**
     * Counts how many of the five control flags are on, from 0 to 5; for example, fullscreen and
     * volume alone give 2.
     */
    public int numberOfBasicControls(Player playerVO) {
        int actual = 0;
        if (playerVO.getFullscreen()) {
            actual++;
        }
        if (playerVO.getCogwheel()) {
            actual++;
        }
        if (playerVO.getShareScreen()) {
            actual++;
        }
        if (playerVO.getPlaylistScreen()) {
            actual++;
        }
        if (playerVO.getVolume()) {
            actual++;
        }
        return actual;
    }
}
