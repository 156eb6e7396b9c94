/*
 * Robolectric tests that drive the group resource screens against the StubServer: the folder list,
 * the folder tree, folder creation, moving, collecting, copying and uploading. Each test checks
 * both what the screen lists and what the server's "groupResources" list still holds. setUp logs a
 * user in, starts the server and registers ResourceCloudService's binder so the screens can bind
 * to it. Static helpers build the Group, root folder and "args" bundle each screen reads, and they
 * click popup items, dialog buttons and freshly bound rows. openTree, openIn and finishInto chain
 * screens by waiting on the activity's resources list and then passing a finished screen's result
 * back by hand.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.stub.StubServer;
import com.fanzhou.common.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupResourceTest {
    /**
     * Shared by the tests and stored(); stored() reads its lists while holding its monitor.
     */
    StubServer server;
    UserInfo user;

    @Before
    public void setUp() throws Exception {
        user = TestEnv.login();
        server = StubServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself, so the binder from a set-up ResourceCloudService
        // is registered for that component; screens that bind it receive this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ResourceCloudService.class),
                Robolectric.setupService(ResourceCloudService.class).onBind(null));
    }

    /**
     * All four GroupAuth fields get the same value from one JSON string; group("301", 1) parses
     * {"addDataFolder":1,"modifyDataFolder":1,"delDataFolder":1,"addData":1}. With rights of 1 the
     * list screen shows btnRight, which a Group without auth hides.
     */
    static Group group(String id, int rights) {
        Group g = new Group();
        g.setId(id);
        GroupAuth auth = JsonUtils.getGson().fromJson("{\"addDataFolder\":" + rights + ",\"modifyDataFolder\":" + rights
                + ",\"delDataFolder\":" + rights + ",\"addData\":" + rights + "}", GroupAuth.class);
        g.setGroupAuth(auth);
        return g;
    }

    /**
     * Folder with cfid -1 set both on the Resource and inside its FolderInfo JSON content;
     * openTree starts from it, and g3 expects top-level folders to be stored with cfid "-1".
     */
    static Resource root() {
        Resource r = new Resource();
        r.setCfid(-1L);
        r.setCataid(Resource.CATA_FOLDER);
        FolderInfo info = new FolderInfo();
        info.setCfid(-1L);
        r.setContent(JsonUtils.getGson().toJson(info));
        return r;
    }

    /**
     * Screens read their input from a Bundle under the "args" extra: "groupInfo" always, and
     * "resFolder" only when a folder is given, so null opens a screen with no folder.
     */
    static Intent args(Class<?> c, Group g, Resource folder) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", g);
        if (folder != null) {
            args.putParcelable("resFolder", folder);
        }
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("args", args);
    }

    /**
     * Keeps list order, so tests can compare toString() output such as "[课件, 习题]" directly.
     */
    static List<String> titles(List<Resource> list) {
        List<String> t = new ArrayList<>();
        for (Resource r : list) {
            t.add(ResourceUtils.getTitle(r));
        }
        return t;
    }

    /**
     * Returns the server's current JSON for a resource id, or null once it is gone, which the
     * delete checks assert.
     */
    JsonObject stored(String id) {
        synchronized (server) {
            for (JsonElement e : server.list("groupResources")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Items are compared with equals against the text, so the popup's adapter items must be those
     * Strings. Only the first match is clicked; with no match it throws an AssertionError, so the
     * test fails at the missing menu entry.
     */
    static void clickPopupItem(String text) {
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < lv.getCount(); i++) {
            if (text.equals(lv.getItemAtPosition(i))) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Dialog buttons are found by their tag, which must equal the DialogInterface constant passed
     * in, such as BUTTON_POSITIVE, searching the latest dialog's decor view.
     */
    static void clickDialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        findTagged(d.getWindow().getDecorView(), which).performClick();
    }

    /**
     * Depth-first search that returns the first Button whose tag equals the one given, or null.
     * tag.equals compares a boxed Integer by value.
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
     * Binds a new row view with no convertView, so clicks land on listeners set in getView even
     * when the row is not laid out on screen.
     */
    static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * Root folder of group 301; the first load holds two entries, 课件 and 习题.
     */
    static GroupResourceActivity openTree() throws Exception {
        GroupResourceActivity a = Robolectric.buildActivity(GroupResourceActivity.class,
                args(GroupResourceActivity.class, group("301", 1), root())).setup().get();
        // Loading fills resources later, so the test waits for the expected count rather than
        // reading the list right after setup.
        TestEnv.waitUntil(() -> a.resources.size() == 2);
        return a;
    }

    static void openIn(GroupResourceActivity a, String title, int count) throws Exception {
        // Position comes from the title's index in the current list; a title not present gives -1.
        a.listView.performItemClick(null, titles(a.resources).indexOf(title), 0);
        TestEnv.waitUntil(() -> a.resources.size() == count);
    }

    /** Returns the finished screen's result to the activity that started it. */
    static void finishInto(Activity caller, Intent started, Activity callee) throws Exception {
        // The callee finishes only after its own request completes.
        TestEnv.waitUntil(callee::isFinishing);
        // Activities built separately are not linked, so the callee's result code and intent are
        // delivered to the caller's onActivityResult here.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void g3FolderListOpensCreatesAndDeletesFolders() throws Exception {
        GroupResourceListActivity a = Robolectric.buildActivity(GroupResourceListActivity.class,
                args(GroupResourceListActivity.class, group("301", 1), null)).setup().get();
        TestEnv.waitUntil(() -> a.resources.size() == 2);
        assertEquals("[课件, 习题]", titles(a.resources).toString());

        a.resourceListView.performItemClick(null, 0, 0);
        // Taking this intent off the queue leaves the create screen's intent as the next one
        // started for result.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupResourceActivity.class.getName(), open.getComponent().getClassName());
        Resource folder = open.getBundleExtra("args").getParcelable("resFolder");
        assertEquals("课件", ResourceUtils.getTitle(folder));

        a.findViewById(R.id.btnRight).performClick();
        clickPopupItem("新建文件夹");
        Intent create = shadowOf(a).getNextStartedActivityForResult().intent;
        // The creator screen is built from the exact intent the list started, so it gets the same
        // args bundle.
        ResourceFolderCreatorActivity c = Robolectric.buildActivity(ResourceFolderCreatorActivity.class, create).setup().get();
        c.nameView.setText("参考资料");
        c.findViewById(R.id.btnRight).performClick();
        finishInto(a, create, c);
        // After the result arrives, the list holds the new folder first, ahead of the two seeded
        // ones.
        assertEquals("[参考资料, 课件, 习题]", titles(a.resources).toString());
        String newId = a.resources.get(0).getId();
        // A folder created from the top-level list is stored under cfid "-1", the same id root()
        // uses.
        assertEquals("-1", stored(newId).get("cfid").getAsString());

        // The swipe-delete button asks for confirmation; the positive button removes the folder
        // from the server and from the list.
        row(a.resourceListView, 0).findViewById(R.id.btnSwipeDelete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestEnv.waitUntil(() -> a.resources.size() == 2);
        assertNull(stored(newId));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // A group that carries no rights opens without the create menu.
        Group plain = new Group();
        plain.setId("301");
        // Same group id but no GroupAuth, so btnRight is GONE.
        GroupResourceListActivity b = Robolectric.buildActivity(GroupResourceListActivity.class,
                args(GroupResourceListActivity.class, plain, null)).setup().get();
        assertEquals(View.GONE, b.findViewById(R.id.btnRight).getVisibility());
    }

    @Test
    public void g4TreeOpensMovesAndDeletes() throws Exception {
        GroupResourceActivity a = openTree();
        // 课件 holds three entries; the second one, 微积分讲义, is stored on the server as 801.
        openIn(a, "课件", 3);
        assertEquals("[第一章, 微积分讲义, 极限与连续]", titles(a.resources).toString());
        // That entry opens an ACTION_VIEW intent on its URL instead of a folder.
        a.listView.performItemClick(null, 1, 0);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://res.elnoren.example/calculus.html", view.getDataString());

        a.findViewById(R.id.btnRight).performClick();
        // The menu's 编辑 item switches rows into edit mode, which shows btnMove.
        clickPopupItem("编辑");
        row(a.listView, 1).findViewById(R.id.btnMove).performClick();
        Intent move = shadowOf(a).getNextStartedActivityForResult().intent;
        FolderMoveActivity m = Robolectric.buildActivity(FolderMoveActivity.class, move).setup().get();
        // The move screen loads three folders; position 2 is the folder stored as 702.
        TestEnv.waitUntil(() -> m.folders.size() == 3);
        ((ListView) m.findViewById(R.id.lvFolder)).performItemClick(null, 2, 2);
        finishInto(a, move, m);
        // Once the result is delivered, 801 points at cfid 702 and leaves the listing of 课件.
        assertEquals("702", stored("801").get("cfid").getAsString());
        assertEquals("[第一章, 极限与连续]", titles(a.resources).toString());

        // The long-click listener is called directly with position 1, which after the move is
        // 极限与连续, stored as 802.
        a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, 1, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestEnv.waitUntil(() -> a.resources.size() == 1);
        assertNull(stored("802"));

        // The first back press returns to the root listing; the second finishes the activity,
        // since it is already at the root.
        a.onBackPressed();
        assertEquals("[课件, 习题]", titles(a.resources).toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void g5CollectUncollectThenUploadFromMyResources() throws Exception {
        GroupResourceActivity a = openTree();
        openIn(a, "课件", 3);
        ResourceDao dao = ResourceDao.getInstance(a);
        a.findViewById(R.id.btnRight).performClick();
        clickPopupItem("编辑");
        // Row 2 is 极限与连续 (802). The first share tap opens an item selector, and item 0 collects
        // the resource into ResourceDao, keyed here by user id, unit id, "r802" and cataid
        // "100000008".
        row(a.listView, 2).findViewById(R.id.btnShare).performClick();
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(selector).clickOnItem(0);
        assertTrue(dao.exists(user.getId(), user.getUnitId(), "r802", "100000008"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // On a resource that is already collected, share shows a confirm dialog instead, and
        // confirming removes the entry.
        row(a.listView, 2).findViewById(R.id.btnShare).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dao.exists(user.getId(), user.getUnitId(), "r802", "100000008"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btnRight).performClick();
        clickPopupItem("编辑");
        // The copy placed here is what the picker lists first in the user's own resources; it
        // later arrives in 习题 as 极限与连续.
        row(a.listView, 2).findViewById(R.id.btnCopy).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        a.onBackPressed();
        openIn(a, "习题", 1);
        a.findViewById(R.id.btnRight).performClick();
        clickPopupItem("添加资源");
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tvBookRoom in the add-resource popup opens the user's own resources inside
        // ContainerFragmentActivity.
        popup.getContentView().findViewById(R.id.tvBookRoom).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        ContainerFragmentActivity host = Robolectric.buildActivity(ContainerFragmentActivity.class, pick).setup().get();
        ListView mine = (ListView) host.findViewById(R.id.lvResource);
        mine.performItemClick(null, 0, 0);
        // Confirming the picker uploads into the folder open in a, so 习题 grows from one entry to
        // two.
        host.findViewById(R.id.btnRight).performClick();
        TestEnv.waitUntil(() -> a.resources.size() == 2);
        assertEquals("[期中习题, 极限与连续]", titles(a.resources).toString());
        // The uploaded copy is stored under 702, the cfid that 习题 has here.
        assertEquals("702", stored(a.resources.get(1).getId()).get("cfid").getAsString());
    }

    @Test
    public void emptyUploadSendsNothingAndFailedDeleteKeepsTheRow() throws Exception {
        GroupResourceActivity a = openTree();
        // Neither a null list nor an empty list starts a load, so no loader exists under id
        // 0xFF30.
        a.uploadResources(null);
        a.uploadResources(new ArrayList<Resource>());
        assertNull(a.getSupportLoaderManager().getLoader(0xFF30));
        Resource gone = new Resource();
        gone.setId("999");
        gone.setCataid("100000008");
        // Id 999 is not on the server, so the delete fails with the toast 资源不存在 and both rows
        // stay.
        a.deleteResource(gone);
        TestEnv.waitUntil(() -> "资源不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, a.resources.size());
    }
}
