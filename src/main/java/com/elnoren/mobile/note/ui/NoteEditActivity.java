/*
 * Edits one note's title and text and, on save, stores the note through NoteDao and queues a
 * commit with NoteSyncManager. onCreate takes an existing note from the "note" extra, or builds a
 * new one placed in the "notebookCid" folder, and fills the two fields from it. onClick later
 * writes the fields back into that same note object, so the note field must be set before any
 * click. The back button ends the screen without a result, and a save that passes the empty check
 * ends it with RESULT_OK.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.dao.NoteDao;
import com.fanzhou.util.ToastUtils;

import java.util.UUID;

/**
 * 写笔记: title and text, saved to NoteDao and committed. Extras: "note" (an existing note) or
 * "notebookCid" (the folder of a new one).
 */
public class NoteEditActivity extends BaseActivity implements View.OnClickListener {

    private Note note;
    private EditText etTitle;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_edit);
        note = getIntent().getParcelableExtra("note");
        // A missing extra means a new note. Its folder id may itself be null, as when the list
        // screen is at its root and puts null for "notebookCid".
        if (note == null) {
            note = new Note();
            note.setNotebookCid(getIntent().getStringExtra("notebookCid"));
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.pcenter_notes_my_note);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        etTitle.setText(note.getTitle());
        etContent.setText(note.getContent());
        Button btnRight = (Button) findViewById(R.id.btnRight);
        btnRight.setText(R.string.note_Save);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            String title = etTitle.getText().toString().trim();
            String content = etContent.getText().toString().trim();
            // Both fields are trimmed, so "" and "  " count as empty. A note that is empty in both
            // fields is refused and the screen stays open, because the return skips finish(). A
            // title with no text, or text with no title, is accepted.
            if (title.isEmpty() && content.isEmpty()) {
                ToastUtils.show(this, getString(R.string.note_content_empty));
                return;
            }
            note.setTitle(title);
            note.setContent(content);
            // The note is stored first and the commit is queued after. Each save makes a new
            // random UUID, so two saves of the same note queue two distinct commits for the same
            // cid.
            NoteDao.getInstance(this).save(note);
            NoteSyncManager.getInstance(this).commit(UUID.randomUUID().toString(),
                    NoteSyncManager.TYPE_COMMIT_NOTE, note.getCid());
            setResult(RESULT_OK);
        }
        // The list screen starts this one without asking for a result and reloads in onResume, so
        // it picks up a saved note without reading RESULT_OK.
        finish();
    }
}
