/*
 * Builds a popup menu of plain text rows stacked vertically, one per title; tapping a row reports
 * its index to the registered listener and closes the popup.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;

/** 右上角的菜单：一列文字，点一项告诉监听者位置并关闭菜单。 */
public class ContactsPopupMenu {
    public interface OnPopItemClickListener {
        void onPopItemClick(int position);
    }

    /**
     * Read when a row is tapped, not when the popup is built, so it can be set or replaced after
     * createPopupWindow.
     */
    private OnPopItemClickListener listener;

    public void setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopupWindow(Context context, String[] titles) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(context.getResources().getColor(R.color.contacts_menu_bg));
        // The popup is focusable, so it takes focus while shown, and it is sized to fit its rows.
        final PopupWindow pw = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each row's click handler keeps its own index: the third
            // title reports 2.
            final int position = i;
            TextView item = new TextView(context);
            item.setText(titles[i]);
            item.setTextColor(context.getResources().getColor(R.color.white));
            item.setPadding(40, 24, 40, 24);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is handed on before the menu closes, so dismiss listeners see it.
                    if (listener != null) {
                        listener.onPopItemClick(position);
                    }
                    pw.dismiss();
                }
            });
            content.addView(item);
        }
        // A transparent background together with setOutsideTouchable lets a touch outside the rows
        // close the popup.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setOutsideTouchable(true);
        return pw;
    }
}
