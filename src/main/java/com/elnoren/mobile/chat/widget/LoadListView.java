/*
 * Wraps a PagedListView and a loading label taken from its inflated children, plus a search header
 * inflated from its own layout. onFinishInflate must run before any other method, because
 * listView, loadingView and header are null until then.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A paged list with a search header (shown by showHeader) and a loading overlay, from the page's
 * layout: its children lv_list (PagedListView) and tv_loading.
 */
public class LoadListView extends FrameLayout {
    public View header;
    private PagedListView listView;
    private TextView loadingView;
    private boolean headerShown;

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (PagedListView) findViewById(R.id.lv_list);
        loadingView = (TextView) findViewById(R.id.tv_loading);
        header = inflate(getContext(), R.layout.search_bar_normal, null);
    }

    public PagedListView getListView() {
        return listView;
    }

    public void showHeader() {
        if (!headerShown) {
            // The flag makes repeated calls add the header only once.
            headerShown = true;
            listView.addHeaderView(header);
        }
    }

    public void setLoading(boolean loading, String text) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        // The text is set even when the label is being hidden.
        loadingView.setText(text);
    }

    public void showLoading(String text) {
        setLoading(true, text);
    }

    public void notifyAdapter(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
    }
}
