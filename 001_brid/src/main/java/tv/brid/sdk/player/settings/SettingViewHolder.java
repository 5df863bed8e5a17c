/*
 * Caches the views of one settings row for a RecyclerView adapter. The views are found by the
 * media3 UI ids for main text, sub text and icon, and the row root is taken from the icon's
 * parent.
 */
package tv.brid.sdk.player.settings;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.ui.R;
import androidx.recyclerview.widget.RecyclerView;

final class SettingViewHolder extends RecyclerView.ViewHolder{
    /**
     * The setting option's main text view.
     */
    public final TextView mainTextView;

    /**
     * The setting option's sub text view.
     */
    public final TextView subTextView;

    /**
     * The setting option's icon view.
     */
    public final ImageView iconView;

    /**
     * The root of the item view.
     */
    public final ViewGroup itemRoot;

    @OptIn(markerClass = UnstableApi.class)
    public SettingViewHolder(View itemView) {
        super(itemView);
        // Below API 26 the row is made focusable explicitly so it can take focus when navigating
        // the list.
        if (Util.SDK_INT < Build.VERSION_CODES.O) {
            itemView.setFocusable(true);
        }
        mainTextView = itemView.findViewById(R.id.exo_main_text);
        subTextView = itemView.findViewById(R.id.exo_sub_text);
        iconView = itemView.findViewById(R.id.exo_icon);
        // The root is taken as the icon's parent, so the layout must nest the icon directly inside
        // a ViewGroup. If the icon id is missing, this line throws.
        itemRoot = (ViewGroup) iconView.getParent();
    }
}
