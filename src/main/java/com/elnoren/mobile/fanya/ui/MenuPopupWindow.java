/*
 * Wraps a white list view in a focusable popup 150 dp wide. setMenuItems fills it from a string
 * array resource, and show drops it below an anchor view. A tap on an item dismisses the popup,
 * then passes the item's position to the listener.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.core.util.DisplayUtils;

/** A drop-down menu of a string array below its anchor; a tap closes it and reports the item's position. */
class MenuPopupWindow {
    interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final Context context;
    private final ListView listView;
    private final PopupWindow popup;
    private OnMenuItemClickListener listener;

    MenuPopupWindow(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // 150 dp is converted to pixels for the width; the height wraps the list.
        popup = new PopupWindow(listView, DisplayUtils.dp2px(context, 150), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener is called; with no listener set, a tap only
                // closes it.
                popup.dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(position);
                }
            }
        });
    }

    void setMenuItems(int arrayRes) {
        // Each call replaces the adapter, so the menu shows only the latest array, and the
        // positions reported later are indexes into it.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(arrayRes)));
    }

    void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    void show(View anchor) {
        popup.showAsDropDown(anchor);
    }
}
