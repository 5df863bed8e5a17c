/*
 * Shows SpeedOption rows with display text and a check icon, picking one of four icons from the
 * option's checked flag and the row's focus. A single option stays checked because each click
 * clears the option at prevPosition and rebinds both rows through notifyItemChanged. Checked state
 * lives in the SpeedOption objects, so the list passed in shows the choice directly. A click
 * reports the option's speed and display text to the listener, and a Back key-down goes to
 * onItemBackClick.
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
import tv.brid.sdk.player.settings.SpeedOption;

public class SettingsOptionTvAdapter extends RecyclerView.Adapter<SettingsOptionTvAdapter.ViewHolder> {

    private OnItemClickListener listener;
    private List<SpeedOption> settingsOptionList;
    private LayoutInflater inflater;
    /**
     * Index of the row that last gained focus; it starts at 0 and the focus-lost branch reads it
     * too.
     */
    private int selectedPosition = 0;
    private Context currentContext;
    /**
     * Holds the item from the latest bind only; the listeners created in onBindViewHolder read the
     * list by position, so a later bind that overwrites this field does not change what they act
     * on.
     */
    private SpeedOption settingsItem;
    /**
     * Index of the row the next click unchecks. After construction, setCheckedPosition and each
     * click change it.
     */
    private int prevPosition = 3;
    /**
     * Overwritten by each onCreateViewHolder call with the most recently inflated row.
     */
    private View itemView;

    private static final int RESOURCE = R.layout.item_settings_child_tv;

    /**
     * Leaves prevPosition at its initial 3. Until setCheckedPosition or a click changes it, the
     * first click clears the option at index 3 before checking the clicked one.
     */
    public SettingsOptionTvAdapter(Context context, List<SpeedOption> settingsOptions, OnItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.currentContext = context;
        this.listener = listener;
        this.settingsOptionList = settingsOptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       itemView = inflater.inflate(RESOURCE, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Runs on first display and after each notifyItemChanged from a click, so the base icon
        // set here follows the option's current flag.
        settingsItem = settingsOptionList.get(position);

        // Khởi tạo dữ liệu
        holder.itemTitle.setText(settingsItem.getDisplayText());
        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, settingsItem.isChecked() ? R.drawable.icon_checked : R.drawable.icon_unchecked));

        // Focus view
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // RecyclerView returns NO_POSITION (-1) here for a row that is no longer in
                    // the adapter.
                    selectedPosition = holder.getAdapterPosition();
                    holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main_selected));

                    if (!settingsOptionList.get(selectedPosition).isChecked()){
                        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_unchecked_selected));
                    } else{
                        holder.checkboxImage.setImageDrawable(ContextCompat.getDrawable(currentContext, R.drawable.icon_checked_selected));
                    }
                } else{
                    holder.itemTitle.setTextColor(ContextCompat.getColor(currentContext, R.color.tv_text_main));
                    // Chooses the unfocused icon from the option at selectedPosition, not from
                    // this holder's own position.
                    if (!settingsOptionList.get(selectedPosition).isChecked()){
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
                    settingsOptionList.get(prevPosition).setChecked(false);
                    notifyItemChanged(prevPosition);
                }

                // Checked lựa chọn hiện tại
                settingsOptionList.get(position).setChecked(true);
                notifyItemChanged(position);
                prevPosition = position;

                // Runs after both flags change; the speed and display text are read from the
                // clicked option.
                if (listener != null) {
                    listener.onItemClick(settingsOptionList.get(position).getSpeed(), settingsOptionList.get(position).getDisplayText());
                }
            }
        });

        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consumes only Back key-down; every other key returns false so default focus
                // navigation still works.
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
        return settingsOptionList.size();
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
     * onItemClick passes the speed value and its display text together; onItemBackClick takes no
     * arguments.
     */
    public interface OnItemClickListener {
        void onItemClick(float speed, String displayText);
        void onItemBackClick();
    }

    /**
     * Returns the index saved by the last focus gain, which is 0 if no row has been focused yet.
     */
    public int getLastSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets the flag and makes the row the one the next click unchecks, without unchecking others or
     * notifying. An index outside the list throws IndexOutOfBoundsException.
     */
    public void setCheckedPosition(int checkPos){
        settingsOptionList.get(checkPos).setChecked(true);
        prevPosition = checkPos;
    }

}
