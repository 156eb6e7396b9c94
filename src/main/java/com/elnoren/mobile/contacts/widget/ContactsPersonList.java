/*
 * Shows a list of people in an expandable list whose groups are kept open. setListPerson and
 * setAdapter hand the people and the group-by-letter flag to a FriendListAdapter, expand every
 * group, and fill an attached LetterBar with the adapter's letters. Tapping a letter in the bar
 * jumps to the matching group. A pull-down gesture at the top of the list shows a header row and
 * calls the refresh listener. The refreshing flag blocks further pulls until onRefreshComplete
 * hides the header again.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.FriendListAdapter;
import com.fanzhou.widget.ListMode;

import java.util.List;

/**
 * 好友列表：把人员交给 FriendListAdapter，分组全部展开，可按字母分组（配合 LetterBar），
 * 顶部下拉刷新。
 */
public class ContactsPersonList extends ExpandableListView {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private List<ContactPersonInfo> listPerson;
    private FriendListAdapter adapter;
    private LetterBar letterBar;
    /**
     * Only notifyDataChanged reads this, so a change takes effect on the next setListPerson,
     * setAdapter or notifyDataChanged call.
     */
    private boolean groupByLetter;
    private ListMode listMode = ListMode.NORMAL;
    private boolean canOpenContextMenu = true;
    private OnRefreshListener refreshListener;
    private TextView refreshHeader;
    /**
     * Set by a triggered pull or by startRefreshing, and cleared by onRefreshComplete; while it is
     * set, a further pull does nothing.
     */
    private boolean refreshing;
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP y to measure how far the finger was
     * pulled.
     */
    private float downY;

    public ContactsPersonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGroupIndicator(null);
    }

    @Override
    public void setAdapter(ExpandableListAdapter a) {
        super.setAdapter(a);
        // Only a FriendListAdapter is kept; any other adapter leaves the field null, which makes
        // notifyDataChanged and dismissPopups do nothing.
        adapter = a instanceof FriendListAdapter ? (FriendListAdapter) a : null;
        if (adapter != null) {
            // Gives the adapter a reference back to this list before the first data push below.
            adapter.setListView(this);
        }
        notifyDataChanged();
    }

    public void setListPerson(List<ContactPersonInfo> persons) {
        listPerson = persons;
        notifyDataChanged();
    }

    public List<ContactPersonInfo> getListPerson() {
        return listPerson;
    }

    public void setGroupByLetter(boolean byLetter) {
        groupByLetter = byLetter;
    }

    public boolean isGroupByLetter() {
        return groupByLetter;
    }

    public void setLetterBar(LetterBar bar) {
        letterBar = bar;
        bar.setOnLetterSelectedListener(new LetterBar.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(int index) {
                // The bar reports the tapped letter's index, and the adapter maps it to a group
                // position. The adapter is read at tap time, so a FriendListAdapter must be set
                // before the first tap.
                setSelectedGroup(adapter.getLetterGroupPosition(index));
            }
        });
    }

    public void setListMode(ListMode mode) {
        listMode = mode;
    }

    public ListMode getListMode() {
        return listMode;
    }

    public void setCanOpenContextMenu(boolean can) {
        canOpenContextMenu = can;
    }

    public boolean canOpenContextMenu() {
        // True only when the flag is set and the mode is EDITABLE or FULL, so the default NORMAL
        // mode always answers false.
        return canOpenContextMenu && (listMode == ListMode.EDITABLE || listMode == ListMode.FULL);
    }

    /** Rebuilds the rows from the persons and expands every group. */
    public void notifyDataChanged() {
        if (adapter == null) {
            return;
        }
        // listPerson is still null here if setListPerson has not been called yet, and it is passed
        // on as is.
        adapter.setPersons(listPerson, groupByLetter);
        adapter.notifyDataSetChanged();
        // Groups are expanded again after each data push, so new groups appear open: with three
        // letter groups, groups 0, 1 and 2 are expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandGroup(i);
        }
        if (letterBar != null) {
            // The bar is rebuilt from the adapter's letters after the rows, so bar indexes and
            // group positions come from the same data.
            letterBar.setLetters(adapter.getLetters());
        }
    }

    public void dismissPopups() {
        if (adapter != null) {
            adapter.dismissPopup();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void enablePullRefresh() {
        // The header is created once and later calls do nothing. It starts GONE and only
        // startRefreshing or a triggered pull shows it.
        if (refreshHeader == null) {
            refreshHeader = new TextView(getContext());
            refreshHeader.setText("正在刷新…");
            refreshHeader.setPadding(0, 20, 0, 20);
            refreshHeader.setGravity(android.view.Gravity.CENTER);
            refreshHeader.setVisibility(View.GONE);
            addHeaderView(refreshHeader);
        }
    }

    /** Turns pull refresh on and shows the refreshing header until onRefreshComplete. */
    public void startRefreshing() {
        enablePullRefresh();
        refreshing = true;
        // The refresh listener is not called here; the caller starts the load itself and must end
        // it with onRefreshComplete.
        refreshHeader.setVisibility(View.VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        if (refreshHeader != null) {
            refreshHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && refreshHeader != null && !refreshing
                && getFirstVisiblePosition() == 0 && ev.getY() - downY > 150) {
            // A pull counts only when pull refresh is enabled, nothing is refreshing, the first
            // visible row is the top one, and the finger moved down more than 150 pixels. Down at
            // y=100 and up at y=300 gives 200 and triggers; up at y=240 gives 140 and does not.
            refreshing = true;
            refreshHeader.setVisibility(View.VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
        // The event is always passed on, so the list still scrolls and handles clicks during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
