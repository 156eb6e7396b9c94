/*
 * Lays out each row from the list it is given, without copying it, so the owner changes that list
 * and then calls notifyDataSetChanged. getTopic turns either item kind into a Topic before
 * binding. setAction chooses whether rows show a button: with a listener, every row shows the same
 * text, and each tap reports its row through a TopicActionClickListener.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Topic;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * Rows of topics (Topic or feed DynamicDataInfo items), each with an optional action button.
 */
public class TopicAdapter extends BaseAdapter {

    public interface OnTopicActionListener {
        void onTopicAction(View anchor, int position);
    }

    private final Context context;
    /**
     * Items must be Topic or DynamicDataInfo; any other type fails the cast in getTopic.
     */
    private final List<?> items;
    private String actionText;
    private OnTopicActionListener actionListener;

    public TopicAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A null listener hides the button on every row.
     */
    public void setAction(String actionText, OnTopicActionListener listener) {
        this.actionText = actionText;
        this.actionListener = listener;
    }

    /** Rows open nothing themselves; only their action button reacts. */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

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

    private Topic getTopic(int position) {
        Object item = items.get(position);
        // Feed items are unwrapped to the topic they carry.
        return item instanceof DynamicDataInfo ? ((DynamicDataInfo) item).getTopic() : (Topic) item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field, including the button's visibility and listener, is
        // set on each call. This keeps a reused row from showing its old item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
        }
        Topic topic = getTopic(position);
        ((TextView) convertView.findViewById(R.id.tvTopicTitle)).setText(topic.getTitle());
        ((TextView) convertView.findViewById(R.id.tvTopicContent)).setText(topic.getContent());
        // A null image list counts as 0 images.
        int images = topic.getImgs() == null ? 0 : topic.getImgs().size();
        // Example: group "A", creator "B", 3 flowers, 5 replies and 2 images give "A  B  鲜花 3  回复
        // 5  图片 2". An empty group name drops the first part, and 0 images drop the last.
        String info = (StringUtils.isEmpty(topic.getGroupName()) ? "" : topic.getGroupName() + "  ")
                + topic.getCreater_name() + "  鲜花 " + topic.getFlower_count() + "  回复 " + topic.getReply_count()
                + (images > 0 ? "  图片 " + images : "");
        ((TextView) convertView.findViewById(R.id.tvTopicInfo)).setText(info);
        convertView.findViewById(R.id.tvLive).setVisibility(topic.isLiving() ? View.VISIBLE : View.GONE);
        Button action = (Button) convertView.findViewById(R.id.btnTopicAction);
        if (actionListener == null) {
            action.setVisibility(View.GONE);
        } else {
            action.setVisibility(View.VISIBLE);
            action.setText(actionText);
            // A new listener per bind carries this row's position and replaces the one left on a
            // recycled row.
            action.setOnClickListener(new TopicActionClickListener(actionListener, position));
        }
        return convertView;
    }
}
