package com.elnoren.mobile.chat.ui;

import android.content.Intent;

/**
 * The picker opened on a conversation folder ("folderCache"). Going back hands the selection made
 * here to the picker that opened it.
 */
public class FolderConversationSelectActivity extends ConversationSelectActivity {

    @Override
    public void onBackPressed() {
        ConversationSelectFragment fragment = (ConversationSelectFragment) getSupportFragmentManager()
                .findFragmentById(com.elnoren.mobile.R.id.flContainer);
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems", fragment.selectedItems);
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }
}
