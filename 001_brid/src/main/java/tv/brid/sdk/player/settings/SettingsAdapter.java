package tv.brid.sdk.player.settings;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.media3.ui.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows of OptionsList: one text and an optional icon per row (the check mark of the selected one).
 * A click reports the row's text.
 */
final class SettingsAdapter extends RecyclerView.Adapter<SettingViewHolder> {

    private final String[] mainTexts;
    private final Drawable[] icons;
    private final SettingViewClickedListener listener;

    SettingsAdapter(String[] mainTexts, Drawable[] icons, SettingViewClickedListener listener) {
        this.mainTexts = mainTexts;
        this.icons = icons;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exo_styled_settings_list_item, parent, false);
        return new SettingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.mainTextView.setText(mainTexts[position]);
        holder.subTextView.setVisibility(View.GONE);
        // A null icon leaves the row's icon space empty, so the texts stay aligned.
        holder.iconView.setImageDrawable(icons[position]);
        holder.itemView.setOnClickListener(v -> listener.onSettingViewClicked(mainTexts[position]));
    }

    @Override
    public int getItemCount() {
        return mainTexts.length;
    }
}
