/*
 * Builds an expandable list of sections from the friend groups and a person list.
 * notifyDataSetChanged rebuilds two parallel lists, titles and sections, from the current settings
 * and data, and every getter and view method reads them by position. Setters other than
 * setNewGroups do not rebuild, so callers set persons and options and then call
 * notifyDataSetChanged. Row actions go to ContactsActions.ContactsActionListener when it is set
 * and otherwise to the BaseContactsAdapter listener.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.ContactsPopupMenu;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the friend list: first the friend groups (FriendManager's groups and newly built ones),
 * then the persons, in one group or one group per initial letter. Row actions (pin, move, delete)
 * come from a row's menu button when the list is editable.
 */
public class FriendListAdapter extends BaseContactsAdapter {
    private final Context context;
    /**
     * Preferred target of row actions; while it is set, memberActions is never called.
     */
    private ContactsActions.ContactsActionListener actions;
    private BaseContactsAdapter.ContactsActionListener memberActions;
    private ContactsPersonList listView;
    /**
     * In choice mode checkboxes are shown but not tappable here, and row menus are hidden.
     */
    private boolean choiceMode;
    private boolean editMode;
    /**
     * Compared with ContactsConstants values to pick the group checkbox layout and the description
     * fallback for subscription and note lists.
     */
    private int listType;
    private boolean showGroups;
    private boolean showPersons = true;
    /**
     * Persons already in the target; their rows are shown checked and disabled.
     */
    private List<ContactPersonInfo> existingMembers = new ArrayList<ContactPersonInfo>();
    /**
     * Held by reference, so checkbox taps add to and remove from the caller's list.
     */
    private List<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    private List<ContactsDepartmentInfo> selectedDepts = new ArrayList<ContactsDepartmentInfo>();
    /**
     * Locally built groups, listed after FriendManager's groups unless a group with the same id is
     * already there.
     */
    private List<ContactsDepartmentInfo> newGroups = new ArrayList<ContactsDepartmentInfo>();
    private List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
    private boolean byLetter;
    /**
     * Section titles, parallel to sections: titles.get(i) heads sections.get(i). An empty title
     * marks the group section or the single unlettered person section.
     */
    private final List<String> titles = new ArrayList<String>();
    private final List<List<Object>> sections = new ArrayList<List<Object>>();
    private PopupWindow popup;

    public FriendListAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(ContactsActions.ContactsActionListener l) { actions = l; }
    public void setActionListener(BaseContactsAdapter.ContactsActionListener l) { memberActions = l; }
    public void setChoiceMode(boolean b) { choiceMode = b; }
    public void setEditMode(boolean b) { editMode = b; }
    public void setListType(int t) { listType = t; }
    public void setShowGroups(boolean b) { showGroups = b; }
    public void setShowPersons(boolean b) { showPersons = b; }
    public void setExistingMembers(List<ContactPersonInfo> l) { existingMembers = l; }
    public void setSelectedPersons(List<ContactPersonInfo> l) { selectedPersons = l; }
    public void setSelectedDepts(List<ContactsDepartmentInfo> l) { selectedDepts = l; }
    public void setNewGroups(List<ContactsDepartmentInfo> l) { newGroups = l; notifyDataSetChanged(); }
    /** Header, letters, descriptions, flowers and attention mode need no own rows here. */
    public void setShowHeader(boolean b) { }
    public void setShowLetters(boolean b) { }
    public void setShowDescription(boolean b) { }
    public void setShowFlowers(boolean b) { }
    public void setAttentionMode(boolean b) { }

    public void setListView(ContactsPersonList lv) {
        listView = lv;
    }

    public void setPersons(List<ContactPersonInfo> list, boolean groupByLetter) {
        // A null list becomes empty; the list is kept by reference, and rows change only at the
        // next notifyDataSetChanged.
        persons = list == null ? new ArrayList<ContactPersonInfo>() : list;
        byLetter = groupByLetter;
    }

