/*
 * Keeps the note groups offered in a drop-down and builds the popup that lists them, with a
 * checkmark on the current group. The list starts with two fixed entries whose ids depend on mode
 * (1 and 3 for mode 0, 4 and 6 otherwise), and updateGroups appends loaded groups after them. A
 * group is current when its id equals groupType and its group id matches selectedGroupId, with
 * null and empty treated as equal. A tap passes the group to the GroupSelectListener and closes
 * the popup.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteGroup;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteGroupPopup {

	private Context context;
	private int mode; // 0-人员分组 其他-文件夹
	/**
	 * List index equals the row position in the popup, which the click handler relies on.
	 */
	List<NoteGroup> groups;
	private int groupType;
	private String selectedGroupId;
	GroupSelectListener listener;

	/**
	 * This context supplies the resources and is also used by the adapter to size labels.
	 */
	public NoteGroupPopup(Context context, int mode) {
		this.context = context;
		initGroups(mode);
	}

	private void initGroups(int mode) {
		this.mode = mode;
		groups = new ArrayList<NoteGroup>();

		Resources resources = context.getResources();

		if (mode == 0) {
			groups.add(new NoteGroup(1, resources.getString(R.string.pcenter_notes_all_all)));

			groups.add(new NoteGroup(3, resources.getString(R.string.pcenter_notes_all_particular)));
		} else {
			groups.add(new NoteGroup(4, resources.getString(R.string.pcenter_notes_all_all)));

			groups.add(new NoteGroup(6, resources.getString(R.string.pcenter_notes_all_particular)));
		}
	}

	public void updateGroups(List<NoteGroup> list) {
		// Rebuilding the fixed entries first keeps repeated calls from stacking earlier groups.
		initGroups(mode);
		groups.addAll(list);
	}

	/**
	 * Returns the first group matching both keys, or null; it uses the same test as the checkmark
	 * in the list.
	 */
	public NoteGroup findGroup(int groupType, String groupId) {
		for (NoteGroup noteGroup : groups) {
			if (noteGroup.getId() == groupType && isSameGroupId(noteGroup.getGroupId(), groupId)) {
				return noteGroup;
			}
		}
		return null;
	}

	private boolean isSameGroupId(String groupId1, String groupId2) {
		// Example: (null, "") is true, ("", "5") is false, and ("5", "5") is true.
		if (TextUtils.isEmpty(groupId1) && TextUtils.isEmpty(groupId2)) {
			return true;
		} else {
			return TextUtils.equals(groupId1, groupId2);
		}
	}

	public PopupWindow createPopupWindow(Context context, int groupType, String selectedGroupId) {
		this.groupType = groupType;
		this.selectedGroupId = selectedGroupId;

		View popupContentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_note_group, null);
		// 136 dp wide, with height wrapping the rows.
		final PopupWindow popupWindow = new PopupWindow(popupContentView, DensityUtils.dp2px(context, 136.0f), ViewGroup.LayoutParams.WRAP_CONTENT);

		ListView listView = (ListView) popupContentView.findViewById(R.id.listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Positions map straight to groups indexes because the list has no header row.
					listener.onGroupSelected(groups.get(position));
				}
				popupWindow.dismiss();
			}
		});

		// Only people-group mode gets a footer that links to friend management.
		if (mode == 0) {
			View footerView = LayoutInflater.from(context).inflate(R.layout.popupwindow_friend_group_footer, null);
			TextView textView = (TextView) footerView.findViewById(R.id.btn_edit_friend_group);
			textView.setText("人员分组管理");
			textView.setOnClickListener(new FriendGroupManageClickListener(this, context, popupWindow));
			listView.addFooterView(footerView);
		}

		// Called after addFooterView, which older platform versions require.
		listView.setAdapter(new GroupListAdapter());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		return popupWindow;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setSelectedGroupId(String selectedGroupId) {
		this.selectedGroupId = selectedGroupId;
	}

	public void setListener(GroupSelectListener listener) {
		this.listener = listener;
	}

	private class GroupListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; clicks read groups by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popupwindow_item_note_group, null);
			}
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
			ImageView ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
			TextView tvGroup = (TextView) view.findViewById(R.id.tvGroup);
			tv_item.setSingleLine(true);
			// Labels are kept to one line of at most 91 dp, cut with an ellipsis at the end.
			tv_item.setMaxWidth(DensityUtils.dp2px(context, 91.0f));
			tv_item.setEllipsize(TextUtils.TruncateAt.END);

			NoteGroup noteGroup = groups.get(position);
			tv_item.setText(noteGroup.getName());

			if (noteGroup.getId() == groupType && isSameGroupId(noteGroup.getGroupId(), selectedGroupId)) {
				ivSelected.setVisibility(View.VISIBLE);
			} else {
				ivSelected.setVisibility(View.GONE);
			}

			// Position 2 is the first group added by updateGroups, right after the two fixed
			// entries, so the heading marks where loaded groups start; mode picks the people-group
			// or folder heading.
			if (position == 2) {
				if (mode == 0) {
					tvGroup.setText("人员分组");
				} else {
					tvGroup.setText("文件夹");
				}

				tvGroup.setVisibility(View.VISIBLE);
			} else {
				tvGroup.setVisibility(View.GONE);
			}

			return view;
		}

	}

	public interface GroupSelectListener {
		void onGroupSelected(NoteGroup group);
	}
}
