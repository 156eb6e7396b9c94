/*
 * Filters the logged-in user's collected resources by a keyword on every change of the search
 * text. The matching titles are listed, and a tap returns the chosen Resource to the caller.
 * results and the adapter are filled together, so row i in the list is results.get(i), which
 * onItemClick relies on.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's collected resources by their title; a tap returns the resource as
 * "data" {"resource"}.
 */
public class MySubDataSearchActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Kept index-aligned with the adapter rows.
     */
    private final List<Resource> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_sub_data_search);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        ((EditText) findViewById(R.id.et_keyword)).addTextChangedListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.lv_result);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        results.clear();
        adapter.clear();
        UserInfo user = LoginManager.getInstance(this).getCurrentUser();
        // An empty keyword or no logged-in user leaves the list empty, since both lists were
        // cleared above.
        if (keyword.length() == 0 || user == null) {
            return;
        }
        // The collection is read from the DAO again on every keystroke.
        for (Resource r : ResourceDao.getInstance(this).getCollectedResources(user.getId(), user.getUnitId())) {
            String title = titleOf(r);
            // contains is case-sensitive. An empty title never matches, because the keyword is
            // never empty here.
            if (title.contains(keyword)) {
                results.add(r);
                adapter.add(title);
            }
        }
    }

    private static String titleOf(Resource r) {
        try {
            JSONObject json = new JSONObject(r.getContent());
            // Uses "title", then "name", then "folderName". For example {"name":"A"} gives "A",
            // while content that is null or not JSON gives "".
            return json.optString("title", json.optString("name", json.optString("folderName", "")));
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle data = new Bundle();
        // Resource must be Parcelable to go in the result bundle.
        data.putParcelable("resource", results.get(position));
        setResult(RESULT_OK, new Intent().putExtra("data", data));
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