    @Override
    public void notifyDataSetChanged() {
        titles.clear();
        sections.clear();
        // Groups are added first, so when shown they are always section 0.
        if (showGroups) {
            List<Object> depts = new ArrayList<Object>();
            List<String> ids = new ArrayList<String>();
            for (FriendGroup g : FriendManager.getFriendGroups()) {
                ContactsDepartmentInfo d = new ContactsDepartmentInfo();
                d.setId(g.getId());
                // parseInt throws NumberFormatException when a group's uid is not a decimal int.
                d.setCreatorid(Integer.parseInt(g.getUid()));
                d.setName(g.getName());
                d.setUsercount(g.getCnt());
                d.setCanDel(true);
                depts.add(d);
                ids.add(g.getId());
            }
            for (ContactsDepartmentInfo d : newGroups) {
                // Dedup by id, so a new group that FriendManager already returns is not listed
                // twice.
                if (!ids.contains(d.getId())) {
                    depts.add(d);
                }
            }
            addSection("", depts);
        }
        if (showPersons) {
            if (!byLetter) {
                // Without letters every person goes into one untitled section in list order; it is
                // a copy, so later edits to persons do not alter rows until the next rebuild.
                addSection("", new ArrayList<Object>(persons));
            } else {
                for (ContactPersonInfo p : persons) {
                    String letter = letterOf(p);
                    // One section per distinct letter, in order of first appearance: persons Bob,
                    // Alice, Ben give section B holding Bob and Ben, then section A holding Alice.
                    // Sorting persons beforehand gives alphabetical sections.
                    int i = titles.lastIndexOf(letter);
                    // With groups shown, section 0 belongs to groups and is never reused for
                    // persons.
                    if (i < 0 || (showGroups && i == 0)) {
                        addSection(letter, new ArrayList<Object>());
                        // The new section was appended last, so its index is the size minus 1.
                        i = titles.size() - 1;
                    }
                    sections.get(i).add(p);
                }
            }
        }
        // The sections are rebuilt before super so the list view reads the new counts.
        super.notifyDataSetChanged();
    }

    private void addSection(String title, List<Object> items) {
        titles.add(title);
        sections.add(items);
    }

    private static String letterOf(ContactPersonInfo p) {
        // Pinyin is preferred; without it the name's first character is used, upper-cased.
        String s = p.getFullpinyin() != null ? p.getFullpinyin() : p.getName();
        char c = s == null || s.isEmpty() ? '#' : Character.toUpperCase(s.charAt(0));
        // Anything outside A to Z, and a null or empty string, goes to "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public List<String> getLetters() {
        // Only titled sections count, so the untitled group and person sections never appear as
        // letters.
        List<String> letters = new ArrayList<String>();
        for (String t : titles) {
            if (!t.isEmpty()) {
                letters.add(t);
            }
        }
        return letters;
    }

    public int getLetterGroupPosition(int letterIndex) {
        // Maps a letter index to its section position: with groups shown, titles are "", "A", "B",
        // so letter index 1, "B", gives position 2. An index beyond getLetters throws
        // IndexOutOfBoundsException.
        return titles.indexOf(getLetters().get(letterIndex));
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Cleared even when nothing was showing, so the next menu starts fresh.
        popup = null;
    }

    @Override public int getGroupCount() { return sections.size(); }
    @Override public int getChildrenCount(int g) { return sections.get(g).size(); }
    @Override public Object getGroup(int g) { return titles.get(g); }
    @Override public Object getChild(int g, int c) { return sections.get(g).get(c); }
    /**
     * Ids are positions and not stable, so they shift with every rebuild.
     */
    @Override public long getGroupId(int g) { return g; }
    @Override public long getChildId(int g, int c) { return c; }
    @Override public boolean hasStableIds() { return false; }
    @Override public boolean isChildSelectable(int g, int c) { return true; }

