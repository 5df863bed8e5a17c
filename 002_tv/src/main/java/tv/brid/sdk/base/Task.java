/*
 * Runs one request on the AsyncTask worker, chosen by the type string in arg[0] with positional
 * arguments after it. Content types fetch or parse JSON and store video, ad, player and partner
 * objects in the inherited Bundle. The success flag is written last, so any exception skips it and
 * BaseTask.exception records the error instead.
 */
package tv.brid.sdk.base;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.brid.sdk.model.vos.AdVO;
import tv.brid.sdk.model.vos.PartnerVO;
import tv.brid.sdk.model.vos.PlayerVO;
import tv.brid.sdk.model.vos.VideoVO;

public class Task extends BaseTask {
    public static final String TASK_GET_VIDEO_DATA = "TASK_GET_VIDEO";
    public static final String TASK_GET_PLAYLIST_DATA = "TASK_GET_PLAYLIST";
    public static final String TASK_DOWNLOAD_BITMAP = "TASK_DOWNLOAD_BITMAP";
    public static final String TASK_LOAD_FROM_CONFIG = "TASK_LOAD_FROM_CONFIG";
    public static final String TASK_LOAD_FROM_REMOTE_CONFIG = "TASK_LOAD_FROM_REMOTE_CONFIG";

    public static final String TASK_LOG_STATS = "TASK_LOG_STATS";
    Model model; // Create model

    public Task(TaskListener taskListener) {
        super(taskListener);
        model = new Model(taskListener);
    }

    // Gets result from API server
    protected void getResult(Object... arg) {
        // Must run first because it sets taskType and stores it under KEY_TASK_TYPE; if arg[0] is
        // missing or not a String, taskType stays null and the switch below throws, ending as an
        // error.
        super.getResult(arg);

        try {
            String task = super.taskType;

            // Get result from server
            switch (task) {
                case TASK_GET_VIDEO_DATA:
                case TASK_GET_PLAYLIST_DATA:
                case TASK_LOAD_FROM_CONFIG:
                case TASK_LOAD_FROM_REMOTE_CONFIG: {
                    if (super.taskType.equals(TASK_GET_VIDEO_DATA)) {
                        // arg[1] is the wrapper and arg[2] the video or playlist id.
                        super.result = model.getVideoData((String) arg[1], (String) arg[2]);
                    } else if (super.taskType.equals(TASK_GET_PLAYLIST_DATA)) {
                        super.result = model.getPlaylistData((String) arg[1], (String) arg[2]);
                    } else if (super.taskType.equals(TASK_LOAD_FROM_REMOTE_CONFIG)) {
                        super.result = model.getRemoteJSONData((String) arg[1]);
                    } else {
                        // TASK_LOAD_FROM_CONFIG parses arg[1] as JSON text with no network call.
                        super.result = new JSONObject((String) arg[1]);
                    }

                    ArrayList<VideoVO> videos = new ArrayList<>();
                    JSONArray videoArray = super.result.optJSONArray(Constants.VIDEO);

                    // Parse videos from array
                    if (videoArray != null) {
                        for (int v=0; v < videoArray.length(); v++) {
                            VideoVO video = new VideoVO(videoArray.optJSONObject(v));

                            // Videos with an empty sources list are dropped, so VIDEOS may hold
                            // fewer items than the JSON array.
                            if (video.sources.size() > 0) { // Only add video to list if has sources element
                                videos.add(video);
                            }
                        }
                    }

                    // Unlike Video and Ad, Player and Partner are required: getJSONObject throws
                    // if either is absent, failing the whole task.
                    PlayerVO player = new PlayerVO(super.result.getJSONObject(Constants.PLAYER));
                    PartnerVO partner = new PartnerVO(super.result.getJSONObject(Constants.PARTNER));
                    ArrayList<AdVO> ads = new ArrayList<>();
                    JSONArray adArray = super.result.optJSONArray(Constants.AD);

                    // Parse ads from array
                    if (adArray != null) {
                        for (int a = 0; a < adArray.length(); a++) {
                            ads.add(new AdVO(adArray.optJSONObject(a), 1));
                        }
                    }

                    super.data.putParcelableArrayList(Constants.VIDEOS, videos);
                    super.data.putParcelableArrayList(Constants.ADS, ads);
                    super.data.putParcelable(Constants.PLAYER, player);
                    super.data.putParcelable(Constants.PARTNER, partner);

                    break;
                }
                case TASK_DOWNLOAD_BITMAP: {
                    // getBitmapFile returns null on any load failure, so a null bitmap can be
                    // stored and still be reported as success.
                    Bitmap bitmap = model.getBitmapFile((String) arg[1]);
                    super.data.putParcelable(Constants.BITMAP, bitmap);
                    break;
                }
                case TASK_LOG_STATS: {
                    // arg[1] to arg[9] map in order to p, ow, pid, id, e, s, at, wp and v; at and
                    // v must be non-null since logStats calls length() on them.
                    model.logStats((String) arg[1], (String) arg[2], (String) arg[3], (String) arg[4], (String) arg[5], (String) arg[6], (String) arg[7], (String) arg[8], (String) arg[9]);
                    break;
                }
            }

            // An unrecognised type matches no case and still reaches this line.
            super.data.putString(KEY_TASK_SUCCESS, TASK_SUCCESS);
        } catch (Exception e) {
            super.exception(e);
        }
    }
}
