/*
 * Callback for a countdown that either runs out or is canceled.
 */
package tv.brid.sdk.player.ui;

public interface CountFinishedListener {
    void onCountdownFinished();
    void onCountdownCanceled();
}
