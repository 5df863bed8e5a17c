/*
 * Holds one settings row's text, subtitle and icon views, looked up once when the row is created
 * so binding can reuse them.
 */
package tv.brid.sdk.player.settings;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.util.Util;

import tv.brid.sdk.R;

final class SettingViewHolder extends RecyclerView.ViewHolder {

    public final TextView mainTextView;
    public final TextView subTextView;
    public final ImageView iconView;
    public final ViewGroup itemRoot;

    public SettingViewHolder(View rootView) {
        super(rootView);
        if (Util.SDK_INT < Build.VERSION_CODES.O) {
            // Older platforms need the item made focusable explicitly
            rootView.setFocusable(true);
        }
        mainTextView = rootView.findViewById(R.id.exo_main_text);
        subTextView = rootView.findViewById(R.id.exo_sub_text);
        iconView = rootView.findViewById(R.id.exo_icon);
        // The row's container is found through the icon's parent, so a row layout without exo_icon
        // fails here with NullPointerException.
        itemRoot = (ViewGroup) iconView.getParent();
    }
}
