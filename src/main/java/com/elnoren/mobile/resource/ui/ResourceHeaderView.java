/*
 * A header whose five entry views, found by id in mine_resource_header, all report to one click
 * handler. ENTRY_IDS is in ITEM_* order, so an entry's index in that array is the number passed to
 * OnItemClickedListener; reordering one without the other changes which item a tap reports.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

/**
 * The entries above the "mine" list: courses, cloud disk, download center, groups, bookmarks.
 * A tap reports the entry's ITEM_* number.
 */
public class ResourceHeaderView extends LinearLayout implements View.OnClickListener {
    public static final int ITEM_COURSE = 0;
    public static final int ITEM_CLOUD = 1;
    public static final int ITEM_DOWNLOAD = 2;
    public static final int ITEM_GROUP = 3;
    public static final int ITEM_BOOKMARK = 4;

    private static final int[] ENTRY_IDS = {R.id.mine_entry_course, R.id.mine_entry_cloud,
            R.id.mine_entry_download, R.id.mine_entry_group, R.id.mine_entry_bookmark};

    public interface OnItemClickedListener {
        void onItemClicked(int item);
    }

    private OnItemClickedListener onItemClickedListener;

    public ResourceHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mine_resource_header, this);
        // Every id must exist in the inflated layout; otherwise findViewById returns null and the
        // constructor throws.
        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A tap on the download entry matches index 2 and reports ITEM_DOWNLOAD. With no listener
        // set, taps do nothing.
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (v.getId() == ENTRY_IDS[i] && onItemClickedListener != null) {
                onItemClickedListener.onItemClicked(i);
            }
        }
    }
}
