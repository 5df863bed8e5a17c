package tv.brid.sdk.player.ui;

import android.view.KeyEvent;
import android.view.View;

import tv.brid.sdk.api.BridPlayerImpl;

/**
 * Key listener of the rows of the TV settings menu: the remote's back key closes the menu, which
 * brings back the player's TV controls and focuses the settings button. Other keys move focus as
 * usual.
 */
public class BridTvFocusChangeListener implements View.OnKeyListener {

    private final BridPlayerImpl bridPlayer;

    /**
     * The controls are brought back by the player itself, so visual is not kept.
     */
    public BridTvFocusChangeListener(BridPlayerImpl bridPlayer, UIVisibilityCustomization visual) {
        this.bridPlayer = bridPlayer;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            bridPlayer.closeSettingsMenuOnTv();
            return true;
        }
        return false;
    }
}
