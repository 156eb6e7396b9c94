/*
 * Robolectric tests for MineFragment, opened through the start screen's 我的 entry and hosted in
 * ContainerFragmentActivity. They check its rows, header entries, paging footer and
 * recent-resource logs against ResourceLogDao. openMine keeps the host's ActivityController so
 * tearDown can destroy the page. next and assertStarted read the application's queue of started
 * intents, and each call consumes one intent. The tests read the fragment's lists directly and
 * poll with TestEnv.waitUntil until background loads settle.
 */
package com.elnoren.mobile.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.bookmark.BookmarkFragment;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.group.branch.GroupListActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.mobile.main.ui.MySubDataSearchActivity;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.resource.ui.SubscriptionActivity;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.bookstore.ui.OpdsBookDetailActivity;
import com.fanzhou.scholarship.ui.BookDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The "mine" tab (我的), tried from the start screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openMine. searchResultOpensTheResource reads the host's own for-result starts and
     * feeds results back through it.
     */
    private ContainerFragmentActivity host;
    private ActivityController<ContainerFragmentActivity> hostController;

    /** The page goes away, so a later test's login doesn't reach this test's fragment. */
    @After
    public void tearDown() {
        if (hostController != null) {
            hostController.pause().stop().destroy();
        }
    }

    /**
     * Builds a web-catalogue resource whose JSON content uses the given text as both resTitle and
     * title, with a page URL made from the key. For example, key r801 gives a URL ending in
     * r801.html, which the log row then opens.
     */
    private static Resource web(String key, String title) {
        Resource r = new Resource();
        r.setKey(key);
        r.setCataid(ResourceContentParser.CATA_WEB);
        r.setContent("{\"resTitle\":\"" + title + "\",\"title\":\"" + title + "\",\"url\":\"http://res.elnoren.example/" + key + ".html\"}");
        return r;
    }

    /**
     * Reads the application-wide queue, so it catches starts from the main screen, the host and
     * the fragment alike.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens 我的 from the start screen; waits for the recent logs and, logged in, the first shares. */
    private MineFragment openMine(final int logs) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < main.entries.size(); i++) {
            // Matches the entry by its label, as NoteTest does for 笔记.
            if ("我的".equals(main.entries.get(i).get("label"))) {
                main.entryList.performItemClick(null, i, i);
            }
        }
        Intent intent = next();
        // The 我的 entry starts the container with MineFragment named in its class extra.
        assertEquals(MineFragment.class.getName(), intent.getStringExtra(ContainerFragmentActivity.EXTRA_CLASS));
        hostController = Robolectric.buildActivity(ContainerFragmentActivity.class, intent).setup();
        host = hostController.get();
        final MineFragment f = (MineFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A non-empty recommendItems is treated as the logged-in case, which also waits for the
        // first page of 20 shares. When logged out, only the logs and loginChecker are awaited.
        final boolean in = f.recommendItems.size() > 0;
        TestEnv.waitUntil(() -> f.resourceLogs.size() == logs && (!in || f.sharedDataList.size() == 20) && f.loginChecker != null);
        return f;
    }

    /**
     * The list's header views come before the fragment's own rows, so position 0 is the search bar
     * and position 1 the entry row.
     */
    private View header(MineFragment f, int position) {
        return ((HeaderViewListAdapter) f.listView.getAdapter()).getView(position, null, f.listView);
    }

    private void assertStarted(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    @Test
    public void mineTabListsRecentSharesAndStarRoomsAndOpensThem() throws Exception {
        UserInfo user = TestEnv.login();
        ResourceLogDao.getInstance(app).saveLog(user.getId(), web("r801", "微积分讲义"));
        final MineFragment f = openMine(1);
        // search bar, header entries, 最近使用, the log, 推荐 tabs, 20 shares, footer
        assertEquals(26, f.listView.getAdapter().getCount());
        // f.adapter has no headers, so its position 0 is 最近使用, 1 the log, 2 the tabs and 3 the
        // first share.
        assertEquals("微积分讲义", ((TextView) f.adapter.getView(1, null, f.listView).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("《平凡的世界》", ((TextView) f.adapter.getView(3, null, f.listView).findViewById(R.id.tv_content)).getText().toString());

        // Item clicks use list positions, which count the two headers: 3 is the log, 5 the first
        // share and 9 the fifth share.
        f.listView.performItemClick(null, 5, 5);
        Intent book = next();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("http://mobile.elnoren.example/apis/book/detail?id=b1", book.getStringExtra("detailUrl"));
        f.listView.performItemClick(null, 9, 9);
        assertEquals("ub5", next().getStringExtra(OpdsBookDetailActivity.EXTRA_BOOK_UID));
        f.listView.performItemClick(null, 3, 3);
        assertEquals("http://res.elnoren.example/r801.html", next().getDataString());

        // The star tab replaces the shares with talentList, so adapter position 3 becomes the
        // first star.
        f.adapter.getView(2, null, f.listView).findViewById(R.id.tv_star).performClick();
        TestEnv.waitUntil(() -> f.talentList.size() == 2);
        assertEquals("陈老师", ((TextView) f.adapter.getView(3, null, f.listView).findViewById(R.id.tv_name)).getText().toString());
        // List position 5 now opens the first star's room, which then starts SubscriptionActivity
        // with that star's uid.
        f.listView.performItemClick(null, 5, 5);
        Activity room = Robolectric.buildActivity(ContainerFragmentActivity.class, next()).setup().get();
        Intent subscription = shadowOf(room).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscription.getComponent().getClassName());
        assertEquals("t1", subscription.getStringExtra("uid"));

        View entries = header(f, 1);
        entries.findViewById(R.id.mine_entry_course).performClick();
        assertEquals("com.elnoren.mobile.resource.CourseFragment", next().getStringExtra(ContainerFragmentActivity.EXTRA_CLASS));
        entries.findViewById(R.id.mine_entry_cloud).performClick();
        assertStarted(CloudDisk1Activity.class);
        entries.findViewById(R.id.mine_entry_download).performClick();
        assertStarted(DownloadCenterActivity.class);
        entries.findViewById(R.id.mine_entry_group).performClick();
        assertStarted(GroupListActivity.class);
        entries.findViewById(R.id.mine_entry_bookmark).performClick();
        // The bookmark entry swaps the fragment inside the same host, so pending main-looper work
        // is run before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BookmarkFragment);
    }

    /** 25 friends' shares: page 1 offers more, page 2 is the last. */
    @Test
    public void sharesPageUpToTheLastPage() throws Exception {
        TestEnv.login();
        final MineFragment f = openMine(0);
        // The footer's child 1 is its text label.
        assertEquals("点击加载更多", ((TextView) f.loadMoreFooter.getChildAt(1)).getText().toString());
        f.loadMoreFooter.performClick();
        TestEnv.waitUntil(() -> f.sharedDataList.size() == 25);
        assertEquals("没有更多了", ((TextView) f.loadMoreFooter.getChildAt(1)).getText().toString());
    }

    @Test
    public void swipeDeleteRemovesOneLogAndClearRemovesAll() throws Exception {
        UserInfo user = TestEnv.login();
        ResourceLogDao dao = ResourceLogDao.getInstance(app);
        dao.saveLog(user.getId(), web("r1", "一"));
        dao.saveLog(user.getId(), web("r2", "二"));
        dao.saveLog(user.getId(), web("r3", "三"));
        final MineFragment f = openMine(3);
        // Logs are listed newest first (r3, r2, r1), so adapter row 2 is r2. Deleting it leaves r3
        // and r1, which puts r1 at index 1.
        f.adapter.getView(2, null, f.listView).findViewById(R.id.tv_option).performClick();
        TestEnv.waitUntil(() -> f.resourceLogs.size() == 2);
        assertEquals(2, dao.getLogs(user.getId()).size());
        assertEquals("r1", f.resourceLogs.get(1).getKey());

        // Adapter row 0 is the 最近使用 row. Its option clears every log, both in the DAO and in the
        // fragment.
        f.adapter.getView(0, null, f.listView).findViewById(R.id.btn_option).performClick();
        TestEnv.waitUntil(() -> f.resourceLogs.isEmpty());
        assertTrue(dao.getLogs(user.getId()).isEmpty());
        assertTrue(f.recentItems.isEmpty());
    }

    /** An audio channel's recent row shows the channel's name as its title. */
    @Test
    public void audioChannelRowShowsTheChannel() throws Exception {
        UserInfo user = TestEnv.login();
        Resource r = web("a1", "");
        // With the audio catalogue id, the row reads its title from the channel field in the
        // content, because web left the title empty.
        r.setCataid("100000012");
        r.setContent("{\"channel\":\"英语听力\",\"episode\":12}");
        ResourceLogDao.getInstance(app).saveLog(user.getId(), r);
        MineFragment f = openMine(1);
        TextView title = (TextView) f.adapter.getView(1, null, f.listView).findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("英语听力", title.getText().toString());
    }

    /** Logged out, the entries ask for login first, except the download center; a login fills the list. */
    @Test
    public void loggedOutEntriesAskForLoginFirst() throws Exception {
        // Starts the app without logging in.
        TestEnv.start();
        final MineFragment f = openMine(0);
        // Logged out there are no shares, so the footer is hidden.
        assertEquals(View.GONE, f.loadMoreFooter.getVisibility());
        View entries = header(f, 1);
        for (int id : new int[]{R.id.mine_entry_course, R.id.mine_entry_cloud, R.id.mine_entry_group, R.id.mine_entry_bookmark}) {
            entries.findViewById(id).performClick();
            assertStarted(LoginActivity.class);
        }
        // The search bar also asks for login.
        header(f, 0).performClick();
        assertStarted(LoginActivity.class);
        entries.findViewById(R.id.mine_entry_download).performClick();
        assertStarted(DownloadCenterActivity.class);
        // Logging in while the page is still open loads the first 20 shares and shows the footer.
        TestEnv.login();
        TestEnv.waitUntil(() -> f.sharedDataList.size() == 20 && f.loadMoreFooter.getVisibility() == View.VISIBLE);
    }

    /** The search screen's pick (request 3585, sent from the activity) reaches the fragment, which opens it. */
    @Test
    public void searchResultOpensTheResource() throws Exception {
        UserInfo user = TestEnv.login();
        Resource r = web("r9", "线性代数");
        // Owner and unit are set to the logged-in user's, so the search screen finds this
        // resource.
        r.setOwner(user.getId());
        r.setUnitId(user.getUnitId());
        ResourceDao.getInstance(app).insert(r);
        MineFragment f = openMine(0);
        header(f, 0).performClick();
        // Search is started for a result from the host activity, so the reply is delivered back
        // through the host.
        Intent search = shadowOf(host).getNextStartedActivityForResult().intent;
        MySubDataSearchActivity sa = Robolectric.buildActivity(MySubDataSearchActivity.class, search).setup().get();
        ((TextView) sa.findViewById(R.id.et_keyword)).setText("代数");
        android.widget.ListView results = (android.widget.ListView) sa.findViewById(R.id.lv_result);
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        // The result reaches the host, and the fragment opens the picked resource.
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, shadowOf(sa).getResultIntent());
        assertEquals("http://res.elnoren.example/r9.html", next().getDataString());
        // Opening the resource also records it as the newest log.
        assertEquals("r9", ResourceLogDao.getInstance(app).getLogs(user.getId()).get(0).getKey());
    }
}
