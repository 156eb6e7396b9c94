/*
 * Opens RemindDetailActivity for a tapped row, passing the bean at that position in the activity's
 * reminds list; positions line up because the adapter renders that same list in order.
 */
package com.elnoren.reminder.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemOpenListener implements AdapterView.OnItemClickListener{
    final RemindBoxActivity activity;

    ItemOpenListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.startActivity(
                new Intent(activity, RemindDetailActivity.class).putExtra("remind",activity.reminds.get(position))
        );
    }

}
