/*
 * Robolectric tests cover the group list's topic feed against a stub server: deleting a topic
 * through its action popup, sending a flower, the live marker, and posting a new topic with a
 * photo. openFeed switches the list fragment to the feed and waits for four topics, and each test
 * must set fragment from it before openPopup is used. topic reads the server's topics array so
 * changes can be checked on the server as well as in the feed. The last two tests check how
 * LoadGroupTask picks the group for a new topic and how the image picker enforces its limit.
 */
package com.elnoren.mobile.group.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupImagePickerActivity;
import com.elnoren.mobile.group.ui.TopicEditorActivity;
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

/** G15b topic feed, G17 flowers, G18 live status, G19 a new topic with a photo. */
@RunWith(RobolectricTestRunner.class)
public class TopicFeedTest {
    private StubServer server;
    /**
     * Set by each test from openFeed; openPopup reads the feed through it.
     */
    private GroupListFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestEnv.login();
        server = StubServer.start();
    }

    /**
     * Tapping btnDataType switches the fragment to the topic feed; the stub server supplies four
     * topics.
     */
    private GroupListFragment openFeed() throws Exception {
        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final GroupListFragment f = (GroupListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.flContainer);
        f.getView().findViewById(R.id.btnDataType).performClick();
        TestEnv.waitUntil(() -> f.dynamics.size() == 4);
        return f;
    }

    /**
     * Builds each matching row through the adapter and taps its action button, then returns the
     * latest popup. If no topic matches, that is whatever popup was shown last.
     */
    private PopupWindow openPopup(String topicId) {
        for (int i = 0; i < fragment.dynamics.size(); i++) {
            if (fragment.dynamics.get(i).getTopic().getId().equals(topicId)) {
                fragment.dynamicAdapter.getView(i, null, fragment.listView).findViewById(R.id.btnTopicAction).performClick();
            }
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns null once the server no longer holds the topic.
     */
    private JsonObject topic(String id) {
        for (JsonElement e : server.state.getAsJsonArray("topics")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void feedDeletesMyTopicAfterConfirm() throws Exception {
        fragment = openFeed();
        assertEquals(2, fragment.pageIndex);
        // The delete entry is hidden on topic 7003; on 7004 it is shown and used below.
        assertEquals(View.GONE, openPopup("7003").getContentView().findViewById(R.id.tvDelete).getVisibility());
        PopupWindow popup = openPopup("7004");
        popup.getContentView().findViewById(R.id.tvDelete).performClick();
        assertFalse(popup.isShowing());
        // The confirm button is found by its tag, the BUTTON_POSITIVE constant.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewWithTag(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitUntil(() -> fragment.dynamics.size() == 3);
        assertEquals(null, topic("7004"));

        popup = openPopup("7001");
        // Tapping the popup's background dismisses it.
        popup.getContentView().findViewById(R.id.popupBackground).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void flowerRaisesTopicAndMyCount() throws Exception {
        fragment = openFeed();
        // Sending a flower raises the user's own count from 5 to 6 and topic 7001's count to 3,
        // both on the server and in the feed entry at index 3.
        TestEnv.waitUntil(() -> "鲜花：5".equals(fragment.flowerView.getText().toString()));
        openPopup("7001").getContentView().findViewById(R.id.tvFlower).performClick();
        TestEnv.waitUntil(() -> "鲜花：6".equals(fragment.flowerView.getText().toString()));
        assertEquals(3, topic("7001").get("flower_count").getAsInt());
        assertEquals(3, fragment.dynamics.get(3).getTopic().getFlower_count());
    }

    @Test
    public void liveTopicIsMarked() throws Exception {
        fragment = openFeed();
        // The live flag arrives after the feed loads, so the test waits for it on 7003 at index 1.
        TestEnv.waitUntil(() -> fragment.dynamics.get(1).getTopic().isLiving());
        assertEquals("7003", fragment.dynamics.get(1).getTopic().getId());
        assertFalse(fragment.dynamics.get(0).getTopic().isLiving());
        assertEquals(View.VISIBLE, fragment.dynamicAdapter.getView(1, null, fragment.listView)
                .findViewById(R.id.tvLive).getVisibility());
    }

    @Test
    public void newTopicWithPhotoGoesToDefaultGroupAndFeedReloads() throws Exception {
        fragment = openFeed();
        fragment.getView().findViewById(R.id.btnNewTopic).performClick();
        final Activity host = fragment.getActivity();
        // The editor starts only after the default group is known, so the test waits for the
        // start.
        TestEnv.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent editorIntent = shadowOf(host).getNextStartedActivity();
        Group group = editorIntent.getBundleExtra("args").getParcelable("group");
        assertEquals("301", group.getId());
        assertEquals(0, group.getIsFolder());

        TopicEditorActivity editor = Robolectric.buildActivity(TopicEditorActivity.class, editorIntent).setup().get();
        editor.findViewById(R.id.btnAddImage).performClick();
        Intent pickerIntent = shadowOf(editor).getNextStartedActivity();
        GroupImagePickerActivity picker = Robolectric.buildActivity(GroupImagePickerActivity.class, pickerIntent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gvImages);
        grid.getAdapter().getView(0, null, grid).performClick();
        picker.findViewById(R.id.btnRight).performClick();
        // Robolectric does not pass results between separately built activities, so the picker's
        // result is handed to the editor here.
        shadowOf(editor).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("已选1张图片", ((TextView) editor.findViewById(R.id.tvImageCount)).getText().toString());

        ((EditText) editor.findViewById(R.id.etContent)).setText("新话题内容");
        editor.findViewById(R.id.btnRight).performClick();
        TestEnv.waitUntil(editor::isFinishing);
        JsonObject posted = null;
        // Scans every stored topic and keeps the last one with the posted text.
        for (JsonElement e : server.state.getAsJsonArray("topics")) {
            if ("新话题内容".equals(e.getAsJsonObject().get("content").getAsString())) {
                posted = e.getAsJsonObject();
            }
        }
        assertEquals(group.getId(), posted.get("groupId").getAsString());
        assertEquals(1, posted.getAsJsonArray("imgs").size());
        // Passing the editor's result code back to the feed triggers a reload, and the new topic
        // appears first among five.
        shadowOf(host).receiveResult(editorIntent, shadowOf(editor).getResultCode(), null);
        TestEnv.waitUntil(() -> fragment.dynamics.size() == 5);
        assertEquals("新话题内容", fragment.dynamics.get(0).getTopic().getContent());
    }

    @Test
    public void newTopicGroupFromHistoryElseFirstGroupElseTip() throws Exception {
        fragment = openFeed();
        TestEnv.waitUntil(() -> !fragment.groupList.isEmpty());
        // Replacing groupMembers with an empty array clears membership on the server;
        // LoadGroupTask then falls back to the first loaded group and clears groupPending.
        synchronized (server) {
            server.state.add("groupMembers", new com.google.gson.JsonArray());
        }
        new LoadGroupTask(fragment).run();
        assertEquals(fragment.groupList.get(0).getId(), fragment.selectedGroup.getId());
        assertFalse(fragment.groupPending);

        List<Group> groups = new ArrayList<Group>(fragment.groupList);
        // With no groups and nothing selected, the task shows a tip toast and groupPending stays
        // true.
        fragment.groupList.clear();
        fragment.selectedGroup = null;
        fragment.groupPending = true;
        new LoadGroupTask(fragment).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先加入一个小组之后再来发话题吧！", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.groupPending);

        fragment.groupList.addAll(groups);
        // A forward_history row for user 50001 names group 302, and the next run selects that
        // group instead of the first one.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                fragment.getActivity().getDatabasePath("forward_history.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues row = new ContentValues();
        row.put("uid", "50001");
        row.put("target_type", 1);
        row.put("json", "{\"id\":\"302\",\"name\":\"大学英语角\"}");
        row.put("time", 1L);
        db.insert("forward_history", null, row);
        db.close();
        new LoadGroupTask(fragment).run();
        assertEquals("302", fragment.selectedGroup.getId());
    }

    @Test
    public void pickerRefusesPastLimit() throws Exception {
        // The picker is limited to a single image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupImagePickerActivity.class).putExtra("maxCount", 1);
        GroupImagePickerActivity picker = Robolectric.buildActivity(GroupImagePickerActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gvImages);
        // A second tap at position 0 shows the limit toast and leaves the count at 1/1.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", ((TextView) picker.findViewById(R.id.btnRight)).getText().toString());

        // Unchecking a cell's checkbox also updates the button label, which drops to 0/1.
        CheckBox box = (CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.cbSelect);
        box.setChecked(false);
        assertEquals("完成(0/1)", ((TextView) picker.findViewById(R.id.btnRight)).getText().toString());
    }
}
