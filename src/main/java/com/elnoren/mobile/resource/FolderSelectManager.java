package com.elnoren.mobile.resource;

import java.util.List;

/**
 * Hands the resources picked in the local selector back to the screen that opened it, which set
 * its listener before starting the selector.
 */
public class FolderSelectManager {
    private static FolderSelectManager instance;
    private Listener listener;

    public interface Listener {
        void onResourcesSelected(List<Resource> resources);
    }

    public static synchronized FolderSelectManager getInstance() {
        if (instance == null) {
            instance = new FolderSelectManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void notifySelected(List<Resource> resources) {
        if (listener != null) {
            listener.onResourcesSelected(resources);
        }
    }
}
