/*
 * Title bar of the note list. Its title opens a group filter popup, and each pick is reported to a
 * single listener. It starts on the popup's first group. Each opening rebuilds the friend-group
 * entries from FriendManager's current list, so groups fetched after start-up are offered the next
 * time. setSelectedGroup stores the new group, shows its name, and then notifies the listener.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.note.NoteGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记列表的标题栏. Tapping the title opens the group filter (NoteGroupPopup, friend groups); a
 * new choice shows in the title and goes to the OnGroupChangedListener.
 */
public class NoteListTitleBar extends RelativeLayout {

    /**
     * Starts as the popup's first group. NoteListActivity reads it through getSelectedGroup on
     * every load.
     */
    NoteGroup selectedGroup;
    private final NoteGroupPopup groupPopup;
    private final TextView tvTitle;
    private OnGroupChangedListener listener;

    public NoteListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.note_list_title_bar, this, true);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        groupPopup = new NoteGroupPopup(context, 0);
        groupPopup.setListener(new TitleBarGroupSelectListener(this));
        // The popup must already hold at least one group, or get(0) throws. NoteListActivity loads
        // in onResume before any pick, so this initial group decides the first list shown.
        selectedGroup = groupPopup.groups.get(0);
        tvTitle.setText(selectedGroup.getName());
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupPopup();
            }
        });
    }

    void showGroupPopup() {
        List<NoteGroup> list = new ArrayList<NoteGroup>();
        // Each friend group becomes an entry with id 2 plus the friend group's own id. loadItems
        // uses that id to fetch the group's folders.
        for (FriendGroup group : FriendManager.getFriendGroups()) {
            list.add(new NoteGroup(2, group.getName(), group.getId()));
        }
        groupPopup.updateGroups(list);
        // Both ids are passed because every friend-group entry shares id 2, and only the group id
        // tells those entries apart.
        PopupWindow popupWindow = groupPopup.createPopupWindow(getContext(), selectedGroup.getId(),
                selectedGroup.getGroupId());
        popupWindow.showAsDropDown(tvTitle);
    }

    public void setSelectedGroup(NoteGroup group) {
        selectedGroup = group;
        tvTitle.setText(group.getName());
        // The listener is optional. Without one, only the title changes.
        if (listener != null) {
            listener.onGroupChanged(group);
        }
    }

    public NoteGroup getSelectedGroup() {
        return selectedGroup;
    }

    public void setOnGroupChangedListener(OnGroupChangedListener listener) {
        this.listener = listener;
    }

    public interface OnGroupChangedListener {
        void onGroupChanged(NoteGroup group);
    }
}
