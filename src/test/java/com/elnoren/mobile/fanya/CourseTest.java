/*
 * Robolectric tests drive the course screens end to end: each opens an activity from an intent,
 * clicks its views, then checks the next started intent, the latest toast, list rows or popup
 * contents. setUp clears the shared course state, logs in and starts a stub server whose named
 * JSON lists ("courses", "clazzes", "courseNotices") the tests read and edit to steer what the
 * screens load. Teacher course and slide screens go into homes so tearDown can destroy them.
 * openCourseHome walks in from the main screen, and openLoadedTeacherCourse waits until the
 * chapter list has a given row count. The last test checks ResControl parceling and equality apart
 * from any screen.
 */
package com.elnoren.mobile.fanya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elnoren.fanya.aphone.ui.course.ClazzSelection;
import com.elnoren.fanya.common.CourseContext;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.fanya.ui.PptLiveActivity;
import com.elnoren.mobile.fanya.ui.TeachClazzListActivity;
import com.elnoren.mobile.fanya.ui.TeachLessonListActivity;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.group.ui.NoScrollViewPager;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.mobile.notify.ui.CreateHomeWorkActivity;
import com.elnoren.mobile.resource.CourseListEditorActivity;
import com.elnoren.mobile.resource.MyCourseSearchActivity;
import com.elnoren.mobile.resource.ResControl;
import com.elnoren.mobile.resource.ResCourseActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.stub.StubServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Set in setUp; tests edit its lists before opening a screen so the next load sees the change.
     */
    StubServer server;
    /** Course screens opened here; destroyed after each test so they leave the chat SDK's listeners. */
    final List<ActivityController<?>> homes = new ArrayList<>();

    /**
     * Only controllers added to homes are destroyed here; activities built directly, such as the
     * main screen or the search screen, are not tracked.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> home : homes) {
            home.destroy();
        }
    }

    /**
     * These statics outlive a single test in the same JVM, so a course or class chosen earlier is
     * cleared before login and server start.
     */
    @Before
    public void setUp() throws Exception {
        CourseContext.currentCourse = null;
        CourseContext.currentClazz = null;
        ClazzSelection.selectedId = null;
        TestEnv.login();
        server = StubServer.start();
    }

    /**
     * getNextStartedActivity hands out each started intent once, so successive calls see later
     * starts; null means nothing was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Needs an explicit intent; an intent without a component would throw here.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Asserts the target is the web viewer before reading the URL from the serialized
     * "webViewerParams" extra; callers compare only the URL's ending, so the host does not matter.
     */
    private static String webUrl(Intent intent) {
        assertEquals(WebAppCommonViewer.class.getName(), screen(intent));
        return ((WebViewerParams) intent.getSerializableExtra("webViewerParams")).getUrl();
    }

    /**
     * Takes the most recent popup anywhere in the app, so it must be called right after the click
     * that opened the popup.
     */
    private static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Clicks every main-screen entry whose text contains "课程", builds the course list screen from
     * the intent that started, and returns once its course list has at least one row.
     */
    private ResCourseActivity openCourseHome() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) main.findViewById(R.id.main_entry_list);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (entries.getAdapter().getItem(i).toString().contains("课程")) {
                entries.performItemClick(null, i, i);
            }
        }
        ResCourseActivity a = Robolectric.buildActivity(ResCourseActivity.class, next(main)).setup().get();
        // The null check covers the list view not yet being in the layout when polling starts.
        TestEnv.waitUntil(() -> a.findViewById(R.id.lv_course) != null
                && ((ListView) a.findViewById(R.id.lv_course)).getCount() > 0);
        return a;
    }

    /**
     * Only id and name are set, and the title check in a later test ("高等数学" rather than "课程")
     * shows the screen shows the course fetched by id. The controller is kept in homes for
     * tearDown, and the activity just added is returned.
     */
    private Activity openTeacherCourse(String courseId) throws Exception {
        Course course = new Course();
        course.id = courseId;
        course.name = "课程";
        // The cast picks the Parcelable overload of putExtra, so the course travels parceled under
        // "course".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCourseActivity.class)
                .putExtra("course", (android.os.Parcelable) course);
        homes.add(Robolectric.buildActivity(TeacherCourseActivity.class, intent).setup());
        return (Activity) homes.get(homes.size() - 1).get();
    }

    /**
     * rows is the chapter count to wait for (5 for c1, 2 for c3); also waiting for the loading
     * view to be GONE means the load has finished, not just started filling the list.
     */
    private Activity openLoadedTeacherCourse(String courseId, int rows) throws Exception {
        Activity a = openTeacherCourse(courseId);
        TestEnv.waitUntil(() -> ((ListView) a.findViewById(R.id.listView)).getCount() == rows
                && a.findViewById(R.id.viewLoading).getVisibility() == View.GONE);
        return a;
    }

    /**
     * Appends count classes to the server's "clazzes" list with chat ids counting from 9000. The
     * index restarts at 0 on each call, so addClasses("c3", 1) then addClasses("c3", 4) leaves
     * five classes, two of them with id "c3-z0" and chat id "9000".
     */
    private void addClasses(String courseId, int count) {
        for (int i = 0; i < count; i++) {
            JsonObject z = new JsonObject();
            z.addProperty("id", courseId + "-z" + i);
            z.addProperty("courseId", courseId);
            z.addProperty("name", "班级" + i);
            z.addProperty("chatid", String.valueOf(9000 + i));
            z.addProperty("bbsid", "b" + i);
            server.list("clazzes").add(z);
        }
    }

    /** K3: the start screen's 课程 entry lists the courses the user teaches and studies; a taught one opens the teacher's home. */
    @Test
    public void courseHomeListsMyCoursesAndOpensTaughtOne() throws Exception {
        ResCourseActivity a = openCourseHome();
        ListView lv = (ListView) a.findViewById(R.id.lv_course);
        // The stub serves three courses; row 0 is c1, which opens the teacher home with that
        // course, while row 1 (c2) opens the course info web page instead.
        assertEquals(3, lv.getCount());
        assertEquals("高等数学", ((Course) lv.getItemAtPosition(0)).name);
        lv.performItemClick(null, 0, 0);
        Intent teach = next(a);
        assertEquals(TeacherCourseActivity.class.getName(), screen(teach));
        assertEquals("c1", ((Course) teach.getParcelableExtra("course")).id);
        lv.performItemClick(null, 1, 1);
        assertTrue(webUrl(next(a)).endsWith("/course/info?courseId=c2"));
    }

    /** K3: the tabs switch between my courses and the market; the "+" menu opens the new-course page or the list editor. */
    @Test
    public void courseHomeTabsAndAddMenu() throws Exception {
        ResCourseActivity a = openCourseHome();
        NoScrollViewPager pager = (NoScrollViewPager) a.findViewById(R.id.viewpager);
        // The right tab moves the pager to page 1 and hides the "+" button; the left tab brings it
        // back to page 0.
        a.findViewById(R.id.rbtnRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, a.findViewById(R.id.btnRight).getVisibility());
        a.findViewById(R.id.rbtnLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        a.findViewById(R.id.btnRight).performClick();
        popupList().performItemClick(null, 0, 0);
        assertTrue(webUrl(next(a)).endsWith("/course/new"));
        // The menu is opened again before choosing item 1, since each choice is made from a
        // freshly shown popup.
        a.findViewById(R.id.btnRight).performClick();
        popupList().performItemClick(null, 1, 1);
        assertEquals(CourseListEditorActivity.class.getName(), screen(next(a)));
    }

    /** K4: the course list's search finds my courses whose name holds the key. */
    @Test
    public void searchMyCourses() throws Exception {
        ResCourseActivity home = openCourseHome();
        home.findViewById(R.id.tv_course_search).performClick();
        Intent intent = next(home);
        assertEquals(MyCourseSearchActivity.class.getName(), screen(intent));
        Activity a = Robolectric.buildActivity(MyCourseSearchActivity.class, intent).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv_course);
        ((EditText) a.findViewById(R.id.et_course_key)).setText("数学");
        // Results arrive after the click, hence the wait: "数学" matches one course, and "化学"
        // matches none and shows the empty text.
        a.findViewById(R.id.btn_course_search).performClick();
        TestEnv.waitUntil(() -> lv.getCount() == 1);
        assertEquals("高等数学", ((Course) lv.getItemAtPosition(0)).name);
        ((EditText) a.findViewById(R.id.et_course_key)).setText("化学");
        a.findViewById(R.id.btn_course_search).performClick();
        TextView none = (TextView) a.findViewById(R.id.tv_course_empty);
        TestEnv.waitUntil(() -> lv.getCount() == 0 && none.getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关课程", none.getText().toString());
    }

    /** K1: the teacher's course home loads course, classes and chapters; class chat and notice work. */
    @Test
    public void teacherCourseHomeLoadsChaptersChatsAndSendsNotice() throws Exception {
        Activity a = openLoadedTeacherCourse("c1", 5);
        assertEquals("高等数学", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // The chat button shows a popup of class slots: slot one (the class with chat id "1001")
        // opens its group chat, and slot two opens LargeCourseMessageActivity. The same popup's
        // views are clicked twice.
        a.findViewById(R.id.course_class_chat).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("数学1班", ((TextView) popup.getContentView().findViewById(R.id.tv_class_one)).getText().toString());
        popup.getContentView().findViewById(R.id.tv_class_one).performClick();
        Intent chat = next(a);
        assertEquals(CourseChatActivity.class.getName(), screen(chat));
        assertEquals("1001", chat.getStringExtra("imGroupName"));
        popup.getContentView().findViewById(R.id.tv_class_two).performClick();
        assertEquals(LargeCourseMessageActivity.class.getName(), screen(next(a)));
        // Sending a notice adds one record to the server's "courseNotices" list; both the record
        // and the success toast are waited for.
        a.findViewById(R.id.course_notice).performClick();
        TestEnv.waitUntil(() -> server.list("courseNotices").size() == 1);
        TestEnv.waitUntil(() -> "通知已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** K1: header pages, catalog, chapter release, menu (homework, order) and a chapter's live slides. */
    @Test
    public void teacherCourseHeaderMenuReleaseAndSlides() throws Exception {
        Activity a = openLoadedTeacherCourse("c1", 5);
        a.findViewById(R.id.course_homework).performClick();
        assertTrue(webUrl(next(a)).endsWith("/course/homework?courseId=c1"));
        a.findViewById(R.id.course_catalog).performClick();
        Intent catalog = next(a);
        assertEquals(TeachLessonListActivity.class.getName(), screen(catalog));
        assertEquals("c1", ((Course) catalog.getBundleExtra("args").getParcelable("course")).id);
        ListView lv = (ListView) a.findViewById(R.id.listView);
        // getView builds a fresh row for position 2 outside the list just to reach its release
        // button; the URL shows that row is chapter k2.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.btn_release).performClick();
        assertTrue(webUrl(next(a)).endsWith("/course/releaseKnowledge?courseId=c1&knowledgeId=k2"));
        // Row 2 carries five activities and starts the slide screen; row 3 has none, so only a
        // toast appears.
        lv.performItemClick(null, 2, 2);
        Intent slides = next(a);
        assertEquals(PptLiveActivity.class.getName(), screen(slides));
        assertEquals(5, slides.getParcelableArrayListExtra("actives").size());
        lv.performItemClick(null, 3, 3);
        assertEquals("该章节暂无课堂活动", ShadowToast.getTextOfLatestToast());
        // After menu item 2 the row at position 1 holds chapter k4; menu item 0 then opens the
        // homework page with "courseid" in its "args" bundle.
        a.findViewById(R.id.btnRight).performClick();
        popupList().performItemClick(null, 2, 2);
        assertEquals("k4", ((Knowledge) lv.getItemAtPosition(1)).id);
        a.findViewById(R.id.btnRight).performClick();
        popupList().performItemClick(null, 0, 0);
        Intent homework = next(a);
        assertEquals(CreateHomeWorkActivity.class.getName(), screen(homework));
        assertEquals("c1", homework.getBundleExtra("args").getString("courseid"));
    }

    /** K1: with no class the notice asks for students; one chat class opens its chat; more than four open the class list. */
    @Test
    public void classChatFollowsTheNumberOfClasses() throws Exception {
        // Course c3 starts with no classes, so a notice asks for students and the chat button is
        // hidden. A new screen is opened after each addClasses call so its load sees the new list:
        // with one class the button goes straight to chat "9000", and with five the fourth slot
        // reads "更多班级（5)" and opens the class list with all five.
        Activity none = openLoadedTeacherCourse("c3", 2);
        none.findViewById(R.id.course_notice).performClick();
        assertEquals("请先添加学生", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.course_class_chat).getVisibility());
        addClasses("c3", 1);
        Activity one = openLoadedTeacherCourse("c3", 2);
        one.findViewById(R.id.course_class_chat).performClick();
        assertEquals("9000", next(one).getStringExtra("imGroupName"));
        addClasses("c3", 4);
        Activity many = openLoadedTeacherCourse("c3", 2);
        many.findViewById(R.id.course_class_chat).performClick();
        View four = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_class_four);
        assertEquals("更多班级（5)", ((TextView) four).getText().toString());
        four.performClick();
        Intent list = next(many);
        assertEquals(TeachClazzListActivity.class.getName(), screen(list));
        assertEquals(5, list.getBundleExtra("args").getParcelableArrayList("clazzList").size());
    }

    /** K1: a failed course load shows the reload view, which loads again; an archived course shows the quit tip. */
    @Test
    public void failedLoadReloadsAndArchivedCourseShowsQuitTip() throws Exception {
        // Removing c1 from the server makes the load fail; the removed object is kept so it can be
        // put back before the reload click.
        JsonObject c1 = server.list("courses").remove(0).getAsJsonObject();
        Activity a = openTeacherCourse("c1");
        View reload = a.findViewById(R.id.viewReload);
        TestEnv.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals("请求班级列表出错", ShadowToast.getTextOfLatestToast());
        server.list("courses").add(c1);
        reload.performClick();
        TestEnv.waitUntil(() -> ((ListView) a.findViewById(R.id.listView)).getCount() == 5);
        // c1 is the very object now back in the server list, so this property reaches the next
        // load, which shows the quit tip and hides the menu button.
        c1.addProperty("isfiled", 1);
        Activity archived = openTeacherCourse("c1");
        TestEnv.waitUntil(() -> archived.findViewById(R.id.quit_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, archived.findViewById(R.id.btnRight).getVisibility());
    }

    /** K1: back from the course edit page the class loads again; leaving meanwhile, the load finds no course and does not crash. */
    @Test
    public void classLoadRunningOnAfterTheScreenIsLeft() throws Exception {
        Activity a = openLoadedTeacherCourse("c1", 5);
        // The controller is taken out of homes because this test destroys it itself, and tearDown
        // would otherwise destroy it a second time.
        a.findViewById(R.id.knowledge_edit).performClick();
        ActivityController<?> home = homes.remove(0);
        // Pause then resume stands for coming back from the edit page, after which the page's
        // loader is looked up by its id.
        home.pause().resume();
        android.support.v4.app.Fragment page = ((TeacherCourseActivity) a).getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // The double cast through Object lets the loader manager's return value be cast to the
        // DataLoader type.
        com.fanzhou.loader.support.DataLoader load = (com.fanzhou.loader.support.DataLoader) (Object) page.getLoaderManager().getLoader(36913);
        home.pause().stop().destroy();
        // Runs the load body directly on the test thread after the screen is destroyed; the test
        // passes if no exception is thrown.
        load.loadInBackground();
    }

    /** K1: not logged in, or no course, tells the user and leaves. */
    @Test
    public void teacherCourseNeedsLoginAndCourse() throws Exception {
        // Built with no intent, the screen shows the missing-parameter toast and finishes; it is
        // still added to homes so tearDown destroys it.
        homes.add(Robolectric.buildActivity(TeacherCourseActivity.class).setup());
        Activity noCourse = (Activity) homes.get(0).get();
        assertEquals("未获取到参数", ShadowToast.getTextOfLatestToast());
        assertTrue(noCourse.isFinishing());
        // After logout, even a screen given a valid course shows the login toast and finishes.
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Activity loggedOut = openTeacherCourse("c1");
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedOut.isFinishing());
    }

    /** K1: a new chat message refreshes the class buttons from the current course. */
    @Test
    public void newChatMessageRefreshesClassButtons() throws Exception {
        Activity a = openLoadedTeacherCourse("c1", 5);
        Clazz added = new Clazz();
        added.name = "数学3班";
        added.chatid = "1003";
        // The class is added to the shared CourseContext course, not to the server, so only a
        // refresh from that object can make it appear.
        CourseContext.currentCourse.clazzList.add(added);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setReceipt("1003");
        EMChatManager.getInstance().sendMessage(message);
        // Idling the main looper runs callbacks posted by the message send, so the class buttons
        // are refreshed before the chat button is clicked.
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.course_class_chat).performClick();
        View three = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_class_three);
        assertEquals("数学3班", ((TextView) three).getText().toString());
    }

    /**
     * Jumps to the slide without animation and idles the looper so the pager lays out its pages,
     * then looks among the pager's current children for the one whose indicator reads "index+1/5"
     * and returns its image. The total of 5 matches the five activities of chapter row 2; if no
     * child matches, an AssertionError is thrown.
     */
    private static View slide(Activity a, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.vp_ppt);
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tvIndicator)).getText().toString().equals((index + 1) + "/5")) {
                return page.findViewById(R.id.iv_ppt);
            }
        }
        throw new AssertionError("no slide " + index);
    }

    /** K2: a chapter's live slides show "n/total"; a tap opens the topic, task topic, topic list or web page. */
    @Test
    public void pptLiveSlidesOpenTheirActivities() throws Exception {
        Activity home = openLoadedTeacherCourse("c1", 5);
        ((ListView) home.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        // The slide screen is built from the intent started by row 2 and stored at homes index 1,
        // after the course home at index 0.
        homes.add(Robolectric.buildActivity(PptLiveActivity.class, next(home)).setup());
        Activity a = (Activity) homes.get(1).get();
        // Each slide starts a different screen: slide 0 the topic list for topic 3001, slide 1 a
        // topic for group "b-c1-1", slide 2 a list opened with "from" 4 and "hideRight" true, and
        // slide 3 a web page built from the activity id, the login tid and the user id.
        slide(a, 0).performClick();
        Intent topic = next(a);
        assertEquals(TopicListActivity.class.getName(), screen(topic));
        assertEquals(3001, topic.getBundleExtra("args").getInt("topicId"));
        slide(a, 1).performClick();
        assertEquals("b-c1-1", next(a).getBundleExtra("args").getString("groupBBSId"));
        slide(a, 2).performClick();
        Bundle list = next(a).getBundleExtra("args");
        assertEquals(4, list.getInt("from"));
        assertTrue(list.getBoolean("hideRight"));
        slide(a, 3).performClick();
        assertTrue(webUrl(next(a)).endsWith("/course/active?activeId=a4&tid="
                + LoginManager.getInstance(a).getTid() + "&uid=50001"));
        // The fifth slide starts nothing, so next returns null.
        slide(a, 4).performClick();
        assertEquals(null, next(a));
    }

    /** K5: ResControl comes back from a Parcel equal field by field; one changed field makes it unequal. */
    @Test
    public void resControlTravelsInParcelAndComparesByFields() {
        ResControl rc = new ResControl();
        rc.setAccountKey("k");
        rc.setAvailable(1);
        rc.setCataName("图书");
        rc.setCataid("100000001");
        rc.setLoginId(7);
        rc.setLoginUrl("http://x/login");
        rc.setNeedLogin(1);
        rc.setOtherConfig("{}");
        rc.setUsable("1");
        Parcel parcel = Parcel.obtain();
        rc.writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read from the start of what writeToParcel
        // wrote; without it the read would start at the end of the data.
        parcel.setDataPosition(0);
        ResControl back = ResControl.CREATOR.createFromParcel(parcel);
        assertEquals(rc, back);
        assertEquals(rc.hashCode(), back.hashCode());
        // Changing one field on the copy is enough to make equals fail, which shows the comparison
        // looks at field values and not just the object's identity.
        back.setUsable("0");
        assertNotEquals(rc, back);
    }
}
