/*
 * setGroups rebuilds the whole widget. It copies the list, clears the layout, adds a caption when
 * there is at least one group, then calls getView once per group and adds each new CheckBox. Which
 * groups are checked is held by the selector's callback, not here. Each row reads that state when
 * it is built and again after each tap, so the callback is the single place the selection lives.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups recently forwarded to, shown above the group list of GroupSelectorFragment. Its rows
 * are laid out in getContentView(), a header of that list. In SELECT_MODE a tap toggles the
 * group's check through the selector's callback; otherwise it picks the group at once.
 */
public class RecentGroupAdapter extends BaseAdapter {

    public interface OnGroupSelectedListener {
        void onGroupSelected(Group group);
    }

    private final Context context;
    private final LinearLayout contentView;
    /**
     * Starts empty, so getCount is 0 and getView is never reached before setGroups runs.
     */
    private List<Group> groups = new ArrayList<Group>();
    private int mode;
    private GroupSelectorAdapter.GroupSelectorCallback callback;
    private OnGroupSelectedListener listener;

    public RecentGroupAdapter(Context context) {
        this.context = context;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnItemClickListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }

    public void setGroups(List<Group> groups, int mode, GroupSelectorAdapter.GroupSelectorCallback callback) {
        // A copy, so later changes to the caller's list do not alter the rows built from it.
        this.groups = new ArrayList<Group>(groups);
        this.mode = mode;
        this.callback = callback;
        // Clearing first keeps a repeat call from stacking a second caption and set of rows.
        contentView.removeAllViews();
        if (!this.groups.isEmpty()) {
            TextView label = new TextView(context);
            label.setText("最近转发");
            label.setPadding(24, 12, 24, 12);
            contentView.addView(label);
        }
        // Example: three groups give four children, the caption and three rows. No groups give an
        // empty layout.
        for (int i = 0; i < getCount(); i++) {
            contentView.addView(getView(i, null, contentView));
        }
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new CheckBox is made on every call, which fits the one-time
        // build in setGroups.
        final Group group = groups.get(position);
        final CheckBox row = new CheckBox(context);
        row.setText(group.getName());
        row.setPadding(24, 24, 24, 24);
        final boolean selectMode = mode == GroupSelectorFragment.SELECT_MODE;
        // Outside select mode the box has a transparent button, so the row looks like plain text.
        row.setButtonDrawable(selectMode ? android.R.drawable.checkbox_off_background : android.R.color.transparent);
        // A null callback shows the row unchecked even in select mode.
        row.setChecked(selectMode && callback != null && callback.isGroupSelected(group));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself on click, so pick mode clears it at once and the tap
                // leaves no mark. The group then goes to the listener if one is set.
                if (!selectMode) {
                    row.setChecked(false);
                    if (listener != null) {
                        listener.onGroupSelected(group);
                    }
                    return;
                }
                // A selected group is deselected. An unselected one is added only while the limit
                // is not reached; otherwise the callback is told and nothing is added.
                if (callback.isGroupSelected(group)) {
                    callback.onGroupDeselected(group);
                } else if (!callback.isLimitReached()) {
                    callback.onGroupSelected(group);
                } else {
                    callback.onLimitReached();
                }
                // The box is reset from the callback's state instead of keeping its own toggle, so
                // a tap refused at the limit stays unchecked.
                row.setChecked(callback.isGroupSelected(group));
                // Runs after every select-mode tap, whether or not the selection changed, always
                // with position 0.
                callback.onGroupClicked(group, 0);
            }
        });
        return row;
    }
}
