package tv.brid.sdk.player.ui.double_tap_layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Player;

import tv.brid.sdk.player.BridStyledPlayerView;

/**
 * The double-tap seek overlay laid over the player view. Each double-tap tap that the perform
 * listener sends forward or back seeks the player by seekSeconds and shows the seconds sought so
 * far on that side. The listener hears onAnimationStart at the first seek and onAnimationEnd when
 * double tapping ends. Taps pass through it to the player view.
 */
public class BridPlayerOverlay extends FrameLayout implements PlayerDoubleTapListener {

    public interface PerformListener {

        /**
         * True seeks forward, false seeks back and null does not seek.
         */
        @Nullable
        Boolean shouldForward(@NonNull Player player, @NonNull BridStyledPlayerView playerView, float posX);

        void onAnimationStart();

        void onAnimationEnd();
    }

    private TextView seekText;
    private Player player;
    private PerformListener performListener;
    private int seekSeconds = 10;
    private boolean animating = false;
    private boolean lastForward;
    private int secondsShown = 0;

    public BridPlayerOverlay(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        seekText = new TextView(context);
        seekText.setTextColor(Color.WHITE);
        seekText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        seekText.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        seekText.setVisibility(View.INVISIBLE);
        addView(seekText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void performListener(PerformListener performListener) {
        this.performListener = performListener;
    }

    public void player(Player player) {
        this.player = player;
    }

    public void seekSeconds(int seekSeconds) {
        this.seekSeconds = seekSeconds;
    }

    @Override
    public void onDoubleTapProgressUp(float posX, float posY) {
        BridStyledPlayerView playerView = findPlayerView();
        if (player == null || playerView == null || performListener == null) {
            return;
        }
        Boolean forward = performListener.shouldForward(player, playerView, posX);
        if (forward == null) {
            return;
        }
        if (!animating) {
            animating = true;
            secondsShown = 0;
            performListener.onAnimationStart();
        } else if (lastForward != forward) {
            secondsShown = 0;
        }
        lastForward = forward;

        long position = player.getCurrentPosition();
        long seekMs = seekSeconds * 1000L;
        if (forward) {
            long duration = player.getDuration();
            long target = position + seekMs;
            player.seekTo(duration == C.TIME_UNSET ? target : Math.min(target, duration));
        } else {
            player.seekTo(Math.max(0, position - seekMs));
        }

        secondsShown += seekSeconds;
        seekText.setText(forward ? ">> " + secondsShown + "s" : "<< " + secondsShown + "s");
        ((LayoutParams) seekText.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | (forward ? Gravity.END : Gravity.START);
        seekText.requestLayout();
        seekText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDoubleTapFinished() {
        if (!animating) {
            return;
        }
        animating = false;
        secondsShown = 0;
        seekText.setVisibility(View.INVISIBLE);
        if (performListener != null) {
            performListener.onAnimationEnd();
        }
    }

    /**
     * The first BridStyledPlayerView under this overlay's parent, or null.
     */
    @Nullable
    private BridStyledPlayerView findPlayerView() {
        return getParent() instanceof ViewGroup ? findPlayerView((ViewGroup) getParent()) : null;
    }

    @Nullable
    private static BridStyledPlayerView findPlayerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BridStyledPlayerView) {
                return (BridStyledPlayerView) child;
            }
            if (child instanceof ViewGroup) {
                BridStyledPlayerView found = findPlayerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
