package tv.brid.sdk.player.playback.playlist.loop.timer;

/**
 * Receives the countdown of a CountingRunnable: onStart once, onCount for every step, then onEnd.
 */
public interface CountableStepReciever {

    void onStart();

    void onCount(int step);

    void onEnd();
}
