/*
 * Lists the app's top-level screens with a label and a count each, and opens the chosen screen.
 * The list is rebuilt from scratch in onResume, so the reminder count and login state are current
 * on every return. Each row is a map holding the label, the screen class and the count. The
 * adapter displays only the label and count, while onItemClick reads the class by row position.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.reminder.activity.RemindBoxActivity;
import com.elnoren.reminder.db.RemindDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start screen: a list of the app's top-level screens; a tap opens the screen.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    public ListView entryList;
    /**
     * The order of the rows matches the list positions onItemClick receives.
     */
    public List<Map<String, Object>> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        entryList = (ListView) findViewById(R.id.main_entry_list);
        entryList.setOnItemClickListener(this);
    }

    /**
     * Rebuilt on every return so the counts are current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that each resume doesn't add the rows again.
        entries.clear();
        // One line per screen: its label, the screen it opens and the count shown beside it ("" for none).
        addEntry("提醒", RemindBoxActivity.class, "" + new RemindDao(this).countPending());
        // When logged in, the row opens the login info screen and shows the user's name. Otherwise
        // it opens the login screen and shows the not-logged-in label.
        addEntry("登录", LoginManager.getInstance(this).isLoggedIn() ? com.elnoren.mobile.login.ui.LoginInfoActivity.class : LoginActivity.class, LoginManager.getInstance(this).isLoggedIn() ? LoginManager.getInstance(this).getCurrentUser().getName() : "未登录");
        addEntry("好友", com.elnoren.mobile.contacts.ui.MyFriendsActivity.class, "");
        addEntry("课程", com.elnoren.mobile.resource.ResCourseActivity.class, "");
        addEntry("笔记", com.elnoren.mobile.note.ui.NoteListActivity.class, "");
        addEntry("小组", com.elnoren.mobile.group.branch.GroupListActivity.class, "");
        addEntry("我的", com.elnoren.mobile.resource.MineFragment.class, "");
        // The "screen" key isn't bound to any view. It is read only on a click.
        entryList.setAdapter(new SimpleAdapter(this, entries, R.layout.item_main_entry,
                new String[]{"label", "count"}, new int[]{R.id.main_entry_label, R.id.main_entry_count}));
    }

    public void addEntry(String label, Class<?> screen, String count) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("label", label);
        entry.put("screen", screen);
        entry.put("count", count);
        entries.add(entry);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A Fragment class opens in ContainerFragmentActivity.
        startActivity(com.elnoren.mobile.group.ui.ContainerFragmentActivity.toActivityIntent(this,
                new Intent(this, (Class<?>) entries.get(position).get("screen"))));
    }
}
