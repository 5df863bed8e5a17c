/*
 * Backs a plain Android list of playlist videos, where each row shows the video's thumbnail, name
 * and formatted duration. The row whose index equals the stored current position gets the active
 * background colour and every other row is transparent. The constructor takes the playing index
 * and reads the colour once. setCurrentVideo and setPlaceholderResId only store values, which
 * getView reads the next time it builds a row.
 */
package tv.brid.sdk.player.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.Image;

public class PlaylistAdapter extends ArrayAdapter {

    private static final int RESOURCE = R.layout.row_playlist_item;
    /**
     * The list passed to the superclass; getView reads items from it by row position.
     */
    private ArrayList<Video> videoVOS;
    private int currentVideo;
    private int currentVideoBgColor;

    @DrawableRes
    private int placeholderResId = 0;

    public PlaylistAdapter(Context context, ArrayList<Video> objects, int playingPosition) {
        super(context, RESOURCE, objects);
        this.videoVOS = objects;
        this.currentVideo = playingPosition;
        this.currentVideoBgColor = context.getResources().getColor(R.color.playListActiveBackground);
    }

    /**
     * Only stores the index, so rows already on screen keep their background until getView builds
     * them again.
     */
    public void setCurrentVideo(int currentVideo) {
        this.currentVideo = currentVideo;
    }

    public void setPlaceholderResId(@DrawableRes int placeholderResId){
        this.placeholderResId = placeholderResId;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call and the passed convertView is replaced, so each row
        // starts from the layout's defaults.
        convertView = inflater.inflate(RESOURCE, parent, false);

        // Example: with currentVideo 2, row 2 gets the active colour and rows 0, 1 and 3 are
        // transparent.
        convertView.findViewById(R.id.playlistItem).setBackgroundColor(position == currentVideo ? currentVideoBgColor : Color.TRANSPARENT);

        ImageView imgVideo = convertView.findViewById(R.id.imgVideo);
        TextView txtVideo = convertView.findViewById(R.id.txtVideo);
        TextView txtVideoDuration = convertView.findViewById(R.id.txtVideoDuration);

        Image image = new Image();
        image.loadImageInView(videoVOS.get(position).getThumbnail(), imgVideo, 5, placeholderResId);
        txtVideo.setText(videoVOS.get(position).getName());
        txtVideoDuration.setText(Utils.formatDuration(videoVOS.get(position).getDuration()));

        return convertView;
    }

}
