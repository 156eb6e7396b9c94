package com.elnoren.core.util;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Keeps the open popups so that a closing screen can dismiss them all. */
public class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();

    private final List<WeakReference<PopupWindow>> popups = new ArrayList<WeakReference<PopupWindow>>();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addPopup(PopupWindow popup) {
        popups.add(new WeakReference<PopupWindow>(popup));
    }

    /** Dismisses every popup still showing and forgets them all. */
    public synchronized void dismissAll() {
        for (WeakReference<PopupWindow> ref : popups) {
            PopupWindow popup = ref.get();
            if (popup != null && popup.isShowing()) {
                try {
                    popup.dismiss();
                } catch (RuntimeException ignored) {
                    // its window is already gone
                }
            }
        }
        popups.clear();
    }
}
