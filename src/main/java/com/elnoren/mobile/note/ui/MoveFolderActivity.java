/*
 * Shows the root note folders by name. When one is tapped, it moves the notes passed in the intent
 * into that folder, saves them as changed and starts a sync sweep, then finishes with RESULT_OK.
 * btnLeft finishes without setting a result.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 "selNoteList" 里的笔记移到选中的文件夹, then RESULT_OK.
 */
public class MoveFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in the same order as the adapter's names, so a list position indexes straight into it.
     */
    private List<NoteBook> noteBooks;
    private ArrayList<Note> notes;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_move_folder);
        // Unchecked cast: the extra must be an ArrayList of Note.
        notes = (ArrayList<Note>) getIntent().getSerializableExtra("selNoteList");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.note_move_to);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noteBooks = NoteBookDao.getInstance(this).getRootNoteBooks();
        List<String> names = new ArrayList<String>();
        for (NoteBook noteBook : noteBooks) {
            names.add(noteBook.getName());
        }
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.note_list_popupwindow_item, R.id.tv_item, names));
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteDao noteDao = NoteDao.getInstance(this);
        for (Note note : notes) {
            // Saving a note that has a cid keeps its old order, so moved notes bring their
            // previous order values into the new folder.
            note.setNotebookCid(noteBooks.get(position).getCid());
            noteDao.save(note);
        }
        // Queues a commit of every dirty folder and note on the sync executor. finish does not
        // wait for it.
        NoteSyncManager.getInstance(this).setDataChanged(true);
        setResult(RESULT_OK);
        finish();
    }
}
