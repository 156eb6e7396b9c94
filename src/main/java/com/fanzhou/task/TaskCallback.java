package com.fanzhou.task;

/** What a task tells its caller; every step is a no-op until overridden. */
public class TaskCallback {

    public void onPreExecute() {
    }

    public void onPostExecute(Object result) {
    }

    public void onUpdateProgress(Object progress) {
    }
}
