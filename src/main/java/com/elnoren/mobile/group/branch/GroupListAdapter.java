/*
 * Renders the fragment's group list as rows and reads the context and mode from the fragment it
 * holds. Folders show how many children they contain and never show the new marker. Plain groups
 * show their member count, plus the marker when they have updates. In join mode, groups whose
 * check flag is 1 get an apply button that passes the group to GroupApplyHelper with a callback
 * bound to the fragment.
 */
package com.elnoren.mobile.group.branch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyHelper;

import java.util.List;

/**
 * 小组列表的行：名称、人数（文件夹为其中的小组数）、有更新时的“新”；查找加入时显示“申请加入”。
 */
class GroupListAdapter extends BaseAdapter {

    final GroupListFragment fragment;
    /**
     * This is the same list instance the fragment fills and clears; the adapter keeps no copy, so
     * the fragment calls notifyDataSetChanged after each change.
     */
    final List<Group> groups;

    GroupListAdapter(GroupListFragment fragment, List<Group> groups) {
        this.fragment = fragment;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Group getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(fragment.context).inflate(R.layout.item_group_list, parent, false);
        }
        final Group group = getItem(position);
        TextView nameView = (TextView) view.findViewById(R.id.tvGroupName);
        TextView countView = (TextView) view.findViewById(R.id.tvMemberCount);
        View newView = view.findViewById(R.id.tvNew);
        TextView applyButton = (TextView) view.findViewById(R.id.btnApply);
        nameView.setText(group.getName());
        if (group.getIsFolder() == 1) {
            // A folder with a null child list counts as 0.
            int size = group.getList() == null ? 0 : group.getList().size();
            countView.setText(fragment.getString(R.string.group_folder_count, size));
            newView.setVisibility(View.GONE);
        } else {
            countView.setText(fragment.getString(R.string.group_member_count, group.getMem_count()));
            // The marker shows only when the last update time is strictly later than the read
            // time; equal times hide it.
            newView.setVisibility(group.getLastUpdateTime() > group.getReadTime() ? View.VISIBLE : View.GONE);
        }
        if (fragment.mode == GroupListFragment.MODE_JOIN && group.getCheck() == 1) {
            applyButton.setVisibility(View.VISIBLE);
            // A recycled row gets a fresh listener on each bind, so the click applies to the group
            // at this position.
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GroupApplyHelper(fragment.context).apply(group, new GroupApplyCallback(fragment));
                }
            });
        } else {
            applyButton.setVisibility(View.GONE);
        }
        return view;
    }
}
