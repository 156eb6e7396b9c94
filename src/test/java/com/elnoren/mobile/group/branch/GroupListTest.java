package com.elnoren.mobile.group.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        TestEnv.login();
        server = StubServer.start();
    }

    static GroupListFragment open() throws Exception {
        GroupListActivity a = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final GroupListFragment f = (GroupListFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        TestEnv.waitUntil(() -> f.loadingView.getVisibility() == View.GONE && !f.groupList.isEmpty());
        return f;
    }

    static List<String> names(GroupListFragment f) {
        List<String> names = new ArrayList<>();
        for (Group g : f.groupList) {
            names.add(g.getName());
        }
        return names;
    }

    static ListView list(GroupListFragment f) {
        return f.listView;
    }

    static void clickItem(GroupListFragment f, String name, boolean longClick) {
        ListView lv = f.listView;
        int pos = names(f).indexOf(name);
        if (longClick) {
            lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
        } else {
            lv.performItemClick(null, pos, pos);
        }
    }

    /** The confirm dialog's button with the given DialogInterface code. */
    static void clickDialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        findTagged(d.getWindow().getDecorView(), which).performClick();
    }

    static View findTagged(View v, Object tag) {
        if (tag.equals(v.getTag()) && v instanceof Button) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    boolean member(String uid, String groupId) {
        for (JsonElement e : server.list("groupMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("uid").getAsString().equals(uid) && m.get("groupId").getAsString().equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listShowsGroupsOpensFolderAndExitsGroupAfterConfirm() throws Exception {
        GroupListFragment f = open();
        assertEquals("课程小组", f.groupList.get(0).getName());
        assertEquals(GroupListFragment.PAGE_SIZE, f.groupList.size());
        clickItem(f, "课程小组", false);
        assertEquals("[高等数学学习组, 数据结构]", names(f).toString());
        clickItem(f, "数据结构", true);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestEnv.waitUntil(() -> names(f).size() == 1);
        assertFalse(member("50001", "311"));
        assertEquals("已退出小组", ShadowToast.getTextOfLatestToast());
        assertTrue(f.goBackLevel());
        assertEquals("课程小组", f.groupList.get(0).getName());
    }
}
