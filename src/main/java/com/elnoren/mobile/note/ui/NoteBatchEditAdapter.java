/*
 * Feeds a ListView with a mixed list of folders and notes. Each row shows a name and a check box
 * that reflects the caller's selection lists. The caller owns the items and both selection lists
 * and must set them before rows are drawn; the adapter only reads them.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;

/**
 * Rows of the batch editor. A folder row reports its taps to the OnNoteBookClickListener; a note
 * row leaves them to the list's item click.
 */
class NoteBatchEditAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Parcelable> items;
    private ArrayList<Note> selectedNotes;
    private ArrayList<NoteBook> selectedNoteBooks;
    private OnNoteBookClickListener onNoteBookClickListener;

    NoteBatchEditAdapter(Context context) {
        this.context = context;
    }

    void setItems(ArrayList<Parcelable> items) {
        this.items = items;
    }

    void setSelectedNotes(ArrayList<Note> selectedNotes) {
        this.selectedNotes = selectedNotes;
    }

    void setSelectedNoteBooks(ArrayList<NoteBook> selectedNoteBooks) {
        this.selectedNoteBooks = selectedNoteBooks;
    }

    void setOnNoteBookClickListener(OnNoteBookClickListener listener) {
        this.onNoteBookClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null item list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below must reset whatever the other branch sets.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.note_batch_edit_item, parent, false);
        }
        CheckBox cbSelected = (CheckBox) convertView.findViewById(R.id.cb_selected);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        Object item = items.get(position);
        if (item instanceof NoteBook) {
            final NoteBook noteBook = (NoteBook) item;
            tvName.setText(noteBook.getName());
            // NoteBook.equals compares cid, so a selected copy of the same folder still checks the
            // box.
            cbSelected.setChecked(selectedNoteBooks.contains(noteBook));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNoteBookClickListener != null) {
                        onNoteBookClickListener.onNoteBookClick(noteBook);
                    }
                }
            });
        } else {
            Note note = (Note) item;
            tvName.setText(note.getTitle());
            cbSelected.setChecked(selectedNotes.contains(note));
            // Clearing the listener stops a recycled folder row from firing the folder callback.
            // setClickable(false) stops the row from consuming the tap, so the ListView's item
            // click receives it.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Abstract class with a single callback, called with the folder of the tapped row.
     */
    abstract static class OnNoteBookClickListener {
        public abstract void onNoteBookClick(NoteBook noteBook);
    }
}
