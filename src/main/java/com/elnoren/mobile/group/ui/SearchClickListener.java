/*
 * Opens the group search screen and hands it all known groups, the top-level list and a snapshot
 * of the current selection.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

class SearchClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    SearchClickListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent searchIntent = new Intent(fragment.activity, GroupSelectorSearchActivity.class);

        // Cloned so the search keys are not written into the fragment's own arguments.
        Bundle bundle = (Bundle) fragment.arguments.clone();
        bundle.putParcelableArrayList("totalGroupList", fragment.allGroups);
        bundle.putParcelableArrayList("groupList", fragment.groupList);
        ArrayList<Group> list = new ArrayList<Group>();
        // Copied into an ArrayList because putParcelableArrayList only takes that type, and
        // selectedGroups is a synchronized wrapper.
        list.addAll(fragment.selectedGroups);
        bundle.putParcelableArrayList("selectedList", list);
        searchIntent.putExtra("args", bundle);
        fragment.getActivity().startActivityForResult(searchIntent, GroupSelectorFragment.REQUEST_SEARCH);
    }
}
