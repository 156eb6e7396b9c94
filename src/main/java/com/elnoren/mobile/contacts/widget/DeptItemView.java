/*
 * Holds the child views of a department row and fills them from a ContactsDepartmentInfo; the
 * row's owner chooses which controls are shown with setDisplayOptions.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

/** 分组（或特别关注）一行：选择框、名字、人数、编辑、移动和箭头。 */
public class DeptItemView extends LinearLayout {
    /**
     * These public fields stay null until onFinishInflate binds them, so setDepartmentInfo and
     * setDisplayOptions work only on an inflated row.
     */
    public CheckBox cbSelect;
    public TextView nameView;
    public TextView countView;
    public View arrowView;
    public View editButton;
    public View moveButton;
    /**
     * Kept so click handlers can get back the department this row shows.
     */
    private ContactsDepartmentInfo departmentInfo;

    public DeptItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cbSelect = (CheckBox) findViewById(R.id.cb_select);
        nameView = (TextView) findViewById(R.id.tv_name);
        countView = (TextView) findViewById(R.id.tv_count);
        arrowView = findViewById(R.id.iv_arrow);
        editButton = findViewById(R.id.btn_edit);
        moveButton = findViewById(R.id.btn_move);
    }

    public void setDepartmentInfo(ContactsDepartmentInfo info) {
        departmentInfo = info;
        nameView.setText(info.getName());
        // The count is wrapped in parentheses: a user count of 12 shows as (12).
        countView.setText("(" + info.getUsercount() + ")");
    }

    public ContactsDepartmentInfo getDepartmentInfo() {
        return departmentInfo;
    }

    /** Shows the check box, the edit button and the move button. */
    public void setDisplayOptions(boolean checkable, boolean editable, boolean movable) {
        // Each flag controls one view. A false flag uses GONE rather than INVISIBLE, so the
        // remaining views close up. The arrow is never changed here.
        cbSelect.setVisibility(checkable ? VISIBLE : GONE);
        editButton.setVisibility(editable ? VISIBLE : GONE);
        moveButton.setVisibility(movable ? VISIBLE : GONE);
    }
}
