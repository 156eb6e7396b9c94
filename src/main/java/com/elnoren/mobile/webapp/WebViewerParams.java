/*
 * Carries the settings of a web page screen as a Serializable extra and fragment argument named
 * "webViewerParams". WebAppCommonViewer reads the title from it and WebAppViewerFragment loads the
 * URL.
 */
package com.elnoren.mobile.webapp;

import java.io.Serializable;

/** What a web page viewer shows: the URL, the title and how the page is presented. */
public class WebViewerParams implements Serializable {

    /**
     * When url is null, the fragment's WebView loads nothing.
     */
    private String url;
    private String title;
    /**
     * The int settings are 0 unless set; the viewer screen and fragment read only title and url.
     */
    private int useClientTool;
    private int toolbarType;
    private int isOffline;
    private int loadType;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getUseClientTool() { return useClientTool; }
    public void setUseClientTool(int useClientTool) { this.useClientTool = useClientTool; }
    public int getToolbarType() { return toolbarType; }
    public void setToolbarType(int toolbarType) { this.toolbarType = toolbarType; }
    public int getIsOffline() { return isOffline; }
    public void setIsOffline(int isOffline) { this.isOffline = isOffline; }
    public int getLoadType() { return loadType; }
    public void setLoadType(int loadType) { this.loadType = loadType; }
}
