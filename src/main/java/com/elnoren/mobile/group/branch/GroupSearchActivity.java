/*
 * Hosts a search-mode GroupListFragment below a text field and one button that either searches or
 * closes the screen. The button label follows the input: blank text shows cancel, anything else
 * shows search. handleClick applies the same trimmed-empty test, so the label always matches what
 * a click will do.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * 在我的小组中按名称搜索；结果列在 GroupListFragment（MODE_SEARCH）中。
 */
public class GroupSearchActivity extends BaseActivity {

    private EditText searchInput;
    private Button searchButton;
    private GroupListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        searchInput = (EditText) findViewById(R.id.etSearch);
        searchButton = (Button) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(new GroupSearchClickListener(this));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace counts as empty, so typing "  " still shows cancel.
                searchButton.setText(s.toString().trim().isEmpty() ? R.string.group_cancel : R.string.group_search);
            }
        });
        Bundle args = new Bundle();
        // The fragment learns its search mode only from this "mode" argument.
        args.putInt("mode", GroupListFragment.MODE_SEARCH);
        fragment = GroupListFragment.newInstance(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
    }

    /** 有关键字时搜索，否则关闭。 */
    void handleClick() {
        // The keyword is trimmed before use, so " tea " searches for "tea".
        String keyword = searchInput.getText().toString().trim();
        if (keyword.isEmpty()) {
            finish();
        } else {
            fragment.search(keyword);
        }
    }
}
