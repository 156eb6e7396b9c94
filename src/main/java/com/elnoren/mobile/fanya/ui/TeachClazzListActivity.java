/*
 * Lists the names of the classes passed in the intent's "args" bundle under "clazzList", one plain
 * text row each, on the shared simple page.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/** All chat classes of a course ("args" clazzList), when there are more than the popup's four slots. */
public class TeachClazzListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_simple_page);
        ArrayList<Clazz> clazzList = getIntent().getBundleExtra("args").getParcelableArrayList("clazzList");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.course_all_classes);
        List<String> names = new ArrayList<String>();
        // Names keep the order of the passed list, and the rows have no click handling.
        for (Clazz clazz : clazzList) {
            names.add(clazz.name);
        }
        ((ListView) findViewById(R.id.lv_items)).setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, names));
    }
}
