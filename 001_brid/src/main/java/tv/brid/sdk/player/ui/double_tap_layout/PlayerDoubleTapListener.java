package tv.brid.sdk.player.ui.double_tap_layout;

/**
 * Receives the taps of a double-tap seek from DoubleTapGestureListener: every tap that ends while
 * double tapping, then the end of double tapping.
 */
public interface PlayerDoubleTapListener {

    void onDoubleTapProgressUp(float posX, float posY);

    void onDoubleTapFinished();
}
