/*
 * Robolectric tests drive the group resource screens against a stub server, walking from the group
 * list through group details into the tabbed resource list and on to the screens its rows, popup
 * menu and buttons start. Each next screen is built from the Intent the previous one started, so
 * the tests check both what is launched and what it shows. setUp logs in and starts the server
 * before any screen is built. stored reads the server's groupResources list so deletes and moves
 * can be checked where the app wrote them, and row binds one adapter row without a RecyclerView
 * layout pass.
 */
package com.elnoren.mobile.group.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupSpecialItem;
import com.elnoren.mobile.group.ui.FolderMoveActivity;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.GroupResourceActivity;
import com.elnoren.mobile.group.ui.GroupResourceListActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceListTest {
    /**
     * Set again by setUp before every test; stored locks on this object while it reads the
     * server's lists.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Login comes first, then the stub server starts, and both happen before any activity is
        // built.
        TestEnv.login();
        server = StubServer.start();
    }

    /** The group list → 高等数学学习组's details → 小组资料: the tab screen with its folders loaded. */
    static ResourceListActivity openTabs() throws Exception {
        // Expands the course group category, then opens one group from it; the next started Intent
        // is its details screen.
        GroupListFragment f = GroupListTest.open();
        GroupListTest.clickItem(f, "课程小组", false);
        GroupListTest.clickItem(f, "高等数学学习组", false);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        // Reached from the group list, the details screen hides the folder button; the same button
        // is visible when details is opened from the resource list menu near the end of the first
        // test.
        assertEquals(View.GONE, info.findViewById(R.id.btnGroupResFolders).getVisibility());
        info.findViewById(R.id.btnGroupRes).performClick();
        ResourceListActivity a = Robolectric.buildActivity(ResourceListActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The tabs appear only once the folders have loaded, so callers can read tab contents
        // straight away.
        TestEnv.waitUntil(() -> a.findViewById(R.id.tabs).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Opens the right-hand popup and clicks the entry whose adapter item equals text, passing a
     * null view and the position as both position and id. A missing entry throws an AssertionError
     * instead of passing silently.
     */
    static void menu(ResourceListActivity a, String text) {
        a.findViewById(R.id.btnRight).performClick();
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
     * Creates a holder of view type 0 and binds it to pos by hand, so the returned row is detached
     * but its buttons still call the adapter's click handlers.
     */
    static View row(ResourceListFragment page, int pos) {
        RecyclerView rv = (RecyclerView) page.getView().findViewById(R.id.rv_resource);
        ResourceAdapter.ResourceHolder h = page.adapter.createViewHolder(rv, 0);
        page.adapter.bindViewHolder(h, pos);
        return h.itemView;
    }

    /**
     * Returns null when no stored resource has the id, which is how a delete is confirmed on the
     * server side.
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

    @Test
    public void g13TabsPerFolderRowsOpenDeleteMoveAndMenuLeadOn() throws Exception {
        ResourceListActivity a = openTabs();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("习题", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("成员:1", ((TextView) a.findViewById(R.id.tv_member_count)).getText().toString());
        // The first fragment in the manager is the first tab's page.
        ResourceListFragment page = (ResourceListFragment) a.getSupportFragmentManager().getFragments().get(0);
        TestEnv.waitUntil(() -> page.adapter.getItemCount() == 2);
        // A page whose view is made again reloads its folder without listing the rows twice.
        a.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        TestEnv.waitUntil(() -> page.getView().findViewById(R.id.loading_transparent).getVisibility() == View.GONE);
        assertEquals(2, page.adapter.getItemCount());

        // Tapping the title starts a view Intent carrying the resource's URL.
        row(page, 0).findViewById(R.id.tv_title).performClick();
        assertEquals("http://res.elnoren.example/calculus.html", shadowOf(a).getNextStartedActivity().getDataString());
        row(page, 1).findViewById(R.id.btn_delete).performClick();
        TestEnv.waitUntil(() -> page.adapter.getItemCount() == 1);
        assertNull(stored("802"));
        // Advances the main looper by 300 ms so any work posted with a delay up to that long runs
        // before the next row is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        row(page, 0).findViewById(R.id.btn_move).performClick();
        FolderMoveActivity m = Robolectric.buildActivity(FolderMoveActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView targets = (ListView) m.findViewById(R.id.lvFolder);
        // Three move targets are listed; picking position 2 moves resource 801 into folder 702, so
        // it leaves this page and the page empties.
        TestEnv.waitUntil(() -> targets.getCount() == 3);
        targets.performItemClick(null, 2, 2);
        TestEnv.waitUntil(() -> page.adapter.getItemCount() == 0);
        assertEquals("702", stored("801").get("cfid").getAsString());

        a.findViewById(R.id.group_profile).performClick();
        Intent topics = shadowOf(a).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), topics.getComponent().getClassName());
        // The topic list receives the group in its args bundle, identified here by bbsid bbs301.
        assertEquals("bbs301", ((Group) topics.getBundleExtra("args").getParcelable("groupInfo")).getBbsid());
        menu(a, "转发小组");
        assertEquals(ForwardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        menu(a, "小组详情");
        // Group details is started for a result from the menu, so it is read from the for-result
        // record.
        GroupInfoActivity details = Robolectric.buildActivity(GroupInfoActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        details.findViewById(R.id.btnGroupResFolders).performClick();
        GroupResourceListActivity folders = Robolectric.buildActivity(GroupResourceListActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, folders.findViewById(R.id.btnRight).getVisibility());
    }

    @Test
    public void failedGroupInfoShowsReloadAndRetries() throws Exception {
        // A bare Activity acts as the launcher so openResourceList's starts can be inspected.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Empty ids start nothing.
        GroupHelper.openResourceList(host, "", "", "x");
        assertNull(shadowOf(host).getNextStartedActivity());
        // Group 399 is not on the server yet, so loading its info fails and the reload view shows.
        GroupHelper.openResourceList(host, "399", "bbs399", "不存在");
        Intent start = shadowOf(host).getNextStartedActivity();
        ResourceListActivity a = Robolectric.buildActivity(ResourceListActivity.class, start).setup().get();
        View reload = a.findViewById(R.id.reload);
        TestEnv.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        JsonObject g = new JsonObject();
        g.addProperty("id", "399");
        g.addProperty("name", "新小组");
        // The group exists only after the first failure, so the retry succeeds, sets the title and
        // leaves the tabs hidden.
        server.list("groups").add(g);
        reload.performClick();
        TestEnv.waitUntil(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE && reload.getVisibility() == View.GONE);
        assertEquals("新小组", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void g14GroupResourcesOpenAtTheRootAndHelpersFollowTheirRules() throws Exception {
        ResourceListActivity a = openTabs();
        menu(a, "小组资料");
        Intent open = shadowOf(a).getNextStartedActivity();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands this service's binder to any bindService call for
        // ResourceCloudService; it must be registered before the tree activity is built.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ResourceCloudService.class),
                Robolectric.setupService(ResourceCloudService.class).onBind(null));
        Resource root = open.getBundleExtra("args").getParcelable("resFolder");
        assertEquals("50001", root.getOwner());
        // The root folder is owned by the logged-in user 50001 and has cfid -1.
        assertEquals(-1L, ResourceUtils.getFolderInfo(root).getCfid());
        GroupResourceActivity tree = Robolectric.buildActivity(GroupResourceActivity.class, open).setup().get();
        ListView lv = (ListView) tree.findViewById(R.id.listView);
        // Only data rows are counted, with header and footer views subtracted from the adapter
        // count.
        TestEnv.waitUntil(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
        assertEquals(View.VISIBLE, tree.findViewById(R.id.btnRight).getVisibility());

        Group g = new Group();
        // A group with no id parses to 0, "301" to 301, and "bbs301" throws NumberFormatException.
        assertEquals(0L, GroupHelper.parseGroupId(g));
        g.setId("301");
        assertEquals(301L, GroupHelper.parseGroupId(g));
        g.setId("bbs301");
        try {
            GroupHelper.parseGroupId(g);
            throw new AssertionError("parsed a non-numeric id");
        } catch (NumberFormatException expected) {
        }
        List<GroupSpecialItem> items = GroupHelper.buildSpecialItems(a);
        // The special items number three, with 单位门户 first and 直播 last.
        assertEquals(3, items.size());
        assertTrue(items.get(2).getTitle().equals("直播") && items.get(0).getTitle().equals("单位门户"));
    }
}
