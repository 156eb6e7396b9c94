/*
 * Runs twice as the same Runnable. The first run happens on a worker thread: it calls the delete
 * URL, records the outcome, sets done and posts itself to fragment.handler. The second run takes
 * the done branch and passes the task to handleDynamicDeleted.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * Deletes a feed item's topic on the server on a worker thread, then reports on the main thread.
 */
class DynamicDeleteTask implements Runnable {
    final GroupListFragment fragment;
    final DynamicDataInfo info;
    final String uid;
    boolean succeeded;
    /**
     * Kept when the request throws or the JSON has no errorMsg.
     */
    String message = "删除失败";
    private boolean done;

    DynamicDeleteTask(GroupListFragment fragment, DynamicDataInfo info, String uid) {
        this.fragment = fragment;
        this.info = info;
        this.uid = uid;
    }

    @Override
    public void run() {
        if (done) {
            fragment.handleDynamicDeleted(this);
            return;
        }
        try {
            // Any exception, such as a network error, bad JSON or a null topic, skips straight to
            // the catch and leaves succeeded false.
            JSONObject json = new JSONObject(HttpUtils.getString(ApiUrls.getDeleteTopicUrl(uid, info.getTopic().getId())));
            succeeded = json.optInt("result") == 1;
            message = json.optString("errorMsg", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // done must be set before posting, or the handler run would repeat the request instead of
        // reporting.
        done = true;
        fragment.handler.post(this);
    }
}
