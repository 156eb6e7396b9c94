/*
 * Shows a note's read count and id, taken from the fragment arguments "readCount" and "noteId",
 * with a back button that closes the host activity.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.R;

/**
 * 笔记的阅读人数 (args "noteId", "readCount").
 */
public class NoteReadersFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_readers, container, false);
        Bundle args = getArguments();
        TextView tvCount = (TextView) view.findViewById(R.id.tvCount);
        // The arguments bundle must be set before the view is built. An absent "readCount" key
        // shows as 0.
        tvCount.setText(getString(R.string.note_read_count, args.getInt("readCount")));
        ((TextView) view.findViewById(R.id.tvNoteId)).setText(args.getString("noteId"));
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole host activity rather than just removing the fragment.
                getActivity().finish();
            }
        });
        return view;
    }
}
