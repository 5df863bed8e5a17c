/*
 * A Media3 PlayerView that adds double-tap gestures, picture-in-picture handling, and helpers that
 * estimate how many controls fit in the bar. Touches go to a GestureDetectorCompat driving a
 * DoubleTapGestureListener until cancelDoubleTapMode turns that off for good. A controller view
 * can be named by an XML attribute; it is looked up in the parent when the view attaches.
 * enterPipMode asks the host activity to enter picture-in-picture. The activity must forward its
 * onPictureInPictureModeChanged callback here so the system UI and controller get toggled.
 */
package tv.brid.sdk.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.ui.PlayerView;

import tv.brid.domain.Player;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.UtilsKt;
import tv.brid.sdk.player.ui.double_tap_layout.DoubleTapGestureListener;
import tv.brid.sdk.player.ui.double_tap_layout.PlayerDoubleTapListener;

@SuppressLint("ResourceType")
@UnstableApi
public class BridStyledPlayerView extends PlayerView {


    /**
     * The controls live in the gesture listener; this view keeps no separate reference.
     */
    public PlayerDoubleTapListener getController() {
        return gestureListener.getControls();
    }

    public void setController(PlayerDoubleTapListener controller) {
        this.gestureListener.setControls(controller);
    }

    public BridStyledPlayerView(Context context) {
        super(context);
        init(context, null);
    }

    public BridStyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BridStyledPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private Context currentContext;

    private Activity currentActivity;
    /**
     * Field initializers run before the constructor body reaches this call, so gestureListener
     * already exists when the detector is built.
     */
    private void init(Context context, AttributeSet attrs) {

        this.currentContext = context;

        // A themed wrapper around the activity counts as the activity.
        this.currentActivity = Utils.getActivityFromContext(currentContext);

        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        // Only a resource id is stored here; the view itself is resolved in onAttachedToWindow. -1
        // means no controller was named.
        if (attrs != null) {
            TypedArray a = context != null ? context.obtainStyledAttributes(attrs, R.styleable.BridStyledPlayerView, 0, 0) : null;

            controllerRef = a != null ? a.getResourceId(R.styleable.BridStyledPlayerView_dtpv_controller, -1) : -1;

            a.recycle();
        }
    }

    private int controllerRef = -1;
    /**
     * The view has no parent at field-initialization time, so getRootView returns this view
     * itself.
     */
    private final DoubleTapGestureListener gestureListener = new DoubleTapGestureListener(this.getRootView());

    private GestureDetectorCompat gestureDetector;

    /**
     * Only cancelDoubleTapMode changes this, and nothing sets it back to true.
     */
    private boolean isDoubleTapEnabled = true;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The touch listener fires once per gesture, on ACTION_DOWN, before the event goes to
        // either handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch();
        }

        // While double-tap is on, every event is consumed here and PlayerView's own touch handling
        // is skipped. After cancelDoubleTapMode, events fall through to super.
        if (isDoubleTapEnabled) {
            gestureDetector.onTouchEvent(event);
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The lookup waits until attach, when sibling views can exist. Only the parent's subtree
        // is searched, and a view that is not a PlayerDoubleTapListener is ignored. Errors such as
        // a parent that is not a View are logged instead of thrown.
        if (controllerRef != -1) {
            try {
                View parent = (View) this.getParent();
                if (parent != null) {
                    View controller = parent.findViewById(controllerRef);

                    if (controller instanceof PlayerDoubleTapListener) {
                        this.setController((PlayerDoubleTapListener) controller);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DoubleTapPlayerView", "controllerRef is either invalid or not PlayerDoubleTapListener: " + e.getMessage());
            }
        }
    }

    /**
     * Clears any double-tap state in progress and sends all later touches to PlayerView.
     */
    public void cancelDoubleTapMode() {
        gestureListener.cancelInDoubleTapMode();

        isDoubleTapEnabled = false;
    }

    /**
     * Divides the free width (view width minus time view width) by the mute button width. For
     * example, (1080 − 200) / 110 = 8. A child width of 0 is replaced by 1, and any measure equal
     * to 1 returns the fallback of 5.
     */
    public int numOfPossibleControlsToDisplay() {

        int maximalSizeForLayout = getWidth();
        int timeViewSize = findViewById(androidx.media3.ui.R.id.exo_time).getWidth() != 0 ? findViewById(androidx.media3.ui.R.id.exo_time).getWidth() : 1;
        int referentBtnSize = findViewById(R.id.exo_mute).getWidth() != 0 ? findViewById(R.id.exo_mute).getWidth() : 1;

        if (maximalSizeForLayout == 1 || timeViewSize == 1 || referentBtnSize == 1)
            return 5;

        return (maximalSizeForLayout-timeViewSize) / referentBtnSize;
    }

    /**
     * Counts the five flags that equal Boolean.TRUE; null and false are not counted, so the result
     * is 0 to 5.
     */
    public int numberOfBasicControls(Player playerVO) {
        int counter = 0;

                if (Boolean.TRUE.equals(playerVO.getFullscreen())) {
                    counter++;
                }

                if (Boolean.TRUE.equals(playerVO.getCogwheel())) {
                    counter++;
                }

                if (Boolean.TRUE.equals(playerVO.getShareScreen())) {
                    counter++;
                }

                if (Boolean.TRUE.equals(playerVO.getPlaylistScreen())) {
                    counter++;
                }

                if (Boolean.TRUE.equals(playerVO.getVolume())) {
                    counter++;
                }

        return counter;
    }

    private TouchListener touchListener;



    /**
     * Does nothing before the view is laid out. The aspect ratio is the view's own size, so
     * 1920×1080 gives 16:9. A height of 0 makes the Rational non-finite, which is reported instead
     * of entering picture-in-picture.
     */
    public void enterPipMode() {
        if (isLaidOut()) {  // check that view has already placed by system
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Rational rationalAspectRatioPiP = new Rational(getWidth(),getHeight()) ;

                 if (!rationalAspectRatioPiP.isFinite()) {
                     Log.e( "BridPlayer - PIP","Player aspect ratio is not valid or video not loaded");
                     Toast.makeText(currentContext , "Player aspect ratio is not valid or video not loaded",Toast.LENGTH_SHORT).show();
                     return;
                 }

                PictureInPictureParams.Builder mPictureInPictureParamsBuilder = null;

                mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
                mPictureInPictureParamsBuilder.setAspectRatio(rationalAspectRatioPiP);

                currentActivity.enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
            } else {
           Log.e( "BridPlayer - PIP","PIP mode is not supported on this device");
           Toast.makeText(currentContext , "PIP mode is not supported on this device",Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * The host activity must forward its own callback here; the view does not receive it by
     * itself.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                              Configuration newConfig) {
        if (isInPictureInPictureMode) {
            enterPipSetup();
        } else {
           exitPipSetup();
        }
    }

    /**
     * Restores the default system UI flags and turns the controller back on after
     * picture-in-picture.
     */
    private void exitPipSetup() {
        currentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setUseController(true);
    }

    /**
     * The immersive flags hide the status and navigation bars, and the controller is disabled and
     * hidden so the small window shows only video.
     */
    private void enterPipSetup() {
        currentActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setUseController(false);
        hideController();
    }

    public interface  TouchListener{
        void onTouch();
    }
    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    private void hideControllerForTvWithAnim() {
    }

    @Override
    public void showController() {
        super.showController();
    }

    @Override
    public void hideController() {
        super.hideController();
        if(UtilsKt.isSDKRunningOnTvDevice(currentContext)) {
           hideControllerForTvWithAnim();
        }
    }




}
