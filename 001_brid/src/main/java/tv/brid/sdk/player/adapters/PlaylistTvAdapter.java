/*
 * Feeds a RecyclerView of video posters that is navigated by remote-control focus. Each bound row
 * shows the video's name and formatted duration, loads the video image into the poster view, and
 * swaps the focus frame background as the row gains or loses focus. Clicks are reported by index
 * and Back key-downs are forwarded to the OnItemClickListener given at construction. The index of
 * the row that most recently gained focus is kept and returned by getLastSelectedPosition.
 */
package tv.brid.sdk.player.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.brid.domain.Video;
import tv.brid.sdk.R;
import tv.brid.sdk.Utils;
import tv.brid.sdk.player.ui.Image;

public class PlaylistTvAdapter extends RecyclerView.Adapter<PlaylistTvAdapter.VideoViewHolder>{

    private OnItemClickListener listener;
    private ArrayList<Video> videoList;
    private LayoutInflater inflater;
    /**
     * Index of the last row that gained focus; it stays 0 until any row is focused.
     */
    private int selectedPosition = 0;
    private int currentVideo;
    private static final int RESOURCE = R.layout.item_poster;

    @DrawableRes
    private int placeholderResId = 0;

    public PlaylistTvAdapter(Context context, ArrayList<Video> videoList, int currentVideo, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.videoList = videoList;
        this.currentVideo = currentVideo;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       View view = inflater.inflate(RESOURCE, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Runs for each position that comes into view and again on every rebind, and each run
        // replaces all three listeners on the holder's itemView.
        Video videoItem = videoList.get(position);

        // Khởi tạo dữ liệu
        holder.titleTv.setText(videoItem.getName());
        holder.durationTv.setText(Utils.formatDuration(videoItem.getDuration()));


        // Focus view
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Read from the holder at focus time rather than from the bound position, so
                    // it reflects the row's current place; RecyclerView returns NO_POSITION (-1)
                    // for a row no longer in the adapter.
                    selectedPosition = holder.getAdapterPosition();
                    holder.focusFrame.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.focused_item_background));
                } else{
                    holder.focusFrame.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.default_item_background));
                }
            }
        });



        // Set image
        Image image = new Image();
        // Loads getImage, not the thumbnail that the phone playlist row uses, into the poster
        // view.
        image.loadImageInTvList(videoItem.getImage(), holder.posterImage, 24, placeholderResId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, which stays correct only while the row
                // is rebound whenever items move.
                listener.onItemClick(position);
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Back is handled and consumed; the up event and every
                // other key return false, so default handling such as D-pad focus movement still
                // runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    listener.onItemBackClick();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        // Read from the list on each call, so the RecyclerView sees changes to the list only after
        // it is notified.
        return videoList.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

         public ImageView posterImage;
         public TextView titleTv;
         public TextView subtitleTv;
         public TextView durationTv;

         public View focusFrame;

        public VideoViewHolder(View itemView) {
            super(itemView);
            posterImage     =   itemView.findViewById(R.id.poster_image);
            titleTv         =   itemView.findViewById(R.id.playlistTitleTv);
            subtitleTv      =   itemView.findViewById(R.id.playlistSubtitleTv);
            durationTv      =   itemView.findViewById(R.id.time_duration_tv);
            focusFrame      =   itemView.findViewById(R.id.focus_frame);

        }
    }

    /**
     * onItemClick receives the row index bound at click time; onItemBackClick takes no arguments
     * because Back is handled the same way on every row.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
        void onItemBackClick();
    }

    public void setCurrentVideo(int currentVideo) {
        this.currentVideo = currentVideo;
    }

    /**
     * Sets the image shown while a poster is loading.
     * @param placeholderResId id of R.drawable.x
     */
    public void setPlaceholderResId(@DrawableRes int placeholderResId){
        this.placeholderResId = placeholderResId;
    }

    /**
     * Returns the index recorded by the focus listener, which is 0 if no row has been focused yet.
     */
    public int getLastSelectedPosition() {
        return selectedPosition;
    }
}
