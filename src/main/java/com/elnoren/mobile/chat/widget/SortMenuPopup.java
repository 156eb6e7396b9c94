/*
 * Builds a new popup on each call, listing every name in ContactsSortModes.NAMES with the current
 * mode marked. A tapped position goes to the listener, which is read at tap time.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.widget.PopupWindow;

import com.elnoren.mobile.contacts.ContactsSortModes;
import com.elnoren.mobile.contacts.widget.ContactsPopupMenu;

/** 排序方式的菜单，当前的方式前面打勾；选中一项告诉监听者它的下标（即排序模式）。 */
public class SortMenuPopup {
    public interface MenuItemListener {
        void onMenuItemClick(int position);
    }

    private final int current;
    private MenuItemListener listener;

    public SortMenuPopup(int current) {
        this.current = current;
    }

    public void setMenuItemListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopupWindow(Context context) {
        String[] titles = new String[ContactsSortModes.NAMES.length];
        for (int i = 0; i < titles.length; i++) {
            // Example: with current 1 and names A, B, C, the titles are "A", "✓ B", "C". A current
            // value out of range marks none of them.
            titles[i] = (i == current ? "✓ " : "") + ContactsSortModes.NAMES[i];
        }
        ContactsPopupMenu menu = new ContactsPopupMenu();
        menu.setOnPopItemClickListener(new ContactsPopupMenu.OnPopItemClickListener() {
            @Override
            public void onPopItemClick(int position) {
                // With no listener set, a tap is ignored.
                if (listener != null) {
                    listener.onMenuItemClick(position);
                }
            }
        });
        return menu.createPopupWindow(context, titles);
    }
}
