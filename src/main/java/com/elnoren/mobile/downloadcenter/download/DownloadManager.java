/*
 * Keeps one task list shared across the process, created on the first getInstance call; callers
 * read a snapshot of it or remove a task.
 */
package com.elnoren.mobile.downloadcenter.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's downloads (LoginActivity clears them).
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final List<DownloadTask> tasks = new ArrayList<>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public List<DownloadTask> getTasks() {
        // Returns a copy, so callers can change the returned list without touching the kept tasks.
        return new ArrayList<>(tasks);
    }

    public void deleteTask(DownloadTask task) {
        // DownloadTask does not override equals, so only the same task object is removed; an
        // unknown task leaves the list unchanged.
        tasks.remove(task);
    }
}
