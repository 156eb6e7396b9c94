/*
 * Shows a page for a new homework. It displays the course id from the "args" bundle's "courseid"
 * and lists the names of the classes in its "clazzList". The "args" bundle must be present, but a
 * missing class list only leaves the list empty.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/** New homework of a course: shows the course id and the classes ("args" clazzList) it goes to. */
public class CreateHomeWorkActivity extends BaseActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_simple_page);
        Bundle args = getIntent().getBundleExtra("args");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.course_create_homework);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.course_id_label, args.getString("courseid")));
        List<String> names = new ArrayList<String>();
        // The class list is stored as a Serializable, hence the unchecked cast back to
        // ArrayList<Clazz>.
        ArrayList<Clazz> clazzList = (ArrayList<Clazz>) args.getSerializable("clazzList");
        // A null list is skipped, so the adapter below gets an empty names list and shows no rows.
        if (clazzList != null) {
            for (Clazz clazz : clazzList) {
                names.add(clazz.name);
            }
        }
        ((ListView) findViewById(R.id.lv_items)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, names));
    }
}
