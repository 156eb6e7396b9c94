package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.contacts.db.ContactDao;
import com.elnoren.mobile.contacts.ui.AddFriendActivity;
import com.elnoren.mobile.contacts.ui.FriendListFragment;
import com.elnoren.mobile.contacts.ui.MoveFriendToGroupActivity;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.stub.StubServer;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        FriendManager.contacts = null;
        FriendManager.friendGroups.clear();
        TestEnv.login();
        server = StubServer.start();
    }

    private MyFriendsActivity openMyFriends() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.main_entry_list);
        int pos = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).toString().contains("好友")) {
                pos = i;
            }
        }
        entries.performItemClick(null, pos, pos);
        Intent next = shadowOf(main).getNextStartedActivity();
        final MyFriendsActivity a = Robolectric.buildActivity(MyFriendsActivity.class, next).setup().get();
        TestEnv.waitUntil(() -> list(a).getList_person() != null && !list(a).getList_person().isEmpty()
                && !FriendManager.getFriendGroups().isEmpty());
        return a;
    }

    private static ContactsPersonList list(Activity a) {
        return (ContactsPersonList) a.findViewById(R.id.lv_myfriends);
    }

    /** C2/C1: the start screen's 好友 entry lists the friends and groups from the stand-in and caches them. */
    @Test
    public void myFriendsShowsFriendsAndGroupsFromServer() throws Exception {
        MyFriendsActivity a = openMyFriends();
        ContactsPersonList lv = list(a);
        TestEnv.waitUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("同学", ((ContactsDepartmentInfo) lv.getExpandableListAdapter().getChild(0, 0)).getName());
        assertEquals("李四", ((ContactPersonInfo) lv.getExpandableListAdapter().getChild(1, 0)).getName());
        TestEnv.waitUntil(() -> ContactDao.getInstance(a).queryByCata(16).size() == 1);
    }

    /** C1/C2: add friend answers added, pending (needs validation) and refused. */
    @Test
    public void addFriendAddedPendingOrRefused() throws Exception {
        AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_friend_uid)).setText("50004");
        a.findViewById(R.id.btn_add).performClick();
        TestEnv.waitUntil(() -> server.state.getAsJsonArray("friendRequests").size() == 1);
        TestEnv.waitUntil(() -> a.findViewById(R.id.tv_state).toString() != null
                && ((android.widget.TextView) a.findViewById(R.id.tv_state)).getText().toString().contains("50004"));
        ((EditText) a.findViewById(R.id.et_friend_uid)).setText("50002");
        a.findViewById(R.id.btn_add).performClick();
        TestEnv.waitUntil(() -> ((android.widget.TextView) a.findViewById(R.id.tv_state)).getText().toString().equals("添加失败"));
        ((EditText) a.findViewById(R.id.et_friend_uid)).setText("50003");
        a.findViewById(R.id.btn_add).performClick();
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(FriendManager.getContactByUid("50003"));
    }

    /** C4: moving a friend out of a group to the root takes them out on the stand-in and returns RESULT_OK. */
    @Test
    public void moveFriendOutOfGroup() throws Exception {
        openMyFriends();
        ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
        dept.setId("9001");
        Intent it = new Intent().putExtra("isFromGroup", true).putExtra("dept", dept).putExtra("selectedstr", "50002")
                .putExtra("title", "好友(1人)");
        it.setClassName("com.elnoren.mobile", MoveFriendToGroupActivity.class.getName());
        MoveFriendToGroupActivity a = Robolectric.buildActivity(MoveFriendToGroupActivity.class, it).setup().get();
        assertEquals("好友(1人)", ((android.widget.TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv_myfriends);
        lv.performItemClick(null, 0, 0);
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonElement users = server.state.getAsJsonArray("friendGroups").get(0).getAsJsonObject().get("users");
        assertEquals(0, users.getAsJsonArray().size());
    }
}
