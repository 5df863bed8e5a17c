/*
 * A focusable container that inflates the options_list layout into itself. It fires its own click
 * listener on touch release and on release of the remote's center key or Enter, while still
 * passing every event on to its children.
 */
package tv.brid.sdk.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import tv.brid.sdk.R;

public class RoundedButton extends RelativeLayout {
    private View.OnClickListener listener;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch release counts as a click, even one that ended outside the button, and the
        // event still goes to super so children get it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (this.listener != null) {
                listener.onClick(this);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
            || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (this.listener != null) {
                listener.onClick(this);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is kept here and not given to View, so View's own click handling never
        // calls it; only the two dispatch overrides do.
        this.listener = listener;
    }

    public RoundedButton(Context context) {
        this(context, null, 0);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the button is always clickable, enabled and focusable
     * (a remote's DPAD_CENTER reaches it only once it can take focus).
     */
    public RoundedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setClickable(true);
        this.setEnabled(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.options_list, this);
    }
}
