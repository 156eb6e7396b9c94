/*
 * Opens the note-sharing friend screen with a copy of the fragment's arguments plus openedState 1,
 * so the fragment's own Bundle stays unchanged. A RESULT_OK reply under REQUEST_NOTE is passed
 * straight back to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.note.ui.NoteShareFriendActivity;

class NoteShareClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    NoteShareClickListener(GroupSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.activity, NoteShareFriendActivity.class);
        Bundle bundle = new Bundle(fragment.arguments);
        bundle.putInt("openedState", 1);
        intent.putExtras(bundle);
        fragment.launchForResult(intent, GroupSelectorFragment.REQUEST_NOTE);
    }
}
