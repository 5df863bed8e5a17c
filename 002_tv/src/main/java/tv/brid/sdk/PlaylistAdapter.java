/*
 * Adapter for a list view of videos that highlights one row as the current one. Each row is built
 * from row_playlist_item and shows the video's thumbnail, name and duration. The row whose
 * position equals the current index gets the active background color, and every other row stays
 * transparent.
 */
package tv.brid.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.brid.sdk.http.Image;
import tv.brid.sdk.models.VideoVO;

public class PlaylistAdapter extends ArrayAdapter {

    private int currentPosition;
    private ArrayList<VideoVO> videos;
    private int activeBackgroundColor;

    private static final int itemLayoutId = R.layout.row_playlist_item;

    public PlaylistAdapter(Context context, ArrayList<VideoVO> _videos, int _currentPosition) {
        super(context, itemLayoutId, _videos);

        videos = _videos;
        currentPosition = _currentPosition;
        activeBackgroundColor = context.getResources().getColor(R.color.playListActiveBackground);
    }

    /**
     * Only stores the index. Rows already on screen keep their old highlight until the adapter
     * redraws them, for example after notifyDataSetChanged.
     */
    public void setCurrentVideo(int videoIndex) {
        currentPosition = videoIndex;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so no row view is
        // reused.
        View item = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);

        View playlistItem = item.findViewById(R.id.playlistItem);
        playlistItem.setBackgroundColor((position == currentPosition) ? activeBackgroundColor : Color.TRANSPARENT);

        ImageView thumbnailView = item.findViewById(R.id.imgVideo);
        TextView textVideo = item.findViewById(R.id.txtVideo);
        TextView videoDuration = item.findViewById(R.id.txtVideoDuration);

        Image.loadToView(videos.get(position).getThumbnail(), thumbnailView);
        textVideo.setText(videos.get(position).name);
        videoDuration.setText(videos.get(position).getDuration());
        return item;
    }
}
