/*
 * Robolectric tests that drive the note list, its plus menu, batch edit, folder form, friend-group
 * filter and note rows through real activity starts, then check both the local DAOs and the lists
 * held by the StubServer. Each test seeds folders or notes with the helpers, builds an activity
 * and follows every screen change with next. Background sync is awaited with TestEnv.waitUntil,
 * polling either view state or serverItem. setUp ends by calling tearDown, so each test starts
 * with no friend groups whatever ran before it.
 */
package com.elnoren.mobile.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.ui.NoteBatchEditFragment;
import com.elnoren.mobile.note.ui.NoteEditActivity;
import com.elnoren.mobile.note.ui.NoteListActivity;
import com.elnoren.mobile.note.ui.NoteReadersFragment;
import com.elnoren.stub.StubServer;
import com.fanzhou.cache.ImageCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The note list and its folder screens, tried from the start screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteTest {

    private Application app;
    /**
     * Started in setUp. serverItem holds this object's monitor while it reads the server's lists.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestEnv.login();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Clears friend groups left by earlier test classes before this test seeds anything.
        tearDown();
    }

    /** Friend groups are kept in a static list, so other tests' groups are dropped. */
    @After
    public void tearDown() {
        for (FriendGroup group : FriendManager.getFriendGroups()) {
            new FriendManager(app).removeFriendGroup(group.getId());
        }
    }

    /**
     * Saves a notebook to the local DAO only, so it reaches the server only when sync runs. The
     * tests treat openedState 2 as shared: batch edit refuses the folder seeded with 2, and the
     * shared form saves 2. groupIds is a comma-terminated list such as "9001,", or null.
     */
    private NoteBook folder(String name, int openedState, String groupIds) {
        NoteBook nb = new NoteBook();
        nb.setName(name);
        nb.setOpenedState(openedState);
        nb.setFriendsGroupIds(groupIds);
        // Level 1 puts the folder among getRootNoteBooks, and inside it the plus menu offers three
        // entries.
        nb.setLevel(1);
        NoteBookDao.getInstance(app).save(nb);
        return nb;
    }

    /**
     * Takes the intent the given activity started most recently, which removes it from
     * Robolectric's queue, and builds a set-up activity of the class named in that intent. Fails
     * at once if nothing was started.
     */
    private Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        try {
            return Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a bad class name into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Both the plus menu and the group filter are shown in a popup whose list has the id
     * R.id.listView. The popup must still be open.
     */
    private ListView popupList() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.listView);
    }

    /**
     * Clicks the matching row, passing its index as both position and id.
     */
    private void clickRow(ListView lv, String text) {
        View row = rowView(lv, text);
        // rowView stored the row's index under the tv_item tag key, because nothing else on a
        // freshly inflated row records its position.
        int i = (Integer) row.getTag(R.id.tv_item);
        lv.performItemClick(row, i, i);
    }

    /**
     * Inflates every row afresh, with no convertView, and compares its label. It reads tv_item
     * first and falls back to tv_name, because menu rows and group rows use different layouts.
     * Throws when no row matches, so a missing menu entry fails at this point.
     */
    private View rowView(ListView lv, String text) {
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView tv = (TextView) row.findViewById(R.id.tv_item);
            if (tv == null) {
                tv = (TextView) row.findViewById(R.id.tv_name);
            }
            // contentEquals compares the label's characters whatever CharSequence type the
            // TextView holds.
            if (tv != null && text.contentEquals(tv.getText())) {
                row.setTag(R.id.tv_item, i);
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Looks an item up by its display field: notes match on "title" and every other key on "name".
     * For example, serverItem("notebooks", "甲") compares each notebook's name with 甲. Returns null
     * when nothing matches; the tests use that both to wait for an upload and to confirm a
     * deletion.
     */
    private JsonElement serverItem(String key, String name) throws Exception {
        synchronized (server) {
            for (JsonElement e : server.list(key)) {
                if (name.equals(e.getAsJsonObject().get(key.equals("notes") ? "title" : "name").getAsString())) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void plusMenuFromStartScreenCreatesNoteAndFolderActions() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entry is found by its label, not by a fixed index. If no label matches, nothing is
        // started and next fails.
        for (int i = 0; i < main.entries.size(); i++) {
            if ("笔记".equals(main.entries.get(i).get("label"))) {
                main.entryList.performItemClick(null, i, i);
            }
        }
        NoteListActivity list = (NoteListActivity) next(main);

        list.findViewById(R.id.btnAdd).performClick();
        clickRow(popupList(), "新建笔记");
        Activity form = next(list);
        assertTrue(form instanceof NoteEditActivity);
        ((EditText) form.findViewById(R.id.etTitle)).setText("周记");
        ((EditText) form.findViewById(R.id.etContent)).setText("今天下雨");
        // The note is written locally before the form finishes. The upload is checked afterwards
        // by polling the server.
        form.findViewById(R.id.btnRight).performClick();
        assertTrue(form.isFinishing());
        // A null notebook selects notes outside any folder, and the new note is expected first
        // among them.
        assertEquals("周记", NoteDao.getInstance(app).getNotesByNoteBook(null).get(0).getTitle());
        TestEnv.waitUntil(() -> serverItem("notes", "周记") != null);

        list.findViewById(R.id.btnAdd).performClick();
        clickRow(popupList(), "新建文件夹");
        Activity host = next(list);
        assertTrue(host instanceof ContainerFragmentActivity);
        assertEquals("建文件夹", ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());

        // Inside a first-level folder the menu offers subfolder, subject and transfer.
        NoteBook nb = folder("工作", 1, null);
        // The folder is passed through the "noteBook" extra, the same way the list opens a folder.
        Intent intent = new Intent(app, NoteListActivity.class).putExtra("noteBook", nb);
        NoteListActivity inFolder = Robolectric.buildActivity(NoteListActivity.class, intent).setup().get();
        inFolder.findViewById(R.id.btnAdd).performClick();
        ListView menu = popupList();
        assertEquals(3, menu.getCount());
        clickRow(menu, "新建专题");
        Intent noteForm = shadowOf(inFolder).getNextStartedActivity();
        // The subject form receives the folder's cid, which ties the new note to that folder.
        assertEquals(nb.getCid(), noteForm.getStringExtra("notebookCid"));
        inFolder.findViewById(R.id.btnAdd).performClick();
        clickRow(popupList(), "转移笔记");
        // The folder has no notes, so transfer shows a toast instead of starting a screen.
        assertEquals("没有可转移的笔记", ShadowToast.getTextOfLatestToast());
        // Deeper down it offers a new folder and a subject, but no transfer.
        nb.setLevel(2);
        // A new activity is built with the changed level, because the menu is chosen from the
        // level of the notebook in the intent.
        NoteListActivity deeper = Robolectric.buildActivity(NoteListActivity.class,
                new Intent(app, NoteListActivity.class).putExtra("noteBook", nb)).setup().get();
        deeper.findViewById(R.id.btnAdd).performClick();
        assertEquals("新建文件夹", popupList().getItemAtPosition(0));
    }

    @Test
    public void batchEditReordersRefusesSharedAndDeletesFolders() throws Exception {
        NoteBook a = folder("甲", 1, null);
        folder("乙", 1, null);
        folder("共享", 2, null);
        // Marking the data changed lets sync upload the three local folders. The test waits until
        // all three are on the server before opening the list.
        NoteSyncManager.getInstance(app).setDataChanged(true);
        TestEnv.waitUntil(() -> server.list("notebooks").size() == 3);

        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        list.findViewById(R.id.btnBatch).performClick();
        Activity host = next(list);
        ListView lv = (ListView) host.findViewById(R.id.listView);
        // The batch list fills asynchronously.
        TestEnv.waitUntil(() -> lv.getCount() == 3);

        tapFolder(rowView(lv, "共享"));
        assertEquals("共享文件夹不可编辑", ShadowToast.getTextOfLatestToast());
        // Row 0 is 甲, the folder that is later checked as deleted on the server.
        tapFolder(lv.getAdapter().getView(0, null, lv));
        TextView tvDelete = (TextView) host.findViewById(R.id.tvDelete);
        // The delete label's colour follows the selection: 0xff0099ff while a folder is selected
        // and 0xff999999 once none is.
        assertEquals(0xff0099ff, tvDelete.getCurrentTextColor());
        host.findViewById(R.id.tvMove).performClick();
        // Move is refused while the selection holds a folder.
        assertEquals("文件夹不能移动", ShadowToast.getTextOfLatestToast());

        tvDelete.performClick();
        // The confirm button is found by its label, by searching the dialog's view tree.
        Button delete = findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        delete.performClick();
        // Both counts must reach two, so the wait covers the local removal and the deletion on the
        // server.
        TestEnv.waitUntil(() -> lv.getCount() == 2 && server.list("notebooks").size() == 2);
        assertNull(serverItem("notebooks", "甲"));
        // The deleted folder is no longer selected.
        assertEquals(0xff999999, tvDelete.getCurrentTextColor());

        // Drag 共享 above 乙, then Done saves and commits the order.
        NoteBatchEditFragment fragment = (NoteBatchEditFragment) ((ContainerFragmentActivity) host)
                .getSupportFragmentManager().getFragments().get(0);
        // With 甲 gone the rows are 乙 and 共享, so moving position 1 to position 0 puts 共享 first.
        fragment.drop(1, 0);
        host.findViewById(R.id.btnRight).performClick();
        assertTrue(host.isFinishing());
        // The new order is saved locally before the host finishes. The commit is awaited
        // afterwards, until no notebooks are dirty.
        List<NoteBook> root = NoteBookDao.getInstance(app).getRootNoteBooks();
        assertEquals("共享", root.get(0).getName());
        TestEnv.waitUntil(() -> NoteBookDao.getInstance(app).getDirtyNoteBooks().isEmpty());
        assertFalse(NoteBookDao.getInstance(app).getRootNoteBooks().contains(a));
    }

    /** DragSortListView wraps each row; the folder row inside it takes the tap. */
    private void tapFolder(View row) {
        (row.hasOnClickListeners() ? row : ((ViewGroup) row).getChildAt(0)).performClick();
    }

    /**
     * Depth-first search for the first Button whose text equals the label. Returns null when none
     * matches.
     */
    private Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void folderFormSavesSharedFolderAndWaitsForCommit() throws Exception {
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        // Friend groups load in the background after login. The form lists them, so the test waits
        // for them first.
        TestEnv.waitUntil(() -> !FriendManager.getFriendGroups().isEmpty());
        list.findViewById(R.id.btnAdd).performClick();
        clickRow(popupList(), "新建文件夹");
        Activity host = next(list);
        ((EditText) host.findViewById(R.id.editName)).setText("项目");
        // Turning sharing on without choosing a group makes the save fail with a toast.
        host.findViewById(R.id.ll_share).performClick();
        host.findViewById(R.id.btnRight).performClick();
        assertEquals("请选择共享小组", ShadowToast.getTextOfLatestToast());

        ListView lv = (ListView) host.findViewById(R.id.lv);
        // Choosing the row at position 1 gives the group id 9001 in the saved folder.
        lv.performItemClick(null, 1, 0);
        host.findViewById(R.id.btnRight).performClick();
        // A shared folder waits for the server before it finishes. The progress bar is therefore
        // visible and the test polls isFinishing instead of asserting it.
        assertEquals(View.VISIBLE, host.findViewById(R.id.pbWait).getVisibility());
        TestEnv.waitUntil(host::isFinishing);
        NoteBook saved = NoteBookDao.getInstance(app).findByName(null, "项目");
        assertEquals(2, saved.getOpenedState());
        // Ids are stored comma-terminated, in the same form the folder helper accepts.
        assertEquals("9001,", saved.getFriendsGroupIds());
        assertEquals("9001,", serverItem("notebooks", "项目").getAsJsonObject().get("friendsGroupIds").getAsString());
    }

    @Test
    public void folderFormRefusesEmptyAndDuplicateNamesAndRenamesAtOnce() throws Exception {
        NoteBook nb = folder("读书", 1, null);
        folder("旅行", 1, null);
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lvNotes);
        // A long press on position 0 opens the rename form for the first folder, 读书.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        Activity host = next(list);
        assertEquals("重命名", ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());
        EditText name = (EditText) host.findViewById(R.id.editName);
        // A single space is rejected as empty, so a blank name fails the check.
        name.setText(" ");
        host.findViewById(R.id.btnRight).performClick();
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        // The name of the other existing folder is rejected as a duplicate.
        name.setText("旅行");
        host.findViewById(R.id.btnRight).performClick();
        assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());
        name.setText("读书笔记");
        host.findViewById(R.id.btnRight).performClick();
        // A rename finishes at once. Its upload is checked later by polling.
        assertTrue(host.isFinishing());
        assertEquals("读书笔记", NoteBookDao.getInstance(app).get(nb.getCid()).getName());
        TestEnv.waitUntil(() -> serverItem("notebooks", "读书笔记") != null);
    }

    @Test
    public void groupFilterShowsFoldersOfChosenFriendGroup() throws Exception {
        folder("家谱", 2, "9001,");
        folder("随笔", 1, null);
        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lvNotes);
        // Under 全部 both the shared folder and the unshared one are listed.
        assertEquals(2, lv.getCount());

        // Straight after login the user's own friend group 同学 is offered.
        TestEnv.waitUntil(() -> !FriendManager.getFriendGroups().isEmpty());
        list.findViewById(R.id.tvTitle).performClick();
        ListView groups = popupList();
        // 全部 is marked as selected when the popup first opens.
        assertEquals(View.VISIBLE, rowView(groups, "全部").findViewById(R.id.ivSelected).getVisibility());
        assertEquals("人员分组", ((TextView) rowView(groups, "同学").findViewById(R.id.tvGroup)).getText().toString());
        clickRow(groups, "同学");
        assertEquals("同学", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        // Only 家谱, saved with group ids "9001,", remains after choosing 同学.
        assertEquals(1, lv.getCount());
        assertEquals("家谱", ((NoteBook) lv.getItemAtPosition(0)).getName());

        list.findViewById(R.id.tvTitle).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The edit button closes the popup and opens the friends screen.
        popup.getContentView().findViewById(R.id.btn_edit_friend_group).performClick();
        assertFalse(popup.isShowing());
        assertEquals(MyFriendsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noteRowShowsAttachmentImageReadersAndCloses() throws Exception {
        Note note = new Note();
        note.setTitle("游记");
        note.setReadPersonCount(5);
        // The attachment JSON holds one entry, which the row shows as [附件 1].
        note.setAttachments("[{\"attachmentType\":1}]");
        NoteImage image = new NoteImage();
        image.setImgUrl("http://pic.elnoren.example/trip.png");
        note.setImage(image);
        NoteDao.getInstance(app).save(note);

        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lvNotes);
        View row = lv.getAdapter().getView(0, null, lv);
        TextView attachment = (TextView) row.findViewById(R.id.attachmentView);
        ImageView ivImage = (ImageView) row.findViewById(R.id.ivImage);
        // The attachment label and the image are both filled asynchronously.
        TestEnv.waitUntil(() -> attachment.getVisibility() == View.VISIBLE
                && ivImage.getDrawable() instanceof BitmapDrawable);
        assertEquals("[附件 1]", attachment.getText().toString());

        row.findViewById(R.id.tvReadCount).performClick();
        Activity readers = next(list);
        assertEquals("5人阅读", ((TextView) readers.findViewById(R.id.tvCount)).getText().toString());

        row.findViewById(R.id.btnClose).performClick();
        // Close gives the list result code 3 and finishes it.
        assertEquals(3, shadowOf(list).getResultCode());
        assertTrue(list.isFinishing());
    }

    @Test
    public void imageLoadFindsCachedOriginalWhenNoThumbnailIsCached() throws Exception {
        Note note = new Note();
        note.setTitle("图");
        NoteImage image = new NoteImage();
        image.setLitimg("http://pic.elnoren.example/small.png");
        image.setImgUrl("http://pic.elnoren.example/big.png");
        note.setImage(image);
        NoteDao.getInstance(app).save(note);
        // The ImageLoader singleton lives across tests in the same process, so it is configured
        // only when it is not yet initialised.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // A real 4x4 PNG is written only at the cache path of the full-size URL, so no thumbnail
        // is in the cache.
        File cached = new File(ImageCache.getCachePath(image.getImgUrl()));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        NoteListActivity list = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lvNotes);
        // Binding the row starts the image load, which records the path of the cached original on
        // the note's image.
        lv.getAdapter().getView(0, null, lv);
        NoteImage shown = ((Note) lv.getItemAtPosition(0)).getImage();
        TestEnv.waitUntil(() -> shown.getLocalPath() != null);
        assertEquals(cached.getPath(), shown.getLocalPath());
        // the next load takes the stored path and keeps it
        ImageView again = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ivImage);
        // The second bind shows the image from the stored path.
        TestEnv.waitUntil(() -> again.getDrawable() != null);
        assertEquals(cached.getPath(), shown.getLocalPath());
    }
}
