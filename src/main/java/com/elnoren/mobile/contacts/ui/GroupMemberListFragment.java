/*
 * Shows the members of one friend group, or the topped contacts when the group id is null, and
 * lets the user open, subscribe to, chat with, forward to, move, pin or select them, depending on
 * the list mode passed in the arguments. onAttach reads the arguments and preloads contacts from
 * FriendManager, initViews wires the title and bottom bars, and onActivityCreated configures the
 * adapter and list; initViews reads department and choiceModel, so onAttach must have run first. A
 * reload goes loadContacts, then showPersons, which fetches flower data, then updateFlowerData,
 * which merges it off the UI thread, then refreshList and sortAndShowPersons, which order and rank
 * the rows for currentSortMode. Click handlers share selectedPersons, which goes back to callers
 * through copySelectedPersons, and results of started screens come back to onActivityResult.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.widget.SortMenuPopup;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ContactsFlowerLoader;
import com.elnoren.mobile.contacts.ContactsSortModes;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.ContactsPopupMenu;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.SubscriptionActivity;
import com.elnoren.mobile.search.ui.RightButtonProvider;
import com.elnoren.mobile.widget.ShareDialog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMemberListFragment extends BaseFragment implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, BaseContactsAdapter.ContactsActionListener {

	/**
	 * Request codes for the screens this fragment starts. onActivityResult dispatches on them, and
	 * REQUEST_ATTACHMENT results are forwarded to the open ShareDialog.
	 */
	public static final int REQUEST_CHOOSE_DEPT = 1000;
	public static final int REQUEST_MOVE_GROUP = 1001; // 移动到分组
	public static final int REQUEST_REFRESH = 1002;
	protected static final int CODE_FOUR = 4;
	protected static final int CODE_SIX = 6;
	protected static final int CODE_EIGHT = 8;
	public static final int REQUEST_CREATE_CHAT = 5;
	protected static final int REQUEST_CODE_EXTRA = 1003;
	private final static int REQUEST_VALIDATE_FRIEND = 0xFE13;
	private final static int REQUEST_SELECT_PERSON = 0xFE15;
	private static int REQUEST_LOGIN_INFO = 0x42;
	public static int REQUEST_ATTACHMENT = 2046;
	protected static final int LOADER_TOP_SIGN = 3;
	/**
	 * One of the ContactsConstants modes, read from the arguments. It is 0 when the key is
	 * missing, as with newSearchInstance, and only mode 0 may show the bottom bar.
	 */
	protected int listMode;
	protected LoaderManager loaderManager;
	private View titleBar;
	private ImageLoader2 imageLoader;
	// 部门选项总布局
	private DeptItemView deptItemView;
	private View searchBar;
	private View bottomBar;
	private TextView moveButton;
	private TextView deleteButton;
	private View divider;
	/**
	 * Read from the "friendgroupId" argument but not used elsewhere in this class.
	 */
	private String friendGroupId;
	/**
	 * Created only by forwardToPerson when exactly one attachment is forwarded; onActivityResult
	 * passes attachment results to it while it is set.
	 */
	ShareDialog shareDialog;
	// 各个button
	public Button leftButton, rightButton, rightButton2;
	// 中间tv
	public TextView titleView;
	// 全选状态
	public CheckBox selectAllBox;
	// 显示人员列表的list
	protected ContactsPersonList personList;
	// the adapter of person list
	protected FriendListAdapter adapter;
	// progress bar widget
	protected View progressBar;
	// no data tip
	protected NoDataTipView noDataTip;
	protected TextView loadingText;
	// data list
	protected List<ContactPersonInfo> contactPersons;
	// the data model
	protected FriendManager contactsManager;
	protected String keyword;
	protected boolean needsReload = false;
	private boolean choiceModel = false;
	/**
	 * People chosen in choice mode, or the forward target. It is the list handed to the adapter,
	 * and it may be replaced by a list from the arguments, so it is cleared and refilled rather
	 * than reassigned after the adapter is set up.
	 */
	ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
	/**
	 * Flower data gathered by showPersons; setFlowerData matches entries to people by uid.
	 */
	List<FriendFlowerData> flowerDataList = new ArrayList<FriendFlowerData>();
	protected boolean showFlowers = false;
	/**
	 * 0 keeps the loaded order, 1 groups rows by letter, 2 sorts by getPv and 3 by
	 * getReadDuration, both descending; it also indexes ContactsSortModes.NAMES for the title.
	 */
	protected int currentSortMode = 0;
	/**
	 * Posts the delayed second title update in updateTitle.
	 */
	private Handler handler = new Handler();
	private boolean showBottomBar = false;
	List<ContactsDepartmentInfo> departments = new ArrayList<ContactsDepartmentInfo>();
	/**
	 * Filled only in MODE_SELECT_DEPT, where it is given to the adapter and returned by
	 * submitSelection.
	 */
	private ArrayList<ContactsDepartmentInfo> selectedDepts = new ArrayList<ContactsDepartmentInfo>();
	/**
	 * The group being shown, from the "ContactsDepartmentInfo" argument. A null id means the
	 * topped-contacts list and switches the search bar to the attention search.
	 */
	ContactsDepartmentInfo department = null;
	FriendGroup friendGroup = null;

	/**
	 * Subscribe-mode instance; choiceModel turns the rows into checkable items and the right
	 * button into a confirm button.
	 */
	public static GroupMemberListFragment newInstance(boolean choiceModel) {
		GroupMemberListFragment fragment = new GroupMemberListFragment();
		Bundle b = new Bundle();
		b.putInt(ContactsConstants.MODE_KEY, ContactsConstants.MODE_SUBSCRIBE);
		b.putBoolean("choiceModel", choiceModel);
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Creates an instance that searches for the given key word
	 * 
	 * @param keyword
	 *            Search key word
	 */
	public static GroupMemberListFragment newSearchInstance(String keyword) {
		// Only "kw" is set, so the mode defaults to 0 and onActivityCreated shows the no-data tip
		// and hides the title bar instead of enabling pull-to-refresh.
		GroupMemberListFragment fragment = new GroupMemberListFragment();
		Bundle b = new Bundle();
		b.putString("kw", keyword);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before the views exist, so everything set here is ready when initViews and
		// onActivityCreated read it.
		loaderManager = getLoaderManager();
		contactsManager = new FriendManager(activity);
		contactPersons = new ArrayList<ContactPersonInfo>();
		imageLoader = ImageLoader2.getInstance();
		Bundle b = getArguments();
		if (b != null) {
			choiceModel = b.getBoolean("choiceModel", false);
			showBottomBar = b.getBoolean("isShowBottom", false);
			ArrayList<ContactPersonInfo> tempList = b.getParcelableArrayList("selectedItems");
			// A selection passed in by the caller replaces the empty default so that earlier
			// choices stay checked.
			if (tempList != null) {
				selectedPersons = tempList;
			}
			friendGroupId = b.getString("friendgroupId");
			keyword = b.getString("kw");
			listMode = b.getInt(ContactsConstants.MODE_KEY);
			// In choice mode without an incoming selection, the new list is stored under
			// "selectedItems" so the arguments later passed on to search and chat screens carry
			// that key; startChatWithMessages removes it again.
			if (choiceModel && tempList == null) {
				b.putParcelableArrayList("selectedItems", selectedPersons);
			}

			department = b.getParcelable("ContactsDepartmentInfo");
			// With a group given, its contacts are preloaded synchronously from FriendManager, so
			// onActivityCreated can show them without waiting for a network load.
			if (department != null) {
				friendGroup = contactsManager.getFriendGroupById(department.getId());
				contactPersons = department.getId() == null ? contactsManager.getToppedContacts() : contactsManager.getGroupContactList(friendGroup);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These two views are inflated without a parent; searchBar becomes a list header only when
		// a department is shown.
		deptItemView = (DeptItemView) inflater.inflate(R.layout.item_contacts_dept, null);
		searchBar = inflater.inflate(R.layout.search_bar_normal, null);
		View view = inflater.inflate(R.layout.activity_myfriends, null);
		initViews(view);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter shares this fragment's selection lists and mode flags. In MODE_SELECT_DEPT
		// it shows only departments and records picks in selectedDepts.
		adapter = new FriendListAdapter(getActivity());
		adapter.setActionListener(this);
		adapter.setChoiceMode(choiceModel);
		adapter.setSelectedPersons(selectedPersons);
		adapter.setListType(listMode);
		adapter.setShowHeader(false);
		adapter.setShowDescription(true);
		if (listMode == ContactsConstants.MODE_SELECT_DEPT) {
			adapter.setShowPersons(false);
			adapter.setSelectedDepts(selectedDepts);
		} else {
			adapter.setShowPersons(true);
		}
		adapter.setShowFlowers(showFlowers);
		adapter.setEditMode(false);
		// An empty keyword means a normal group list with pull-to-refresh; a keyword gives a list
		// with only the no-data tip and no title bar.
		if (TextUtils.isEmpty(keyword)) {
			personList.setOnRefreshListener(new ContactsPersonList.OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadContacts();
				}
			});
			personList.startRefreshing();
			if (department != null) {
				personList.addHeaderView(searchBar);
				searchBar.setOnClickListener(this);
			}
			if (listMode != ContactsConstants.MODE_SUBSCRIBE && listMode == ContactsConstants.MODE_NOTE) {
				titleView.setText("好友笔记");
			}
		} else {
			noDataTip.setTipText("没有数据");
			noDataTip.showTip();
			titleBar.setVisibility(View.GONE);
		}
		if (!choiceModel) {
			rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
			if (listMode == ContactsConstants.MODE_READONLY || listMode == ContactsConstants.MODE_FORWARD) {
				rightButton.setVisibility(View.GONE);
			}
		}
		// Only the plain browsing modes get the FULL list layout; choice, subscribe, note and chat
		// use SIMPLE.
		if (!choiceModel && listMode != ContactsConstants.MODE_SUBSCRIBE && listMode != ContactsConstants.MODE_NOTE
				&& listMode != ContactsConstants.MODE_CHAT) {
			personList.setListMode(ListMode.FULL);
		} else {
			personList.setListMode(ListMode.SIMPLE);
		}
		personList.setGroupByLetter(false);
		personList.setAdapter(adapter);
		// contactPersons starts as an empty list in onAttach, so this branch runs unless
		// FriendManager handed back null, and only then is a network load started here.
		if (contactPersons != null) {
			personList.setListPerson(contactPersons);
			showPersons(contactPersons);
			personList.onRefreshComplete();
		} else {
			loadContacts();
		}
		personList.setOnChildClickListener(this);
		// Runs after the list is filled so the title count reflects the preloaded rows.
		updateTitle(false);
		updateConfirmButton();
	}

	public void initViews(View view) {
		// titleBar
		leftButton = (Button) view.findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		selectAllBox = (CheckBox) view.findViewById(R.id.btnAllSel);
		// In choice mode a host activity that implements RightButtonProvider supplies the confirm
		// button, so the button in this layout is left unused.
		if (choiceModel && getActivity() instanceof RightButtonProvider) {
			rightButton = ((RightButtonProvider) getActivity()).getRightButton();
		} else {
			rightButton = (Button) view.findViewById(R.id.btnRight);
		}
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		rightButton2 = (Button) view.findViewById(R.id.btnRight2);
		rightButton2.setVisibility(View.GONE);
		rightButton2.setOnClickListener(this);

		titleView = (TextView) view.findViewById(R.id.tvTitle);
		personList = (ContactsPersonList) view.findViewById(R.id.lv_myfriends);
		LetterBar letterBar = (LetterBar) view.findViewById(R.id.vg_letter_bar);
		personList.setLetterBar(letterBar);

		progressBar = view.findViewById(R.id.pbWait);
		noDataTip = (NoDataTipView) view.findViewById(R.id.vg_no_list_tip);
		loadingText = (TextView) view.findViewById(R.id.tvLoading);
		if (department != null) {
			titleView.setText(department.getName());
		}

		progressBar.setVisibility(View.GONE);
		titleBar = view.findViewById(R.id.viewTitleBar);
		// 底部操作栏
		bottomBar = view.findViewById(R.id.llbottom);
		bottomBar.setVisibility(View.GONE);
		divider = view.findViewById(R.id.viewline);
		moveButton = (TextView) view.findViewById(R.id.tvMove);
		bottomBar.setOnClickListener(this);
		deleteButton = (TextView) view.findViewById(R.id.tvDel);
		// The bottom move bar is shown up front only when the caller asked for it and the mode is
		// the default 0, in which case the menu button is hidden.
		if (showBottomBar && listMode == 0) {
			bottomBar.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}

		if (department != null && choiceModel) {
			rightButton2.setVisibility(View.GONE);
			rightButton2.setText("完成");
		}

		deptItemView.setDisplayOptions(false, false, false);
		deptItemView.setOnClickListener(this);
		// The box starts checked with the select-all label. A click toggles it before onClick
		// runs, so toggleSelectAll sees it unchecked and selects everyone.
		if (choiceModel) {
			selectAllBox.setVisibility(View.VISIBLE);
			selectAllBox.setOnClickListener(this);
			setSelectAllState(true);
		}
		// Tapping the title opens the sort menu except in the read-only and note modes.
		titleView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listMode == ContactsConstants.MODE_READONLY || listMode == ContactsConstants.MODE_NOTE) {
					return;
				}
				showSortMenu(v);
			}
		});
		if (selectedPersons == null || selectedPersons.size() == 0) {
			setBottomBarColors(false);
		} else {
			setBottomBarColors(true);
		}
	}

	/**
	 * A non-empty selection paints the bar blue with white text; an empty one paints it gray with
	 * blue text.
	 */
	private void setBottomBarColors(boolean selected) {
		if (selected) {
			bottomBar.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			moveButton.setTextColor(getResources().getColor(R.color.white));
			deleteButton.setTextColor(getResources().getColor(R.color.white));
			divider.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			bottomBar.setBackgroundColor(getResources().getColor(R.color.gray_style));
			moveButton.setTextColor(getResources().getColor(R.color.bg_blue));
			deleteButton.setTextColor(getResources().getColor(R.color.bg_blue));
			divider.setBackgroundColor(getResources().getColor(R.color.user_line));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The no-data tip follows the current rows each time the fragment resumes, so a list
		// emptied while the fragment was paused shows the tip again.
		if (contactPersons != null && !contactPersons.isEmpty()) {
			noDataTip.setVisibility(View.GONE);
		} else {
			noDataTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the confirm button according to the selected people
	 */
	private void updateConfirmButton() {
		// Only people with type 0 are counted. With three selected and one of another type the
		// button reads 确定(2); with none it reads 确定, gray and unclickable.
		if (!(selectedPersons != null && choiceModel)) {
			return;
		}
		int count = 0;
		for (ContactPersonInfo person : selectedPersons) {
			if (person.getType() == 0) {
				count++;
			}
		}
		if (count == 0) {
			rightButton.setText("确定");
			rightButton.setClickable(false);
			rightButton.setTextColor(getResources().getColor(R.color.normal_gray));
		} else {
			String title = "确定" + "(" + count + ")";
			rightButton.setText(title);
			rightButton.setClickable(true);
			rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
		}
	}

	/**
	 * Fetches the members of the current group by id and applies them on the UI thread. The result
	 * is dropped when the fragment is no longer attached to an activity.
	 */
	final void loadContacts() {
		contactsManager.loadFriends(department.getId(), new FriendManager.GroupMembersListener() {
			@Override
			public void onMembersLoaded(final List<ContactPersonInfo> persons) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The new list replaces contactPersons before sorting, so the title
							// and dept row read the fresh count.
							contactPersons = persons;
							if (persons != null) {
								showPersons(persons);
							}
							personList.onRefreshComplete();
							// Runs even when persons is null; sortAndShowPersons then leaves the
							// list as it is.
							sortAndShowPersons(persons);
						}
					});
				}
			}

			@Override
			public void onLoadFailed(Object obj) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On failure the old rows stay and only the progress and refresh
							// indicators are cleared.
							progressBar.setVisibility(View.GONE);
							personList.onRefreshComplete();
						}
					});
				}
			}

		});

	}

	/**
	 * Requests flower data only for people who do not have it yet. When everyone already has it,
	 * nothing is loaded and flowerDataList keeps its old entries.
	 */
	protected void showPersons(List<ContactPersonInfo> list) {
		List<ContactPersonInfo> itemlist = new ArrayList<ContactPersonInfo>(list);
		for (int i = 0; i < itemlist.size(); i++) {
			if (itemlist.get(i).getUserFlowerData() != null) {
				itemlist.remove(i);
				// Stepping the index back after a removal keeps the loop from skipping the element
				// that moved into slot i.
				i--;
			}
		}
		if (!itemlist.isEmpty()) {
			// Cleared only when a new load starts, so data from an earlier load is never merged
			// twice.
			flowerDataList.clear();
			// load flower data
			ContactsFlowerLoader flowerLoader = new ContactsFlowerLoader(activity);
			flowerLoader.setPersons(itemlist);
			flowerLoader.loadFlowerData(new ContactsFlowerLoader.FlowerDataListener() {
				@Override
				public void onLoadFlowerData(final List<FriendFlowerData> flowers) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (flowers != null && !flowers.isEmpty()) {
									flowerDataList.addAll(flowers);
								}
								// Runs even when no flowers came back, which still re-sorts and
								// redraws the list.
								updateFlowerData();
							}

						});
					}
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v == rightButton) {
			if (choiceModel) {
				submitSelection();
			} else {
				// Outside choice mode the right button opens a three-item menu: add members,
				// multi-edit and sort, in that order. showPopupMenu dispatches on these positions.
				String[] texts = new String[] { activity.getString(R.string.myfriend_addmember),
						activity.getString(R.string.myfriend_multipartEdit),
						activity.getString(R.string.myfriend_sort) };
				showPopupMenu(rightButton, texts);
			}
		} else if (v == leftButton) {
			goBack();
		} else if (v == searchBar) {
			// 特别关注（没有分组 id）搜索我的关注，分组页搜索组员；选择结果在 onActivityResult 中接回
			Intent intent = new Intent(activity, department.getId() == null ? SearchMyAttentionsActivity.class
					: GroupMemberSearchActivity.class);
			intent.putExtras(getArguments());
			intent.putExtra("selCount", selectedPersons.size());
			getActivity().startActivityForResult(intent, REQUEST_SELECT_PERSON);
		} else if (v == selectAllBox) {
			toggleSelectAll();
		} else if (v == rightButton2) {
			goBack();
		} else if (v == bottomBar) {
			// Moving does nothing until at least one person is selected; onMoveToGroup gets null
			// because the selection travels as a uid string.
			if (selectedPersons == null || selectedPersons.size() == 0) {
				return;
			}
			onMoveToGroup(null);
		}
	}

	/**
	 * The box state is read after the click has toggled it, so unchecked means select all. Each
	 * branch then sets the box and its label to the state the next click needs.
	 */
	private void toggleSelectAll() {
		if (!selectAllBox.isChecked()) {
			selectedPersons.clear();
			// Select-all copies every loaded row into the shared selection list, so the adapter
			// shows them all as checked after notifyDataSetChanged.
			selectedPersons.addAll(contactPersons);
			setSelectAllState(false);
			setBottomBarColors(true);
		} else {
			selectedPersons.clear();
			setBottomBarColors(false);
			setSelectAllState(true);
		}
		updateConfirmButton();
		adapter.notifyDataSetChanged();
	}

	private void showPopupMenu(View view, String[] texts) {
		ContactsPopupMenu popupMenu = new ContactsPopupMenu();
		popupMenu.setOnPopItemClickListener(new ContactsPopupMenu.OnPopItemClickListener() {
			@Override
			public void onPopItemClick(int position) {
				// Position 1 switches to multi-edit: context menus off, the done button replaces
				// the menu and back buttons, the adapter shows edit controls and the bottom bar
				// appears.
				if (position == 0) {
					startChoiceActivity();
				} else if (position == 1) {
					personList.setCanOpenContextMenu(false);
					rightButton2.setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.GONE);
					leftButton.setVisibility(View.GONE);
					adapter.setEditMode(true);
					adapter.notifyDataSetChanged();
					bottomBar.setVisibility(View.VISIBLE);
					if (contactPersons == null || contactPersons.isEmpty()) {
						deptItemView.setVisibility(View.GONE);
					}
				} else if (position == 2) {
					showSortMenu(rightButton);
				}
			}
		});
		PopupWindow popupWindow = popupMenu.createPopupWindow(getActivity(), texts);
		// Anchored to the top right of the window, offset 8dp and 64dp converted to pixels for the
		// screen density.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, DensityUtils.dp2px(getActivity(), 8.0f),
				DensityUtils.dp2px(getActivity(), 64.0f));
		// Registered with PopupManager alongside other popups, as the sort menu is too.
		PopupManager.getInstance().addPopup(popupWindow);

	}

	final void startChoiceActivity() {
		// Reopens this group in choice mode with the bottom bar; an OK result under
		// REQUEST_CHOOSE_DEPT reloads the members.
		Intent intent = new Intent(activity, GroupMemberListFragment.class);
		intent.putExtra("isShowBottom", true);
		intent.putExtra("choiceModel", true);
		intent.putExtra("ContactsDepartmentInfo", department);
		startFragmentForResult(intent, REQUEST_CHOOSE_DEPT);
	}

	private void showSortMenu(View view) {
		// The menu opens on the current mode. The title arrow points up while it is open and down
		// again when it is dismissed.
		SortMenuPopup menu = new SortMenuPopup(currentSortMode);
		menu.setMenuItemListener(new SortMenuPopup.MenuItemListener() {
			@Override
			public void onMenuItemClick(int position) {
				setSortMode(position);
			}
		});
		PopupWindow menuWindow = menu.createPopupWindow(activity);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				updateTitle(false);
			}
		});
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		updateTitle(true);
		PopupManager.getInstance().addPopup(menuWindow);
	}

	private void setSortMode(int mode) {
		currentSortMode = mode;
		// Changing mode does not reload; it re-sorts the rows already held by personList.
		refreshList();
	}

	final void refreshList() {
		// Works on the list personList holds, which may differ from contactPersons after sorting
		// or loading.
		List<ContactPersonInfo> list = personList.getListPerson();
		if (list != null) {
			sortAndShowPersons(list);
		}
		if (list != null && !list.isEmpty()) {
			deptItemView.setVisibility(View.VISIBLE);
		} else {
			deptItemView.setVisibility(View.GONE);
		}
	}

	public void updateTitle(boolean extend) {
		// Sort mode 0 reads department.getName(); without a department the title stays as it is.
		// The title is written now and again 50 ms later through the handler.
		if (currentSortMode == 0 && department == null) {
			return;
		}
		if (currentSortMode == 0) {
			if (contactPersons.size() <= 0) {
				titleView.setText(department.getName());
			} else {
				titleView.setText(department.getName() + "(" + contactPersons.size()
						+ activity.getString(R.string.pcenter_contents_people) + ")");
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (contactPersons.size() <= 0) {
						titleView.setText(department.getName());
					} else {
						titleView.setText(department.getName() + "(" + contactPersons.size() + "人)");
					}
				}
			}, 50);
			titleView.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 0.0f));
		} else {
			// NAMES is indexed by the sort mode, so it needs an entry for every position the
			// sort menu can return.
			titleView.setText(ContactsSortModes.NAMES[currentSortMode]);
			titleView.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 2.0f));
			if (extend) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
			}
		}
	}

	/**
	 * Empty selections do nothing, so the screen stays open. MODE_MULTI_SELECT has no action here,
	 * and the other modes return their selection to the calling activity.
	 */
	private void submitSelection() {
		if (listMode == ContactsConstants.MODE_CREATE_CHAT) {
			startChat();
		} else if (listMode == ContactsConstants.MODE_MULTI_SELECT) {
			// multiple selection mode
		} else if (listMode == ContactsConstants.MODE_SELECT_DEPT) {
			// 选择部门模式
			if (!selectedDepts.isEmpty()) {
				Intent data = new Intent();
				data.putParcelableArrayListExtra("selectedDeptItems", selectedDepts);
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		} else {
			if (!selectedPersons.isEmpty()) {
				Intent data = new Intent();
				// Only uid, puid, name and pic are returned for each person, through
				// copySelectedPersons.
				data.putParcelableArrayListExtra("selectedItems", copySelectedPersons());
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		}
	}

	@Override
	public void goBack() {
		// Back always returns the current selection under result code 11, which onActivityResult
		// treats as a selection update rather than a confirm.
		Intent data = new Intent();
		data.putParcelableArrayListExtra("selectedItems", copySelectedPersons());
		getActivity().setResult(11, data);
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.goBack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_PERSON && data != null) {
			// 搜索页按返回（11）带回选择；按确定（RESULT_OK）时连同选择交给本页的调用者
			ArrayList<ContactPersonInfo> picked = data.getParcelableArrayListExtra("selectedItems");
			if (resultCode == 11 && picked != null) {
				picked = new ArrayList<ContactPersonInfo>(picked);
				selectedPersons.clear();
				selectedPersons.addAll(picked);
				adapter.notifyDataSetChanged();
				updateConfirmButton();
			} else if (resultCode == Activity.RESULT_OK) {
				activity.setResult(resultCode, data);
				activity.finish();
			}
		} else if (requestCode != REQUEST_LOGIN_INFO) {
			if (requestCode == REQUEST_VALIDATE_FRIEND) {
				if (resultCode == Activity.RESULT_OK) {
					loadContacts();
				}
				return;
			}
			// A chat creation result finishes this screen with RESULT_OK whatever result code came
			// back.
			if (requestCode == REQUEST_CREATE_CHAT) {
				activity.setResult(Activity.RESULT_OK, new Intent());
				activity.finish();
			} else if (requestCode == REQUEST_CHOOSE_DEPT) {
				if (resultCode == Activity.RESULT_OK) {
					loadContacts();
				}
			} else if (requestCode == REQUEST_MOVE_GROUP) {
				if (resultCode == Activity.RESULT_OK) {
					// In choice mode a successful move closes this screen with the move result;
					// otherwise the members are reloaded.
					if (choiceModel) {
						activity.setResult(resultCode, data);
						activity.finish();
						return;
					}
					loadContacts();
					return;
				}
			} else {
				if (requestCode == REQUEST_REFRESH) {
					if (resultCode == Activity.RESULT_OK) {
						loadContacts();
					}
					return;
				}
				if (requestCode == REQUEST_ATTACHMENT && resultCode == Activity.RESULT_OK && shareDialog != null) {
					shareDialog.onActivityResult(requestCode, resultCode, data);
				}
			}
		}

		// Reached for every request that did not return early above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Object obj = personList.getExpandableListAdapter().getChild(groupPosition, childPosition);
		personList.dismissPopups();
		// Department rows are ignored; any other child is taken to be a person shown in a
		// FriendItemView.
		if (!(obj instanceof ContactsDepartmentInfo)) {
			onPersonItemClicked((ContactPersonInfo) obj, (FriendItemView) v);
			if (selectedPersons == null || selectedPersons.size() == 0) {
				setBottomBarColors(false);
			} else {
				setBottomBarColors(true);
			}
		}
		// Returning true marks every child click as handled, department rows included.
		return true;
	}

	private void onPersonItemClicked(ContactPersonInfo person, FriendItemView v) {
		// Choice mode only toggles the selection; each of the other modes opens a different screen
		// for the person.
		if (choiceModel) {
			// choice model, uncheck the person if is checked, and check if not
			// checked.
			if (v.cbSelect.isChecked()) {
				v.cbSelect.setChecked(false);
				// Unchecking removes the first entry with the same uid, so a person is matched by
				// uid even when the selected object is a different instance.
				for (int i = 0; i < selectedPersons.size(); i++) {
					ContactPersonInfo p = selectedPersons.get(i);
					if (person.getUid().equals(p.getUid())) {
						selectedPersons.remove(i);
						break;
					}
				}
			} else {
				v.cbSelect.setChecked(true);
				selectedPersons.add(person);
			}

			// update confirm button
			updateConfirmButton();
		} else if (listMode == ContactsConstants.MODE_SUBSCRIBE) {
			// 订阅
			String rights = person.getRights();
			// A null or empty rights string counts as 0. With rights "4" the bit test gives 0 and
			// the subscription screen opens; with "12" it gives 8 and only the toast appears.
			int r = 0;
			if (!TextUtils.isEmpty(rights)) {
				r = Integer.parseInt(rights);
			}
			if ((r & 8) == 0) {
				Intent subscription = new Intent(getActivity(), SubscriptionActivity.class);
				subscription.putExtra("uid", person.getUid());
				subscription.putExtra("name", person.getName());
				startFragment(subscription);
			} else {
				ToastUtils.showText(getActivity(), "该好友订阅不公开哦，请查看其他好友的订阅吧");
			}
		} else if (listMode == ContactsConstants.MODE_NOTE) {
			Intent intent = new Intent(getActivity(), ShareNoteListActivity.class);
			intent.putExtra("title", person.getShowName() + "的笔记");
			intent.putExtra("fuid", person.getUid());
			startActivity(intent);
		} else if (listMode == ContactsConstants.MODE_CHAT) {
			Intent intent = new Intent(getActivity(), ChattingActivity.class);
			// The person is added to this fragment's own arguments bundle, which then becomes the
			// chat screen's extras.
			Bundle bundle = getArguments();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putParcelable("personInfo", person);
			intent.putExtras(bundle);
			startActivity(intent);
			// The chat screen replaces this one, and the caller sees RESULT_OK.
			getActivity().setResult(Activity.RESULT_OK, new Intent());
			getActivity().finish();
		} else if (listMode == ContactsConstants.MODE_FORWARD) {
			forwardToPerson(person);
		} else {
			openPersonInfo(person);
		}
	}

	private void forwardToPerson(final ContactPersonInfo person) {
		Bundle bundle = getArguments();
		// Nothing happens when the fragment has no arguments.
		if (bundle != null) {
			List<Attachment> list = bundle.getParcelableArrayList("attachmentList");
			String title = person.getName();
			// Exactly one attachment opens a ShareDialog with its own input text. Zero or several
			// attachments get a plain confirm dialog and send no text. Both paths then add the
			// person to the selection and start a chat with it.
			if (list == null || list.isEmpty() || list.size() > 1) {
				final ConfirmDialog dialog = new ConfirmDialog(activity);
				dialog.setMessageText("确定转发给：\n\n" + title);
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialog.dismiss();
					}
				});
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialog.dismiss();
						// The person is added before the chat starts because startChatWithMessages
						// refuses an empty selection.
						selectedPersons.add(person);
						startChatWithMessages("", null);
					}
				});
				dialog.show();
			} else {
				shareDialog = new ShareDialog(activity);
				shareDialog.setTitleText("发送给 " + title);
				shareDialog.setAttachment(list.get(0), false);
				shareDialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareDialog.dismiss();
					}
				});
				shareDialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is read before dismiss, and startChatWithMessages sends it only
						// when it is not empty.
						String detail = shareDialog.getInputText();
						shareDialog.dismiss();
						selectedPersons.add(person);
						startChatWithMessages(detail, null);
					}
				});
				shareDialog.show();
			}
		}
	}

	/**
	 * Starts a chat with the selected people and no message bodies.
	 */
	final void startChat() {
		startChatWithMessages("", null);
	}

	/**
	 * Shows a toast when nobody is selected. Otherwise it passes the arguments, minus
	 * "selectedItems" and plus a SelPersonInfo, to the chat-creation screen.
	 */
	private void startChatWithMessages(String detail, List<ImageItem> imageList) {
		if (selectedPersons.isEmpty()) {
			ToastUtils.showText(getActivity(), "请选择联系人");
		} else {
			Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
			Bundle bundle = getArguments();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.remove("selectedItems");
			SelPersonInfo selPersonInfo = new SelPersonInfo();
			selPersonInfo.setStaticPersonData(selectedPersons);
			bundle.putParcelable("selPersonInfo", selPersonInfo);
			// Only forward mode attaches message bodies: the text first, then each image whose
			// path is an existing file. The key is omitted when no body was built.
			if (listMode == ContactsConstants.MODE_FORWARD) {
				List<ChatMessageBody> bodyList = new ArrayList<ChatMessageBody>();
				if (!TextUtils.isEmpty(detail)) {
					bodyList.add(createTextBody(detail));
				}
				if (imageList != null && !imageList.isEmpty()) {
					for (ImageItem imageItem : imageList) {
						ChatMessageBody imageBody = createImageBody(imageItem.getImagePath());
						if (imageBody != null) {
							bodyList.add(imageBody);
						}
					}
				}
				if (!bodyList.isEmpty()) {
					// The cast holds because bodyList was created as an ArrayList above.
					bundle.putParcelableArrayList("chatMessageBodyList", (ArrayList<ChatMessageBody>) bodyList);
				}
			}
			intent.putExtras(bundle);
			// Started through the activity, so the result arrives under REQUEST_CREATE_CHAT.
			getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
		}
	}

	private ChatMessageBody createTextBody(String detail) {
		ChatMessageBody chatMsgBody = new ChatMessageBody();
		chatMsgBody.setType(EMMessage.Type.TXT);
		chatMsgBody.setMessageBody(new TextMessageBody(detail));
		return chatMsgBody;
	}

	/**
	 * Returns null for an empty path or a path that is not a regular file, and the caller skips
	 * such images.
	 */
	private ChatMessageBody createImageBody(String imgPath) {
		ChatMessageBody msgBody = null;
		if (!TextUtils.isEmpty(imgPath)) {
			File file = new File(imgPath);
			if (file.isFile()) {
				msgBody = new ChatMessageBody();
				msgBody.setType(EMMessage.Type.IMAGE);
				msgBody.setMessageBody(new ImageMessageBody(file));
			}
		}
		return msgBody;
	}

	/**
	 * Applies the flower data to a copy of contactPersons in the background, then re-sorts on the
	 * UI thread in onPostExecute. Updates land on the person objects, which the copy shares.
	 */
	final void updateFlowerData() {
		if (contactPersons != null) {
			final ArrayList<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>(contactPersons);
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					for (ContactPersonInfo person : list) {
						setFlowerData(person);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					refreshList();
				}
			}.execute();
		}
	}

	private void setFlowerData(ContactPersonInfo person) {
		// Walks a snapshot of flowerDataList, so the loop does not iterate the live list that the
		// UI thread appends to. The first entry with a matching uid wins.
		for (FriendFlowerData data : new ArrayList<FriendFlowerData>(flowerDataList)) {
			if (data.getUid().equals(person.getUid())) {
				person.setUserFlowerData(data.getCount());
				break;
			}
		}
	}

	/**
	 * Sends a pin or unpin request for one person and shows the progress bar until
	 * PersonTopLoaderCallbacks handles the reply.
	 */
	protected void setPersonTop(ContactPersonInfo person, boolean top) {
		personList.dismissPopups();
		// initLoader reuses a loader that already has this id, so the old one is destroyed first
		// to make the new URL take effect.
		loaderManager.destroyLoader(LOADER_TOP_SIGN);
		String url = ApiUrls.getSetTopUrl(LoginManager.getInstance(activity).getCurrentUser().getId(),
				person.getUid(), top ? 1 : 0);
		Bundle args = new Bundle();
		args.putString("url", url);
		progressBar.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_TOP_SIGN, args, new PersonTopLoaderCallbacks(person));
	}

	/**
	 * Carries the person whose pin state was requested so the reply can be applied to the right
	 * uid.
	 */
	private class PersonTopLoaderCallbacks implements LoaderManager.LoaderCallbacks {
		private ContactPersonInfo person;

		public PersonTopLoaderCallbacks(ContactPersonInfo person) {
			this.person = person;
		}

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			// Only LOADER_TOP_SIGN is served; any other id gets no loader.
			if (id == LOADER_TOP_SIGN) {
				return new MsgLoader<String>(activity, args, String.class, false);
			}
			return null;
		}

		public void handleTopResult(Loader<TMsg<String>> loader, TMsg<String> msg) {
			// The loader is destroyed at once so the next pin request starts a fresh one.
			loaderManager.destroyLoader(LOADER_TOP_SIGN);
			progressBar.setVisibility(View.GONE);
			if (msg.getResult() == 1) {
				// 置顶成功
				if (person.getTopsign() == 1) {
					contactsManager.cancelTopped(person.getUid());
				} else {
					contactsManager.setTopped(person.getUid());
				}
				loadContacts();
			} else {
				String msgError = msg.getErrorMsg();
				// Without a server message, a fixed fallback text is shown.
				if (StringUtils.isEmpty(msgError)) {
					msgError = "加载失败了，稍候再试吧";
				}
				ToastUtils.showText(activity, msgError);
			}
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			handleTopResult(loader, (TMsg<String>) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}

	}

	@Override
	public void onDepartmentClick(ContactsDepartmentInfo department) {

	}

	@Override
	public void onDepartmentLongClick(ContactsDepartmentInfo department) {

	}

	@Override
	public void onPersonClick(ContactPersonInfo personInfo) {

	}

	@Override
	public void onPersonAvatarClick(ContactPersonInfo person) {
		// The avatar opens the profile only in subscribe and note modes, where a row tap does
		// something else.
		if (listMode == ContactsConstants.MODE_SUBSCRIBE || listMode == ContactsConstants.MODE_NOTE) {
			openPersonInfo(person);
		}
	}

	/**
	 * Opens the profile screen; its result is passed straight to super by onActivityResult.
	 */
	private void openPersonInfo(ContactPersonInfo person) {
		Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
		intent.putExtra("uid", person.getUid());
		getActivity().startActivityForResult(intent, REQUEST_LOGIN_INFO);
	}

	@Override
	public void onChangeFriendship(ContactPersonInfo person, boolean isFriend) {
		Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
		intent.putExtra("friendid", person.getUid());
		// The validate screen is told to remove the friend when isFriend is false. An OK result
		// reloads the list.
		intent.putExtra("removeFriend", !isFriend);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	@Override
	public void onDeptItemClick(DeptItemView v) {

	}

	@Override
	public void onDepartmentEdit(ContactsDepartmentInfo department) {

	}

	@Override
	public void onDepartmentMove(ContactsDepartmentInfo department) {

	}

	@Override
	public void onSetTop(ContactPersonInfo person, boolean top) {
		setPersonTop(person, top);
	}

	@Override
	public void onMoveToGroup(ContactPersonInfo person) {
		personList.dismissPopups();
		Intent intent = new Intent(getActivity(), MoveFriendToGroupActivity.class);
		// The title counts every contact known to FriendManager, not just this group.
		intent.putExtra("title", activity.getString(R.string.pcenter_contents_addFirend) + "("
				+ contactsManager.getContactCount() + activity.getString(R.string.pcenter_contents_people) + ")");
		intent.putExtra("ContactPersonInfo", person);
		intent.putExtra("isFromGroup", true);
		intent.putExtra("dept", department);
		StringBuilder sb = new StringBuilder("");
		int len = selectedPersons.size();
		// Joins the selected uids with commas: a, b and c give "a,b,c", and an empty selection
		// gives "".
		for (int i = 0; i < len; i++) {
			ContactPersonInfo cpi = selectedPersons.get(i);
			if (i == len - 1) {
				sb.append(cpi.getUid());
			} else {
				sb.append(cpi.getUid() + ",");
			}
		}
		intent.putExtra("selectedstr", sb.toString());
		getActivity().startActivityForResult(intent, REQUEST_MOVE_GROUP);
	}

	/**
	 * Sorts the given list in place for the current mode and hands it to personList. Mode 1 skips
	 * sorting and groups by letter; modes 0, 2 and 3 share one comparator.
	 */
	protected void sortAndShowPersons(List<ContactPersonInfo> persons) {
		if (currentSortMode == 1) {
			personList.setGroupByLetter(true);
			if (persons != null) {
				updateRankDescriptions(persons);
				personList.setListPerson(persons);
			}
		} else {
			if (persons != null) {
				personList.setGroupByLetter(false);
				Comparator<ContactPersonInfo> compare = new Comparator<ContactPersonInfo>() {
					@Override
					public int compare(ContactPersonInfo lhs, ContactPersonInfo rhs) {
						UserFlowerData left = lhs.getUserFlowerData();
						UserFlowerData right = rhs.getUserFlowerData();
						long leftValue = 0;
						long rightValue = 0;
						// In mode 0 both values stay 0, so every comparison is equal.
						// Collections.sort is stable, so the loaded order is kept.
						if (currentSortMode == 2) {
							leftValue = left == null ? 0 : left.getPv();
							rightValue = right == null ? 0 : right.getPv();
						} else if (currentSortMode == 3) {
							leftValue = left == null ? 0 : left.getReadDuration();
							rightValue = right == null ? 0 : right.getReadDuration();
						}
						// larger values first
						return rightValue < leftValue ? -1 : (rightValue == leftValue ? 0 : 1);
					}
				};
				// Sets a process-wide system property before each non-letter sort.
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(persons, compare);
				updateRankDescriptions(persons);
				personList.setListPerson(persons);
				// The dept row visibility follows contactPersons rather than the list just sorted.
				if (contactPersons.isEmpty()) {
					deptItemView.setVisibility(View.GONE);
				} else {
					deptItemView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 排序后重新编号
	 */
	private void updateRankDescriptions(List<ContactPersonInfo> contacts) {
		// Ranks start at 1 and follow the list order after sorting.
		for (int i = 0; i < contacts.size(); i++) {
			setRankDescription(i + 1, contacts.get(i));
		}
	}

	/**
	 * 设置排名信息
	 */
	private void setRankDescription(int index, ContactPersonInfo info) {
		// Modes 0 and 1 clear any rank text left from an earlier sort mode.
		if (currentSortMode == 0 || currentSortMode == 1) {
			info.setShowDesc(null);
		} else {
			String desc = String.format("第%d名，", index);
			UserFlowerData flowerData = info.getUserFlowerData();
			// Mode 2, rank 1, pv 42 gives "第1名，使用量：42"; a missing flower record shows 0.
			if (currentSortMode == 2) {
				desc += "使用量：" + (flowerData != null ? flowerData.getPv() : 0);
			} else if (currentSortMode == 3) {
				// Mode 3 with a read duration of 90 gives "第1名，阅读时长：1小时30分钟".
				desc += "阅读时长：" + (flowerData == null ? 0 : formatDuration(flowerData.getReadDuration()));
			}
			info.setShowDesc(desc);
		}
	}

	/**
	 * Treats the value as minutes. For example, 125 gives "2小时5分钟", 120 gives "2小时" and 45 gives
	 * "45分钟"; 0 gives "0分钟".
	 */
	private String formatDuration(int duration) {
		int hour = duration / 60;
		int minute = duration % 60;
		String text = "";
		if (hour > 0) {
			text += hour + "小时";
			if (minute > 0) {
				text += minute + "分钟";
			}
		} else {
			text += minute + "分钟";
		}
		return text;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * true shows the checked box with the select-all label, ready for the next click to select
	 * everyone; false shows it unchecked with the cancel-all label.
	 */
	private void setSelectAllState(boolean toSelectAll) {
		if (toSelectAll) {
			selectAllBox.setChecked(true);
			selectAllBox.setText(getString(R.string.grouplist_SelectAll));
		} else {
			selectAllBox.setChecked(false);
			selectAllBox.setText(getString(R.string.grouplist_CancelAll));
		}
	}

	/**
	 * 复制一份只包含必要的数据的选中项ContactPersonInfo，用以返回给调用者
	 */
	private ArrayList<ContactPersonInfo> copySelectedPersons() {
		// Each copy carries only uid, puid, name and pic, so callers get the minimal fields for
		// each selected person.
		ArrayList<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
		for (ContactPersonInfo p : selectedPersons) {
			ContactPersonInfo cp = new ContactPersonInfo();
			cp.setUid(p.getUid());
			cp.setPuid(p.getPuid());
			cp.setName(p.getName());
			cp.setPic(p.getPic());
			result.add(cp);
		}
		return result;
	}

}
