/*
 * Robolectric tests for the topic screens, run against the StubServer with a user logged in. They
 * cover deleting from the user's own topic list and the result that screen returns, a group's
 * topic list whose rows hide the action button, and the topic and reply search screens opened from
 * the user's topic list. Each test waits on the count of the lvTopic list, because topics appear
 * only after loading. hasTopic checks the server's "topics" array directly, to confirm that a
 * delete reached the server.
 */
package com.elnoren.mobile.group.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.search.dao.SearchHistoryDao;
import com.elnoren.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** G8 my topics (delete, result), G9 search my topics, G10 search my replies. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsTest {
    /**
     * Read by hasTopic to see whether a delete reached the server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestEnv.login();
        server = StubServer.start();
    }

    /**
     * Every screen here, including both search screens, shows its rows in R.id.lvTopic; the search
     * tests also allow this to be null before results are found.
     */
    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lvTopic);
    }

    private static boolean hasTopic(StubServer server, String id) {
        // Substring match on the compact JSON that Gson writes, so "7001" must equal a whole id
        // value between quotes; an id such as "70012" does not match.
        return server.state.getAsJsonArray("topics").toString().contains("\"id\":\"" + id + "\"");
    }

    @Test
    public void myTopicsDeleteOneAndReportIt() throws Exception {
        final MyTopicListActivity activity = Robolectric.buildActivity(MyTopicListActivity.class).setup().get();
        // The user's list holds two topics, and the row at position 1 is 7001.
        TestEnv.waitUntil(() -> list(activity).getCount() == 2);
        ListView listView = list(activity);
        // A freshly bound row, so its btnTopicAction carries the delete listener set in getView.
        View row = listView.getAdapter().getView(1, null, listView);
        Topic topic = (Topic) listView.getAdapter().getItem(1);
        assertEquals("7001", topic.getId());
        // One tap deletes with no confirmation: the list drops to one row and the server loses
        // 7001.
        row.findViewById(R.id.btnTopicAction).performClick();
        TestEnv.waitUntil(() -> list(activity).getCount() == 1);
        assertFalse(hasTopic(server, "7001"));

        // btnLeft finishes with RESULT_OK and an args bundle listing the deleted topics and the
        // changed ones; the changed list is empty after a delete only.
        activity.findViewById(R.id.btnLeft).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle args = shadowOf(activity).getResultIntent().getBundleExtra("args");
        List<Topic> deleted = (List<Topic>) args.getSerializable("deletedTopicList");
        assertEquals("7001", deleted.get(0).getId());
        assertTrue(((List<?>) args.getSerializable("changedTopicList")).isEmpty());
    }

    @Test
    public void groupTopicsListedWithoutDelete() throws Exception {
        Bundle args = new Bundle();
        // A group's topic list is chosen by putting "groupId" into the args bundle instead of
        // opening the user's own list.
        args.putString("groupId", "305");
        Intent intent = new Intent().putExtra("args", args);
        final TopicListActivity activity = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        TestEnv.waitUntil(() -> list(activity).getCount() == 2);
        // Rows of a group's topics hide btnTopicAction, so no delete is offered.
        assertEquals(View.GONE, list(activity).getAdapter().getView(0, null, list(activity))
                .findViewById(R.id.btnTopicAction).getVisibility());
    }

    @Test
    public void searchMyTopicsRemembersKeyword() throws Exception {
        MyTopicListActivity topics = Robolectric.buildActivity(MyTopicListActivity.class).setup().get();
        // btnRight on the user's topic list starts the topic search screen, and the intent is
        // replayed into a newly built activity.
        topics.findViewById(R.id.btnRight).performClick();
        Intent next = shadowOf(topics).getNextStartedActivity();
        final MyTopicSearchActivity activity = Robolectric.buildActivity(MyTopicSearchActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("直播");
        // The keyword 直播 matches only topic 7004, and the search also stores the keyword, which is
        // read back as the first search history entry.
        activity.findViewById(R.id.btnRight).performClick();
        TestEnv.waitUntil(() -> list(activity) != null && list(activity).getCount() == 1);
        assertEquals("7004", ((Topic) list(activity).getAdapter().getItem(0)).getId());
        assertEquals("直播", SearchHistoryDao.getInstance(activity).getSearchHistories(3).get(0).getKeyword());
    }

    @Test
    public void searchMyReplies() throws Exception {
        MyTopicListActivity topics = Robolectric.buildActivity(MyTopicListActivity.class).setup().get();
        // btnReply starts the reply search, whose single match for 直播 is a reply; its toString
        // begins with the reply text.
        topics.findViewById(R.id.btnReply).performClick();
        Intent next = shadowOf(topics).getNextStartedActivity();
        final MyReplySearcherActivity activity = Robolectric.buildActivity(MyReplySearcherActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("直播");
        activity.findViewById(R.id.btnRight).performClick();
        TestEnv.waitUntil(() -> list(activity) != null && list(activity).getCount() == 1);
        assertTrue(list(activity).getAdapter().getItem(0).toString().startsWith("一定准时来看直播。"));
    }
}
