package tv.brid.sdk.player.playback.playlist.loop.timer;

import android.os.Handler;

/**
 * A countdown of STEPS steps, one per second, run on the handler once it is posted. The first run
 * calls onStart, each later run calls onCount with the steps elapsed so far (1 to STEPS), and the
 * last one also calls onEnd. pause stops it where it is and resume continues it from there.
 */
public class CountingRunnable implements Runnable {

    static final int STEPS = 20;
    static final long STEP_MS = 1000;

    private final Handler handler;
    private final CountableStepReciever reciever;
    private int step = 0;
    private boolean paused = false;
    private boolean ended = false;

    public CountingRunnable(Handler handler, CountableStepReciever reciever) {
        this.handler = handler;
        this.reciever = reciever;
    }

    @Override
    public void run() {
        if (paused || ended) {
            return;
        }
        if (step == 0) {
            reciever.onStart();
        } else {
            reciever.onCount(step);
        }
        if (step == STEPS) {
            ended = true;
            reciever.onEnd();
            return;
        }
        step++;
        handler.postDelayed(this, STEP_MS);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(this);
    }

    /**
     * Continues only a paused countdown, so a resume without a pause posts nothing twice.
     */
    public void resume() {
        if (paused) {
            paused = false;
            if (!ended) {
                handler.postDelayed(this, STEP_MS);
            }
        }
    }
}
