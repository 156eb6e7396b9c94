/*
 * Tests the group list screens under Robolectric against StubServer. Each test opens
 * GroupListActivity, waits for GroupListFragment to finish its first load, and then drives rows,
 * the more-menu popup and dialogs. It checks fragment fields, toasts and the server's stored
 * lists. Child screens such as search, details, join, create, folder editor, list editor and
 * invite verification are built from the intents the list starts. Their results go back by hand
 * through receiveResult or a direct onActivityResult. Helpers read the fragment's package-visible
 * fields directly, and member locks the server while scanning its members.
 */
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
import org.robolectric.shadows.ShadowAlertDialog;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import com.elnoren.mobile.group.dao.GroupMessageTipDao;
import com.elnoren.mobile.group.ui.GroupScanInstructionsActivity;
import com.elnoren.mobile.group.ui.JoinGroupActivity;
import com.elnoren.mobile.group.ui.NewGroupInfoActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.ui.VerifyInvitationFragment;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupListTest {

    /**
     * Started in setUp and read by member and GroupRoutes_find to check what the app changed on
     * the server.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        TestEnv.login();
        server = StubServer.start();
    }

    static GroupListFragment open() throws Exception {
        GroupListActivity a = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        final GroupListFragment f = (GroupListFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // The fragment is returned only once the loading view is gone and groupList is non-empty,
        // so callers can index groupList safely.
        TestEnv.waitUntil(() -> f.loadingView.getVisibility() == View.GONE && !f.groupList.isEmpty());
        return f;
    }

    @Test
    public void loggedOutEntrySaysSoAndLeaves() {
        // Called after setUp's login. The activity is then expected to finish during creation and
        // show a toast.
        TestEnv.start();
        GroupListActivity a = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Names in list order. They serve both indexOf lookups and comparisons against the list's
     * bracketed toString, such as "[Java 编程]".
     */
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
        // The row position is the group's index plus the header count. For example, index 2 with
        // one header gives position 3.
        int pos = names(f).indexOf(name) + lv.getHeaderViewsCount();
        if (longClick) {
            // A long click calls the registered listener directly, with a null view and the
            // position as id.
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

    /**
     * A depth-first search from the decor view. It returns the first Button whose tag equals the
     * DialogInterface code, passes over non-buttons with a matching tag, and returns null when
     * nothing matches.
     */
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

    /**
     * True when one groupMembers record has both the uid and the groupId. Both are compared as
     * strings.
     */
    boolean member(String uid, String groupId) {
        synchronized (server) { // the stand-in's thread may be changing the list
            for (JsonElement e : server.list("groupMembers")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("uid").getAsString().equals(uid) && m.get("groupId").getAsString().equals(groupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listShowsGroupsOpensFolderAndExitsGroupAfterConfirm() throws Exception {
        com.elnoren.mobile.main.ui.MainActivity main = Robolectric.buildActivity(
                com.elnoren.mobile.main.ui.MainActivity.class).setup().get();
        int row = 0;
        // Walks main's entries until it finds the group-list label, and taps that row to reach
        // GroupListActivity.
        while (!"小组".equals(main.entries.get(row).get("label"))) {
            row++;
        }
        main.entryList.performItemClick(null, row, row);
        assertEquals(GroupListActivity.class.getName(), next().getComponent().getClassName());
        GroupListFragment f = open();
        assertEquals("课程小组", f.groupList.get(0).getName());
        // The first page is exactly PAGE_SIZE items, with the folder first.
        assertEquals(GroupListFragment.PAGE_SIZE, f.groupList.size());
        // Tapping a folder replaces groupList with the folder's groups.
        clickItem(f, "课程小组", false);
        assertEquals("[高等数学学习组, 数据结构]", names(f).toString());
        clickItem(f, "数据结构", true);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The wait needs both a single remaining group and some toast. The toast text is checked
        // separately once the server no longer lists the membership.
        TestEnv.waitUntil(() -> names(f).size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertFalse(member("50001", "311"));
        assertEquals("已退出小组", ShadowToast.getTextOfLatestToast());
        // goBackLevel returns true when it left a folder, restoring the top-level list with the
        // folder first.
        assertTrue(f.goBackLevel());
        assertEquals("课程小组", f.groupList.get(0).getName());
    }

    /** Picks an item of the list's "more" menu. */
    static void menu(GroupListFragment f, int textRes) {
        // Opens the more popup from btnRight and clicks the entry equal to the resource string. If
        // none matches, it throws an AssertionError naming that text.
        f.getView().findViewById(R.id.btnRight).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        String text = f.getString(textRes);
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text);
    }

    static Intent next() {
        // Read from the application, so it sees activities started from any activity or fragment
        // in the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listPagesSearchesSwitchesModeAndReloadsAfterFailure() throws Exception {
        GroupListFragment f = open();
        f.loadMoreFooter.loadMore();
        // The second page brings the total to 11 and hides the footer, so no further page is
        // offered.
        assertEquals(11, f.groupList.size());
        assertEquals(View.GONE, f.loadMoreFooter.getVisibility());
        f.getView().findViewById(R.id.tvModeTime).performClick();
        // The time mode reorders the list. The wait ends when the expected group comes first.
        TestEnv.waitUntil(() -> "考研交流".equals(f.groupList.get(0).getName()));
        f.getView().findViewById(R.id.tvSearchGroup).performClick();
        Intent search = next();
        GroupSearchActivity sa = Robolectric.buildActivity(GroupSearchActivity.class, search).setup().get();
        GroupListFragment sf = (GroupListFragment) sa.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        ((EditText) sa.findViewById(R.id.etSearch)).setText("java");
        sa.findViewById(R.id.btnSearch).performClick();
        // searching is the fragment's flag for a search in progress. Waiting for it to clear makes
        // the result count and the empty view reliable.
        TestEnv.waitUntil(() -> !sf.searching);
        assertEquals("[Java 编程]", names(sf).toString());
        ((EditText) sa.findViewById(R.id.etSearch)).setText("没有这个");
        sa.findViewById(R.id.btnSearch).performClick();
        TestEnv.waitUntil(() -> !sf.searching);
        assertEquals(View.VISIBLE, sf.emptyView.getVisibility());
        ((EditText) sa.findViewById(R.id.etSearch)).setText("");
        // An empty search text finishes the search screen instead of searching.
        sa.findViewById(R.id.btnSearch).performClick();
        assertTrue(sa.isFinishing());
        System.setProperty("http.proxyPort", "1");
        f.reload();
        TestEnv.waitUntil(() -> f.reloadView.getVisibility() == View.VISIBLE);
        // The failure view must already be visible before it is tapped. The server is started
        // again first so the retry can refill a full page and hide the view.
        StubServer.start();
        f.reloadView.performClick();
        TestEnv.waitUntil(() -> f.groupList.size() == GroupListFragment.PAGE_SIZE);
        assertEquals(View.GONE, f.reloadView.getVisibility());
    }

    @Test
    public void removesFolderAfterConfirmAndAppliesRenameFromDetails() throws Exception {
        GroupListFragment f = open();
        clickItem(f, "兴趣小组", true);
        // Cancelling the removal dialog only dismisses it, and the folder stays.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        clickItem(f, "兴趣小组", true);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestEnv.waitUntil(() -> !names(f).contains("兴趣小组"));
        // After the removal, the next page holds a group expected there. The server must also no
        // longer store folder 402.
        f.loadMoreFooter.loadMore();
        assertTrue(names(f).contains("吉他社"));
        assertNull(GroupRoutes_find(server, "402"));

        clickItem(f, "读书会", false);
        Intent info = next();
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        GroupInfoActivity ia = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        ((EditText) ia.findViewById(R.id.etName)).setText("读书分享会");
        ia.findViewById(R.id.btnRename).performClick();
        TestEnv.waitUntil(() -> shadowOf(ia).getResultCode() == Activity.RESULT_OK);
        // The details result goes straight to onActivityResult with REQUEST_GROUP_INFO, the
        // request code the fragment handles for details.
        f.onActivityResult(GroupListFragment.REQUEST_GROUP_INFO, Activity.RESULT_OK, shadowOf(ia).getResultIntent());
        TestEnv.waitUntil(() -> names(f).contains("读书分享会"));
    }

    /**
     * A linear scan of groupFolders for a matching id, returning null when none matches. Unlike
     * member, it takes no lock on the server.
     */
    static JsonObject GroupRoutes_find(StubServer s, String folderId) {
        for (JsonElement e : s.list("groupFolders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(folderId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void muteSwitchAndReadTimeAreKeptInTheCache() throws Exception {
        GroupListFragment f = open();
        clickItem(f, "Java 编程", false);
        GroupInfoActivity ia = Robolectric.buildActivity(GroupInfoActivity.class, next()).setup().get();
        CheckBox box = (CheckBox) ia.findViewById(R.id.cbSuppressTip);
        // Runs the details screen's posted work before the box is toggled, so the click acts on
        // the loaded state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        box.performClick();
        String uid = GroupManager.currentUser.getId();
        GroupMessageTipDao dao = GroupMessageTipDao.getInstance(ia);
        // The tip record of group 303 for the current user flips to suppressTip 1 after the click.
        TestEnv.waitUntil(() -> dao.getMessageTip(uid, "303").getSuppressTip() == 1);
        // A second details screen built from the same intent must show the box checked, read back
        // from the cache.
        GroupInfoActivity again = Robolectric.buildActivity(GroupInfoActivity.class, ia.getIntent()).setup().get();
        CheckBox box2 = (CheckBox) again.findViewById(R.id.cbSuppressTip);
        TestEnv.waitUntil(box2::isChecked);
        GroupManager m = GroupManager.getInstance(ia);
        // Before the update, the group's last update time is later than its read time.
        assertTrue(m.findGroup("303").getLastUpdateTime() > m.findGroup("303").getReadTime());
        // The new read time, 1700000500000, must reach both the tip record's time and the cached
        // group's readTime.
        m.updateGroupReadTime(ia, "303", 1700000500000L);
        TestEnv.waitUntil(() -> dao.getMessageTip(uid, "303").getTime() == 1700000500000L);
        assertEquals(1700000500000L, m.findGroup("303").getReadTime());
        // Deleting the group must remove both its tip record and its cache entry.
        m.deleteGroup(ia, m.findGroup("303"));
        TestEnv.waitUntil(() -> dao.getMessageTip(uid, "303") == null && m.findGroup("303") == null);
    }

    @Test
    public void joinFindsGroupAndApplies() throws Exception {
        GroupListFragment f = open();
        menu(f, R.string.menu_group_list_join);
        Intent join = next();
        assertEquals(JoinGroupActivity.class.getName(), join.getComponent().getClassName());
        JoinGroupActivity ja = Robolectric.buildActivity(JoinGroupActivity.class, join).setup().get();
        GroupListFragment jf = (GroupListFragment) ja.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        ((EditText) ja.findViewById(R.id.etJoinKeyword)).setText("摄影");
        ja.findViewById(R.id.btnJoinSearch).performClick();
        TestEnv.waitUntil(() -> jf.groupList.size() == 1);
        // A row view from the adapter exposes its apply button. The same view is clicked twice.
        View row = jf.groupAdapter.getView(0, null, jf.listView);
        row.findViewById(R.id.btnApply).performClick();
        // After applying, user 50001 appears as a member of group 307 on the server, and the row's
        // check value becomes 0.
        TestEnv.waitUntil(() -> member("50001", "307"));
        TestEnv.waitUntil(() -> "已加入小组".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, jf.groupList.get(0).getCheck());
        // Applying again on the same row gives the already-member toast instead of a second join.
        row.findViewById(R.id.btnApply).performClick();
        TestEnv.waitUntil(() -> "您已是该小组成员".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(f.getActivity()).receiveResult(join, shadowOf(ja).getResultCode(), null);
        // loadMore runs inside the wait, so each check fetches further pages until the joined
        // group shows up.
        TestEnv.waitUntil(() -> {
            f.loadMoreFooter.loadMore();
            return names(f).contains("摄影爱好者");
        });
    }

    @Test
    public void newGroupIsCreatedAndShownInTheList() throws Exception {
        GroupListFragment f = open();
        menu(f, R.string.menu_group_list_new_group);
        Intent create = next();
        assertEquals(NewGroupInfoActivity.class.getName(), create.getComponent().getClassName());
        NewGroupInfoActivity na = Robolectric.buildActivity(NewGroupInfoActivity.class, create).setup().get();
        // An empty name only gives a toast. The screen stays open until a name is entered.
        na.findViewById(R.id.btnCreate).performClick();
        assertEquals("请输入小组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) na.findViewById(R.id.etGroupName)).setText("机器学习");
        na.findViewById(R.id.btnCreate).performClick();
        TestEnv.waitUntil(na::isFinishing);
        // The create result goes to onActivityResult with REQUEST_NEW_GROUP, and the new group
        // must then appear after paging.
        f.onActivityResult(GroupListFragment.REQUEST_NEW_GROUP, shadowOf(na).getResultCode(), shadowOf(na).getResultIntent());
        TestEnv.waitUntil(() -> {
            f.loadMoreFooter.loadMore();
            return names(f).contains("机器学习");
        });
    }

    @Test
    public void newFolderResultReachesTheFragmentThroughTheActivity() throws Exception {
        GroupListFragment f = open();
        menu(f, R.string.menu_group_list_new_folder);
        // The folder editor is started for result through the activity. Its result is handed to
        // the activity, which must pass it on to the fragment.
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        GroupFolderEditorActivity fa = Robolectric.buildActivity(GroupFolderEditorActivity.class, intent).setup().get();
        ((EditText) fa.findViewById(R.id.etName)).setText("社团");
        fa.findViewById(R.id.btnOk).performClick();
        TestEnv.waitUntil(fa::isFinishing);
        shadowOf(f.getActivity()).receiveResult(intent, shadowOf(fa).getResultCode(), shadowOf(fa).getResultIntent());
        TestEnv.waitUntil(() -> {
            f.loadMoreFooter.loadMore();
            return names(f).contains("社团");
        });
    }

    @Test
    public void editorMovesCheckedGroupsIntoAFolder() throws Exception {
        GroupListFragment f = open();
        menu(f, R.string.menu_group_list_edit);
        Intent edit = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals("edit", edit.getStringExtra("option"));
        GroupListEditorActivity ea = Robolectric.buildActivity(GroupListEditorActivity.class, edit).setup().get();
        ListView lv = (ListView) ea.findViewById(R.id.lvGroup);
        // Checks the first group before opening the move screen.
        lv.performItemClick(null, 0, 0);
        ea.findViewById(R.id.btnRight).performClick();
        Intent move = shadowOf(ea).getNextStartedActivityForResult().intent;
        assertEquals("move", move.getStringExtra("option"));
        // At the top level the move intent carries no currentFolder.
        assertNull(move.getParcelableExtra("currentFolder"));
        GroupListEditorActivity ma = Robolectric.buildActivity(GroupListEditorActivity.class, move).setup().get();
        ListView targets = (ListView) ma.findViewById(R.id.lvGroup);
        // The move screen's first target is the folder, and tapping it completes the move.
        assertEquals("课程小组", targets.getItemAtPosition(0));
        targets.performItemClick(null, 0, 0);
        TestEnv.waitUntil(ma::isFinishing);
        // The move result passed back makes the editor finish as well.
        shadowOf(ea).receiveResult(move, shadowOf(ma).getResultCode(), null);
        assertTrue(ea.isFinishing());
        // The moved group's name is captured from the editor's row 0 before the list refreshes.
        String moved = lv.getItemAtPosition(0).toString();
        // REQUEST_EDIT with null data is enough to make the fragment reload. The moved group then
        // leaves the top level and is found inside the folder.
        f.onActivityResult(GroupListFragment.REQUEST_EDIT, Activity.RESULT_OK, null);
        TestEnv.waitUntil(() -> !names(f).contains(moved));
        clickItem(f, "课程小组", false);
        assertTrue(names(f).contains(moved));
        // Editing again from inside folder 401 makes the move intent carry that folder, and the
        // first target becomes the root entry.
        menu(f, R.string.menu_group_list_edit);
        Intent edit2 = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        GroupListEditorActivity ea2 = Robolectric.buildActivity(GroupListEditorActivity.class, edit2).setup().get();
        ((ListView) ea2.findViewById(R.id.lvGroup)).performItemClick(null, 0, 0);
        ea2.findViewById(R.id.btnRight).performClick();
        Intent move2 = shadowOf(ea2).getNextStartedActivityForResult().intent;
        assertEquals("401", ((Group) move2.getParcelableExtra("currentFolder")).getId());
        GroupListEditorActivity ma2 = Robolectric.buildActivity(GroupListEditorActivity.class, move2).setup().get();
        assertEquals("根目录", ((ListView) ma2.findViewById(R.id.lvGroup)).getItemAtPosition(0));
    }

    @Test
    public void scanOpensTheInstructionsAndMarketOpensItsPage() throws Exception {
        GroupListFragment f = open();
        menu(f, R.string.menu_group_list_scan);
        Intent scan = next();
        GroupScanInstructionsActivity sa = Robolectric.buildActivity(GroupScanInstructionsActivity.class, scan).setup().get();
        // The instructions screen shows its title and closes from btnLeft.
        assertEquals("扫码加入小组", ((android.widget.TextView) sa.findViewById(R.id.tvTitle)).getText().toString());
        sa.findViewById(R.id.btnLeft).performClick();
        assertTrue(sa.isFinishing());
        menu(f, R.string.menu_group_list_group_market);
        assertTrue(next().getSerializableExtra("webViewerParams").toString() != null);
    }

    @Test
    public void inviteCodeNamesTheUnitAndVerifiesTheAccount() throws Exception {
        GroupListFragment f = open();
        menu(f, R.string.menu_group_list_invalid_code);
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The invite dialog's custom view is the code field.
        EditText code = (EditText) shadowOf(ask).getView();
        code.setText("nope");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        menu(f, R.string.menu_group_list_invalid_code);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("eln2024");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid code starts the verification screen for result, possibly after some delay, so
        // the test waits for it to be recorded.
        TestEnv.waitUntil(() -> shadowOf(f.getActivity()).peekNextStartedActivityForResult() != null);
        Intent verify = shadowOf(f.getActivity()).getNextStartedActivityForResult().intent;
        // ContainerFragmentActivity hosts the fragment class named in the "class" extra, here
        // VerifyInvitationFragment.
        assertEquals(VerifyInvitationFragment.class.getName(), verify.getStringExtra("class"));
        ContainerFragmentActivity va = Robolectric.buildActivity(ContainerFragmentActivity.class, verify).setup().get();
        assertEquals("示例大学", ((android.widget.TextView) va.findViewById(R.id.tvInviteCodeUnit)).getText().toString());
        TestEnv.waitUntil(() -> true);
        assertEquals("请输入您在该单位的学号/工号和密码", ((android.widget.TextView) va.findViewById(R.id.tvLoginSuccess)).getText().toString());
        va.findViewById(R.id.btnVerify).performClick();
        // An empty account is refused with a toast before any request is made.
        assertEquals("学号/工号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) va.findViewById(R.id.etAccount)).setText("zhangsan");
        EditText pwd = (EditText) va.findViewById(R.id.etPassword);
        pwd.setText("bad");
        // The keyboard's done action submits just like btnVerify, and a wrong password gives its
        // toast.
        pwd.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestEnv.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        pwd.setText("123456");
        va.findViewById(R.id.btnVerify).performClick();
        // The right password finishes the screen with RESULT_OK.
        TestEnv.waitUntil(va::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(va).getResultCode());
    }
}
