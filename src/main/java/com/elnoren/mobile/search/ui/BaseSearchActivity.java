/*
 * Runs a keyword search screen whose history list, a SearchSuggestFragment, sits above the
 * results. A keyword can come from the right button, from the keyboard's search, done or Enter
 * key, or from a tapped history entry through setSearchText. Each of these paths ends in submit,
 * which trims the keyword and rejects it when empty. Otherwise submit records it in
 * SearchHistoryDao under searchType, reloads the history list, hides the keyboard and calls the
 * subclass's startSearch. The history list and saveHistory both use searchType, so they see the
 * same kind of entries.
 */
package com.elnoren.mobile.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * A search box over the search history of {@link #searchType}; each submitted keyword is
 * remembered and handed to {@link #startSearch(String)}, whose results go into R.id.fragment_search.
 */
public abstract class BaseSearchActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, SearchSuggestFragment.SearchSuggestListener {

    /**
     * The kind of history used. A subclass has to set it before calling super.onCreate, because
     * onCreate copies it into the fragment's arguments only once, while saveHistory reads it on
     * every submit.
     */
    protected int searchType;
    private EditText searchInput;
    private SearchSuggestFragment suggestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_search);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.etSearch);
        searchInput.setOnEditorActionListener(this);
        suggestFragment = new SearchSuggestFragment();
        Bundle args = new Bundle();
        args.putInt("searchType", searchType);
        suggestFragment.setArguments(args);
        // commitAllowingStateLoss does not throw if the state was already saved; the fragment
        // replaces whatever is in R.id.flSearchKeyword.
        getSupportFragmentManager().beginTransaction().replace(R.id.flSearchKeyword, suggestFragment)
                .commitAllowingStateLoss();
    }

    protected abstract void startSearch(String keywords);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            onBackPressed();
        } else {
            submit();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Enter check needs a non-null event, since IME actions come without one, and accepts
        // only ACTION_UP, so a physical Enter press submits once rather than on both down and up.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submit();
        }
        // Always true, so the editor event is consumed even when nothing was submitted.
        return true;
    }

    @Override
    public void setSearchText(String keywords) {
        searchInput.setText(keywords);
        // Puts the cursor after the last character of the keyword placed in the field.
        searchInput.setSelection(keywords.length());
        submit();
    }

    private void submit() {
        String keywords = searchInput.getText().toString().trim();
        // A blank or whitespace-only entry such as "  " trims to empty and only shows a toast;
        // nothing is saved or searched.
        if (StringUtils.isEmpty(keywords)) {
            ToastUtils.showText(this, "请输入搜索内容");
            return;
        }
        // Saving before the refresh lets the history list already show this keyword or its updated
        // entry.
        saveHistory(keywords);
        suggestFragment.refresh();
        // The keyboard is hidden through the focused view's window token; with no focused view it
        // is left as it is.
        View focused = getCurrentFocus();
        if (focused != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        startSearch(keywords);
    }

    private void saveHistory(String keywords) {
        SearchHistoryDao dao = SearchHistoryDao.getInstance(this);
        for (SearchHistory history : dao.getSearchHistories(searchType)) {
            // The match is exact and case-sensitive on the trimmed keyword: searching "java" twice
            // gives one entry with count 2 and the latest time, while "Java" makes a second entry.
            if (history.getKeyword().equals(keywords)) {
                history.setSearchCount(history.getSearchCount() + 1);
                history.setSearchTime(System.currentTimeMillis());
                dao.update(history);
                return;
            }
        }
        SearchHistory history = new SearchHistory();
        history.setKeyword(keywords);
        history.setSearchType(searchType);
        history.setSearchCount(1);
        history.setSearchTime(System.currentTimeMillis());
        dao.insert(history);
    }
}
