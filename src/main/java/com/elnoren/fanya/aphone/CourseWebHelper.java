/*
 * Starts the course service's screens from any Context. Web pages go either to WebAppCommonViewer
 * with a WebViewerParams extra, or into a WebAppViewerFragment built from the same params. A
 * discussion opens TopicListActivity with a Bundle of arguments. The class holds no state; the
 * single instance only gives callers an object to call.
 */
package com.elnoren.fanya.aphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

/** Opens the course service's pages: web pages in the web viewer, a class discussion as its topic list. */
public class CourseWebHelper {
    private static final CourseWebHelper INSTANCE = new CourseWebHelper();

    public static CourseWebHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shared by the activity and fragment paths, so both get the same title, client-tool flag and
     * URL.
     */
    private static WebViewerParams params(String title, int useClientTool, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUseClientTool(useClientTool);
        params.setUrl(url);
        return params;
    }

    public void openWebPage(Context context, String title, int useClientTool, String url) {
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params(title, useClientTool, url));
        context.startActivity(intent);
    }

    /** A chart page is a web page too. */
    public void openChartPage(Context context, String title, int useClientTool, String url) {
        openWebPage(context, title, useClientTool, url);
    }

    public Fragment createWebFragment(String title, int useClientTool, String url) {
        return WebAppViewerFragment.newInstance(params(title, useClientTool, url));
    }

    /** The class discussion: the topics of the class board bbsid. */
    public void openDiscussion(Context context, String bbsid) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Bundle args = new Bundle();
        // The board id goes under "groupBBSId" and a fixed title under "title"; both travel in one
        // Bundle under the "args" extra.
        args.putString("groupBBSId", bbsid);
        args.putString("title", "讨论");
        intent.putExtra("args", args);
        context.startActivity(intent);
    }
}
