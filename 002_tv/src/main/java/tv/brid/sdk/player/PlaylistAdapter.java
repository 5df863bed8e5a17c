/*
 * Fills a playlist with one row per video, showing thumbnail, name and formatted duration, and
 * highlights the row whose position equals the current video index. The same list is handed to
 * ArrayAdapter, so getCount and the rows come from one source.
 */
package tv.brid.sdk.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.Image;

public class PlaylistAdapter extends ArrayAdapter {
    private static final int RESOURCE = R.layout.row_playlist_item;
    private Context mContext;
    /**
     * Position of the highlighted row; a value outside the list highlights nothing.
     */
    private int currentVideo;
    private ArrayList<Video> videoVOS;
    private int currentVideoBgColor;

    public PlaylistAdapter(Context context, ArrayList<Video> videoVOS, int currentVideo) {
        super(context, RESOURCE, videoVOS);
        this.videoVOS = videoVOS;
        this.mContext = context;
        this.currentVideo = currentVideo;
        currentVideoBgColor = context.getResources().getColor(R.color.playListActiveBackground);
    }

    public void setCurrentVideo(int currentVideo) {
        // Does not refresh the list; the highlight moves only when rows are next built, for
        // example after notifyDataSetChanged.
        this.currentVideo = currentVideo;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A fresh row is inflated on every call instead of reusing convertView, so each row starts
        // from its layout defaults.
        convertView = inflater.inflate(RESOURCE, parent, false);
        // Color 0 is fully transparent, which leaves the other rows unhighlighted.
        convertView.findViewById(R.id.playlistItem).setBackgroundColor(position == currentVideo ? currentVideoBgColor : 0);
        ImageView imgVideo = convertView.findViewById(R.id.imgVideo);
        TextView txtVideo = convertView.findViewById(R.id.txtVideo);
        TextView txtVideoDuration = convertView.findViewById(R.id.txtVideoDuration);
        new Image().loadImageInView(videoVOS.get(position).getThumbnail(), imgVideo, 5, 0);
        txtVideo.setText(videoVOS.get(position).getName());
        txtVideoDuration.setText(Utils.formatDuration(videoVOS.get(position).getDuration()));
        return convertView;
    }

}
