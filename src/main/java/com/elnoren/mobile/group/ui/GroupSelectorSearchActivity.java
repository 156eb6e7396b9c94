/*
 * Search screen for picking groups. A ViewFlipper shows a SearchSuggestFragment (search type 2)
 * while the input is empty, and a GroupSelectorFragment filtered by the typed text otherwise.
 * Submitted keywords are counted through SearchHistoryDao, and the confirm button returns the
 * selected groups plus the resultChanged flag as the activity result.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;
import com.elnoren.mobile.search.ui.SearchSuggestFragment;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectorSearchActivity extends BaseGroupActivity implements
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, SearchSuggestFragment.SearchSuggestListener {

    /**
     * Package-visible flag returned to the caller as the "changed" extra.
     */
    boolean resultChanged;

    private ViewFlipper viewFlipper;
    private GroupSelectorFragment selectorFragment;

    private Button leftButton;
    private EditText searchInput;
    private Button rightButton;

    private SearchHistoryDao searchHistoryDao;
    private List<SearchHistory> recentSearches;
    private SearchSuggestFragment suggestFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_selector_search);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("args");
        // Without an "args" bundle there is nothing to give the selector, so the screen closes;
        // return stops the rest of onCreate.
        if (bundle == null) {
            finish();
            return;
        }
        recentSearches = new ArrayList<>();
        searchHistoryDao = SearchHistoryDao.getInstance(this);
        recentSearches = searchHistoryDao.getSearchHistories(2);
        suggestFragment = new SearchSuggestFragment();
        Bundle suggestBundle = new Bundle();
        suggestBundle.putInt("searchType", 2);
        suggestFragment.setArguments(suggestBundle);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.flSearchKeyword, suggestFragment)
                .commitAllowingStateLoss();
        // The caller's bundle is reused, with from_search set to true, as the selector fragment's
        // arguments.
        bundle.putBoolean("from_search", true);
        selectorFragment = GroupSelectorFragment.newInstance(bundle);
        selectorFragment.setSelectionListener(new GroupSearchSelectionListener(this));
        initViews();
        getSupportFragmentManager().beginTransaction().replace(R.id.flSearchContent, selectorFragment).commitAllowingStateLoss();
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        leftButton.setVisibility(View.VISIBLE);
        searchInput = (EditText) findViewById(R.id.etSearch);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        viewFlipper = (ViewFlipper) findViewById(R.id.vfSearch);
    }

    final void updateConfirmButton() {
        // The button shows only in check mode. With 0 selected it reads 确定 in gray and is
        // disabled; with 3 selected it reads 确定(3) in blue and is enabled.
        if (selectorFragment.enableCheckMode()) {
            if (selectorFragment.getSelectedGroups().isEmpty()) {
                rightButton.setText("确定");
                rightButton.setTextColor(Color.parseColor("#333333"));
                rightButton.setEnabled(false);
            } else {
                int size = selectorFragment.getSelectedGroups().size();
                rightButton.setText("确定(" + size + ")");
                rightButton.setTextColor(Color.parseColor("#0099FF"));
                rightButton.setEnabled(true);
            }
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSearchText(String keywords) {
        hideKeyboard();
        searchInput.setText(keywords);
        searchInput.setSelection(searchInput.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onSearchTextChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void onSearchTextChanged() {
        String keywords = searchInput.getText().toString();

        // Empty input while the flipper already shows child 0 prompts the user to type. Empty
        // input always returns to child 0 (suggestions), and non-empty input filters and shows
        // child 1 (results).
        if (StringUtils.isEmpty(keywords)) {
            if (viewFlipper.getDisplayedChild() == 0) {
                ToastUtils.showMessage(this, "请输入搜索内容");
            }
        }

        if (StringUtils.isEmpty(keywords)) {
            viewFlipper.setDisplayedChild(0);
        } else {
            selectorFragment.filterGroups(keywords);
            viewFlipper.setDisplayedChild(1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, done and next IME actions and an Enter key-up all count as a submit. The method
        // returns true in every case, so the editor never handles any action itself.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                ((event != null) && (event.getAction() == KeyEvent.ACTION_UP)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            String key = searchInput.getText().toString();
            if (!StringUtils.isEmpty(key)) {
                hideKeyboard();
                searchInput.clearFocus();
                // The trimmed text is recorded in history, but setSearchText below puts back the
                // untrimmed text, which filters again by it.
                String searchKey = key.trim();
                submitSearch(searchKey);
            }
            setSearchText(key);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                hideKeyboard();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<Group> groups = new ArrayList<>();
                // Copied into an ArrayList because putParcelableArrayList takes one.
                groups.addAll(selectorFragment.getSelectedGroups());
                bundle.putParcelableArrayList("selectedGroups", groups);
                bundle.putBoolean("changed", resultChanged);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void onSuggestionsReset() {
    }

    public void submitSearch(String keywords) {
        // A known keyword gets its count raised by one and its time refreshed (count 1 becomes 2).
        // A new keyword starts at count 1 with type 2 and is put first in the in-memory list as
        // well as inserted through the DAO. The suggest fragment is refreshed either way.
        int index = indexOfHistory(keywords, recentSearches);
        if (index > -1 && index < recentSearches.size()) {
            SearchHistory history = recentSearches.get(index);
            if (history != null) {
                history.setSearchCount(history.getSearchCount() + 1);
                history.setSearchTime(System.currentTimeMillis());
                searchHistoryDao.update(history);
            }
        } else {
            SearchHistory history = new SearchHistory();
            history.setSearchCount(1);
            history.setSearchTime(System.currentTimeMillis());
            history.setKeyword(keywords);
            history.setSearchType(2);
            recentSearches.add(0, history);
            searchHistoryDao.insert(history);
        }
        suggestFragment.refresh();
    }

    /**
     * Linear scan with exact, case-sensitive String.equals; returns the first matching position,
     * or -1 when none matches.
     */
    private static int indexOfHistory(String searchHistory, List<SearchHistory> searchHistoryList) {
        int index = 0;
        for (SearchHistory history : searchHistoryList) {
            if (history.getKeyword().equals(searchHistory)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        View focusedView = this.getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
}
