/*
 * Builds a popup list of options and shows it at once above the right edge of an anchor view. The
 * constructor has the subclass turn the map into a list, renders each item with String.valueOf,
 * and puts a check icon on the row returned by setSelectedIndex. A tap calls onSettingClicked and
 * then dismisses the popup, which fires the supplied dismiss listener. Both subclass hooks run
 * inside this constructor, before any subclass field initializers, so they may rely only on state
 * the constructor has already set.
 */
package tv.brid.sdk.player.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.media3.common.util.Util;
import androidx.media3.ui.R;

import java.util.List;
import java.util.Map;

/**
 * Popup list of playback options, shown anchored to a view.
 */
public abstract class OptionsList<T> {

  private View anchorView;
  private PopupWindow popupWindow;
  private RecyclerView recyclerView;
  private int offset;
  protected List<T> sources;
  protected String currentValue;
  protected Context context;

  public OptionsList(View anchorView, PopupWindow.OnDismissListener onDismissListener, Map<String, String> sources, String currentValue) {
    this.currentValue = currentValue;
    this.anchorView = anchorView;
    // Runs before context is assigned, so a subclass's convertMapToList must not use this.context.
    this.sources = convertMapToList(sources);

    this.context = anchorView.getContext();
    Resources resources = this.context.getResources();

    String[] strings = new String[this.sources.size()];
    Drawable[] drawables = new Drawable[this.sources.size()];
    for(int i = 0; i < this.sources.size(); i++){
      strings[i] = String.valueOf(this.sources.get(i));
    }

    // setSelectedIndex must return an index from 0 to sources.size() - 1, otherwise this throws
    // ArrayIndexOutOfBoundsException; all other rows get a null icon.
    drawables[setSelectedIndex()] = resources.getDrawable(R.drawable.exo_ic_check);
    SettingsAdapter settingsAdapter = new SettingsAdapter(strings, drawables, string -> {
      onSettingClicked(string);
      dismissPopupWindow();
    });

    // Pixel margin kept between the popup and the anchor's edges.
    offset = this.context.getResources().getDimensionPixelSize(R.dimen.exo_settings_offset);
    recyclerView = (RecyclerView) LayoutInflater.from(this.context).inflate(R.layout.exo_styled_settings_list, null);

    recyclerView.setAdapter(settingsAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this.context));

    popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    if (Util.SDK_INT < Build.VERSION_CODES.M) {
      // Transparent background on API levels below 23.
      popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    popupWindow.setOnDismissListener(onDismissListener);

    // The constructor ends by showing the popup, so creating an OptionsList displays it.
    applyAdapter(settingsAdapter);
  }

  private void applyAdapter(RecyclerView.Adapter<?> adapter) {
    recyclerView.setAdapter(adapter);
    resizePopup();
    // Dismissing first lets a repeated call re-show an already open popup at its new size.
    popupWindow.dismiss();
    // Example: anchor width 1000, popup width 300 and offset 20 give left 680, so the popup's
    // right edge sits 20 px inside the anchor's right edge; the negative top lifts it above the
    // anchor's bottom by its height plus the offset.
    int left = anchorView.getWidth() - popupWindow.getWidth() - offset;
    int top = -popupWindow.getHeight() - offset;
    popupWindow.showAsDropDown(anchorView, left, top);
  }

  private void resizePopup() {
    // An unspecified measure gives the list's natural size, which is then capped to the anchor's
    // size minus the offset on each side.
    recyclerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int maxWidth = anchorView.getWidth() - offset * 2;
    int dialogWidth = Math.min(recyclerView.getMeasuredWidth(), maxWidth);
    popupWindow.setWidth(dialogWidth);
    int maxHeight = anchorView.getHeight() - offset * 2;
    int dialogHeight = Math.min(maxHeight, recyclerView.getMeasuredHeight());
    popupWindow.setHeight(dialogHeight);
  }

  public abstract void onSettingClicked(String setting);
  public abstract int setSelectedIndex();
  protected abstract List<T> convertMapToList(Map<String, String> sources);

  /**
   * True for an optional leading '-' followed by one or more digits valid in the radix, so "720"
   * and "-5" pass while "", "-" and "AUTO" fail in radix 10. Length is not limited, so a true
   * result does not mean the value fits in an int.
   */
  public static boolean isInteger(String text, int radix) {
    if(text.isEmpty()) return false;
    for(int i = 0; i < text.length(); i++) {
      if(i == 0 && text.charAt(i) == '-') {
        if(text.length() == 1) return false;
        else continue;
      }
      if(Character.digit(text.charAt(i),radix) < 0) return false;
    }
    return true;
  }


  public void dismissPopupWindow(){
    popupWindow.dismiss();
  }

}
