/*
 * Builds a PopupWindow around a ListView of strings. init must run before show, because show uses
 * the popup that init creates, and each later init or setItems builds a new popup in place of the
 * old one. The listener is read when a tap happens, so it may be set before or after init.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fanzhou.util.DensityUtils;

import java.util.List;

/** A popup menu of text items below an anchor; a tap hands the item's text to the listener. */
public class ListPopupDialog {

    /**
     * Receives the tapped item's text, not its position.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(String text);
    }

    private PopupWindow popup;
    /**
     * Read on every click, so a listener set after init still takes effect; while it is null, taps
     * do nothing.
     */
    private OnItemSelectedListener listener;

    public void init(Context context, final List<String> items) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // The adapter and the click handler share the same items list, so items.get(position) is
        // the text of the row that was tapped.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        // 160dp wide, with the height wrapping the rows; the final true makes the popup focusable
        // so it receives key events such as Back.
        popup = new PopupWindow(listView, DensityUtils.dp2px(context, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Touches outside the popup are delivered to it, which lets them dismiss it.
        popup.setOutsideTouchable(true);
    }

    public void setItems(Context context, List<String> items) {
        // Builds a fresh list and popup and drops the old ones.
        init(context, items);
    }

    /** Shows the menu below anchor, aligned by gravity (e.g. Gravity.RIGHT | Gravity.TOP). */
    public void show(View anchor, int gravity) {
        // Both offsets are zero, so the menu meets the anchor edge directly; gravity chooses which
        // edges line up.
        popup.showAsDropDown(anchor, 0, 0, gravity);
    }

    public void showAtView(View anchor, int gravity) {
        show(anchor, gravity);
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        setOnItemClickListener(listener);
    }

    public boolean isShowing() {
        // False before init as well as after dismiss.
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        // Does nothing before init.
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void hidePopup() {
        dismiss();
    }
}
