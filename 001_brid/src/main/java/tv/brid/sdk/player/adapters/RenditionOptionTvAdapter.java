/*
 * Binds RenditionOption items as rows with a label and a check icon. Each row picks one of four
 * icons from the option's checked flag and whether the row has focus. The checked state lives in
 * the option objects themselves, while prevPosition records which option the adapter treats as
 * checked. A click clears that option and calls notifyItemChanged, which rebinds both rows with
 * fresh icons. If no setCheckedPosition call comes before the first click, that click clears row
 * 0.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.brid.sdk.R;
import tv.brid.sdk.player.settings.RenditionOption;

/**
 * Single-choice list of rendition options. A click unchecks the previously checked row, checks the
 * new one and reports its label.
 */
public class RenditionOptionTvAdapter extends RecyclerView.Adapter<RenditionOptionTvAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private List<RenditionOption> renditionOptionList;
    private LayoutInflater inflater;
    /**
     * Index of the row that last gained focus; the focus-lost branch below reads it as well.
     */
    private int selectedPosition = 0;
    private Context currentContext;
    /**
     * Index of the row the next click unchecks. It starts at 0, and setCheckedPosition and each
     * click change it.
     */
    private int prevPosition = 0;
    /**
     * Overwritten by each onCreateViewHolder call with the most recently inflated row.
     */
    private View itemView;

    private static final int RESOURCE = R.layout.item_settings_child_tv;

    public RenditionOptionTvAdapter(Context context, List<RenditionOption> renditionOptions, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.currentContext = context;
        this.listener = listener;
        this.renditionOptionList = renditionOptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       itemView = inflater.inflate(RESOURCE, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Runs on first display and again after each notifyItemChanged from the click handler, so
        // the icon set here follows the option's current flag.
        RenditionOption renditionOption = renditionOptionList.get(position);

        // Khởi tạo dữ liệu
        holder.itemTitle.setText(renditionOption.getLabel());
        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, renditionOption.isChecked() ? R.drawable.icon_checked : R.drawable.icon_unchecked));

        // Focus view
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Stored before the icon choice below, which looks up the option at this
                    // index.
                    selectedPosition = holder.getAdapterPosition();
                    holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main_selected));

                    if (!renditionOptionList.get(selectedPosition).isChecked()){
                        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_unchecked_selected));
                    } else{
                        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_checked_selected));
                    }
                } else{
                    holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main));
                    // Chooses the unfocused icon from the option at selectedPosition, the index
                    // saved by the last focus gain, not from this holder's own position.
                    if (!renditionOptionList.get(selectedPosition).isChecked()){
                        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_unchecked));
                    } else{
                        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_checked));
                    }
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked lựa chọn trước đó
                if (prevPosition != position) {
                    renditionOptionList.get(prevPosition).setChecked(false);
                    notifyItemChanged(prevPosition);
                }

                // Checked lựa chọn hiện tại
                renditionOptionList.get(position).setChecked(true);
                notifyItemChanged(position);
                prevPosition = position;

                // Runs after the flags change, so a listener that reads the options already sees
                // the new choice.
                if (listener != null) {
                    listener.onItemClick(renditionOptionList.get(position).getLabel());
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consumes only Back key-down; other keys return false so normal handling, such as
                // focus movement, continues.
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
        return renditionOptionList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

         public ImageView checkboxImage;
         public TextView itemTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            checkboxImage       =   itemView.findViewById(R.id.settings_check_btn);
            itemTitle           =   itemView.findViewById(R.id.tv_settings_child_text);
        }
    }

    /**
     * onItemClick receives the chosen option's label; onItemBackClick fires on a Back key-down
     * from any row.
     */
    public interface OnItemClickListener {
        void onItemClick(String label);
        void onItemBackClick();
    }

    /**
     * Returns the last focused index, which is 0 if no row has gained focus yet.
     */
    public int getLastSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets the flag and makes the row the one the next click unchecks. It neither unchecks other
     * rows nor notifies the adapter, and an index outside the list throws IndexOutOfBoundsException.
     */
    public void setCheckedPosition(int checkPos){
        renditionOptionList.get(checkPos).setChecked(true);
        prevPosition = checkPos;
    }

}
