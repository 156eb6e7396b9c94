/*
 * Exercises the friends feature under Robolectric against StubServer. setUp clears FriendManager's
 * static caches, logs in through TestEnv and keeps the server handle so tests can check its JSON
 * state. Most tests open the friends list from MainActivity's entry and then move screen by
 * screen, building each next activity from the intent the previous one recorded, waiting on the
 * main looper for background loads. Helpers click expandable-list children, headers, popup menu
 * items and dialog buttons by text, and read the names a list shows.
 */
package com.elnoren.mobile.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.db.ContactDao;
import com.elnoren.mobile.contacts.ui.AddFriendActivity;
import com.elnoren.mobile.contacts.ui.FriendListFragment;
import com.elnoren.mobile.contacts.ui.GroupMemberListFragment;
import com.elnoren.mobile.contacts.ui.GroupMemberSearchActivity;
import com.elnoren.mobile.contacts.ui.MoveFriendToGroupActivity;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.contacts.ui.SearchMyAttentionsActivity;
import com.elnoren.mobile.contacts.ui.SearchMyFriendActivity;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.stub.StubServer;
import com.fanzhou.task.TaskCallbackAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * The handle whose state the assertions and topsign read.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // FriendManager keeps contacts and friendGroups in static fields, so without this reset
        // one test's friends would carry into the next.
        FriendManager.contacts = null;
        FriendManager.friendGroups.clear();
        // Logging in goes through TestEnv.start, which resets the server's seed state, so every
        // test starts from the same friendships.
        TestEnv.login();
        server = StubServer.start();
    }

    private MyFriendsActivity openMyFriends() throws Exception {
        return openMyFriends(false);
    }

    /**
     * When choice is true, the started intent gets choiceModel set before the friends screen is
     * built, so that screen opens in choice mode.
     */
    private MyFriendsActivity openMyFriends(boolean choice) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.main_entry_list);
        int pos = -1;
        // Finds the entry by its text containing 好友 instead of a fixed position; if several match,
        // the last one wins.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).toString().contains("好友")) {
                pos = i;
            }
        }
        // performItemClick runs the entry list's click listener, which starts the next activity;
        // shadowOf then returns the intent that was used.
        entries.performItemClick(null, pos, pos);
        Intent next = shadowOf(main).getNextStartedActivity().putExtra("choiceModel", choice);
        final MyFriendsActivity a = Robolectric.buildActivity(MyFriendsActivity.class, next).setup().get();
        // Both the person list and FriendManager's groups must be filled before tests click rows
        // or groups.
        TestEnv.waitUntil(() -> list(a).getListPerson() != null && !list(a).getListPerson().isEmpty()
                && !FriendManager.getFriendGroups().isEmpty());
        return a;
    }

    private static ContactsPersonList list(Activity a) {
        return (ContactsPersonList) a.findViewById(R.id.lv_myfriends);
    }

    /** Builds the activity that `from` started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws Exception {
        Intent it = shadowOf(from).getNextStartedActivity();
        // The class comes from the recorded component, so this helper works for whichever activity
        // was started; it fails if nothing was started.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
        return Robolectric.buildActivity(c, it).setup().get();
    }

    private static void clickChild(ExpandableListView lv, int group, int child) {
        // The child view is built through the adapter rather than found on screen, so the row does
        // not need to be laid out.
        View v = lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
        // The packed (group, child) pair is converted to the flat list position that
        // performItemClick expects.
        lv.performItemClick(v, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Clicks list header i (after the refresh header: the search bar, then the 特别关注 header in its wrapper). */
    private static void clickHeader(ListView lv, int i) {
        // Builds the view at adapter position i, where header views come before the rows.
        View h = lv.getAdapter().getView(i, null, lv);
        (h instanceof LinearLayout ? ((LinearLayout) h).getChildAt(0) : h).performClick();
    }

    /** Picks item text from the menu of row (group, child). */
    private static void rowMenu(ContactsPersonList lv, int group, int child, String text) {
        // The row is built through the adapter and cast to FriendItemView to reach its moreButton.
        FriendItemView row = (FriendItemView) lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
        // Opening the row's menu shows a PopupWindow, which popup() then reads back as the latest
        // one.
        row.moreButton.performClick();
        clickText(popup(), text);
    }

    private static View popup() {
        // Only the most recently shown popup can be reached, so each menu is read right after it
        // opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static boolean clickText(View v, String text) {
        // The text must match exactly, not as a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        // A depth-first search: the first matching view in child order is clicked, and its
        // performClick result is passed up.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void clickDialog(String text) {
        // Searches the latest dialog's decor view, so it presses a button in whichever dialog
        // opened last.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Types key into a search screen and waits until its result list shows the expected names. */
    private static void search(Activity host, String key, List<String> expected) throws Exception {
        EditText et = (EditText) host.findViewById(R.id.et_search_key);
        et.setText(key);
        // Fires the editor action the search screen listens for, as the keyboard's search key
        // would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The full ordered list of names is compared, so an extra or missing match keeps the wait
        // going until TestEnv's 30 s timeout.
        TestEnv.waitUntil(() -> expected.equals(names(host)));
    }

    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        ContactsPersonList lv = list(a);
        // A list that is missing or not loaded yet counts as no names.
        if (lv != null && lv.getListPerson() != null) {
            for (ContactPersonInfo p : lv.getListPerson()) {
                out.add(p.getName());
            }
        }
        return out;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
    }

    /** The stand-in's topsign of the logged-in user's friendship with uid, -1 when not friends. */
    private int topsign(String uid) {
        for (JsonElement e : server.state.getAsJsonArray("friendships")) {
            JsonObject f = e.getAsJsonObject();
            // Only rows for user 50001 and the given friend match.
            if ("50001".equals(f.get("uid").getAsString()) && uid.equals(f.get("fuid").getAsString())) {
                // The pin test below expects 1 after 置顶 and 0 after 取消置顶.
                return f.get("topsign").getAsInt();
            }
        }
        return -1;
    }

    /** C2/C1: the start screen's 好友 entry lists the friends and groups from the stand-in and caches them. */
    @Test
    public void myFriendsShowsFriendsAndGroupsFromServer() throws Exception {
        MyFriendsActivity a = openMyFriends();
        ContactsPersonList lv = list(a);
        // Group 0 holds the friend groups and group 1 holds the friends who are in no group.
        TestEnv.waitUntil(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("同学", ((ContactsDepartmentInfo) lv.getExpandableListAdapter().getChild(0, 0)).getName());
        // 李四 is filed in 同学, so only 王五 is listed as a loose friend.
        assertEquals(1, lv.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("王五", ((ContactPersonInfo) lv.getExpandableListAdapter().getChild(1, 0)).getName());
        // Waits until the cached query returns both friends, including the one filed in a group.
        TestEnv.waitUntil(() -> ContactDao.getInstance(a).queryByCata(16).size() == 2);
    }

    /** C2: a recreated 好友 screen shows the one restored list. */
    @Test
    public void recreatedMyFriendsKeepsOneList() throws Exception {
        // recreate destroys and rebuilds the activity with its saved state, so the count covers
        // both restored fragments and any added again.
        MyFriendsActivity a = Robolectric.buildActivity(MyFriendsActivity.class).setup().recreate().get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
    }

    /** C1/C2: add friend answers added, pending (needs validation) and refused. */
    @Test
    public void addFriendAddedPendingOrRefused() throws Exception {
        AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_friend_uid)).setText("50004");
        // The server records a friend request for 50004 instead of making a friendship, and the
        // state text then names the uid.
        a.findViewById(R.id.btn_add).performClick();
        // One entry in friendRequests shows that a request went out.
        TestEnv.waitUntil(() -> server.state.getAsJsonArray("friendRequests").size() == 1);
        TestEnv.waitUntil(() -> a.findViewById(R.id.tv_state).toString() != null
                && ((android.widget.TextView) a.findViewById(R.id.tv_state)).getText().toString().contains("50004"));
        ((EditText) a.findViewById(R.id.et_friend_uid)).setText("50002");
        a.findViewById(R.id.btn_add).performClick();
        // 50002 is already a friend in the seed data, and adding it ends in the failure text.
        TestEnv.waitUntil(() -> ((android.widget.TextView) a.findViewById(R.id.tv_state)).getText().toString().equals("添加失败"));
        ((EditText) a.findViewById(R.id.et_friend_uid)).setText("50005");
        // Adding 50005 succeeds directly.
        a.findViewById(R.id.btn_add).performClick();
        // A successful add closes the screen with RESULT_OK.
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The new friend appears in FriendManager's cache under the name the server sent.
        TestEnv.waitUntil(() -> FriendManager.getContactByUid("50005") != null
                && "孙七".equals(FriendManager.getContactByUid("50005").getName()));
    }

    /** C4: moving a friend out of a group to the root takes them out on the stand-in and returns RESULT_OK. */
    @Test
    public void moveFriendOutOfGroup() throws Exception {
        openMyFriends();
        // Only the id is set, and it must match the server's group 9001 for the move to reach it.
        ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
        dept.setId("9001");
        Intent it = new Intent().putExtra("isFromGroup", true).putExtra("dept", dept).putExtra("selectedstr", "50002")
                .putExtra("title", "好友(1人)");
        it.setClassName("com.elnoren.mobile", MoveFriendToGroupActivity.class.getName());
        MoveFriendToGroupActivity a = Robolectric.buildActivity(MoveFriendToGroupActivity.class, it).setup().get();
        assertEquals("好友(1人)", ((android.widget.TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        ListView lv = (ListView) a.findViewById(R.id.lv_myfriends);
        // Tapping the first destination row starts the move.
        lv.performItemClick(null, 0, 0);
        TestEnv.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The seed has exactly one group, 9001, as the deletion test below shows by emptying the
        // list with it, so get(0) is that group.
        JsonElement users = server.state.getAsJsonArray("friendGroups").get(0).getAsJsonObject().get("users");
        // An empty users array shows that 50002 was removed from the group.
        assertEquals(0, users.getAsJsonArray().size());
    }

    /** C3: a group row opens the group's page with its members; its menu sorts them, a row's menu moves one out. */
    @Test
    public void groupPageListsMembersAndMovesOne() throws Exception {
        MyFriendsActivity a = openMyFriends();
        // Group row (0,0) is the 同学 group; clicking it starts the group page, which next then
        // builds.
        clickChild(list(a), 0, 0);
        Activity g = next(a);
        // The title carries the member count.
        assertEquals("同学(1人)", title(g));
        assertEquals(Arrays.asList("李四"), names(g));
        g.findViewById(R.id.btnRight).performClick();
        // 排序 opens a second menu of sort orders.
        clickText(popup(), "排序");
        // Advancing the main looper by 100 ms runs delayed work before the next popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clickText(popup(), "按阅读时长排序");
        // After sorting, the row's description shows its rank and reading time from the server.
        TestEnv.waitUntil(() -> "第1名，阅读时长：2小时15分钟".equals(list(g).getListPerson().get(0).getShowDesc()));
        // The title switches to the chosen sort order.
        assertEquals("按阅读时长排序", title(g));
        // The row menu's move item starts MoveFriendToGroupActivity, with the current group and
        // the tapped friend passed as extras.
        rowMenu(list(g), 0, 0, "移动到分组");
        Intent move = shadowOf(g).getNextStartedActivity();
        assertEquals(MoveFriendToGroupActivity.class.getName(), move.getComponent().getClassName());
        assertEquals("9001", ((ContactsDepartmentInfo) move.getParcelableExtra("dept")).getId());
        assertEquals("50002", ((ContactPersonInfo) move.getParcelableExtra("ContactPersonInfo")).getUid());
    }

    /** C5: in choice mode C2's search bar opens the friend search; it lists the matches and Back hands the pick back. */
    @Test
    public void searchMyFriendsHandsPickBack() throws Exception {
        MyFriendsActivity a = openMyFriends(true);
        // Header 1 opens the friend search, as the instanceof check below confirms.
        clickHeader(list(a), 1);
        Activity s = next(a);
        assertTrue(s instanceof SearchMyFriendActivity);
        // Searching for wang must list exactly one friend.
        search(s, "wang", Arrays.asList("王五"));
        // In the search list the match is child 0 of group 1, the friends in no group.
        clickChild(list(s), 1, 0);
        s.onBackPressed();
        // Back ends the search with result code 11 and the picks in selectedItems, not a plain
        // cancel.
        assertEquals(11, shadowOf(s).getResultCode());
        ArrayList<ContactPersonInfo> picked = shadowOf(s).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("50003", picked.get(0).getUid());
    }

    /** C6: the 特别关注 header lists the pinned friends; its search bar searches only them. */
    @Test
    public void searchMyAttentionsFromSpecialFocus() throws Exception {
        MyFriendsActivity a = openMyFriends();
        clickHeader(list(a), 2);
        Activity focus = next(a);
        // Only one seeded friend is pinned, so the focus list holds a single name.
        assertEquals(Arrays.asList("李四"), names(focus));
        clickHeader(list(focus), 1);
        Activity s = next(focus);
        // The focus screen's search bar opens the attention search, not the general friend search.
        assertTrue(s instanceof SearchMyAttentionsActivity);
        // Both friends' phones start with 138; only 李四 is pinned.
        search(s, "138", Arrays.asList("李四"));
    }

    /** C3: friend lists from newInstance open as asked: in choice mode (given no group), or on the friends' notes. */
    @Test
    public void newFriendListsOpenAsAsked() throws Exception {
        // newInstance(true) on the member list turns on choice mode, which the visible select-all
        // button shows.
        Activity a = host(GroupMemberListFragment.class, GroupMemberListFragment.newInstance(true));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnAllSel).getVisibility());
        // Here newInstance(true) opens the list on the friends' notes, so tapping a friend starts
        // ShareNoteListActivity.
        Activity notes = host(FriendListFragment.class, FriendListFragment.newInstance(true));
        TestEnv.waitUntil(() -> names(notes).equals(Arrays.asList("王五")) && list(notes).getExpandableListAdapter().getGroupCount() == 2);
        clickChild(list(notes), 1, 0);
        assertEquals(ShareNoteListActivity.class.getName(), shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity host(Class<?> c, Fragment f) {
        // The fragment class becomes the intent's component and its arguments become extras, which
        // is the form toActivityIntent takes.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtras(f.getArguments());
        return Robolectric.buildActivity(ContainerFragmentActivity.class,
                ContainerFragmentActivity.toActivityIntent(RuntimeEnvironment.getApplication(), it)).setup().get();
    }

    /** C3: forwarding from a group page: the tapped member, once confirmed, is whom the new chat goes to. */
    @Test
    public void forwardFromGroupPageGoesToTappedFriend() throws Exception {
        // In the forward list type, picking a friend asks for confirmation and then starts a chat
        // with them.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MyFriendsActivity.class)
                .putExtra(ContactsConstants.KEY_LIST_TYPE, ContactsConstants.TYPE_FORWARD);
        MyFriendsActivity a = Robolectric.buildActivity(MyFriendsActivity.class, it).setup().get();
        TestEnv.waitUntil(() -> names(a).equals(Arrays.asList("王五")) && list(a).getExpandableListAdapter().getGroupCount() == 2);
        clickChild(list(a), 0, 0);
        Activity g = next(a);
        // Tapping the group's only member opens the confirmation dialog.
        clickChild(list(g), 0, 0);
        clickDialog("确定");
        Intent chat = shadowOf(g).getNextStartedActivity();
        assertEquals(CreateChatOrAddMemberActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen receives the picked friend inside a SelPersonInfo extra.
        assertEquals("50002", ((SelPersonInfo) chat.getParcelableExtra("selPersonInfo")).getStaticPersonData().get(0).getUid());
    }

    /** C7: a group page's search bar searches the group's members; in choice mode Back hands the pick back to the page. */
    @Test
    public void searchGroupMembersHandsPickBack() throws Exception {
        MyFriendsActivity a = openMyFriends();
        clickChild(list(a), 0, 0);
        Activity g = next(a);
        g.findViewById(R.id.btnRight).performClick();
        // 添加成员 opens a chooser of friends, and that chooser has its own search header.
        clickText(popup(), "添加成员");
        Activity choose = next(g);
        clickHeader(list(choose), 1);
        Activity s = next(choose);
        assertTrue(s instanceof GroupMemberSearchActivity);
        search(s, "138", Arrays.asList("李四"));
        // In this search list the match is child 0 of group 0.
        clickChild(list(s), 0, 0);
        s.onBackPressed();
        assertEquals(11, shadowOf(s).getResultCode());
        ArrayList<ContactPersonInfo> picked = shadowOf(s).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("50002", picked.get(0).getUid());
        // Feeds the search screen's result back into the chooser as if it had returned normally.
        shadowOf(choose).receiveResult(s.getIntent(), 11, shadowOf(s).getResultIntent());
        // The confirm button shows the number of friends picked.
        assertEquals("确定(1)", ((Button) choose.findViewById(R.id.btnRight)).getText().toString());
    }

    /** C1: deleting a friend asks first: 取消 keeps them, 确定 deletes them on the stand-in and locally, the last one too. */
    @Test
    public void deleteFriendOnlyAfterConfirm() throws Exception {
        MyFriendsActivity a = openMyFriends();
        // Row (1,0) is 50003, the first friend in no group; its 删除好友 item opens a screen whose
        // btnRight starts the delete.
        rowMenu(list(a), 1, 0, "删除好友");
        Activity v = next(a);
        v.findViewById(R.id.btnRight).performClick();
        clickDialog("取消");
        // After 取消 the friendship still exists on the server, unpinned.
        assertEquals(0, topsign("50003"));
        assertFalse(v.isFinishing());
        v.findViewById(R.id.btnRight).performClick();
        clickDialog("确定");
        // 确定 deletes the friend and finishes the screen with RESULT_OK.
        TestEnv.waitUntil(v::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // -1 means the server no longer has a friendship row.
        assertEquals(-1, topsign("50003"));
        assertNull(FriendManager.getContactByUid("50003"));
        // Removing the last friend stores the emptied list as well.
        new FriendManager(a).removeContact("50002");
        // An empty cached list shows that removal is stored even when nothing is left.
        TestEnv.waitUntil(() -> ContactDao.getInstance(a).queryByCata(16).isEmpty());
    }

    /** C1: a row's 置顶 pins the friend on the stand-in and in the 特别关注 count; 取消置顶 undoes it. */
    @Test
    public void pinAndUnpinFriend() throws Exception {
        MyFriendsActivity a = openMyFriends();
        FriendManager fm = new FriendManager(a);
        // A snapshot of the cached list before pinning, put back later so the store holds old
        // data.
        List<ContactPersonInfo> stored = ContactDao.getInstance(a).queryByCata(16);
        rowMenu(list(a), 1, 0, "置顶");
        // Pinning sets topsign 1 on the server and marks the friend pinned in FriendManager.
        TestEnv.waitUntil(() -> topsign("50003") == 1 && fm.isTopped("50003"));
        // The count is two: the friend already pinned in the seed plus 50003.
        assertEquals(2, fm.getTopContactCount());
        // A refresh stores the new list and md5; one that runs while the store still holds the old
        // list keeps both pinned.
        refresh(fm);
        // After the refresh, every cached friend is stored as pinned.
        TestEnv.waitUntil(() -> ContactDao.getInstance(a).queryByCata(16).stream().allMatch(c -> c.getTopsign() == 1));
        // Puts the pre-pin list back into the cache, so the next refresh runs against the old
        // stored data.
        fm.cacheContacts(stored);
        refresh(fm);
        // The count stays at 2, so the stale list's pins did not replace the fresh ones.
        assertEquals(2, fm.getTopContactCount());
        rowMenu(list(a), 1, 0, "取消置顶");
        TestEnv.waitUntil(() -> topsign("50003") == 0 && !fm.isTopped("50003"));
    }

    private static void refresh(FriendManager fm) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a captured local but
        // can change an element that the lambda then reads.
        boolean[] done = {false};
        fm.refreshFriends(new TaskCallbackAdapter() {
            @Override
            public void onPostExecute(Object r) {
                done[0] = true;
            }
        });
        TestEnv.waitUntil(() -> done[0]);
    }

    /** C1: resource and note counts land on the friends; deleting a group fails for an unknown id and else drops it. */
    @Test
    public void countsAndGroupDeletion() throws Exception {
        MyFriendsActivity a = openMyFriends();
        FriendManager fm = new FriendManager(a);
        // A null callback is accepted here; the test waits on the counts themselves.
        fm.fetchResCounts(null);
        TestEnv.waitUntil(() -> FriendManager.getContactByUid("50002").getResCount() == 3);
        fm.fetchNoteCounts(null);
        // After fetchNoteCounts, the same getResCount reads 2.
        TestEnv.waitUntil(() -> FriendManager.getContactByUid("50002").getResCount() == 2);
        Object[] result = new Object[1];
        TaskCallbackAdapter done = new TaskCallbackAdapter() {
            @Override
            public void onPostExecute(Object r) {
                result[0] = r;
            }
        };
        // 9999 is not a group, yet the callback still fires and the one group stays.
        fm.clearFriendGroup("9999", done);
        TestEnv.waitUntil(() -> result[0] != null);
        assertEquals(1, FriendManager.getFriendGroups().size());
        // Cleared so the next wait sees the second call's result, not the first one's.
        result[0] = null;
        fm.clearFriendGroup("9001", done);
        TestEnv.waitUntil(() -> result[0] != null);
        // Deleting 9001 empties both FriendManager's groups and the server's list.
        assertTrue(FriendManager.getFriendGroups().isEmpty());
        assertEquals(0, server.state.getAsJsonArray("friendGroups").size());
    }
}
