/*
 * Shows the keywords of one search type, in the order SearchHistoryDao returns them, in a ListView
 * built in code. refresh reloads them into the list the adapter wraps, and a tap passes the tapped
 * keyword to the host activity.
 */
package com.elnoren.mobile.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the search history of the type in its "searchType" argument; a tapped keyword goes to the
 * host activity, which implements {@link SearchSuggestListener}.
 */
public class SearchSuggestFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface SearchSuggestListener {
        void setSearchText(String keywords);
    }

    /**
     * The adapter's backing list. refresh changes it in place and onItemClick indexes it by row
     * position, so the two stay in step.
     */
    private final List<String> keywords = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, keywords);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        refresh();
        return listView;
    }

    public void refresh() {
        // Before onCreateView the adapter is null and refresh does nothing; onCreateView calls
        // refresh once the list exists.
        if (adapter == null) {
            return;
        }
        // With no arguments the type is 0.
        int type = getArguments() == null ? 0 : getArguments().getInt("searchType");
        keywords.clear();
        for (SearchHistory history : SearchHistoryDao.getInstance(getActivity()).getSearchHistories(type)) {
            keywords.add(history.getKeyword());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A host that is not a SearchSuggestListener gets no callback, so the tap is ignored.
        if (getActivity() instanceof SearchSuggestListener) {
            ((SearchSuggestListener) getActivity()).setSearchText(keywords.get(position));
        }
    }
}
