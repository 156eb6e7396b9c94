/*
 * Handles taps on the course chapter list. A Knowledge row with lesson actives opens
 * PptLiveActivity with them, a Knowledge row without actives shows a toast, and any other row does
 * nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtils;

/** A chapter row opens its lesson's live slides; the list's header rows carry no chapter. */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherCourseFragment owner;

    ListItemClickListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts header rows, so tapping a header returns an item that is not a
        // Knowledge, and the check below ignores it.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Knowledge)) {
            return;
        }
        Knowledge knowledge = (Knowledge) item;
        if (knowledge.actives == null || knowledge.actives.isEmpty()) {
            ToastUtils.showToast(owner.activity, owner.activity.getString(R.string.course_no_active));
            return;
        }
        Intent intent = new Intent(owner.activity, PptLiveActivity.class);
        // PptLiveActivity reads these two extras as its title and its page list.
        intent.putExtra("title", knowledge.name);
        intent.putParcelableArrayListExtra("actives", knowledge.actives);
        owner.activity.startActivity(intent);
    }
}
