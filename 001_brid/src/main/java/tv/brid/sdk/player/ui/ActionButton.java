package tv.brid.sdk.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button of the player's controls, such as the TV live-stream buttons.
 */
public class ActionButton extends AppCompatImageButton {

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
