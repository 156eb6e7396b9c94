package com.elnoren.mobile.search.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A search field look-alike: a tap on it opens the search (its click listener).
 */
public class SearchBar extends LinearLayout {
    private final TextView searchText;

    public SearchBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mine_search_bar, this);
        searchText = (TextView) findViewById(R.id.tv_search_text);
    }

    public void setSearchText(int resId) {
        searchText.setText(resId);
    }
}
