/*
 * A FrameLayout that shows a video's poster image and title, with a play button that reports
 * clicks to a listener. Every constructor calls initAttributes, which inflates the layout, binds
 * the three child views and loads the play button artwork. Call setShowPlayButton before
 * initializePoster, because the flag is only read there. Call initializePoster before loadImage or
 * any click, because both read the stored video. setPoster is separate: it takes the video as an
 * argument and never stores it.
 */
package tv.brid.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import tv.brid.domain.Player;
import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.player.ui.Image;
import tv.brid.sdk.player.ui.glide_transformation.GlideBlurTransformation;

public class BridPoster extends FrameLayout implements View.OnClickListener {

    private TextView txtTitle;
    private ImageView poster;
    private ImageButton playButton;
    private Video video;
    /**
     * Read only in initializePoster, so a change made later takes effect at the next
     * initializePoster call.
     */
    private boolean showPlayButton = true;

    private BridPoster.BridPosterListener bridPosterListener;

    /**
     * Only this constructor accepts a custom play button image URL; the XML constructors pass
     * null.
     */
    public BridPoster(@NonNull Context context, String customPlayBtnUrl) {
        super(context);
        initAttributes(context, customPlayBtnUrl, null);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, null, attrs);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, null, attrs);
    }

    public BridPoster(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, null, attrs);
    }

    /**
     * Only the play button gets this view as its click listener, so taps elsewhere on the poster
     * do not reach onClick.
     */
    private void initAttributes(Context context, String customPlayBtnUrl, AttributeSet attrs) {
        inflate(context, R.layout.brid_poster, this);
        playButton = findViewById(R.id.play_button_poster);
        playButton.setOnClickListener(this);
        poster = findViewById(R.id.exo_poster);
        txtTitle = findViewById(R.id.exo_title);

        // Glide shows the default overlay drawable while loading and when loading fails, so a null
        // or broken URL leaves the built-in play icon.
        Glide.with(this).load(customPlayBtnUrl).placeholder(R.drawable.exo_controls_brid_play_button_overlay).error(R.drawable.exo_controls_brid_play_button_overlay).into(playButton);
    }

    /**
     * Glide applies the transformations in order: blur first, then rounded corners. The radius is
     * clamped to at least 1, so 0 becomes 1.
     */
    public void setPoster(Video video, int cornerRadius) {
        txtTitle.setText(video.getName());
        Glide.with(poster).load(video.getThumbnail()).transform(new GlideBlurTransformation(getContext()), new RoundedCorners(cornerRadius < 1 ? 1 : cornerRadius)).into(poster);
    }

    /**
     * Stores the video and shows the play button, unless setShowPlayButton(false) came first
     * @param video
     */
    public void initializePoster(Player player, Video video) {
        this.video = video;
        if(showPlayButton) {
            playButton.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(GONE);
        }
    }

    public void setShowPlayButton(boolean showPlayButton) {
        this.showPlayButton = showPlayButton;
    }

    public void setBridPosterListener(BridPoster.BridPosterListener listener) {
        this.bridPosterListener = listener;
    }

    public interface BridPosterListener {
        void onBridPosterClicked(Video video);
    }

    /**
     * Uses the first non-null source in this order: the image, then the thumbnail, then the
     * snapshots' LD entry. If all three are null, only the title is set and the poster keeps its
     * current content. A radius of -5 becomes 1.
     */
    public void loadImage(int cornerRadius, @DrawableRes int placeholderImg) {
        if (cornerRadius < 1) {
            cornerRadius = 1;
        }
        txtTitle.setText(video.getName());
        if (video.getImage() != null) {
            Image image = new Image();
            image.loadImageInView(video.getImage(), poster, cornerRadius, placeholderImg);
        } else if(video.getThumbnail() != null) {
            Image image = new Image();
            image.loadImageInView(video.getThumbnail(), poster, cornerRadius, placeholderImg);
        } else if (video.getSnapshots()!=null){
            Image image = new Image();
            image.loadImageInView(video.getSnapshots().getLd(), poster, cornerRadius, placeholderImg);
        }
    }

    /**
     * Passes the video stored by initializePoster, which is null if that method has not run yet.
     */
    @Override
    public void onClick(View v) {
        if(bridPosterListener !=null) {
         bridPosterListener.onBridPosterClicked(video);
       }
    }

    /**
     * Checks the visibility of the whole poster, not of the play button.
     */
    public boolean isPosterShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public ImageButton getPlayButton() {return playButton;}
}
