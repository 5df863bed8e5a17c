/*
 * Forces a RecyclerView into a fixed 400 by 1000 pixel layout so that its rows exist as child
 * views, reads each row's text, and clicks a row chosen by that text; click calls texts, which
 * redoes the layout before looking up the index.
 */
package tv.brid.sdk.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Reads and clicks the rows of a settings list (it is laid out first: nothing draws it under Robolectric). */
final class Rows {
    private Rows() {
    }

    static List<String> texts(RecyclerView list) {
        // The exact measure and layout create the row views; only rows that fit in 1000 pixels
        // become children, so rows further down are neither read nor clickable.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i)));
        return texts;
    }

    static void click(RecyclerView list, String text) {
        // indexOf takes the first row with that text; for an unknown text it gives -1,
        // getChildAt(-1) returns null and the click throws a NullPointerException.
        list.getChildAt(texts(list).indexOf(text)).performClick();
    }

    /**
     * A TextView gives its own text; a ViewGroup gives the texts of its descendant TextViews,
     * joined depth-first with no separator; any other view gives an empty string.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
