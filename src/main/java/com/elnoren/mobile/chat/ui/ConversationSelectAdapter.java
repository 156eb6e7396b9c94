/*
 * Draws picker rows from a list owned by the caller. getView reads choiceMode and selectedItems
 * when each row is drawn, so callers change them and then notify the adapter to redraw. Whether a
 * row is checked depends on matching ids, not on object identity.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the conversation picker: the title, and in choice mode a check box (folders have none)
 * checked when the conversation's id is among the selected; the box reports onConversationSelect.
 */
class ConversationSelectAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Only the reference is kept, so the caller's later changes show once the adapter is notified.
     */
    private final List<ConversationInfo> conversations;
    /**
     * Starts empty, so rows can be drawn before setSelectedItems replaces it.
     */
    private List<ConversationInfo> selectedItems = new ArrayList<ConversationInfo>();
    private boolean choiceMode;
    private ConversationAdapter.ConversationActionListener listener;

    ConversationSelectAdapter(Context context, List<ConversationInfo> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    void setSelectedItems(List<ConversationInfo> selectedItems) {
        this.selectedItems = selectedItems;
    }

    void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }

    void setActionListener(ConversationAdapter.ConversationActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_conversation_select, parent, false);
        }
        final ConversationInfo info = conversations.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.getType() == 21 ? "[文件夹] " + info.getTitle() : info.getTitle());
        CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_select);
        // Folders (type 21) get no box, even in choice mode.
        box.setVisibility(choiceMode && info.getType() != 21 ? View.VISIBLE : View.GONE);
        boolean checked = false;
        // Scans every selected item, so a different ConversationInfo with the same id still counts
        // as checked.
        for (ConversationInfo s : selectedItems) {
            checked |= s.getId().equals(info.getId());
        }
        box.setChecked(checked);
        // Rows are recycled, so each bind sets a new listener that captures this row's info. The
        // box toggles its own check state, and the next redraw resets it from selectedItems.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConversationSelect(info);
                }
            }
        });
        return convertView;
    }
}
