/*
 * Background task that performs one request chosen by the task-type String in params[0], with the
 * remaining params as String arguments in a fixed order. Content requests obtain a JSONObject from
 * DataLoader, or parse params[1] directly for TASK_LOAD_FROM_CONFIG. That JSON is unpacked into
 * video, ad, player and partner objects stored in the inherited Bundle. Stats requests only call
 * DataLoader, and bitmap requests store the downloaded Bitmap. Success is recorded at the end of
 * getResult; any exception goes instead to exception(), which marks the Bundle failed before
 * onPostExecute notifies the listener.
 */
package tv.brid.sdk.data.http;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.brid.sdk.data.models.AdVO;
import tv.brid.sdk.data.models.PartnerVO;
import tv.brid.sdk.data.models.PlayerVO;
import tv.brid.sdk.data.models.VideoVO;

public final class Task extends BaseTask
{
	public static final String TASK_GET_VIDEO_DATA = "TASK_GET_VIDEO";
	public static final String TASK_GET_PLAYLIST_DATA = "TASK_GET_PLAYLIST";
	public static final String TASK_DOWNLOAD_BITMAP = "TASK_DOWNLOAD_BITMAP";
	public static final String TASK_LOAD_FROM_CONFIG = "TASK_LOAD_FROM_CONFIG";
	public static final String TASK_LOAD_FROM_REMOTE_CONFIG = "TASK_LOAD_FROM_REMOTE_CONFIG";
	public static final String TASK_LOG_STATS = "TASK_LOG_STATS";
	public static final String TASK_LOG_VIDEO_STATS = "TASK_LOG_VIDEO_STATS";
	public static final String TASK_LOG_ADS_STATS = "TASK_LOG_ADS_STATS";

	public static final String TASK_GET_PLAYLISTS_FOR_CHANNEL_DATA = "TASK_GET_PLAYLISTS_FOR_CHANNEL_DATA";
	public static final String TASK_GET_LATEST_PLAYLISTS_DATA = "TASK_GET_LATEST_PLAYLISTS_DATA";
	public static final String TASK_GET_PLAYLISTS_FOR_TAG_DATA = "TASK_GET_PLAYLISTS_FOR_TAG_DATA";

	/**
	 * Receives the same TaskListener that was passed to this task.
	 */
	DataLoader loader;
	
	public Task(TaskListener taskListener)
    {
        super(taskListener);
        loader = new DataLoader(taskListener);
    }
    
