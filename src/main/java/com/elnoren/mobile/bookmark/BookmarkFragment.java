/*
 * Shows a fixed bookmarks page that reuses the simple contacts layout, with a title and a
 * no-bookmarks message; its left button is the only way out and returns to the previous page.
 */
package com.elnoren.mobile.bookmark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;

/**
 * The bookmarks page, shown over the page that opens it; back returns to that page.
 */
public class BookmarkFragment extends BaseFragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new BookmarkFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires; the container attaches the view
        // itself.
        View v = inflater.inflate(R.layout.contacts_simple_page, container, false);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(R.string.mine_bookmarks);
        ((TextView) v.findViewById(R.id.tv_content)).setText(R.string.mine_bookmarks_none);
        // Only the left button gets this listener, so every onClick means go back; the right
        // button is removed from the layout.
        v.findViewById(R.id.btnLeft).setOnClickListener(this);
        v.findViewById(R.id.btnRight).setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onClick(View v) {
        goBack();
    }
}
