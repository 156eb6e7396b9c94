/*
 * List adapter that shows groups and group folders as one sorted list for picking groups. The
 * constructor merges both lists into GroupListItem entries once. getView recycles rows through a
 * tagged view holder, and bindItem fills either the group part or the folder part of the row. When
 * selectable is set, group boxes mirror callback.isGroupSelected and report changes through
 * GroupSelectorCheckListener. Folder boxes depend on the display mode and the
 * folderSelectorVisible flag.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.note.ui.GroupListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupSelectorAdapter extends BaseAdapter {
    /**
     * Read by bindItem only when selectable, and by toggleItemCheck for unchecked boxes, so it
     * must be set before either runs.
     */
    GroupSelectorCallback callback;
    private boolean selectable;
    private LayoutInflater inflater;
    private List<Group> groups;
    /**
     * Starts as an empty list, so a null folders argument still lets buildItemList iterate.
     */
    private List<GroupFolder> folders = new ArrayList<GroupFolder>();
    /**
     * Built once in the constructor and read by getCount, getItem and getView.
     */
    private ArrayList<GroupListItem> items = new ArrayList<GroupListItem>();
    private static int ITEM_LAYOUT = R.layout.item_group_selector;
    /**
     * Compared with GroupSelectorFragment.SELECT_MODE in bindItem; it is assigned after
     * buildItemList, which does not read it.
     */
    private final int mode; //展示模式
    private boolean folderSelectorVisible = true;

    public GroupSelectorAdapter(Context context, List<Group> groups, List<GroupFolder> folders, int mode) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        if (folders != null) {
            this.folders = folders;
        }
        buildItemList();
        this.mode = mode;
    }

    /**
     * Each group becomes an item with its sort as an int and no folder, and each folder becomes an
     * item with no group. Collections.sort then orders them by GroupListItem's natural order, so
     * groups and folders can interleave. items is not cleared here.
     */
    private void buildItemList() {
        for (Group group : groups) {
            items.add(new GroupListItem(group.getSort().intValue(), group, null));
        }

        for (GroupFolder folder : folders) {
            items.add(new GroupListItem(folder.getSort(), null, folder));
        }

        Collections.sort(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        GroupListItem item = items.get(position);
        // Callers get either a Group or a GroupFolder and must check which.
        return (item.getGroup() != null) ? item.getGroup() : item.getFolder();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupSelectorViewHolder holder;
        GroupListItem item = items.get(position);

        // Child views are looked up only for a newly inflated row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(ITEM_LAYOUT, null);
            holder = new GroupSelectorViewHolder();
            holder.selectorBox = (CheckBox) convertView.findViewById(R.id.cbSelector);
            holder.avatar = (GroupAvatar) convertView.findViewById(R.id.ivGroupAvatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.countView = (TextView) convertView.findViewById(R.id.tvMemberCount);
            holder.folderName = (TextView) convertView.findViewById(R.id.name);
            holder.groupLayout = (RelativeLayout) convertView.findViewById(R.id.rl_showGroup);
            holder.folderLayout = (LinearLayout) convertView.findViewById(R.id.ll_showFolder);
            holder.folderBox = (CheckBox) convertView.findViewById(R.id.cbFolderSelector);
            convertView.setTag(holder);
        } else {
            holder = (GroupSelectorViewHolder) convertView.getTag();
        }
        bindItem(holder, item);

        return convertView;
    }

    void bindItem(GroupSelectorViewHolder holder, GroupListItem item) {
        if (item.getGroup() != null && item.getFolder() == null) {
            holder.folderLayout.setVisibility(View.GONE);
            holder.folderBox.setVisibility(View.GONE);
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);

            Group group = item.getGroup();
            // A recycled row still carries the listener of the group it showed before, so that
            // listener is removed before setChecked; otherwise this state change would be reported
            // for the wrong group.
            holder.selectorBox.setOnCheckedChangeListener(null);
            if (selectable) {
                if (callback.isGroupSelected(group)) {
                    holder.selectorBox.setChecked(true);
                } else {
                    holder.selectorBox.setChecked(false);
                }
                holder.selectorBox.setClickable(true);
                holder.selectorBox.setOnCheckedChangeListener(new GroupSelectorCheckListener(this, group, holder, item));
                holder.selectorBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectorBox.setVisibility(View.GONE);
            }

            // Uses the logo's getLitimg image when a logo exists, otherwise the group's photo
            // list.
            if (group.getLogo_img() != null) {
                holder.avatar.setImage(group.getLogo_img().getLitimg());
            } else {
                holder.avatar.setImage(group.getPhotoList());
            }

            holder.nameView.setText(group.getName());
            // Counts above 2000000 hide the count view; a count of 150 shows as "150人". The count
            // view is made visible again at the start of each group bind, so a recycled row does
            // not stay hidden.
            if (group.getMem_count() > 2000000) {
                holder.countView.setVisibility(View.GONE);
            } else {
                holder.countView.setText(group.getMem_count() + "人");
            }
        } else if (item.getFolder() != null && item.getGroup() == null) {
            holder.groupLayout.setVisibility(View.GONE);
            holder.folderLayout.setVisibility(View.VISIBLE);
            holder.folderBox.setVisibility(View.GONE);
            GroupFolder folder = item.getFolder();
            holder.folderName.setText(folder.getName());
            // Folder boxes appear only in SELECT_MODE, and only while folderSelectorVisible is
            // true. In every other mode they stay hidden.
            if (mode == GroupSelectorFragment.SELECT_MODE) {
                if (folderSelectorVisible) {
                    holder.folderBox.setVisibility(View.VISIBLE);
                } else {
                    holder.folderBox.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only flips the flag. Rows already on screen keep their boxes until they are bound again.
     */
    public void hideFolderSelectors() {
        folderSelectorVisible = false;
    }

    public void showFolderSelectors() {
        folderSelectorVisible = true;
    }

    /**
     * A checked box is unchecked. An unchecked box is checked only when isLimitReached() returns
     * false; otherwise onLimitReached fires.
     */
    public void toggleItemCheck(View convertView, int position) {
        // Rows whose tag is not a GroupSelectorViewHolder are ignored. Changing the box fires its
        // listener, so on a selectable row the selection update also goes through
        // GroupSelectorCheckListener.
        if (GroupSelectorViewHolder.class.isInstance(convertView.getTag())) {
            GroupSelectorViewHolder holder = (GroupSelectorViewHolder) convertView.getTag();
            if (holder.selectorBox.isChecked()) {
                holder.selectorBox.setChecked(!holder.selectorBox.isChecked());
            } else {
                if (!callback.isLimitReached()) {
                    holder.selectorBox.setChecked(!holder.selectorBox.isChecked());
                } else {
                    callback.onLimitReached();
                }
            }
        }
    }


    public void setCallback(GroupSelectorCallback callback) {
        this.callback = callback;
    }

    /**
     * Hooks that the adapter and GroupSelectorCheckListener use to query and update selection,
     * check the limit and report clicks.
     */
    public interface GroupSelectorCallback {
        public boolean isGroupSelected(Group group);

        public void onGroupSelected(Group group);

        public void onGroupDeselected(Group group);

        public boolean isLimitReached();

        public void onLimitReached();

        public void onGroupClicked(Group group, int position);

        public void onFolderClicked(GroupFolder folder);
    }

    public void setFolders(List<GroupFolder> folders) {
        this.folders = folders;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Read on each bind, so existing rows change only after they are bound again.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Child views of one row, cached in its tag. Both the group fields and the folder fields are
     * filled, because a recycled row can show either kind.
     */
    static class GroupSelectorViewHolder {
        CheckBox selectorBox;
        GroupAvatar avatar;
        TextView nameView;
        TextView countView;

        TextView folderName;
        RelativeLayout groupLayout;
        LinearLayout folderLayout;
        CheckBox folderBox;
    }
}
