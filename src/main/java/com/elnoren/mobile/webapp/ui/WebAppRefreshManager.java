/*
 * Keeps one shared list of refresh listeners. Pages register while their view exists, and
 * notifyChanged or sendRefresh calls each of them with the type, on the caller's thread.
 */
package com.elnoren.mobile.webapp.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the open web pages that data they show has changed, so they reload. */
public class WebAppRefreshManager {

    public interface OnRefreshListener {
        void onRefresh(int type);
    }

    private static final WebAppRefreshManager INSTANCE = new WebAppRefreshManager();

    /**
     * The copy-on-write list lets a listener remove itself during notifyChanged without a
     * ConcurrentModificationException. A listener added twice is called twice.
     */
    private final List<OnRefreshListener> listeners = new CopyOnWriteArrayList<OnRefreshListener>();

    public static WebAppRefreshManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OnRefreshListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnRefreshListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(int type) {
        for (OnRefreshListener listener : listeners) {
            listener.onRefresh(type);
        }
    }

    public void sendRefresh(int type) {
        notifyChanged(type);
    }
}
