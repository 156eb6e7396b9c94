/*
 * Broadcasts login and logout changes to registered listeners, and delivers them on the main
 * thread. Callers add and remove listeners on the one shared instance. notifyLoginStateChanged may
 * be called from any thread; it posts a runnable that calls each listener in the order it was
 * added.
 */
package com.elnoren.mobile.resource;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, when a user logs in or out (LoginManager reports each
 * change).
 */
public class LoginStateManager {
    public interface OnLoginStateChangedListener {
        void onLoginStateChanged(boolean loggedIn);
    }

    private static final LoginStateManager instance = new LoginStateManager();

    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified without
     * breaking the loop that calls them.
     */
    private final List<OnLoginStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    public static LoginStateManager getInstance() {
        return instance;
    }

    public void addListener(OnLoginStateChangedListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnLoginStateChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoginStateChanged(final boolean loggedIn) {
        // Each call posts its own runnable, so listeners hear of changes in the order they were
        // posted, and only after the caller has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnLoginStateChangedListener l : listeners) {
                    l.onLoginStateChanged(loggedIn);
                }
            }
        });
    }
}