    @Override
    public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) {
        // A new view is built on every call; convertView is not reused.
        TextView tv = new TextView(context);
        String title = titles.get(g);
        tv.setText(title);
        // Untitled sections get no padding, zero height and a 1 pixel layout height, so they show
        // as a thin line instead of a header.
        tv.setPadding(24, title.isEmpty() ? 0 : 6, 0, title.isEmpty() ? 0 : 6);
        tv.setBackgroundColor(context.getResources().getColor(R.color.contacts_letter_bg));
        tv.setHeight(title.isEmpty() ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (title.isEmpty()) {
            tv.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return tv;
    }

    @Override
    public View getChildView(int g, int c, boolean last, View convertView, ViewGroup parent) {
        // Section items are either groups as ContactsDepartmentInfo or persons; anything that is
        // not a ContactsDepartmentInfo is cast to ContactPersonInfo.
        Object item = getChild(g, c);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (item instanceof ContactsDepartmentInfo) {
            return deptView((ContactsDepartmentInfo) item, inflater, parent);
        }
        return personView((ContactPersonInfo) item, inflater, parent);
    }

    private boolean selectingDepts() {
        return listType == ContactsConstants.TYPE_SELECT_GROUP;
    }

    private View deptView(final ContactsDepartmentInfo dept, LayoutInflater inflater, ViewGroup parent) {
        final DeptItemView v = (DeptItemView) inflater.inflate(R.layout.item_contacts_dept, parent, false);
        v.setDepartmentInfo(dept);
        // The edit action shows only outside choice mode, when the list view allows context menus,
        // and for deletable groups, which includes every FriendManager group.
        boolean rowActions = !choiceMode && listView != null && listView.canOpenContextMenu();
        v.setDisplayOptions(selectingDepts(), rowActions && dept.isCanDel(), false);
        v.arrowView.setVisibility(selectingDepts() ? View.GONE : View.VISIBLE);
        boolean checked = false;
        for (ContactsDepartmentInfo d : selectedDepts) {
            // Checked when any selected group has the same non-null id.
            checked |= d.getId() != null && d.getId().equals(dept.getId());
        }
        v.cbSelect.setChecked(checked);
        // The checkbox does not take taps itself; its state follows selectedDepts on each bind.
        v.cbSelect.setClickable(false);
        v.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ContactsActions listener wins when set; the base listener is only a
                // fallback.
                if (actions != null) {
                    actions.onEditGroupRequested(dept);
                } else if (memberActions != null) {
                    memberActions.onDepartmentEdit(dept);
                }
            }
        });
        return v;
    }

    private static boolean containsUid(List<ContactPersonInfo> list, String uid) {
        if (list != null) {
            for (ContactPersonInfo p : list) {
                if (p != null && uid != null && uid.equals(p.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    private View personView(final ContactPersonInfo person, LayoutInflater inflater, ViewGroup parent) {
        final FriendItemView v = (FriendItemView) inflater.inflate(R.layout.item_contacts_friend, parent, false);
        String desc = person.getShowDesc();
        // Subscription and note lists without a description fall back to a count: a note list with
        // resCount 3 shows "笔记：3".
        if (desc == null && (listType == ContactsConstants.TYPE_SUBSCRIPTION || listType == ContactsConstants.TYPE_FRIEND_NOTE)) {
            desc = (listType == ContactsConstants.TYPE_FRIEND_NOTE ? "笔记：" : "订阅：") + person.getResCount();
        }
        v.setPerson(person, desc);
        boolean existing = containsUid(existingMembers, person.getUid());
        v.cbSelect.setVisibility(choiceMode || editMode ? View.VISIBLE : View.GONE);
        // Existing members stay checked and disabled whatever the selection holds.
        v.cbSelect.setChecked(existing || containsUid(selectedPersons, person.getUid()));
        v.cbSelect.setEnabled(!existing);
        // Only edit mode outside choice mode lets the checkbox itself be tapped.
        v.cbSelect.setClickable(editMode && !choiceMode);
        v.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when this runs, so isChecked is the new state.
                if (v.cbSelect.isChecked()) {
                    selectedPersons.add(person);
                } else {
                    // Matching by uid finds the person even when the selection holds a different
                    // object for them; only the first match is removed.
                    for (int i = 0; i < selectedPersons.size(); i++) {
                        if (person.getUid().equals(selectedPersons.get(i).getUid())) {
                            selectedPersons.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        // The menu button shows only when neither choice nor edit mode is on and the list view
        // allows context menus.
        boolean rowActions = !choiceMode && !editMode && listView != null && listView.canOpenContextMenu();
        v.moreButton.setVisibility(rowActions ? View.VISIBLE : View.GONE);
        v.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRowMenu(view, person);
            }
        });
        v.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actions != null) {
                    actions.onPersonInfoRequested(person);
                } else if (memberActions != null) {
                    memberActions.onPersonAvatarClick(person);
                }
            }
        });
        return v;
    }

    private void showRowMenu(View anchor, final ContactPersonInfo person) {
        // Closes any open menu first, so at most one popup is tracked.
        dismissPopup();
        // A topsign of 1 means pinned, so the first item unpins; any other value offers pinning.
        final boolean toTop = person.getTopsign() != 1;
        String[] items = {toTop ? "置顶" : "取消置顶", "移动到分组", "删除好友"};
        ContactsPopupMenu menu = new ContactsPopupMenu();
        menu.setOnPopItemClickListener(new ContactsPopupMenu.OnPopItemClickListener() {
            @Override
            public void onPopItemClick(int position) {
                if (actions != null) {
                    // Positions follow the items: 0 toggles the pin, 1 moves to a group, 2
                    // deletes, sent as a friendship change to false.
                    if (position == 0) {
                        actions.onTopSignRequested(person, toTop);
                    } else if (position == 1) {
                        actions.onMoveToGroupRequested(person);
                    } else {
                        actions.onValidateFriendRequested(person, false);
                    }
                } else if (memberActions != null) {
                    if (position == 0) {
                        memberActions.onSetTop(person, toTop);
                    } else if (position == 1) {
                        memberActions.onMoveToGroup(person);
                    } else {
                        memberActions.onChangeFriendship(person, false);
                    }
                }
            }
        });
        popup = menu.createPopupWindow(context, items);
        // Anchored below the tapped button, aligned to its right edge.
        popup.showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }
}
