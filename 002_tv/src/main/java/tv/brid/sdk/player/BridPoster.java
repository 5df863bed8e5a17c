/*
 * Shows a poster image and title for one video or playlist inside a caller-supplied container, and
 * reports clicks to a listener. loadVideo or loadPlaylist starts a Task whose success callback
 * stores the player info and video list, sends the first video's image URL to the listener, then
 * starts a second Task to download that image. When the bitmap arrives, the image is shown, the
 * play overlay is shown or hidden, the frame is resized to the player's aspect ratio and the title
 * is set. Clicks on the poster or the overlay pass the stored ids to the listener, which is static
 * and so shared by all instances.
 */
package tv.brid.sdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.brid.sdk.R;
import tv.brid.sdk.data.http.Task;
import tv.brid.sdk.data.http.TaskListener;
import tv.brid.sdk.data.models.PlayerVO;
import tv.brid.sdk.data.models.VideoVO;

public class BridPoster implements TaskListener, View.OnClickListener {

    public static final String EVENT_PLAY_CLICKED = "play_clicked";
    public static final String EVENT_POSTER_URL = "poster_url";

    private ImageView posterView;
    private TextView titleView;
    private FrameLayout container;
    private FrameLayout posterFrame;
    private PlayerVO playerInfo;
    private ArrayList<VideoVO> videos;
    private ImageView playButtonOverlay;
    private int playerId;
    private int videoId;
    private int playlistId;
    private boolean playButtonVisible = true;
    private static BridPosterListener listener;

    public BridPoster(Context context, FrameLayout container) {
        this.container = container;
        // Any views already in the container are dropped, so it holds only the inflated poster
        // layout.
        this.container.removeAllViews();

        FrameLayout bridView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.brid_poster, null);

        posterFrame = bridView.findViewById(R.id.exo_poster_frame);
        titleView = bridView.findViewById(R.id.exo_title);
        posterView = bridView.findViewById(R.id.exo_poster);
        posterView.setOnClickListener(this);

        playButtonOverlay = bridView.findViewById(R.id.exo_play_button_overlay);
        playButtonOverlay.setOnClickListener(this);

        this.container.addView(bridView);
    }

    /**
     * Scales the frame's current width by the player's height-to-width ratio, e.g. a 1080-pixel
     * frame with a 640x360 player gives about 607. playerInfo must already be set by a video or
     * playlist load.
     */
    private float computePosterHeight() {
        return posterFrame.getWidth() * playerInfo.height / playerInfo.width;
    }

    /**
     * The ids are kept for onClick; playlistId keeps whatever value an earlier playlist load left.
     */
    public void loadVideo(int playerId, int videoId) {
        this.playerId = playerId;
        this.videoId = videoId;
        new Task(this).execute("TASK_GET_VIDEO", String.valueOf(playerId), String.valueOf(videoId));
    }

    public void loadPlaylist(int playerId, int playlistId) {
        this.playerId = playerId;
        this.playlistId = playlistId;
        new Task(this).execute("TASK_GET_PLAYLIST", String.valueOf(playerId), String.valueOf(playlistId));
    }

    /**
     * Takes effect only when the next bitmap arrives, not on a poster already shown.
     */
    public void showPlayButton(boolean show) {
        playButtonVisible = show;
    }

    @Override
    public void taskSuccess(Bundle bundle) {
        String taskType = bundle.getString("BT_TASK_TYPE");
        switch (taskType) {
            case "TASK_DOWNLOAD_BITMAP":
                Bitmap bitmap = bundle.getParcelable("Bitmap");
                posterView.setImageBitmap(bitmap);
                playButtonOverlay.setVisibility(playButtonVisible ? View.VISIBLE : View.GONE);
                // Uses the frame's width at this moment, so a frame not yet laid out (width 0)
                // gets height 0.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(posterFrame.getWidth(), Math.round(computePosterHeight()));
                posterFrame.setLayoutParams(params);
                // The title comes from the first video, and only when the player info enables the
                // title bar.
                titleView.setText(playerInfo.titleBar ? videos.get(0).name : "");
                break;
            case "TASK_GET_VIDEO":
            case "TASK_GET_PLAYLIST":
                playerInfo = bundle.getParcelable("Player");
                videos = bundle.getParcelableArrayList("Videos");

            // A null or empty list does nothing more, leaving any earlier poster in place.
            if (videos != null && videos.size() > 0) {

                // Poster url callback
                if (listener != null) {
                    Bundle posterUrlBundle = new Bundle();
                    posterUrlBundle.putString ("url", videos.get(0).getImage());
                    listener.onEvent(EVENT_POSTER_URL, posterUrlBundle);
                }

                // Load bitmap
                new Task(this).execute("TASK_DOWNLOAD_BITMAP",
                        videos.get(0).getImage());
                // Clear image view
                posterView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void taskFailed(Bundle bundle) {

    }

    @Override
    public void debugCallback(String category, String action, String key, String value) {

    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is ignored; ids never loaded are sent as 0.
        if (listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("playerId", playerId);
            bundle.putInt("videoId", videoId);
            bundle.putInt("playlistId", playlistId);

            listener.onEvent(EVENT_PLAY_CLICKED, bundle);
        }
    }

    public void setListener(BridPosterListener listener) {
        // Assigns the static field, so the last call replaces the listener for every BridPoster.
        BridPoster.listener = listener;
    }

    public interface BridPosterListener {
        void onEvent(String eventType, Bundle bundle);
    }
}
