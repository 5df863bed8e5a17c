/*
 * Shows a poster image with an optional play overlay and title inside a caller-supplied
 * FrameLayout, whose existing children it removes. loadVideo or loadPlaylist starts an
 * asynchronous Task. Its result reaches taskSuccess with the player settings and video list, and
 * taskSuccess then starts a second Task to download the first video's image. When that image
 * arrives, the bitmap is set, the frame is sized to the player's aspect ratio, and the title and
 * play-button settings are applied. Clicks on the poster or the overlay report the stored ids to
 * the listener.
 */
package tv.brid.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.brid.sdk.http.Task;
import tv.brid.sdk.http.TaskListener;
import tv.brid.sdk.models.PlayerVO;
import tv.brid.sdk.models.VideoVO;

public class BridPoster implements TaskListener, View.OnClickListener {

    private FrameLayout container;
    private ImageView poster;
    private ImageView playButtonOverlay;
    private TextView title;
    private FrameLayout posterFrame;
    private PlayerVO player;
    private ArrayList<VideoVO> videos;
    /**
     * This flag is read only when the bitmap arrives, so showPlayButton must be called before then
     * to affect the current load.
     */
    private boolean playButtonShown = true;

    private int playerId;
    private int videoId;
    private int playlistId;

    /**
     * The listener is static, so setListener on any instance replaces it for every BridPoster, and
     * the last one set receives all events.
     */
    private static BridPosterListener listener;

    public static final String EVENT_POSTER_URL = "poster_url";
    public static final String EVENT_PLAY_CLICKED = "play_clicked";

    public BridPoster(Context context, FrameLayout parentContainer) {
        this.container = parentContainer;
        container.removeAllViews();
        FrameLayout layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.brid_poster, null);

        posterFrame = layout.findViewById(R.id.exo_poster_frame);
        title = layout.findViewById(R.id.exo_title);
        poster = layout.findViewById(R.id.exo_poster);
        poster.setOnClickListener(this);
        playButtonOverlay = layout.findViewById(R.id.exo_play_button_overlay);
        playButtonOverlay.setOnClickListener(this);
        container.addView(layout);
    }

    /**
     * Scales the frame's current width by the player's height-to-width ratio. For example, a
     * 1080-pixel frame and a 640x360 player give roughly 607. Needs player to be set already by a
     * video or playlist result.
     */
    private float computePosterHeight() {
        return posterFrame.getWidth() * player.height / player.width;
    }

    public void loadVideo(int playerId, int videoId) {
        this.playerId = playerId;
        this.videoId = videoId;

        AsyncTask task = new Task(this);
        task.execute("TASK_GET_VIDEO", String.valueOf(playerId), String.valueOf(videoId));

    }

    /**
     * Works like loadVideo but requests a playlist. videoId keeps its previous value, and a later
     * click reports it alongside playlistId.
     */
    public void loadPlaylist(int playerId, int playlistId) {
        this.playerId = playerId;
        this.playlistId = playlistId;

        AsyncTask task = new Task(this);
        task.execute("TASK_GET_PLAYLIST", String.valueOf(playerId), String.valueOf(playlistId));
    }

    public void showPlayButton(boolean show) {
        playButtonShown = show;
    }

    public void setListener(BridPosterListener listener) {
        this.listener = listener;
    }

    @Override
    public void debugCallback(String type, String msg, String _a, String _b) {

    }

    @Override
    public void taskSuccess(Bundle b) {
        String taskName = b.getString("BT_TASK_TYPE");
        switch (taskName) {
            case "TASK_GET_VIDEO":
            case "TASK_GET_PLAYLIST":


                player = b.getParcelable("Player");
                videos = b.getParcelableArrayList("Videos");

                // A null or empty list leaves the poster untouched and starts no download.
                if (videos != null && videos.size() > 0) {
                    if (listener != null) {
                        Bundle args = new Bundle();
                        args.putString("url", videos.get(0).getImage());
                        listener.onEvent(EVENT_POSTER_URL, args);
                    }

                    AsyncTask imgReqAsyncTask = new Task(this);
                    imgReqAsyncTask.execute("TASK_DOWNLOAD_BITMAP", videos.get(0).getImage());

                    poster.setImageDrawable(null);
                }

                break;
            case "TASK_DOWNLOAD_BITMAP":
                // This download is started only by the branch above, after player and videos have
                // been assigned.
                Bitmap bitmap = b.getParcelable("Bitmap");

                poster.setImageBitmap(bitmap);

                playButtonOverlay.setVisibility(playButtonShown ? View.VISIBLE : View.GONE);

                // Keeps the current width and replaces the height. Because a new params object
                // replaces the old one, any other layout settings on the frame are dropped.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(posterFrame.getWidth(), Math.round(computePosterHeight()));

                posterFrame.setLayoutParams(layoutParams);

                title.setText(player.titleBar ? videos.get(0).name : "");

                break;
        }
    }

    @Override
    public void taskFailed(Bundle b) {

    }

    @Override
    public void onClick(View v) {
        // Ids that were never set are 0, since int fields default to zero. Ids from an earlier
        // load keep their old value.
        if (listener != null) {
            Bundle b = new Bundle();
            b.putInt("playerId", playerId);
            b.putInt("videoId", videoId);
            b.putInt("playlistId", playlistId);
            listener.onEvent(EVENT_PLAY_CLICKED, b);
        }
    }

    public interface BridPosterListener {
        public void onEvent(String eventName, Bundle arguments);
    }
}
