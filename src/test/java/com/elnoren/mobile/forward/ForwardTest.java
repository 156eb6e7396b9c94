/*
 * Drives the forwarding flow end to end under Robolectric. Each test builds the real activities,
 * feeds the intent or result one activity produces into the next, and then checks what reached
 * StubServer, ForwardHistoryStore or the EMChatManager conversations. setUp logs in, starts a
 * fresh server and empties the chat and group-chat managers, so each test begins with no
 * conversations. openForwardForm launches the form through ForwardHelper with a group card as its
 * source. tapRow waits for a labelled row and clicks it, and clickDialogButton presses a button on
 * the newest dialog. Results between separately built activities are not delivered by themselves,
 * so the tests pass them on with receiveResult.
 */
package com.elnoren.mobile.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.event.PersonLoadedEvent;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.ui.ConversationSearchActivity;
import com.elnoren.mobile.chat.ui.ConversationSelectActivity;
import com.elnoren.mobile.chat.ui.FolderConversationSelectActivity;
import com.elnoren.mobile.chat.widget.LoadListView;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.group.ui.GroupSelectorFragment;
import com.elnoren.mobile.group.ui.GroupSelectorSearchActivity;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.data.ForwardHistoryStore;
import com.elnoren.mobile.note.ui.NoteShareFriendActivity;
import com.elnoren.stub.StubServer;
import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Forwarding to groups, note folders and chats, through the real screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {
    /**
     * Started afresh in setUp. Tests read its stored lists, such as topics and notes, to see what
     * the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestEnv.login();
        server = StubServer.start();
        // Emptying both managers matters later: forwardsToNewChat takes the first entry of
        // getAllConversations as the new chat, and picksGroupChatsOpensFoldersAndRefreshes expects
        // exactly four rows.
        EMChatManager.getInstance().clearConversations();
        EMGroupManager.getInstance().clear();
    }

    /**
     * Runs the main looper's queued tasks. It is needed where a click only posts its work, as
     * after choosing the notebook in the chooser dialog or after building the folder picker.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Group group(String id, String name) {
        Group g = new Group();
        g.setId(id);
        g.setName(name);
        return g;
    }

    /** Taps the list row whose item's text contains label (waiting for it); returns its position. */
    private static int tapRow(ListView lv, String label) throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the found position back out.
        final int[] pos = {-1};
        TestEnv.waitUntil(() -> {
            // The loop stops as soon as pos[0] is set. Each unmatched row writes -1, and because
            // the loop ends at once on a match, that match is never overwritten.
            for (int i = 0; i < lv.getAdapter().getCount() && pos[0] < 0; i++) {
                Object item = lv.getItemAtPosition(i);
                // Groups and folders are matched by name and conversations by title. Any other
                // item is matched through String.valueOf, which is how the label "ForwardHistory"
                // can match a recent-target row in targetPopupOffersHistoryAndNoteFolders.
                String text = item instanceof Group ? ((Group) item).getName()
                        : item instanceof GroupFolder ? ((GroupFolder) item).getName()
                        : item instanceof ConversationInfo ? ((ConversationInfo) item).getTitle() : String.valueOf(item);
                pos[0] = item != null && text.contains(label) ? i : -1;
            }
            return pos[0] >= 0;
        });
        // The click happens after the wait and outside the lambda, so it runs exactly once even if
        // the condition is evaluated many times. The position doubles as the row id.
        lv.performItemClick(lv.getAdapter().getView(pos[0], null, lv), pos[0], pos[0]);
        return pos[0];
    }

    private static ListView groupList(Activity a) throws Exception {
        final ListView lv = (ListView) a.findViewById(R.id.lvGroup);
        // The list must hold more than three rows, so four at least. A list of three or fewer
        // keeps the wait going.
        TestEnv.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
        return lv;
    }

    private static ListView conversationList(Activity a, int rows) throws Exception {
        final ListView lv = (ListView) a.findViewById(R.id.lv_list);
        // rows is a lower bound, not an exact count. conversationList(picker, 5) returns only once
        // the refresh has grown the list to five rows or more.
        TestEnv.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= rows);
        return lv;
    }

    private static void clickDialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // First searches the dialog's window for a view tagged with the DialogInterface code. If
        // none carries the tag, it falls back to the layout ids, and any code other than
        // BUTTON_POSITIVE maps to btn_negative.
        View v = d.getWindow().getDecorView().findViewWithTag(which);
        if (v == null) {
            v = d.findViewById(which == DialogInterface.BUTTON_POSITIVE ? R.id.btn_positive : R.id.btn_negative);
        }
        v.performClick();
    }

    /**
     * Source type 7 with group 303 forms the group card. The asserted intent is the one
     * ForwardHelper started, and building ForwardActivity from it gives the form the same extras.
     */
    private ForwardActivity openForwardForm() {
        SourceData data = new SourceData();
        data.setSourceType(7);
        data.setGroup(group("303", "Java 编程"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain, empty Activity stands as the caller, so the only started activity it records is
        // the one ForwardHelper opens.
        ForwardHelper.forward(caller, data);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForwardActivity.class, next).setup().get();
    }

    /**
     * Counts topics whose groupId equals the given id. For example, if two topics for 302 are
     * stored, it returns 2 and the forward test then expects 3.
     */
    private int topicsOf(String groupId) {
        int n = 0;
        // Locks the server while iterating, under the same rule GroupListTest.member follows for
        // its lists.
        synchronized (server) {
            for (JsonElement e : server.list("topics")) {
                n += groupId.equals(e.getAsJsonObject().get("groupId").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    // F1 + G1: a group card forwarded to a group picked in the group selector.
    @Test
    public void forwardsGroupCardToPickedGroup() throws Exception {
        ForwardActivity form = openForwardForm();
        form.findViewById(R.id.tv_target).performClick();
        // Tapping the target opens a popup. Its group entry starts the selector, which is then
        // built from that very intent.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rlGroup).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity selector = Robolectric.buildActivity(GroupSelectorActivity.class, pick).setup().get();
        tapRow(groupList(selector), "大学英语角");
        // In this mode one tap finishes the selector, so its result intent is already set when
        // handed back to the form.
        assertTrue(selector.isFinishing());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        ((EditText) form.findViewById(R.id.et_content)).setText("推荐这个小组");
        // Read after the selector returns, so the expected difference of one can only come from
        // the send button.
        int before = topicsOf("302");
        form.findViewById(R.id.btnRight).performClick();
        TestEnv.waitUntil(form::isFinishing);
        assertEquals(before + 1, topicsOf("302"));
        // The group just used becomes the first entry of the forward history.
        assertEquals("302", ForwardHistoryStore.getForwardHistories(form).get(0).getId());
    }

    // N5: the popup lists recent targets (the current one is ignored); a note folder can be picked.
    @Test
    public void targetPopupOffersHistoryAndNoteFolders() throws Exception {
        NoteBook book = new NoteBook();
        book.setCid("nb1");
        book.setName("读书笔记");
        // The saved notebook gives the note chooser an entry. The saved group 302 gives the
        // popup's recent list a row to tap.
        NoteBookDao.getInstance(RuntimeEnvironment.getApplication()).save(book);
        ForwardHistoryStore.saveGroup(RuntimeEnvironment.getApplication(), group("302", "大学英语角"));
        ForwardActivity form = openForwardForm();
        form.findViewById(R.id.tv_target).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView recent = (ListView) popup.getContentView().findViewById(R.id.lvRecent);
        tapRow(recent, "ForwardHistory");
        // Tapping the recent row sets the form's target group without opening the selector.
        assertEquals("302", form.targetGroup.getId());

        form.findViewById(R.id.tv_target).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        recent = (ListView) popup.getContentView().findViewById(R.id.lvRecent);
        // The view is null and position 1 is tapped. The assertion that follows requires the popup
        // to stay open after this tap.
        recent.performItemClick(null, 1, 1);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.rlNote).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 0 of the chooser is expected to be notebook nb1. idle lets the posted selection
        // run before targetNoteBook is read.
        chooser.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("nb1", form.targetNoteBook.getCid());
        List<ForwardHistory> history = ForwardHistoryStore.getForwardHistories(form);
        // Choosing the notebook puts it at the head of the history with target type 2.
        assertEquals(2, history.get(0).getTargetType());
        form.findViewById(R.id.btnRight).performClick();
        TestEnv.waitUntil(form::isFinishing);
        // The last stored note carries notebookCid nb1, proving the send went to the chosen
        // notebook rather than the earlier group target.
        assertEquals("nb1", server.list("notes").get(server.list("notes").size() - 1)
                .getAsJsonObject().get("notebookCid").getAsString());
    }

    // After a fresh start the popup fetches the friend groups, so a shared folder's row names them.
    @Test
    public void targetPopupNamesFriendGroupsOfSharedFolder() throws Exception {
        FriendManager friends = new FriendManager(RuntimeEnvironment.getApplication());
        // Removing every friend group first means the description can only appear if the popup
        // fetches the groups anew.
        for (FriendGroup g : FriendManager.getFriendGroups()) {
            friends.removeFriendGroup(g.getId());
        }
        NoteBook book = new NoteBook();
        book.setCid("nb2");
        book.setName("班级相册");
        // Opened state 2 with the id list "9001," (note the trailing comma) is saved straight into
        // history, so the notebook shows as a recent row.
        book.setOpenedState(2);
        book.setFriendsGroupIds("9001,");
        ForwardHistoryStore.saveNoteBook(RuntimeEnvironment.getApplication(), book);
        ForwardActivity form = openForwardForm();
        form.findViewById(R.id.tv_target).performClick();
        ListView recent = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvRecent);
        // Row 1's view is rebuilt on each check. The wait ends when its tvDescription reaches the
        // expected text, which is the real assertion here.
        TestEnv.waitUntil(() -> "共享给同学".equals(((TextView) recent.getAdapter().getView(1, null, recent)
                .findViewById(R.id.tvDescription)).getText().toString()));
    }

    private Intent selectorIntent(int maxCount) {
        Bundle args = new Bundle();
        // SELECT_MODE with a max_count. The test passes 1 to reach the limit toast and 0 for a
        // selector used to browse folders and the note share.
        args.putInt("from", GroupSelectorFragment.SELECT_MODE);
        args.putInt("max_count", maxCount);
        return new Intent(RuntimeEnvironment.getApplication(), GroupSelectorActivity.class).putExtra("args", args);
    }

    // G1: multi-select with its limit, recent groups (gone ones dropped), folders and 共享给好友.
    @Test
    public void groupSelectorLimitsFoldersRecentAndNoteShare() throws Exception {
        // Group 999 is saved to history but is not one of the user's groups. The wait for a
        // history size of 1 shows the selector dropped it and kept 302.
        ForwardHistoryStore.saveGroup(RuntimeEnvironment.getApplication(), group("999", "已退出的小组"));
        ForwardHistoryStore.saveGroup(RuntimeEnvironment.getApplication(), group("302", "大学英语角"));
        Activity selector = Robolectric.buildActivity(GroupSelectorActivity.class, selectorIntent(1)).setup().get();
        ListView lv = groupList(selector);
        TestEnv.waitUntil(() -> ForwardHistoryStore.getForwardHistories(selector).size() == 1);
        tapRow(lv, "大学英语角");
        // With a limit of 1 and one group already checked, a second tap shows the toast instead of
        // adding the group.
        tapRow(lv, "Java");
        assertEquals("最多只能选择1个小组哦", ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.btnRight).performClick();
        // Only 302 is expected at index 0 of the confirmed result, so the refused second group was
        // never added.
        ArrayList<Group> picked = shadowOf(selector).getResultIntent().getParcelableArrayListExtra("selectedGroups");
        assertEquals("302", picked.get(0).getId());

        Activity second = Robolectric.buildActivity(GroupSelectorActivity.class, selectorIntent(0)).setup().get();
        ListView secondList = groupList(second);
        // Tapping a folder row starts a nested selector flagged isInFolder. The outer selector's
        // own intent keeps false.
        int folderRow = tapRow(secondList, "课程小组");
        // With nothing selected the folder rows show their selector box.
        assertEquals(View.VISIBLE, secondList.getAdapter().getView(folderRow, null, secondList)
                .findViewById(R.id.cbFolderSelector).getVisibility());
        Intent folder = shadowOf(second).getNextStartedActivity();
        assertTrue(folder.getBundleExtra("args").getBoolean("isInFolder"));
        assertFalse(second.getIntent().getBundleExtra("args").getBoolean("isInFolder"));
        lv = (ListView) second.findViewById(R.id.lvGroup);
        // Rows 1 and 2 are clicked through their built views rather than the list listener. The
        // second click is expected to start NoteShareFriendActivity.
        lv.getAdapter().getView(1, null, lv).performClick();
        lv.getAdapter().getView(2, null, lv).performClick();
        assertEquals(NoteShareFriendActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    // G2: search filters by name and confirms with the selection and "changed".
    @Test
    public void groupSearchFiltersAndConfirms() throws Exception {
        Bundle args = new Bundle();
        args.putInt("from", GroupSelectorFragment.SELECT_MODE);
        ArrayList<Group> all = new ArrayList<Group>(Arrays.asList(group("301", "高等数学学习组"), group("302", "大学英语角")));
        // The same list serves as both totalGroupList and groupList, and selectedList starts
        // empty, so any pick counts as a change.
        args.putParcelableArrayList("totalGroupList", all);
        args.putParcelableArrayList("groupList", all);
        args.putParcelableArrayList("selectedList", new ArrayList<Group>());
        Activity search = Robolectric.buildActivity(GroupSelectorSearchActivity.class,
                new Intent().putExtra("args", args)).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("英语");
        ListView lv = (ListView) search.findViewById(R.id.lvGroup);
        assertEquals(1, lv.getAdapter().getCount());
        tapRow(lv, "英语");
        search.findViewById(R.id.btnRight).performClick();
        Intent result = shadowOf(search).getResultIntent();
        // changed is true because the selection differs from the empty list passed in.
        assertTrue(result.getBooleanExtra("changed", false));
        assertEquals("302", ((Group) result.getParcelableArrayListExtra("selectedGroups").get(0)).getId());
    }

    private Intent pickerIntent(int from, Bundle extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ConversationSelectActivity.class);
        // KEY_FROM picks the picker mode, forward or group select. Extras, when given, carry the
        // payload to forward.
        i.putExtra(ContactsConstants.KEY_FROM, from);
        return extras == null ? i : i.putExtras(extras);
    }

    private static Attachment attachment(String title) {
        Attachment a = new Attachment();
        a.setAtt_title(title);
        return a;
    }

    // H1: one attachment to one chat (titled by the friend's name, fetched) through its share dialog;
    // messages to several through the batch confirm.
    @Test
    public void forwardsToConversations() throws Exception {
        // Asking for conversation 50002 makes it one of the picker's rows beside the group chat,
        // which conversationList(picker, 2) then waits for.
        EMChatManager.getInstance().getConversation("50002");
        EMGroup chat = EMGroupManager.getInstance().createPrivateGroup("学习群", "", new String[]{"50001", "50003"});
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("attachmentList", new ArrayList<Attachment>(Arrays.asList(attachment("Java 编程"))));
        Activity picker = Robolectric.buildActivity(ConversationSelectActivity.class, pickerIntent(ContactsConstants.FROM_FORWARD, extras)).setup().get();
        tapRow(conversationList(picker, 2), "李四");
        // With one attachment, tapping a chat opens its share dialog, and confirming sends the
        // attachment as text. The title "Java 编程" arrives as "[转发] Java 编程".
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestEnv.waitUntil(picker::isFinishing);
        EMMessage sent = EMChatManager.getInstance().getConversation("50002").getLastMessage();
        assertEquals("[转发] Java 编程", ((TextMessageBody) sent.getBody()).getMessage());

        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        body.setMessageBody(new TextMessageBody("你好"));
        extras = new Bundle();
        extras.putParcelableArrayList("chatMessageBodyList", new ArrayList<ChatMessageBody>(Arrays.asList(body)));
        picker = Robolectric.buildActivity(ConversationSelectActivity.class, pickerIntent(ContactsConstants.FROM_FORWARD, extras)).setup().get();
        ListView lv = conversationList(picker, 2);
        // With a message payload, tapping the group chat shows a dialog. Cancelling it still
        // leaves the chat in the batch, since the group conversation later holds exactly one
        // message.
        tapRow(lv, "学习群");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        tapRow(lv, "李四");
        // btnRight sends the whole batch, but only after the positive button of its confirm dialog
        // is pressed.
        picker.findViewById(R.id.btnRight).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestEnv.waitUntil(picker::isFinishing);
        assertEquals(1, EMChatManager.getInstance().getConversation(chat.getGroupId()).getMsgCount());
        assertEquals("你好", ((TextMessageBody) EMChatManager.getInstance().getConversation("50002").getLastMessage().getBody()).getMessage());
    }

    // H2 + H3 + H6: picking group chats returns them; a folder opens its own picker; PersonLoadedEvent reloads.
    @Test
    public void picksGroupChatsOpensFoldersAndRefreshes() throws Exception {
        EMGroupManager.getInstance().createPrivateGroup("学习群", "", new String[]{"50001", "50002"});
        EMChatManager.getInstance().getConversation("50003");
        new ConversationFolderManager(RuntimeEnvironment.getApplication())
                .saveFolder(new ConversationFolderManager.FolderCache("f1", "同学们", Arrays.asList("50003")));
        Activity picker = Robolectric.buildActivity(ConversationSelectActivity.class, pickerIntent(ContactsConstants.FROM_SELECT_GROUP, null)).setup().get();
        ListView lv = conversationList(picker, 2);
        // Four rows: the folder, the chats created above and any others the picker adds. The exact
        // count breaks if setUp stops clearing the managers.
        assertEquals(4, lv.getAdapter().getCount());
        tapRow(lv, "同学们");
        Intent folder = shadowOf(picker).getNextStartedActivity();
        assertEquals(FolderConversationSelectActivity.class.getName(), folder.getComponent().getClassName());
        // The folder picker is built and idled, but taps go on in the outer list. Having it open
        // does not block selection beneath it.
        Activity inFolder = Robolectric.buildActivity(FolderConversationSelectActivity.class, folder).setup().get();
        idle();
        tapRow(lv, "学习群");
        picker.findViewById(R.id.btnRight).performClick();
        // In FROM_SELECT_GROUP mode, btnRight returns the picked chats under selectedItems instead
        // of sending anything.
        ArrayList<ConversationInfo> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("selectedItems");
        assertEquals("学习群", picked.get(0).getTitle());

        // A new group chat plus a PersonLoadedEvent must grow the list to five rows or more.
        // conversationList's wait is the assertion.
        EMGroupManager.getInstance().createPrivateGroup("新群", "", new String[]{"50001"});
        EventBus.getDefault().post(new PersonLoadedEvent());
        conversationList(picker, 5);
    }

    // H4: the header creates a chat from picked contacts, and the forward goes to it.
    @Test
    public void forwardsToNewChat() throws Exception {
        ForwardActivity form = openForwardForm();
        form.findViewById(R.id.btn_chat).performClick();
        Activity picker = Robolectric.buildActivity(ConversationSelectActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // The header view starts the contact selector, titled by the extra checked below.
        picker.findViewById(R.id.v_create_new_chat).performClick();
        Intent sel = shadowOf(picker).getNextStartedActivity();
        assertEquals("选择联系人", sel.getStringExtra("title"));
        Activity persons = Robolectric.buildActivity(SelPersonActivity.class, sel).setup().get();
        final ListView pl = (ListView) persons.findViewById(R.id.lv_person);
        TestEnv.waitUntil(() -> pl.getAdapter() != null && pl.getAdapter().getCount() >= 2);
        // Two contacts are checked before confirming, so a chat with both of them is created.
        pl.setItemChecked(0, true);
        pl.setItemChecked(1, true);
        persons.findViewById(R.id.btnRight).performClick();
        shadowOf(picker).receiveResult(sel, Activity.RESULT_OK, shadowOf(persons).getResultIntent());
        TestEnv.waitUntil(picker::isFinishing);
        // setUp emptied the conversations, so the only one now is the chat just created, which
        // received the forward.
        EMConversation chat = EMChatManager.getInstance().getAllConversations().values().iterator().next();
        assertEquals("[转发] Java 编程", ((TextMessageBody) chat.getLastMessage().getBody()).getMessage());
    }

    // H5: the search finds contacts page by page; a forward from it ends the picker and the form.
    @Test
    public void forwardsFromSearch() throws Exception {
        ForwardActivity form = openForwardForm();
        form.findViewById(R.id.btn_chat).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(ConversationSelectActivity.class, pick).setup().get();
        ((LoadListView) picker.findViewById(R.id.v_load_list)).header.performClick();
        Intent si = shadowOf(picker).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(ConversationSearchActivity.class, si).setup().get();
        ((EditText) search.findViewById(R.id.et_search_key)).setText("王");
        search.findViewById(R.id.btn_search).performClick();
        search.findViewById(R.id.tv_search_result_none).performClick();
        tapRow(conversationList(search, 1), "王五");
        // The share dialog shows the source group's name, "Java 编程", set by openForwardForm.
        assertEquals("Java 编程", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_attachment)).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        TestEnv.waitUntil(search::isFinishing);
        // Result codes are chained back by hand from search to picker to form. Each one finishes
        // on receiving the result, so one forward closes all three screens.
        shadowOf(picker).receiveResult(si, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(form.isFinishing());
    }
}
