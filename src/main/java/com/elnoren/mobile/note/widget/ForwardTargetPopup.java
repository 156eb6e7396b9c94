/*
 * Builds a full-screen popup for choosing where to forward to: two header rows for browsing notes
 * or groups, then a list of recent targets read from ForwardHistoryStore. selectNote and
 * selectGroup record the current target in targetType (1 for a group, 2 for a note) and
 * selectedId. The history adapter reads them to gray the current target's name, and
 * ForwardHistoryClickListener reads them to ignore a tap on it. Row taps go to the
 * ForwardActionListener set with setListener, and a tap on the background container dismisses the
 * popup.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.data.ForwardHistoryStore;
import com.fanzhou.task.TaskCallbackAdapter;

import java.util.List;

public class ForwardTargetPopup {

	/**
	 * The adapter reads targetType and selectedId only while drawing rows, so a change shows after
	 * the list next redraws.
	 */
	public void selectNote(String id) {
		targetType = 2;
		selectedId = id;
	}

	/**
	 * An empty or null group id is stored as "-1", so selectedId stays non-null for the equals
	 * checks.
	 */
	public void selectGroup(String id) {
		targetType = 1;
		if (TextUtils.isEmpty(id)) {
			selectedId = "-1";
		} else {
			selectedId = id;
		}
	}

	public PopupWindow createPopup(Context context) {
		// A new FriendManager is created on every call and replaces the previous one.
		friendManager = new FriendManager(context);

		View popupContentView = LayoutInflater.from(context).inflate(R.layout.select_group_note_pop, null);
		final PopupWindow popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		View llcontainer = popupContentView.findViewById(R.id.llcontainer);

		ListView lvRecent = (ListView) popupContentView.findViewById(R.id.lvRecent);
		View headView = LayoutInflater.from(context).inflate(R.layout.select_group_note_recent_header, null);
		View rlNote = headView.findViewById(R.id.rlNote);
		View rlGroup = headView.findViewById(R.id.rlGroup);
		// Added before setAdapter, which older platform versions require; list position 0 is then
		// the header, not the first history.
		lvRecent.addHeaderView(headView);
		List<ForwardHistory> histories = ForwardHistoryStore.getForwardHistories(context);
		final ForwardHistoryAdapter historyAdapter = new ForwardHistoryAdapter(histories, context);
		lvRecent.setAdapter(historyAdapter);
		// Rows shared with friend groups name them, so the groups are fetched and the rows redrawn.
		friendManager.fetchFriendGroups(new TaskCallbackAdapter() {
			@Override
			public void onPostExecute(Object result) {
				historyAdapter.notifyDataSetChanged();
			}
		});

		lvRecent.setOnItemClickListener(new ForwardHistoryClickListener(this, lvRecent));

		// A tap on the container itself, outside the list rows it holds, dismisses the popup.
		llcontainer.setOnClickListener(new PopupDismissClickListener(this, popupWindow));

		rlNote.setOnClickListener(new ForwardNoteClickListener(this));

		rlGroup.setOnClickListener(new ForwardGroupClickListener(this));

		// On older platform versions a PopupWindow without a background drawable does not dismiss
		// on outside touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	/**
	 * Callbacks for the three ways to pick a target: browse notes, browse groups, or reuse a
	 * recent target.
	 */
	public interface ForwardActionListener {
		void onNoteClick();

		void onHistorySelected(ForwardHistory history);

		void onGroupClick();
	}

	public void setListener(ForwardActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Draws each history as a type tag, a name and, for notes, a sharing description.
	 */
	class ForwardHistoryAdapter extends BaseAdapter {

		List<ForwardHistory> histories;
		Context context;

		public ForwardHistoryAdapter(List<ForwardHistory> histories, Context context) {
			this.histories = histories;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so getView, which indexes histories directly, is
			// reached only when entries exist.
			return histories == null ? 0 : histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories == null ? null : histories.get(position);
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
				view = LayoutInflater.from(context).inflate(R.layout.select_group_note_recent_item, null);
			}

			TextView tvType = (TextView) view.findViewById(R.id.tvType);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);

			ForwardHistory history = histories.get(position);

			// Target type 1 is a group: it gets the group tag and no description line.
			if (history.getTargetType() == 1) {
				Group group = history.getGroup();

				tvType.setText("[小组]");

				if (!TextUtils.isEmpty(group.getName())) {
					tvName.setText(group.getName());
				} else {
					tvName.setText("");
				}
				// Only the current target (targetType 1 with a matching id) is drawn in gray;
				// every other group name is dark.
				tvName.setTextColor(targetType != 1 || !history.getId().equals(selectedId) ? 0xFF333333
						: context.getResources().getColor(R.color.gray_999999));

				tvDescription.setVisibility(View.GONE);
			} else if (history.getTargetType() == 2) {
				NoteBook noteBook = history.getNoteBook();

				tvType.setText("[笔记]");

				if (!TextUtils.isEmpty(noteBook.getName())) {
					tvName.setText(noteBook.getName());
				} else {
					tvName.setText("");
				}

				tvDescription.setVisibility(View.VISIBLE);

				// The private label is the default for any opened state not handled below, such as
				// 0.
				String stateString = context.getString(R.string.note_private);
				if (noteBook.getOpenedState() == 1) {
					stateString = context.getString(R.string.note_SharewithFriends);
				} else if (noteBook.getOpenedState() == 2) {
					// State 2 then replaces this label with the names of at most two friend
					// groups, when group ids are present.
					stateString = context.getString(R.string.note_SharewithsomeFriends);
					String groupIds = noteBook.getFriendsGroupIds();
					if (groupIds != null && !TextUtils.isEmpty(groupIds)) {
						String[] groupIdArray = groupIds.split(",");
						List<FriendGroup> friendGroups = FriendManager.getFriendGroups();
						stateString = "共享给";
						// 遇到空的分组id即停止
						for (int i = 0; i < groupIdArray.length && !TextUtils.isEmpty(groupIdArray[i]); i++) {
							if (i == 1) {
								stateString += "、";
							}
							if (i >= 2) {
								stateString += "...";
								break;
							}
							for (FriendGroup friendGroup : friendGroups) {
								if (friendGroup.getId().equals(groupIdArray[i])) {
									stateString += friendGroup.getName();
									break;
								}
							}
						}
					}
				} else if (noteBook.getOpenedState() == 3) {
					stateString = context.getString(R.string.note_SharewithFriends);
				} else if (noteBook.getOpenedState() < 0) {
					// A negative state shows no description at all.
					stateString = null;
					tvDescription.setVisibility(View.GONE);
				}

				// Unlike the group branch, this compares against the history's own type, so only a
				// note history matching targetType and selectedId is grayed.
				if (targetType != history.getTargetType() || !history.getId().equals(selectedId)) {
					tvName.setTextColor(0xFF333333);
				} else {
					tvName.setTextColor(context.getResources().getColor(R.color.gray_999999));
				}
				tvDescription.setText(stateString);
			}
			return view;
		}
	};

	/**
	 * Set through setListener; every click listener reads it directly and does nothing while it is
	 * null.
	 */
	ForwardActionListener listener;
	private FriendManager friendManager;

	/**
	 * 1 for a group, 2 for a note, 0 until a select method is called.
	 */
	int targetType;
	String selectedId;
}
