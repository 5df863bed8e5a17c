/*
 * Poster view that inflates a layout holding an image, a title and a play button, then shows a
 * Video's name and picture and reports taps. initializePoster stores the video and sets the
 * button's visibility; loadImage or setPoster then fill the title and image, and a tap on the play
 * button passes the stored video to the registered listener.
 */
package tv.brid.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.GlideBlurTransformation;
import tv.brid.sdk.R;
import tv.brid.sdk.player.ui.Image;

/**
 * Custom Brid Poster component.
 * <p>
 * It may be declared in the XML layout file as follows:
 * <p>
 * {@code
 * <tv.brid.sdk.api.BridPoster
 * android:id="@+id/bridPoster"
 * android:layout_width="match_parent"
 * android:layout_height="match_parent"
 * app:layout_constraintBottom_toBottomOf="parent"
 * app:layout_constraintLeft_toLeftOf="parent"
 * app:layout_constraintRight_toRightOf="parent"
 * app:layout_constraintTop_toTopOf="parent" />
 * }
 */
public class BridPoster extends FrameLayout implements View.OnClickListener {

    private ImageView poster;
    private TextView txtTitle;
    private ImageButton playButton;

    private BridPosterListener bridPosterListener;
    private Video video;

    private boolean showPlayButton = true;

    public BridPoster(@NonNull Context context) {
        super(context);
        // Every constructor ends here, so the child views exist before any setter is called.
        initAttributes(context, null);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.brid_poster, this);

        playButton = findViewById(R.id.play_countdown);
        // Only the play button is clickable; taps elsewhere on the poster do not reach onClick.
        playButton.setOnClickListener(this);
        poster = findViewById(R.id.exo_poster);
        txtTitle = findViewById(R.id.exo_title);

    }

    public void setPoster(Video video, int radius) {
        txtTitle.setText(video.getName());
        // The radius is clamped to at least 1 before RoundedCorners, so 0 becomes 1, and the
        // thumbnail is also blurred.
        Glide.with(poster).load(video.getThumbnail())
                .transform(new GlideBlurTransformation(getContext()),
                        new RoundedCorners(radius < 1 ? 1 : radius)).into(poster);
    }

    public void initializePoster(Player player, Video video) {
        this.video = video;

        // showPlayButton is read only here, so setShowPlayButton must be called before
        // initializePoster to have an effect.
        if (showPlayButton) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
    }

    public void setShowPlayButton(boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
    }

    @Override
    public void onClick(View v) {
        if (bridPosterListener != null) {
            // Passes the video stored by initializePoster, which is null if that was never called.
            bridPosterListener.onBridPosterClicked(video);
        }
    }

    public void setBridPosterListener(BridPosterListener bridPosterListener) {
        this.bridPosterListener = bridPosterListener;
    }

    public interface BridPosterListener {
        void onBridPosterClicked(Video video);
    }

    public void loadImage(int cornerRadius)
    {
        // Same clamp as setPoster: a radius of -5 or 0 is raised to 1.
        if (cornerRadius < 1) {
            cornerRadius = 1;
        }
        // Requires initializePoster to have set video first.
        txtTitle.setText(video.getName());
        Image imageUtil = new Image();

        // Picks the first available source: image, then thumbnail, then the ld snapshot; with none
        // of them, the poster image is left as it is.
        if(video.getImage() != null) {
            imageUtil.loadImageInView(video.getImage(), poster, cornerRadius);
        }
        else if(video.getThumbnail() != null) {
            imageUtil.loadImageInView(video.getThumbnail(), poster, cornerRadius);
        }
        else if(video.getSnapshots()!=null) {
            imageUtil.loadImageInView(video.getSnapshots().getLd(), poster, cornerRadius);
        }
    }
}
