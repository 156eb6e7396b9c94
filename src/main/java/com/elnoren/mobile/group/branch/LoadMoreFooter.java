/*
 * A text footer that requests one page at a time. loadMore sets the loading flag before calling
 * the listener, and the owner must call onLoadComplete before another request can start. The
 * footer is shown while more pages exist or a load is running.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * 列表底部的“加载更多”：点击或滚到底部时 loadMore()，一页加载完后 onLoadComplete()；
 * 没有更多时隐藏文字。
 */
public class LoadMoreFooter extends TextView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private boolean hasMore;
    private boolean loading;

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 14 dp converted to pixels; at density 2 this gives 28 px on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setTextColor(0xFF0099FF);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        update();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        update();
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadMore() {
        // Calls are ignored when there are no more pages, a load is running, or no listener is
        // set, so repeated taps or scroll triggers produce one request.
        if (!hasMore || loading || listener == null) {
            return;
        }
        // Set before the listener runs, so a loadMore call made from inside onLoadMore returns at
        // once.
        loading = true;
        update();
        listener.onLoadMore();
    }

    public void onLoadComplete() {
        loading = false;
        update();
    }

    private void update() {
        setText(loading ? R.string.group_loading : R.string.group_load_more);
        // Stays visible during the last load even after setHasMore(false), until onLoadComplete
        // hides it.
        setVisibility(hasMore || loading ? View.VISIBLE : View.GONE);
    }
}
