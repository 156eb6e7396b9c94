/*
 * Lets the user select notes and notebooks under one parent, delete or move them, and drag rows
 * into a new order. onActivityCreated builds the DAOs and reads the parent and opened-state
 * arguments. It then wires one shared list, sortableItems, plus the two selection lists into the
 * adapter and starts LoadNotesTask, which refills that list. Row taps toggle note selection, and
 * the adapter's notebook callback toggles notebook selection. The delete and move actions read
 * both selection lists, and updateButtonColors mirrors them in the toolbar. Drops give the moved
 * item a new order value and re-sort. Done saves the order and flags the data as changed for sync.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteOrderManager;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.dao.NoteDao;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class NoteBatchEditFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener {

    /**
     * The fragment checks this request code in onActivityResult to reload after notes are moved to
     * another folder.
     */
    private static final int MOVE_FOLDER_REQUEST = 662;

    /**
     * The order manager, DAO, wait view, adapter, list, parent and filter are package-visible
     * because LoadNotesTask reads and writes them directly.
     */
    NoteOrderManager noteOrderManager;
    NoteBookDao notebookDao;
    private NoteDao noteDao;
    private DragSortListView noteListView;
    private Button cancelButton;
    private Button doneButton;
    private TextView titleView;
    private View progressView;
    private View toolbarView;

    private TextView moveText;
    private TextView deleteText;
    View waitView;
    NoteBatchEditAdapter adapter;
    /**
     * The adapter and LoadNotesTask both use this same list instance. The list is cleared and
     * refilled rather than replaced, so the adapter keeps seeing current data.
     */
    ArrayList<Parcelable> sortableItems;
    NoteBook parentNoteBook;
    private View editContainer;
    /**
     * The adapter holds these same lists and uses them to draw checked rows, so changes here show
     * after notifyDataSetChanged.
     */
    private ArrayList<Note> selectedNotes = new ArrayList<>();
    private ArrayList<NoteBook> selectedNoteBooks = new ArrayList<>();

    int openedState = -1; // -1：全部 0：个人 1：公共 2：共享

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_batch_edit, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // These objects are created here rather than in onCreateView because they need the
        // activity field from the base fragment.
        noteOrderManager = new NoteOrderManager(activity);
        notebookDao = NoteBookDao.getInstance(activity);
        noteDao = NoteDao.getInstance(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both arguments are optional. Without a parent, the root notebooks load, and without
            // openedState, -1 keeps all of them.
            parentNoteBook = bundle.getParcelable("pNoteBook");
            openedState = bundle.getInt("openedState", -1);
        }

        sortableItems = new ArrayList<>();
        adapter = new NoteBatchEditAdapter(activity);
        adapter.setItems(sortableItems);
        adapter.setSelectedNotes(selectedNotes);
        adapter.setSelectedNoteBooks(selectedNoteBooks);
        adapter.setOnNoteBookClickListener(new NoteBookClickListener(this));//点击文件夹
        noteListView.setAdapter(adapter);

        // updateButtonColors runs after the views exist, so both actions start grey while nothing
        // is selected.
        loadNotes();
        updateButtonColors();
    }

    private void initViews(View view) {
        noteListView = view.findViewById(R.id.listView);
        titleView = view.findViewById(R.id.tvTitle);
        cancelButton = view.findViewById(R.id.btnLeft);
        doneButton = view.findViewById(R.id.btnRight);

        doneButton.setText(getString(R.string.grouplist_PresstoMoveFinish));
        doneButton.setTextColor(Color.parseColor("#0099FF"));
        doneButton.setOnClickListener(this);
        doneButton.setVisibility(View.VISIBLE);
        progressView = view.findViewById(R.id.vsWait);
        editContainer = view.findViewById(R.id.edit_container);


        moveText = view.findViewById(R.id.tvMove);
        deleteText = view.findViewById(R.id.tvDelete);

        // waitView and progressView are looked up from the same view id. LoadNotesTask toggles
        // waitView.
        waitView = view.findViewById(R.id.vsWait);

        titleView.setText(getString(R.string.grouplist_PresstoMove));
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        moveText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        noteListView.setOnItemClickListener(this);
        noteListView.setDropListener(this);
    }

    private void loadNotes() {
        // Nothing loads while logged out, and the list stays empty.
        if (LoginManager.getInstance(activity).isLoggedIn()) {
            new LoadNotesTask(this).execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            activity.finish();
        } else if (v == doneButton) {
            // Only Done saves the drag order. Cancel finishes the activity without saving, so
            // drops made in this session are not saved.
            noteOrderManager.saveOrder(sortableItems);
            NoteSyncManager.getInstance(activity).setDataChanged(true);
            activity.finish();
        }  else if (v == moveText) {
            moveSelected();
        } else if (v == deleteText) {
            confirmDelete();
        }
    }

    private void moveSelected() {
        // Any selected notebook blocks the move, even when notes are also selected. Only notes can
        // be moved.
        if (!selectedNoteBooks.isEmpty()) {
            ToastUtils.show(activity, "文件夹不能移动");
        } else if (selectedNotes.isEmpty()) {
            ToastUtils.show(activity, "请选择要移动的笔记");
        } else {
            Intent intent = new Intent(activity, MoveFolderActivity.class);
            intent.putExtra("selNoteList", selectedNotes);
            // The request is started on the host activity, with the selected notes passed as an
            // extra.
            getActivity().startActivityForResult(intent, MOVE_FOLDER_REQUEST);
        }
    }

    private void confirmDelete() {
        if (selectedNotes.isEmpty() && selectedNoteBooks.isEmpty()) {
            ToastUtils.show(activity, "请选择要删除的笔记或文件夹");
        } else {
            showDeleteDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // Notebook rows are skipped here. Their selection arrives through NoteBookClickListener
        // instead, and any other item is cast to Note.
        if (!(object instanceof NoteBook)) {
            Note note = (Note) object;
            // contains and remove use Note's equals, so a tapped row toggles in and out of the
            // selection.
            if (selectedNotes.contains(note)) {
                selectedNotes.remove(note);
            } else {
                selectedNotes.add(note);
            }
            updateButtonColors();
            adapter.notifyDataSetChanged();
        }
    }

    void toggleNoteBookSelection(NoteBook noteBook) {
        // A notebook named "共享" cannot be selected. Only a toast is shown, and the buttons stay
        // the same.
        if ("共享".equals(noteBook.getName())) {
            ToastUtils.show(activity, "共享文件夹不可编辑");
        } else {
            if (selectedNoteBooks.contains(noteBook)) {
                selectedNoteBooks.remove(noteBook);
            } else {
                selectedNoteBooks.add(noteBook);
            }
            updateButtonColors();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateButtonColors() {
        // The colours mirror the action rules. With a notebook selected, move is grey and delete
        // is blue. With nothing selected, both are grey. With only notes selected, both are blue.
        if (!selectedNoteBooks.isEmpty()) {
            moveText.setTextColor(0xff999999);
            deleteText.setTextColor(0xff0099ff);
        } else if (selectedNotes.isEmpty()) {
            moveText.setTextColor(0xff999999);
            deleteText.setTextColor(0xff999999);
        } else {
            moveText.setTextColor(0xff0099ff);
            deleteText.setTextColor(0xff0099ff);
        }
    }

    @Override
    public void drop(int from, int to) {
        // Positions are indexes in sortableItems before the move. The new order is the midpoint
        // between the target's order and its neighbour on the far side, and sorting then places
        // the item.
        if (from == to) {
            return;
        }

        Parcelable item = sortableItems.get(from);
        Parcelable other = sortableItems.get(to);
        double order = NoteOrderManager.getOrder(other);
        double newOrder;
        if (from > to) {
            // Moving up: the neighbour is the item above the target, or 1 at the top. For example,
            // dropping at 1 between orders 1 and 2 gives 1.5. Dropping at 0 over order 4 gives
            // (4+1)/2 = 2.5.
            newOrder = to > 0 ? NoteOrderManager.getOrder(sortableItems.get(to - 1)) : 1;
            newOrder = (order + newOrder) / 2;
        } else {
            // Moving down: the neighbour is the item below the target, or order+2 past the end.
            // For example, dropping last onto order 4 gives (4+6)/2 = 5.
            newOrder = to < sortableItems.size() - 1 ? NoteOrderManager.getOrder(sortableItems.get(to + 1)) : order + 2;
            newOrder = (order + newOrder) / 2;
        }

        NoteOrderManager.setOrder(item, newOrder);
        noteOrderManager.sort(sortableItems);
        adapter.notifyDataSetChanged();
    }

    public void showDeleteDialog() {
        new ConfirmDialog(getActivity())
                .setMessageText("删除笔记或笔记本后将无法恢复！\n确认删除？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DeleteConfirmListener(this))
                .show();

    }

    /**
     * 删除笔记和笔记本
     */
    final void performDelete() {
        // Notes and notebooks are deleted one by one through their DAOs. Both selections are then
        // cleared so the rows and buttons reset before the reload.
        for (Note note : selectedNotes) {
            noteDao.delete(note);
        }
        for (NoteBook noteBook : selectedNoteBooks) {
            notebookDao.delete(noteBook);
        }
        selectedNotes.clear();
        selectedNoteBooks.clear();
        updateButtonColors();
        // Reloading rebuilds the list from the DAO, so deleted rows disappear. The sync flag marks
        // the change for a later sync.
        loadNotes();
        NoteSyncManager.getInstance(getActivity()).setDataChanged(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful move reloads. A cancelled move leaves the list as it is.
        if (requestCode == MOVE_FOLDER_REQUEST && resultCode == Activity.RESULT_OK) {
            loadNotes();
        }
    }
}
