/*
 * A ListView whose text footer drives paging. Tapping the footer and scrolling to the last row
 * both go through requestNextPage. That method calls the listener only while paging is enabled,
 * more data is flagged, no load is running and a listener is set. After each page the owner must
 * call onLoadComplete, or paging stays blocked.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for the next page when its paging footer is tapped or scrolled to,
 * while load-more is on and more data is said to exist.
 */
public class PagedListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadNextPageListener {
        void onLoadNextPage();
    }

    private final TextView footer;
    private boolean hasMoreData;
    private boolean loadMoreEnabled = true;
    /**
     * Set when a page is requested and cleared only by onLoadComplete.
     */
    private boolean loading;
    private OnLoadNextPageListener listener;

    public PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setPadding(0, 24, 0, 24);
        footer.setGravity(android.view.Gravity.CENTER);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNextPage();
            }
        });
        // The list is its own scroll listener, so setting another scroll listener would stop
        // scroll-triggered paging.
        setOnScrollListener(this);
    }

    public void setLoadNextPageListener(OnLoadNextPageListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        // showFooter also sets the footer text, so the last of the two calls decides what it
        // shows.
        footer.setText(hasMore ? "加载更多" : "没有更多了");
    }

    public void onLoadComplete() {
        loading = false;
    }

    /** Adds (or removes) the paging footer; text, if given, is shown in it. */
    public void showFooter(boolean show, String text) {
        // Removing the footer first means it is never added twice; removing an absent footer does
        // nothing.
        removeFooterView(footer);
        if (show) {
            addFooterView(footer);
            footer.setText(text != null ? text : "正在加载...");
        }
    }

    void requestNextPage() {
        if (loadMoreEnabled && hasMoreData && !loading && listener != null) {
            loading = true;
            listener.onLoadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Example: with first 10, visible 8 and total 18, the sum is 18, which reaches 18, so a
        // page is requested. The loading flag stops repeat scroll events from requesting again.
        // total > 0 skips an empty list.
        if (total > 0 && first + visible >= total) {
            requestNextPage();
        }
    }
}
