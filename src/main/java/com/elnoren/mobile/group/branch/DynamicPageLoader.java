/*
 * Runs twice as the same Runnable. The first run happens on a worker thread: it fetches one feed
 * page, then sets loaded and posts itself to fragment.handler. The second run on that handler
 * passes the task to handleDynamicPage. That method then reads items, or error when items is null.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.HttpUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Loads one page of the topic feed on a worker thread, then hands it to the fragment on the main
 * thread.
 */
class DynamicPageLoader implements Runnable {
    /**
     * Sent with every request as the page size.
     */
    static final int PAGE_SIZE = 10;

    final GroupListFragment fragment;
    final String uid;
    final int page;
    /**
     * Stays null on failure; error then holds the default text or the server's errorMsg.
     */
    List<DynamicDataInfo> items;
    String error = "数据加载失败";
    private boolean loaded;

    DynamicPageLoader(GroupListFragment fragment, String uid, int page) {
        this.fragment = fragment;
        this.uid = uid;
        this.page = page;
    }

    @Override
    public void run() {
        if (loaded) {
            fragment.handleDynamicPage(this);
            return;
        }
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(ApiUrls.getDynamicListUrl(uid, page, PAGE_SIZE)));
            // Only result 1 parses data. A missing data array throws into the catch and leaves
            // items null.
            if (json.optInt("result") == 1) {
                items = JsonUtils.getInstance().fromJson(json.getJSONArray("data").toString(),
                        new TypeToken<List<DynamicDataInfo>>() {
                        }.getType());
            } else {
                error = json.optString("errorMsg", error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loaded must be set before posting, so the second run reports instead of fetching again.
        loaded = true;
        fragment.handler.post(this);
    }
}
