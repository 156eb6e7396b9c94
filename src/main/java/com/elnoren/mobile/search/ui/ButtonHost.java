/*
 * Builds a search bar with a key field, a search button, a back button and a hidden confirm
 * button, plus a list of earlier keys, and sends each key to the subclass's search. A key can come
 * from the search button, the keyboard's search or Enter action, or a tapped history row. All
 * three go through doSearch, which, when history is on, moves the key to the front of a
 * newline-joined list in the "search_history" preferences and then hides the list. getRightButton
 * reveals the confirm button for whoever asks for it.
 */
package com.elnoren.mobile.search.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the search screens: a key field with a search button and a confirm button, the search
 * history (kept per requestCode) and a container R.id.fragment_search where the subclass shows the
 * results of search(key). Extras "isShowSearchHistory" and "isShowSearchButton" set up the bar.
 */
public abstract class ButtonHost extends BaseActivity implements RightButtonProvider, View.OnClickListener {
    /**
     * Part of the preferences key for the history, so each value keeps its own list: requestCode 3
     * uses "keys3". onCreate already loads the history with it, so a subclass sets it before
     * super.onCreate.
     */
    protected int requestCode;
    protected SlidingView slidingView;
    protected EditText keyEdit;
    protected Button searchButton;
    protected Button confirmButton;
    protected Button backButton;
    protected ListView historyList;
    /**
     * Taken from the extra isShowSearchHistory, default false. When false, nothing is stored and
     * the list shows empty.
     */
    private boolean showHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_search_host);
        slidingView = (SlidingView) findViewById(R.id.v_sliding);
        keyEdit = (EditText) findViewById(R.id.et_search_key);
        searchButton = (Button) findViewById(R.id.btn_search);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        backButton = (Button) findViewById(R.id.btnLeft);
        historyList = (ListView) findViewById(R.id.lv_search_history);
        showHistory = getIntent().getBooleanExtra("isShowSearchHistory", false);
        // The search button shows unless the extra isShowSearchButton is false.
        searchButton.setVisibility(getIntent().getBooleanExtra("isShowSearchButton", true) ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        keyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is what a hardware Enter key reports. Other actions return false, so
                // the field handles them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    doSearch(keyEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds strings, so the row item is the stored key itself. It is put
                // in the field and searched, which moves it to the front of the history.
                String key = (String) parent.getItemAtPosition(position);
                keyEdit.setText(key);
                doSearch(key);
            }
        });
        showSearchHistory();
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            doSearch(keyEdit.getText().toString().trim());
        } else if (v == backButton) {
            onBackPressed();
        }
    }

    /** Remembers a non-empty key in the history, hides the history and runs the search. */
    protected void doSearch(String key) {
        // Empty keys are never stored, but the search below still runs with them.
        if (!TextUtils.isEmpty(key) && showHistory) {
            List<String> keys = loadHistory();
            // remove drops the first equal entry, so a repeated key moves to the front instead of
            // appearing twice: stored "a\nb" with key "b" becomes "b\na". The list has no size
            // limit.
            keys.remove(key);
            keys.add(0, key);
            prefs().edit().putString("keys" + requestCode, TextUtils.join("\n", keys)).apply();
        }
        // The history is hidden for any key, stored or not, and is shown again only by a new
        // showSearchHistory call.
        historyList.setVisibility(View.GONE);
        search(key);
    }

    protected abstract void search(String key);

    /** Shows the stored keys of this kind of search (nothing when history is off). */
    protected void showSearchHistory() {
        // The adapter gets the list as loaded now; later saves do not change what it shows until
        // this runs again.
        historyList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                showHistory ? loadHistory() : new ArrayList<String>()));
        historyList.setVisibility(View.VISIBLE);
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("search_history", MODE_PRIVATE);
    }

    private List<String> loadHistory() {
        String s = prefs().getString("keys" + requestCode, "");
        // An empty string means no history. Arrays.asList returns a fixed-size list, so it is
        // copied into an ArrayList that doSearch can remove from and insert into.
        return s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split("\n")));
    }

    /** The confirm button, which a list fragment in choice mode uses as its own. */
    @Override
    public Button getRightButton() {
        // Each call makes the confirm button visible; it stays hidden until something asks for it.
        confirmButton.setVisibility(View.VISIBLE);
        return confirmButton;
    }

    public Button getActionButton() {
        return getRightButton();
    }
}
