/*
 * Shows a list's paging state as one footer row: a small spinner plus a text line. Clicks go to
 * FooterClickListener, which calls startLoad only in the "load more" state; startLoad switches to
 * loading and calls the listener. The owner then sets the next state with showLoadMore, showNoMore
 * or showLoadComplete.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list footer that shows the load state: a spinner while loading, "load more" (a tap loads the
 * next page), "no more", or "all loaded". setLoadEnable hides it altogether.
 */
public class GroupFooterView extends LinearLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private OnLoadMoreListener onLoadMoreListener;

    public GroupFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels; at density 2.0 the padding is 24px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(0xFF999999);
        textView.setPadding(pad, 0, 0, 0);
        addView(textView);
        setOnClickListener(new FooterClickListener(this));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoadEnable(boolean enable) {
        // Enabling keeps the spinner's current visibility, while disabling hides the spinner, the
        // text and the footer.
        progressBar.setVisibility(enable ? progressBar.getVisibility() : GONE);
        textView.setVisibility(enable ? VISIBLE : GONE);
        setVisibility(enable ? VISIBLE : GONE);
    }

    public void showLoading() {
        show(true, "正在加载...");
    }

    public void startLoad() {
        // Switching to loading first changes the text, so canLoadMore returns false and further
        // taps do nothing until the owner sets a new state.
        showLoading();
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public void showLoadMore() {
        show(false, "点击加载更多");
    }

    public void showNoMore() {
        show(false, "没有更多了");
    }

    public void showLoadComplete() {
        show(false, "已全部加载");
    }

    boolean canLoadMore() {
        // The state is read back from the shown text, so this string must match the one in
        // showLoadMore exactly.
        return textView.getText().toString().equals("点击加载更多");
    }

    private void show(boolean loading, String text) {
        // The spinner shows only in the loading state; every other state shows text alone.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(text);
    }
}
