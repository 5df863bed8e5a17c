/*
 * Shows a countdown overlay with the next video's blurred poster and title, a progress bar, a play
 * button and a cancel button. A CountingRunnable posted on the view's own Handler calls onCount
 * with each step and onEnd at the finish. onCount moves the bar, and onEnd, like the play button,
 * reports the countdown as finished to the listener. Losing window focus or being detached pauses
 * the runnable, and regaining window focus resumes it. The cancel button reports the countdown as
 * canceled.
 */
package tv.brid.sdk.player.playback.playlist.loop.timer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;

import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.player.ui.CountFinishedListener;
import tv.brid.sdk.player.ui.glide_transformation.GlideBlurTransformation;

public class CountablePlayView extends FrameLayout implements CountableStepReciever {

    private AppCompatButton btnCancel;
    private TextView txtTitle;
    private ProgressBar progressBar;
    private ImageView poster;
    private ImageButton playCountdown;
    private CountingRunnable countingRunnable;
    private Handler handler;

    private CountFinishedListener listener;

    public CountablePlayView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CountablePlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CountablePlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CountablePlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Inflates first so the findViewById lookups find the child views. new Handler() binds to the
     * constructing thread's Looper, so the view must be built on a thread that has one.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.countable_play_view, this);
        handler = new Handler();
        poster = findViewById(R.id.imgPoster);
        progressBar = findViewById(R.id.progressBar);
        playCountdown = findViewById(R.id.play_countdown);
        // Tapping play skips the rest of the countdown by sending the same finished callback as
        // onEnd.
        playCountdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountdownFinished();
                }
            }
        });
        txtTitle = findViewById(R.id.txtTitle);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountdownCanceled();
                }
            }
        });

        // The countdown starts during construction, before the view is attached or a listener is
        // set, and callbacks with no listener are ignored.
        countingRunnable = new CountingRunnable(handler, this);
        handler.post(countingRunnable);

        // Gives the play button initial focus, so key navigation starts there.
        playCountdown.requestFocus();
    }

    private void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Glide loads the thumbnail into the poster with a blur transform, while the title is set at
     * once.
     */
    public void setPoster(Video video) {
        txtTitle.setText(video.getName());
        Glide.with(poster).load(video.getThumbnail()).transform(new GlideBlurTransformation(getContext())).into(poster);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Only the window focus path resumes counting, because onAttachedToWindow does not restart it
     * after a detach.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            countingRunnable.pause();
        } else {
            countingRunnable.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach that could come before initAttributes has built the
        // runnable.
        if (countingRunnable != null) {
            countingRunnable.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onStart() {

    }

    /**
     * May be null, and each callback checks for it before calling.
     */
    public void setCountFinishedListener(CountFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCount(int step) {
        // Each step adds 5, so step 4 gives 20 and step 20 gives 100.
        setProgress(step * 5);
    }

    @Override
    public void onEnd() {
        // Fills the bar whatever the last step was, so the bar is full when the finished callback
        // fires.
        setProgress(100);
        if (listener != null) {
            listener.onCountdownFinished();
        }
    }
}