    @Override
    protected void getResult(Object... params)
    {
        // Sets taskType from params[0]; if that fails, taskType stays null, the switch below
        // throws, and the task ends as failed.
        super.getResult(params);
 
        try
        {
            switch (taskType)
            {

			// All seven content types share the parsing below, and the if chain picks the loader
			// call; for example, TASK_GET_PLAYLIST_DATA with params {type, a, b} calls
			// getPlaylistData(a, b).
			case TASK_GET_VIDEO_DATA:
			case TASK_GET_PLAYLIST_DATA:
			case TASK_LOAD_FROM_CONFIG:
			case TASK_GET_LATEST_PLAYLISTS_DATA:
			case TASK_GET_PLAYLISTS_FOR_CHANNEL_DATA:
			case TASK_GET_PLAYLISTS_FOR_TAG_DATA:
			case TASK_LOAD_FROM_REMOTE_CONFIG:

				if(taskType.equals(TASK_GET_VIDEO_DATA))
					result = loader.getVideoData((String)params[1],(String)params[2]);
				else if(taskType.equals(TASK_GET_PLAYLIST_DATA))
					result = loader.getPlaylistData((String)params[1],(String)params[2]);
				else if(taskType.equals(TASK_LOAD_FROM_REMOTE_CONFIG))
					result = loader.loadRemoteConfig((String)params[1]);
				else if(taskType.equals(TASK_GET_PLAYLISTS_FOR_CHANNEL_DATA))
					result = loader.getPlaylistsForChannel((String)params[1],(String)params[2], (String)params[3], (String)params[4]);
				else if(taskType.equals(TASK_GET_LATEST_PLAYLISTS_DATA))
					result = loader.getLatestPlaylists((String)params[1],(String)params[2], (String)params[3]);
				else if(taskType.equals(TASK_GET_PLAYLISTS_FOR_TAG_DATA))
					result = loader.getPlaylistsForTag((String)params[1],(String)params[2], (String)params[3], (String)params[4]);
				else
					result = new JSONObject((String) params[1]);

                // Videos with an empty source list are dropped, so Videos can hold fewer entries
                // than the Video array, or none.
                ArrayList<VideoVO> videos = new ArrayList();
                PlayerVO playerVO = null;
                PartnerVO partnerVO = null;
                JSONArray videoArray = result.optJSONArray("Video");

                if(videoArray != null)
                {
                    for(int i = 0; i < videoArray.length(); i++)
                    {
                        VideoVO video = new VideoVO(videoArray.optJSONObject(i));
                        if(video.sources.size() > 0){
                            videos.add(video);
                        }
                    }
                }

                // Player and Partner are mandatory: getJSONObject throws if either is absent,
                // failing the task even after videos parsed; Video and Ad may be missing and give
                // empty lists.
                playerVO = new PlayerVO(result.getJSONObject("Player"));
                partnerVO  = new PartnerVO(result.getJSONObject("Partner"));

                ArrayList<AdVO> ads = new ArrayList<AdVO>();
                JSONArray adArray = result.optJSONArray("Ad");

                // Every Ad entry becomes an AdVO built with 1 as its second argument, with no
                // filtering.
                if(adArray != null)
                {
                    for(int i = 0; i < adArray.length(); i++)
                        ads.add(new AdVO(adArray.optJSONObject(i), 1));
                }

                // Keys read by listeners: Videos and Ads hold parcelable lists, and Player and
                // Partner hold single parcelables.
                data.putParcelableArrayList("Videos", videos);
                data.putParcelableArrayList("Ads", ads);
                data.putParcelable("Player", playerVO);
                data.putParcelable("Partner", partnerVO);

                break;
                // Stats requests expect fourteen or seven String arguments after the type; too
                // few, or a non-String value, throws and fails the task. Nothing but the success
                // flag is added to the Bundle.
                case TASK_LOG_STATS:
                    loader.logStats( (String) params[1], (String) params[2],
                                                (String) params[3],  (String) params[4],
                                                (String) params[5],  (String) params[6],
                                                (String) params[7],  (String) params[8],
                                                (String) params[9],  (String) params[10],
                                                (String) params[11],
                                                (String) params[12], (String) params[13],
                                                (String) params[14]);

                    break;
                case TASK_LOG_VIDEO_STATS:
                    loader.logVideoStats( (String) params[1],  (String) params[2],
                                                (String) params[3],  (String) params[4],
                                                (String) params[5],  (String) params[6],
                                                (String) params[7]);
                    break;
                case TASK_LOG_ADS_STATS:
                    loader.logAdsStats( (String) params[1],  (String) params[2],
                                                (String) params[3],  (String) params[4],
                                                (String) params[5],  (String) params[6],
                                                (String) params[7],  (String) params[8],
                                                (String) params[9],  (String) params[10],
                                                (String) params[11],
                                                (String) params[12], (String) params[13],
                                                (String) params[14]);
                    break;

				// The Bitmap is stored under Constants.BITMAP exactly as the loader returned it.
				case TASK_DOWNLOAD_BITMAP:
                    Bitmap bitmap = loader.downloadBitmap((String) params[1]);
                    data.putParcelable(Constants.BITMAP, bitmap);
                    break;
                // An unrecognized type does nothing but still counts as success, leaving only the
                // type in the Bundle.
                default:
                    break;
            }

            // Reached only when no step above threw; otherwise the catch records TASK_ERROR and
            // the message instead.
            data.putString(KEY_TASK_SUCCESS, TASK_SUCCESS);
        }
        catch (Exception e)
        {
            exception(e);
        }
    }
}
