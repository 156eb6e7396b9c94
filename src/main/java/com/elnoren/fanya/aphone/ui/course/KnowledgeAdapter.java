/*
 * Backs a list view over a caller-owned list of Knowledge rows. Each list position maps to an
 * index that depends on the sort order, and one row layout is inflated or reused per item. A row
 * shows the label and the name, colours the name by layer and labels its button by release state.
 * A button tap goes to the chapter or the knowledge callback of whatever listener is set at that
 * moment.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;

import java.util.ArrayList;

/**
 * Rows of a course's chapters (layer 1) and knowledge points, each with a release button that
 * hands the row to the listener. Sort order "desc" lists them last to first.
 */
public class KnowledgeAdapter extends BaseAdapter {

    public interface KnowledgeActionListener {
        void onKnowledgeRelease(Knowledge knowledge);

        void onChapterRelease(Knowledge knowledge);
    }

    private final Context context;
    private final ArrayList<Knowledge> list;
    private KnowledgeActionListener listener;
    /**
     * Only the exact string "desc" reverses the order; null or any other value keeps list order.
     */
    private String sortOrder;

    public KnowledgeAdapter(Context context, ArrayList<Knowledge> list) {
        this.context = context;
        // The list is held by reference, not copied; changes to it show once the adapter is told
        // its data changed.
        this.list = list;
    }

    public void setKnowledgeActionListener(KnowledgeActionListener listener) {
        this.listener = listener;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Knowledge getItem(int position) {
        // With "desc" and 5 items, position 0 reads index 4 and position 4 reads index 0.
        return list.get("desc".equals(sortOrder) ? list.size() - 1 - position : position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the sort order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every text, colour and click handler below is set again each time
        // to replace a reused row's old values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_knowledge, parent, false);
        }
        final Knowledge knowledge = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_knowledge_label)).setText(knowledge.label);
        TextView name = (TextView) convertView.findViewById(R.id.tv_knowledge_name);
        name.setText(knowledge.name);
        name.setTextColor(context.getResources().getColor(knowledge.layer == 1
                ? R.color.course_chapter_text : R.color.course_knowledge_text));
        Button release = (Button) convertView.findViewById(R.id.btn_release);
        // Both branches pass a string resource id.
        release.setText(knowledge.released == 1 ? R.string.course_released : R.string.course_release);
        release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the rows were built still
                // receives taps.
                if (listener == null) {
                    return;
                }
                if (knowledge.layer == 1) {
                    listener.onChapterRelease(knowledge);
                } else {
                    listener.onKnowledgeRelease(knowledge);
                }
            }
        });
        return convertView;
    }
}
