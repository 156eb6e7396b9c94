/*
 * Lists the sub-folders and notes of one folder, or of the root when no "noteBook" extra is given,
 * and sends taps to the note and folder editors. loadItems rebuilds the shared items list, folders
 * first and then notes, from NoteBookDao and NoteDao. It runs on every onResume and on each group
 * change from the title bar. The adapter and the click handlers index into that same list by
 * position. The notes list holds only the notes of the current load and feeds the transfer action.
 * The "+" button opens a NoteMenuPopup whose choices come back through the MenuActionListener
 * callbacks.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.elnoren.mobile.note.widget.NoteItem;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.note.widget.NoteMenuPopup;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记: the folders and notes of one folder ("noteBook", the root when absent), filtered by the
 * title bar's group: all (1), shared folders (3), or the folders shared with one friend group (2).
 */
public class NoteListActivity extends BaseActivity implements NoteMenuPopup.MenuActionListener,
        NoteListTitleBar.OnGroupChangedListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * The folder being shown, where null means the root. It is handed on as "pNoteBook" to batch
     * edit and the folder editor.
     */
    private NoteBook noteBook;
    private NoteListTitleBar titleBar;
    /**
     * Mixed NoteBook and Note objects in display order. ListView positions map straight into this
     * list, so it changes only inside loadItems, right before notifyDataSetChanged.
     */
    private final List<Object> items = new ArrayList<Object>();
    /**
     * The current folder's notes, filled only when the group filter is all (id 1). In any other
     * group it stays empty, so transfer reports that there is nothing to move.
     */
    private final List<Note> notes = new ArrayList<Note>();
    private NoteListAdapter adapter;
    /**
     * Its listener is set to this activity in onCreate, so every menu choice arrives in the
     * callbacks below.
     */
    NoteMenuPopup menuPopup = new NoteMenuPopup();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_list);
        noteBook = getIntent().getParcelableExtra("noteBook");
        titleBar = (NoteListTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnGroupChangedListener(this);
        // The title's filter and the folder editor offer the friend groups, fetched here.
        new FriendManager(this).fetchFriendGroups(null);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnBatch).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);
        menuPopup.setListener(this);
        ListView lv = (ListView) findViewById(R.id.lvNotes);
        adapter = new NoteListAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editors started from here are started without waiting for a result, so reloading on
        // every resume is what brings their changes onto this list.
        loadItems();
    }

    /**
     * Works in three steps: pick the candidate folders, keep those whose parent is this folder and
     * that pass the group filter, then append the notes, but only for group 1. Example: in group 3
     * at the root, with root folder A in opened state 2 and B in another state, only A is listed
     * and no notes are shown.
     */
    void loadItems() {
        String cid = noteBook == null ? null : noteBook.getCid();
        NoteBookDao noteBookDao = NoteBookDao.getInstance(this);
        NoteGroup group = titleBar.getSelectedGroup();
        // At the root, cid stays null and the root folders are fetched. TextUtils.equals(null,
        // null) below is true, so folders whose parent cid is null are kept.
        List<NoteBook> noteBooks = cid == null ? noteBookDao.getRootNoteBooks() : noteBookDao.getNoteBooksByParent(cid);
        items.clear();
        notes.clear();
        // Group 2 (one friend group) replaces the candidates with that group's folders, wherever
        // they sit. The parent check below still drops any that are not direct children of this
        // folder.
        if (group.getId() == 2) {
            noteBooks = noteBookDao.getNoteBooksOfGroup(group.getGroupId());
        }
        for (NoteBook nb : noteBooks) {
            // Group 1 keeps every direct child. Groups 2 and 3 keep only folders whose opened
            // state is 2.
            if (TextUtils.equals(cid, nb.getPcid()) && (group.getId() == 1 || nb.getOpenedState() == 2)) {
                items.add(nb);
            }
        }
        // Notes are added only in the unfiltered view and always after the folders, so every
        // folder position comes before every note position.
        if (group.getId() == 1) {
            notes.addAll(NoteDao.getInstance(this).getNotesByNoteBook(cid));
            items.addAll(notes);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupChanged(NoteGroup group) {
        loadItems();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        } else if (v.getId() == R.id.btnBatch) {
            // Batch edit gets the current folder as its parent, which is null at the root.
            Intent intent = new Intent(this, NoteBatchEditFragment.class);
            intent.putExtra("pNoteBook", noteBook);
            startFragment(intent);
        } else if (v.getId() == R.id.btnAdd) {
            // A filtered list only shows folders, so it offers only a new folder; a folder offers
            // transfer only at the first level.
            if (titleBar.getSelectedGroup().getId() != 1) {
                menuPopup.createFolderMenuPopup(this).showAsDropDown(v);
            } else if (noteBook == null) {
                menuPopup.createMenuPopup(this).showAsDropDown(v);
            } else {
                menuPopup.createMenuPopupWithOptions(this, noteBook.getLevel() < 2).showAsDropDown(v);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions come from the same items list the adapter draws. A folder opens another
        // instance of this screen one level down, and any other item is passed on as a note.
        Object item = items.get(position);
        if (item instanceof NoteBook) {
            // Each folder level stacks a new NoteListActivity, so back returns to the parent
            // folder's list.
            Intent intent = new Intent(this, NoteListActivity.class);
            intent.putExtra("noteBook", (NoteBook) item);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, NoteEditActivity.class);
            intent.putExtra("note", (Parcelable) item);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false for notes leaves the long press unconsumed. Only folders open the folder
        // editor.
        if (!(items.get(position) instanceof NoteBook)) {
            return false;
        }
        Intent intent = new Intent(this, NoteBookEditFragment.class);
        intent.putExtra("noteBook", (NoteBook) items.get(position));
        intent.putExtra("pNoteBook", noteBook);
        startFragment(intent);
        return true;
    }

    @Override
    public void onCreateFolder() {
        // A new folder waits on the screen until its commit has reached the server.
        Intent intent = new Intent(this, NoteBookEditFragment.class);
        intent.putExtra("pNoteBook", noteBook);
        // A folder made in the unfiltered view gets openedState -1. Under a filter it gets 2, the
        // state the filtered list requires, so it passes that filter on the next load.
        intent.putExtra("openedState", titleBar.getSelectedGroup().getId() == 1 ? -1 : 2);
        intent.putExtra(ContactsConstants.KEY_SOURCE, ContactsConstants.SOURCE_WAIT_COMMIT);
        startFragment(intent);
    }

    @Override
    public void onCreateNote() {
        Intent intent = new Intent(this, NoteEditActivity.class);
        // At the root this puts null, and the editor then keeps null as the new note's folder.
        intent.putExtra("notebookCid", noteBook == null ? null : noteBook.getCid());
        startActivity(intent);
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onTransfer() {
        // The notes list reflects the last load, so in a filtered view or a folder with no notes
        // it is empty and the toast is shown instead.
        if (notes.isEmpty()) {
            ToastUtils.show(this, getString(R.string.note_nothing_to_transfer));
            return;
        }
        Intent intent = new Intent(this, MoveFolderActivity.class);
        // A new list is passed, so a later reload that clears the notes list does not empty the
        // one placed in the intent.
        intent.putExtra("selNoteList", new ArrayList<Note>(notes));
        startActivity(intent);
    }

    @Override
    public void onCreateSubject() {
        // A subject is created the same way as an ordinary note in the current folder.
        onCreateNote();
    }

    /**
     * Draws the items list with two row kinds. The view type keeps a recycled folder row from
     * being handed to a note row, and the reverse.
     */
    private class NoteListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for folders and 1 for notes, which fits the two types declared above. This
            // split is what lets getView cast a recycled note row to NoteItem.
            return items.get(position) instanceof NoteBook ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = items.get(position);
            if (item instanceof NoteBook) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.note_list_folder_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(((NoteBook) item).getName());
                return convertView;
            }
            // A recycled view reaching this line is a NoteItem, because the view types keep folder
            // rows apart. It is rebound to the new note rather than rebuilt.
            NoteItem noteItem = convertView == null ? new NoteItem(NoteListActivity.this) : (NoteItem) convertView;
            noteItem.bind((Note) item);
            return noteItem;
        }
    }
}
