/*
 * Shows the user's friends in an expandable list and lets the user browse, search, pick or manage
 * them. What it does depends on the list type, the choice-mode flag and the group, all read from
 * the arguments in onAttach. onCreateView builds the views, onActivityCreated configures the
 * adapter and headers, and onResume reloads through FriendManager, whose callbacks lead to
 * refreshList, which filters, sorts and ranks mPersons and starts the flower and count loads.
 * Selections live in mSelectedPersons and mSelectedDepts, which the adapter holds by reference, so
 * they are edited in place or handed to the adapter again when replaced. Pinning and adding to a
 * group run as LoaderManager loaders with fixed ids, each destroyed before it is started.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.ui.AttentionFragment;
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
import com.elnoren.mobile.contacts.FriendId;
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
import com.elnoren.mobile.search.ui.ButtonHost;
import com.elnoren.mobile.widget.ShareDialog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.NetworkUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListMode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 好友列表的Fragment */
public class FriendListFragment extends BaseFragment
		implements View.OnClickListener, ExpandableListView.OnChildClickListener,
		ContactsActions.ContactsActionListener {

	/**
	 * Builds an instance whose list type is the friend-note list when opened from note sharing and
	 * the subscription list otherwise; onAttach reads the type back from KEY_LIST_TYPE.
	 */
	public static FriendListFragment newInstance(boolean isFromShareNote) {
		FriendListFragment f = new FriendListFragment();
		Bundle args = new Bundle();
		if (isFromShareNote) {
			args.putInt(ContactsConstants.KEY_LIST_TYPE, ContactsConstants.TYPE_FRIEND_NOTE);
		} else {
			args.putInt(ContactsConstants.KEY_LIST_TYPE, ContactsConstants.TYPE_SUBSCRIPTION);
		}
		f.setArguments(args);
		return f;
	}

	/**
	 * Builds a search instance. A non-empty kw makes onActivityCreated hide the title bar and skip
	 * pull refresh, and makes every load filter local contacts through searchLocal instead of
	 * calling the server. No list type is stored, so getInt later yields 0.
	 */
	public static FriendListFragment newSearchInstance(String kw) {
		FriendListFragment f = new FriendListFragment();
		Bundle args = new Bundle();
		args.putString("kw", kw);
		f.setArguments(args);
		return f;
	}

	/**
	 * Loader ids: LOADER_TOP_SIGN keys the pin request and LOADER_ADD_TO_GROUP keys the
	 * add-to-group request, and each is destroyed before being started again.
	 */
	protected static final int LOADER_TOP_SIGN = 3;
	/**
	 * Request codes route results in onActivityResult; separately, result code 11 is the custom
	 * code that goBack sets when returning a selection.
	 */
	public static final int REQUEST_ADD_FRIEND = 65042;
	private static final int REQUEST_VALIDATE_FRIEND = 65043;
	private static final int REQUEST_SELECT_PERSON = 65045;
	public static final int REQUEST_SEND_TO = 5;
	public static final int REQUEST_DEPT_MEMBERS = 998;
	public static final int REQUEST_BUILD_GROUP = 999;
	public static final int REQUEST_DEPT_PICK = 1000;
    public static final int REQUEST_MOVE_FRIEND = 1001;
    protected static final int MODE_DEFAULT = 4;
    protected static final int MODE_ALT = 6;
    protected static final int MODE_OTHER = 8;
    protected static final int LOADER_ADD_TO_GROUP = 1003;
    private static int REQUEST_LOGIN_INFO = 66;
    public static int REQUEST_ATTACHMENT = 2046;

    /**
     * Contacts currently shown. refreshList and searchLocal rebuild it, and refreshList may
     * replace the object with the list returned by excludeGroupedContacts, so read the field again
     * instead of keeping the old object.
     */
    protected List<ContactPersonInfo> mPersons;
	protected FriendManager mFriendManager;
	protected View mSearchBar;
	protected String mKeyword;
	protected int mListType;
	protected LoaderManager mLoaderManager;
	private View mTitleBar;

	private ImageLoader2 mImageLoader;
	private DeptItemView mDeptHeader;
    private View mBottomBar;
    private TextView mMoveText;
    private TextView mDelText;
    private View mBottomLine;

    public Button mLeftButton;
    public Button mRightButton;
    public Button mRightButton2;
    public TextView mTitleText;
    public CheckBox mSelectAllBox;
    protected ContactsPersonList mListView;
    protected FriendListAdapter mAdapter;
    protected View mLoadingView;
    protected NoDataTipView mNoDataTip;
    protected TextView mLoadingText;
    /**
     * refreshList checks this to decide whether an empty local list should trigger a server load
     * instead of drawing.
     */
    protected boolean mLoadedOnce = false;
    private boolean mChoiceMode = false;
    /**
     * Chosen persons. onAttach may swap in the caller's list, and after onActivityCreated the
     * adapter holds this same object.
     */
    ArrayList<ContactPersonInfo> mSelectedPersons = new ArrayList<ContactPersonInfo>();
    /**
     * Members already in the group named by friendgroupId; select-all skips them and the adapter
     * receives them as existing members.
     */
    private ArrayList<ContactPersonInfo> mInitialSelected = new ArrayList<ContactPersonInfo>();
	/**
	 * Flower counts that applyFlowerData looks up by uid, iterating over a copy of the list.
	 */
	List<FriendFlowerData> mFlowerList = new ArrayList<FriendFlowerData>();
    protected boolean mAttentionMode = false;
    /**
     * Sort mode index. 0 is plain with the friend count in the title, 1 groups by letter without a
     * comparator sort, and 2 and 3 add a usage or reading-time rank line. It also indexes
     * ContactsSortModes.NAMES.
     */
    protected int mSortMode = 0;
    private Handler mHandler = new Handler();
    boolean mShowBottom = false;
    /**
     * Groups created through the build-group page; REQUEST_BUILD_GROUP appends to it,
     * refreshNewGroups hands it to the adapter, and group select-all copies from it.
     */
    List<ContactsDepartmentInfo> mNewGroups = new ArrayList<ContactsDepartmentInfo>();

    /**
     * Groups ticked in group-selection mode, seeded from friendGroupIds in onAttach.
     */
    private ArrayList<ContactsDepartmentInfo> mSelectedDepts = new ArrayList<ContactsDepartmentInfo>();
    /**
     * Group this page is scoped to, or null for the full friend list. It switches the menu items,
     * the bottom-bar target and the reload path after pinning.
     */
    ContactsDepartmentInfo mDeptInfo = null;
    boolean mIsAddMember = false;
    private String mFriendGroupId;
    private FriendGroup mFriendGroup = null;
    /**
     * Kept so onActivityResult can forward REQUEST_ATTACHMENT results to the dialog that started
     * the pick.
     */
    ShareDialog mAttachmentDialog;

    /**
     * Reads every launch option before any view exists, because initViews and onActivityCreated
     * branch on these fields.
     */
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mLoaderManager = getLoaderManager();
		mFriendManager = new FriendManager(activity);
		mPersons = new ArrayList<ContactPersonInfo>();
		mImageLoader = ImageLoader2.getInstance();
		Bundle args = getArguments();
		if (args != null) {
			mChoiceMode = args.getBoolean("choiceModel",false);
			mShowBottom = args.getBoolean("isShowBottom",false);
			// A caller-provided selection replaces the default empty list, so choices made on
			// another page start ticked.
			ArrayList<ContactPersonInfo> selectList = args.getParcelableArrayList("selectedItems");
			if (selectList != null) {
				mSelectedPersons = selectList;
			}
			mFriendGroupId = args.getString("friendgroupId");
			mKeyword = args.getString("kw");

			mListType = args.getInt(ContactsConstants.KEY_LIST_TYPE);
			if(mChoiceMode){//传递给下级的参数
				// When no selection was passed, the fragment's own list is stored back into the
				// same arguments, so pages launched with these arguments receive it.
				if(selectList ==null){
					args.putParcelableArrayList("selectedItems", mSelectedPersons);
				}
			}
			mDeptInfo = args.getParcelable("ContactsDepartmentInfo");
			mIsAddMember = args.getBoolean("isAddMember",false);
			if (mDeptInfo != null) {
				mFriendGroup = mFriendManager.getFriendGroupById(mDeptInfo.getId());
			}

			// friendGroupIds is a comma-separated list of group ids, and each group FriendManager
			// knows becomes a removable ContactsDepartmentInfo preselected in group mode. For
			// "a,b" with both groups known, two entries are added. An empty segment stops the
			// scan, and the group uid must be numeric for parseInt.
			String friendGroupIds = args.getString("friendGroupIds","");
            if (!TextUtils.isEmpty(friendGroupIds)) {
				String[] groupIds = friendGroupIds.split(",");
				for (String fgId : groupIds) {
					if (TextUtils.isEmpty(fgId)) {
						break;
					}
					FriendGroup friendGroup = mFriendManager.getFriendGroupById(fgId);
					if (friendGroup != null) {
						ContactsDepartmentInfo cdi = new ContactsDepartmentInfo();
						cdi.setId(friendGroup.getId());
						cdi.setCreatorid(Integer.parseInt(friendGroup.getUid()));
						cdi.setName(friendGroup.getName());
						cdi.setCanDel(true);
						cdi.setUsercount(friendGroup.getCnt());
						mSelectedDepts.add(cdi);
					}
				}
			}
			// A friendgroupId means members are being added to that group. Its current members
			// become mInitialSelected, and mFriendGroup is looked up again, overriding the one
			// found through mDeptInfo.
			if (!TextUtils.isEmpty(mFriendGroupId)) {
				mFriendGroup = mFriendManager.getFriendGroupById(mFriendGroupId);
				List<ContactPersonInfo> usersList = mFriendManager.getGroupContacts(mFriendGroupId);
				if (usersList != null) {
					mInitialSelected.addAll(usersList);
				}
			}
		}
	}

	/**
	 * The search bar and group header are inflated detached here and only attached as list headers
	 * in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSearchBar = inflater.inflate(R.layout.search_bar_normal, null);
		mDeptHeader = (DeptItemView)inflater.inflate(R.layout.item_contacts_dept,null);
		View root = inflater.inflate(R.layout.activity_myfriends, null);
		initViews(root);
		return root;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter receives the selection lists by reference, so later in-place edits appear
		// after notifyDataSetChanged without setting them again.
		mAdapter = new FriendListAdapter(getActivity());
		mAdapter.setActionListener(this);
		mAdapter.setChoiceMode(mChoiceMode);
		mAdapter.setExistingMembers(mInitialSelected);
		mAdapter.setSelectedPersons(mSelectedPersons);
		mAdapter.setListType(mListType);
		mAdapter.setShowHeader(false);
		mAdapter.setShowGroups(true);
		// Group-selection mode lists only groups, with ticks backed by mSelectedDepts.
		if (mListType == ContactsConstants.TYPE_SELECT_GROUP) {
			mAdapter.setShowPersons(false);
			mAdapter.setSelectedDepts(mSelectedDepts);
		} else {
			mAdapter.setShowPersons(true);
		}
		mAdapter.setAttentionMode(mAttentionMode);
		mAdapter.setShowLetters(false);
		// Only the non-search list gets pull refresh. In search mode the no-data tip shows until
		// searchLocal fills results, and the title bar is hidden.
		if (TextUtils.isEmpty(mKeyword)) {
			mListView.setOnRefreshListener(new FriendListRefreshListener(this));
			mListView.enablePullRefresh();
			if (mListType == ContactsConstants.TYPE_SUBSCRIPTION) {

			} else if (mListType == ContactsConstants.TYPE_FRIEND_NOTE) {
				mTitleText.setText("好友笔记");
			}
			
		} else {
			mNoDataTip.setTipText("没有数据");
			mNoDataTip.showTip();
			mTitleBar.setVisibility(View.GONE);
		}
		mSearchBar.setOnClickListener(this);
		// Outside choice mode the right button opens the menu in onClick, so it gets the menu
		// icon; plain and forward lists have no menu.
		if (!mChoiceMode) {
			mRightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
			if (mListType == ContactsConstants.TYPE_PLAIN || mListType == ContactsConstants.TYPE_FORWARD) {
				mRightButton.setVisibility(View.GONE);
			}
		}
		// Headers are added before setAdapter, search bar first and then the pinned-contacts
		// header. Only the full, non-plain, non-choice friend list gets the pinned-contacts
		// header.
		if (TextUtils.isEmpty(mKeyword)) {
			if (mListType != ContactsConstants.TYPE_SELECT_GROUP) {
				if (mDeptInfo == null || mIsAddMember) {
					mListView.addHeaderView(mSearchBar);
                    if (!mAttentionMode && mListType != ContactsConstants.TYPE_PLAIN && !mChoiceMode) {
						addDeptHeader();
					}
				}
			}
		}
		// Choice mode and the subscription, note and start-chat types use ListMode.NORMAL; every
		// other type gets ListMode.EDITABLE.
		if (mChoiceMode || mListType == ContactsConstants.TYPE_SUBSCRIPTION || mListType == ContactsConstants.TYPE_FRIEND_NOTE || mListType == ContactsConstants.TYPE_START_CHAT) {
			mListView.setListMode(ListMode.NORMAL);
		} else {
			mListView.setListMode(ListMode.EDITABLE);
		}
		mListView.setGroupByLetter(false);
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
		
		// Sets the confirm label from any preselected persons; outside choice mode this does
		// nothing.
		updateConfirmButton();
	}

	/**
	 * Wraps the header in a MATCH_PARENT LinearLayout before adding it. Hiding the header with
	 * GONE then collapses the wrapper instead of needing removeHeaderView, and refreshDisplay and
	 * sortPersons toggle that visibility freely.
	 */
	private void addDeptHeader() {
		LinearLayout wrapper = new LinearLayout(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wrapper.addView(mDeptHeader, lp);
		mListView.addHeaderView(wrapper);
        mDeptHeader.setVisibility(View.GONE);
    }

	/** 初始化布局View
	 * 
	 * @param root 布局的父view */
	public void initViews(View root) {
		// Runs from onCreateView, after onAttach has set the mode fields read below.
		mLeftButton = (Button) root.findViewById(R.id.btnLeft);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setOnClickListener(this);
        mSelectAllBox = (CheckBox)root.findViewById(R.id.btnAllSel);
		// In choice mode a ButtonHost activity supplies the right button, so confirm clicks on the
		// host's button still reach this fragment's onClick.
		if (mChoiceMode) {
			//在父activity中处理
			if (getActivity() instanceof ButtonHost) {
				mRightButton = ((ButtonHost) getActivity()).getRightButton();
			} else {
				mRightButton = (Button) root.findViewById(R.id.btnRight);
			}
		} else {
			mRightButton = (Button) root.findViewById(R.id.btnRight);
		}
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setOnClickListener(this);

		mRightButton2 = (Button) root.findViewById(R.id.btnRight2);
		mRightButton2.setVisibility(View.GONE);
		mRightButton2.setOnClickListener(this);
		
		mTitleText = (TextView) root.findViewById(R.id.tvTitle);
		mListView = (ContactsPersonList) root.findViewById(R.id.lv_myfriends);
		LetterBar letterBar = (LetterBar) root.findViewById(R.id.vg_letter_bar);
		mListView.setLetterBar(letterBar);
		mLoadingView = root.findViewById(R.id.pbWait);
		mNoDataTip = (NoDataTipView) root.findViewById(R.id.vg_no_list_tip);
		mLoadingText = (TextView) root.findViewById(R.id.tvLoading);
		mTitleText.setText("我的好友");
		mLoadingView.setVisibility(View.GONE);

		mTitleBar = root.findViewById(R.id.viewTitleBar);
        mBottomBar = root.findViewById(R.id.llbottom);
        mBottomBar.setVisibility(View.GONE);
        mBottomLine = root.findViewById(R.id.viewline);
        mMoveText = (TextView)root.findViewById(R.id.tvMove);
        if(mIsAddMember){
        	mMoveText.setText("添加");
        }
        mBottomBar.setOnClickListener(this);
        mDelText = (TextView)root.findViewById(R.id.tvDel);

        // The move/delete bottom bar appears only for list type 0 with isShowBottom set, and then
        // it replaces the right button; add-member mode shows the right button again below.
        if(!mShowBottom || mListType != 0){
			mBottomBar.setVisibility(View.GONE);
		}else{
			mBottomBar.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.GONE);
		}
		if(mDeptInfo !=null && mChoiceMode){
			mRightButton2.setVisibility(View.GONE);
			mRightButton2.setText("完成");
		}
		if(mIsAddMember){
			mRightButton.setVisibility(View.VISIBLE);
		}
		mDeptHeader.setDisplayOptions(false, false, false);
		mDeptHeader.setOnClickListener(this);
		
		// In choice mode the box starts checked with the select-all label; toggleSelectAll reads
		// the checked state after the click has already flipped it.
		if (mChoiceMode) {
			mSelectAllBox.setVisibility(View.VISIBLE);
			mSelectAllBox.setOnClickListener(this);
			setSelectAllState(true);
		}
		mTitleText.setOnClickListener(new TitleClickListener(this));

        // Bottom-bar colours show whether anything is selected: blue with white text when
        // something is, grey with blue text when nothing is.
        if(mSelectedPersons ==null||mSelectedPersons.size()==0){
			updateBottomBarColors(false);
	       }else{
	    	 updateBottomBarColors(true);
	       }
	}

    private void updateBottomBarColors(boolean hasSelect){
        if(hasSelect){
        	mBottomBar.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        	mMoveText.setTextColor(getResources().getColor(R.color.white));
        	mDelText.setTextColor(getResources().getColor(R.color.white));
        	mBottomLine.setBackgroundColor(getResources().getColor(R.color.white));
        }else{
        	mBottomBar.setBackgroundColor(getResources().getColor(R.color.gray_style));
        	mMoveText.setTextColor(getResources().getColor(R.color.bg_blue));
        	mDelText.setTextColor(getResources().getColor(R.color.bg_blue));
        	mBottomLine.setBackgroundColor(getResources().getColor(R.color.user_line));
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Signed-in users reload on every resume. Add-member pages outside group selection rebuild
		// from local contacts through reloadOnResume, and all others ask FriendManager for a
		// refresh through reloadFriends.
		if (LoginManager.getInstance(mActivity).isLoggedIn()) {
			if(mIsAddMember && mListType != ContactsConstants.TYPE_SELECT_GROUP){
				reloadOnResume();
			}else{
				reloadFriends();
			}
		} else {
			mNoDataTip.setVisibility(View.VISIBLE);
		}
	}

    /** 重新加载数据 */
    final void reloadFriends() {
		// The reload is only a friend refresh; RefreshContactsCallback receives its result.
		loadFlowerData();
	}

    /** 设置部门头部显示的人员数量统计 */
    private void setDeptHeaderCount(int cnt) {
		// The header reuses a group item to show the pinned-contacts entry with its count, and it
		// becomes visible whenever a count is set.
		ContactsDepartmentInfo dept = new ContactsDepartmentInfo();
        dept.setName(getString(R.string.pcenter_contents_SpecialFocus));
        dept.setUsercount(cnt);
        mDeptHeader.setDepartmentInfo(dept);
        mDeptHeader.setVisibility(View.VISIBLE);
    }

    /** 获取部门头部显示的人员数量 */
    private int getDeptUserCount() {
		// Returns 0 until setDeptHeaderCount has run, so toggleTop adjusts the header's last shown
		// count.
		ContactsDepartmentInfo dept = mDeptHeader.getDepartmentInfo();
		return dept != null ? dept.getUsercount() : 0;
	}

    /** 更新确定按钮上的人数 */
    private void updateConfirmButton() {
        // Only persons whose type is 0 are counted. With three selected and one of another type,
        // the button reads 确定(2); with none, it is greyed out and unclickable.
        if (mSelectedPersons == null || !mChoiceMode) {
            return;
        }

		int cnt = 0;
		for (ContactPersonInfo person : mSelectedPersons) {
			if (person.getType() == 0) {
				cnt++;
			}
		}
		if (cnt == 0) {
			mRightButton.setText("确定");
			mRightButton.setClickable(false);
			mRightButton.setTextColor(getResources().getColor(R.color.normal_gray));
		} else {
			String okString = "确定(" + cnt + ")";
			mRightButton.setText(okString);
			mRightButton.setClickable(true);
			mRightButton.setTextColor(getResources().getColor(R.color.normal_blue));
		}
	}

	/** 执行本地搜索，结果存入mPersons并显示到列表中 */
	protected void searchLocal() {
		// Filters the sorted local contacts by keyword without any network call.
		mPersons.clear();
		for (ContactPersonInfo cpi : mFriendManager.getSortedContacts()) {
			if (matchesKeyword(cpi, mKeyword)) {
				mPersons.add(cpi);
			}
		}
		mListView.setListPerson(mPersons);
		mListView.notifyDataChanged();
		if (mPersons.isEmpty()) {
			mNoDataTip.setVisibility(View.VISIBLE);
		} else {
			mNoDataTip.setVisibility(View.GONE);
		}
	}

	/** 判断好友是否匹配关键词（名字或者拼音或者手机或者邮箱）
	 * 
	 * @param cpi 好友
	 * @param kw 关键词
	 * @return true-匹配，false-不匹配 */
	protected boolean matchesKeyword(ContactPersonInfo cpi, String kw) {
		// A match in any one of name, full pinyin, short pinyin, phone or email is enough.
		return containsKeyword(cpi.getName(), kw) || containsKeyword(cpi.getFullpinyin(), kw)
				|| containsKeyword(cpi.getSimplepinyin(), kw) || containsKeyword(cpi.getPhone(), kw)
				|| containsKeyword(cpi.getEmail(), kw);
	}

	private boolean containsKeyword(String origin, String kw) {
		// Spaces are removed only from the field, not from the keyword, and the test is
		// case-sensitive. "Li Ming" matches "LiM" but not "Li M" or "lim".
		return !TextUtils.isEmpty(origin) && origin.replaceAll(" ", "").contains(kw);
	}

	/** 从服务端加载好友列表 */
	protected void loadPersons() {
		// Search pages never call the server. Without a network the pull refresh is ended so its
		// spinner stops; otherwise LoadFriendsCallback receives the server result.
		if (!TextUtils.isEmpty(mKeyword)) {
			searchLocal();
		} else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			mListView.onRefreshComplete();
			ToastUtils.showToast(mActivity, "亲，请检查你的网络连接…");
		} else {

			mFriendManager.refreshFriends(new LoadFriendsCallback(this));
		}
	}

	/**
	 * Same guards as loadPersons, but with a network it redraws from local data through
	 * refreshList. refreshList itself falls back to loadPersons when nothing is stored and
	 * mLoadedOnce is false.
	 */
	protected void reloadOnResume() {
		if (!TextUtils.isEmpty(mKeyword)) {
			searchLocal();
		} else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			mListView.onRefreshComplete();
			ToastUtils.showToast(mActivity, "亲，请检查你的网络连接…");
		} else {

			refreshList();
		}
	}

	/** 加载好友的鲜花数据 */
	private void loadFlowerData() {
		mFriendManager.refreshFriends(new RefreshContactsCallback(this));
    }

    /**
     * Hands the adapter mNewGroups, the same object that REQUEST_BUILD_GROUP appends to.
     */
    protected void refreshNewGroups() {
		mAdapter.setNewGroups(mNewGroups);
    }

	/** 刷新列表显示 */
	protected void refreshList() {
		// Rebuilds from FriendManager: the header count first, then the sorted contacts. With an
		// empty list before any load, it asks the server instead of drawing.
		mPersons.clear();
        setDeptHeaderCount(mFriendManager.getTopContactCount());
        mPersons.addAll(mFriendManager.getSortedContacts());
		if (mPersons.isEmpty() && !mLoadedOnce) {
			loadPersons();
		} else {
			if(!mIsAddMember || mListType == ContactsConstants.TYPE_SELECT_GROUP){
				// excludeGroupedContacts returns the list that replaces mPersons. In add-member mode
				// outside group selection, the unfiltered contacts are shown.
				mPersons = mFriendManager.excludeGroupedContacts(mPersons);
			}
			// setListPerson must come before refreshDisplay, which sorts and ranks whatever list
			// the view holds at that moment.
			mListView.setListPerson(mPersons);
			refreshDisplay();
			// Subscription and note lists also fetch per-friend counts for their rows.
			if (mListType == ContactsConstants.TYPE_SUBSCRIPTION || mListType == ContactsConstants.TYPE_FRIEND_NOTE) {
				loadExtraLists();
			}
			showFlowerRanking(mPersons);
			// The no-data tip stays hidden when new groups exist, even with no persons.
			if (mPersons.isEmpty() && mNewGroups.isEmpty()) {
				mNoDataTip.setVisibility(View.VISIBLE);
			} else {
				mNoDataTip.setVisibility(View.GONE);
			}
			mLoadingView.setVisibility(View.GONE);
			// The title shows the friend count with the arrow in its collapsed state.
			updateTitle(false);
		}
	}

    /** 对排行模式下的人员列表显示他们的鲜花信息 */
    protected void showFlowerRanking(List<ContactPersonInfo> persons) {
		// Works on a copy so the caller's list keeps all entries. The i-- after a removal rechecks
		// the item shifted into index i: for [A with data, B without], A is removed at 0, i
		// returns to 0, and B is kept.
		List<ContactPersonInfo> noInfos = new ArrayList<ContactPersonInfo>(persons);
		for (int i = 0; i < noInfos.size(); i++) {
			if (noInfos.get(i).getUserFlowerData() != null) {
				noInfos.remove(i);
				i--;
			}
		}
		// mFlowerList is cleared only when a load follows, so existing counts remain when every
		// person already has data.
		if (!noInfos.isEmpty()) {
			mFlowerList.clear();
			ContactsFlowerLoader flowerLoader = new ContactsFlowerLoader(mActivity);
			flowerLoader.setPersons(noInfos);
			flowerLoader.loadFlowerData(new FlowerDataCallback(this));
		}
	}

    protected void loadExtraLists() {
		if (mListType == ContactsConstants.TYPE_SUBSCRIPTION) {
			mFriendManager.fetchResCounts(new SubscriptionListsCallback(this));
		} else if (mListType == ContactsConstants.TYPE_FRIEND_NOTE) {
			mFriendManager.fetchNoteCounts(new NoteListsCallback(this));
		}
	}

    /**
     * Matches by uid rather than object identity, since selections can come back as new objects
     * built by copySelected; an empty uid never matches.
     */
    private boolean isSelectedUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (ContactPersonInfo selectedPerson : mSelectedPersons) {
                if (uid.equals(selectedPerson.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

	@Override
	public void onClick(View v) {
		// Opens the matching search page with this fragment's arguments plus the selection count.
		// The department key is removed from the fragment's own arguments bundle, not from a copy,
		// so the search covers all friends. The result returns through the activity as
		// REQUEST_SELECT_PERSON.
		if (v == mSearchBar) {
			Intent it;
			if (mAttentionMode) {
				it = new Intent(mActivity, SearchMyAttentionsActivity.class);
			} else {
				it = new Intent(mActivity, SearchMyFriendActivity.class);
			}
			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle();
			}
			if (args.containsKey("ContactsDepartmentInfo")) {
				args.remove("ContactsDepartmentInfo");
			}
            args.putInt("selCount", mSelectedPersons != null ? mSelectedPersons.size() : 0);
			it.putExtras(args);
            getActivity().startActivityForResult(it, REQUEST_SELECT_PERSON);
        } else if (v == mRightButton) {
			//添加部门成员 
			if(mIsAddMember){
				// The right button adds to the group in add-member mode and confirms in choice
				// mode. Otherwise it opens a menu that differs between the whole list and a single
				// group.
				addToGroup(mFriendGroupId);
			}else if (mChoiceMode) {
				confirmSelection();
			} else {
				String[] menuItems;
				if (mDeptInfo == null) {
					menuItems = new String[] {
							mActivity.getString(R.string.myfriend_createGroup),
							mActivity.getString(R.string.myfriend_addfriend),
							mActivity.getString(R.string.myfriend_multipartEdit),
							mActivity.getString(R.string.myfriend_sort)
					};
				} else {
					menuItems = new String[] {
							mActivity.getString(R.string.myfriend_addmember),
							mActivity.getString(R.string.myfriend_multipartEdit),
							mActivity.getString(R.string.myfriend_sort)
					};
				}
				showPopupMenu(mRightButton, menuItems);
			}
		} else if (v == mLeftButton) {
			goBack();
		} else if (v == mDeptHeader) {//部门头部
			// Opens the pinned-contacts page with the department taken from the header. The
			// add-member and bottom-bar keys are stripped from the shared arguments so the sub
			// page does not inherit them.
			Intent intent = new Intent(mActivity,GroupMemberListFragment.class);
			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle();
			}
			if (args.containsKey("ContactsDepartmentInfo")) {
				args.remove("ContactsDepartmentInfo");
			}
			if(args.containsKey("isAddMember")){
				args.remove("isAddMember");
			}
			if(args.containsKey("isShowBottom")){
				args.remove("isShowBottom");
			}
			intent.putExtras(args);
			intent.putExtra("ContactsDepartmentInfo", mDeptHeader.getDepartmentInfo());
			startFragmentForResult(intent,REQUEST_DEPT_MEMBERS);
		}else if(v == mSelectAllBox){
			toggleSelectAll();
		}else if ( v == mRightButton2) {
			goBack();
		}else if(v == mBottomBar){
			// In add-member mode the bar adds the selection to this page's group. Otherwise it
			// opens the move page for the whole selection, passing null as the single person.
			if(mIsAddMember){
				if(mDeptInfo !=null){
					addToGroup(mDeptInfo.getId());
				}
				return;
			}
			if(mSelectedPersons == null || mSelectedPersons.size() ==0){
				return;
			}
			onMoveToGroupRequested(null);
		}
	}

	/**
	 * Posts the current uid, the target group id and the selected uids joined by commas; uids 12,
	 * 34 and 56 become "12,34,56" once the trailing comma is cut. Without a selection, no loader
	 * is started.
	 */
	private void addToGroup(String groupId) {
		if (TextUtils.isEmpty(groupId)) {
			return;
		}
		// Destroying first makes initLoader build a new loader instead of returning the previous
		// request's result.
		mLoaderManager.destroyLoader(LOADER_ADD_TO_GROUP);
		mLoadingView.setVisibility(View.VISIBLE);
		Bundle args = new Bundle();
		args.putString("url", ApiUrls.getAddFriendsToGroupUrl());
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		LoginManager loginManager = LoginManager.getInstance(mActivity);
		nvps.add(new BasicNameValuePair("uid", loginManager.getUid()));
		nvps.add(new BasicNameValuePair("gid", groupId));
		String uids = "";
		if (mSelectedPersons != null && mSelectedPersons.size() > 0) {
			for (ContactPersonInfo info : mSelectedPersons) {
                if (!TextUtils.isEmpty(info.getUid())) {
					uids += info.getUid() + ",";
				}
			}
			if (!TextUtils.isEmpty(uids) && uids.contains(",")) {
				uids = uids.substring(0, uids.length() - 1);
			}
			nvps.add(new BasicNameValuePair("fids",uids));
			args.putSerializable("nameValuePairs", (Serializable) nvps);
			mLoaderManager.initLoader(LOADER_ADD_TO_GROUP, args, new AddToGroupCallbacks());
		}
	}

	/**
	 * The box's checked state is opposite to its action: checked shows the select-all label. A
	 * click flips the state first, so an unchecked box here means the user asked to select
	 * everything.
	 */
	private void toggleSelectAll() {
		if (mListType == ContactsConstants.TYPE_SELECT_GROUP) {
			if (!mSelectAllBox.isChecked()) {
				mSelectedDepts.clear();
				mSelectedDepts.addAll(mNewGroups);
				setSelectAllState(false);
			} else {
				mSelectedDepts.clear();
				setSelectAllState(true);
			}
			updateDeptConfirmButton();
			mAdapter.notifyDataSetChanged();
		} else {
			// Select-all adds every shown person except the existing members in mInitialSelected,
			// matched by uid.
			if (!mSelectAllBox.isChecked()) {
				mSelectedPersons.clear();
                if (mInitialSelected != null) {
					for (int i = 0; i < mPersons.size(); i++) {
						ContactPersonInfo person = mPersons.get(i);
						boolean isStill = false;
						for (ContactPersonInfo info : mInitialSelected) {
							if (person.getUid().equals(info.getUid())) {
								isStill = true;
								break;
							}
						}
						if (!isStill) {
							mSelectedPersons.add(person);
						}
					}
				} else {
					mSelectedPersons.addAll(mPersons);
				}
				setSelectAllState(false);
		    	updateBottomBarColors(true);
			} else {
				mSelectedPersons.clear();
		    	updateBottomBarColors(false);
				setSelectAllState(true);
			}
			// Both selection lists are edited in place, so notifying the adapter is enough.
			updateConfirmButton();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The popup is placed at the top right, offset 8 dp and 64 dp, and registered with
	 * PopupManager.
	 */
	private void showPopupMenu(View anchor, String[] titles) {
		ContactsPopupMenu cpm = new ContactsPopupMenu();
		cpm.setOnPopItemClickListener(new PopupMenuItemListener(this));
		PopupWindow pw = cpm.createPopupWindow(getActivity(), titles);
		pw.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DensityUtils.dp2px(getActivity(), 8f),
				DensityUtils.dp2px(getActivity(), 64f));
		PopupManager.getInstance().addPopup(pw);
	}

    /**
     * Reopens this fragment in choice mode with the bottom bar and the current group. No list type
     * is passed, so it reads as 0, the one type for which initViews shows the bar.
     */
    final void startChoiceSubPage() {
        Intent intent = new Intent(mActivity, FriendListFragment.class);
        intent.putExtra("isShowBottom",true);
        intent.putExtra("choiceModel",true);
        intent.putExtra("ContactsDepartmentInfo", mDeptInfo);
		startFragment(intent);
	}

    /**
     * The result comes back as REQUEST_BUILD_GROUP, which appends the new group to mNewGroups.
     */
    final void openBuildGroup() {
		Intent it = new Intent(mActivity, BuildFriendsGroupActivity.class);
		mActivity.startActivityForResult(it,REQUEST_BUILD_GROUP);
	}

    /**
     * Points the title arrow up while the sort menu is open.
     */
    void showSortMenu(View anchor) {
		SortMenuPopup smp = new SortMenuPopup(mSortMode);
		smp.setMenuItemListener(new SortMenuListener(this));
        PopupWindow pw = smp.createPopupWindow(mActivity);
        pw.setOnDismissListener(new SortMenuDismissListener(this));
        pw.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		updateTitle(true);
		PopupManager.getInstance().addPopup(pw);
	}

    /**
     * Re-sorting reuses the list the view already holds instead of reloading.
     */
    void setSortMode(int sm) {
		mSortMode = sm;
		refreshDisplay();
	}

    final void refreshDisplay() {
        // The header is shown only while the view holds at least one person.
        List<ContactPersonInfo> list = mListView.getListPerson();
        if (list != null) {
            sortPersons(list);
        }
        if(list != null && !list.isEmpty()){
			mDeptHeader.setVisibility(View.VISIBLE);
		}else{
			mDeptHeader.setVisibility(View.GONE);
		}
	}

    public void updateTitle(boolean expanded) {
        // In mode 0 the title is the friends label with the count, so five contacts give the label
        // followed by (5 and the people unit), and TitleArrowRunnable sets the arrow after 50 ms.
        // Other modes show the mode's name with an up arrow while the menu is open and a down
        // arrow otherwise.
        if (mSortMode == 0) {
			int cnt = mFriendManager.getContactCount();
            if (cnt <= 0) {
				mTitleText.setText(mActivity.getString(R.string.pcenter_contents_addFirend));
            } else {
                String friends = mActivity.getString(R.string.pcenter_contents_addFirend) + "(" + cnt + mActivity.getString(R.string.pcenter_contents_people) + ")";
                mTitleText.setText(friends);
            }
            mHandler.postDelayed(new TitleArrowRunnable(this, expanded), 50);
            mTitleText.setCompoundDrawablePadding(DensityUtils.dp2px(mActivity, 0));

        } else {
            mTitleText.setText(ContactsSortModes.NAMES[mSortMode]);
            mTitleText.setCompoundDrawablePadding(DensityUtils.dp2px(mActivity, 2));
            if (expanded) {
				mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
			} else {
				mTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
			}
		}
	}
    
	/** 打开添加好友页面 */
	public void openAddFriend() {
		// The result comes back under REQUEST_ADD_FRIEND, which onActivityResult does not act on.
		Intent it = new Intent(getActivity(), AddFriendActivity.class);
		mActivity.startActivityForResult(it, REQUEST_ADD_FRIEND);
	}

	/** 打开关注页面 */
	public void openAttention() {
		Intent it = new Intent(getActivity(), AttentionFragment.class);
		it.putExtra("isShowTitle", true);
		startFragment(it);
	}

	/** 选择完毕后的确定操作 */
	private void confirmSelection() {
		// Create-chat lists open the chat builder, group selection returns selectedDeptItems, and
		// select-only does nothing here. Other types return copies of the chosen persons as
		// selectedItems. With nothing chosen, the page stays open.
		if (mListType == ContactsConstants.TYPE_CREATE_CHAT) {
			sendToSelected();
		} else if (mListType == ContactsConstants.TYPE_SELECT_ONLY) {
		} else if (mListType == ContactsConstants.TYPE_SELECT_GROUP) {
			//选择群组
			if (!mSelectedDepts.isEmpty()) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("selectedDeptItems",mSelectedDepts);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		} else {
			if (!mSelectedPersons.isEmpty()) {
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("selectedItems",copySelected());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
    }

    /**
     * Merges by uid so a person already chosen is not added twice. For group-selection lists
     * without a keyword, it also adds the search bar header.
     */
    public void addSelectedPersons(List<ContactPersonInfo> persons) {
		if (persons != null) {
			for (ContactPersonInfo person : persons) {
				boolean isNew = true;
				for (ContactPersonInfo info : mSelectedPersons) {
					if (person.getUid().equals(info.getUid())) {
						isNew = false;
						break;
					}
				}
				if (isNew) {
					mSelectedPersons.add(person);
				}
			}
			mListView.notifyDataChanged();
			updateConfirmButton();
			if (TextUtils.isEmpty(mKeyword) && mListType == ContactsConstants.TYPE_SELECT_GROUP) {
				mListView.addHeaderView(mSearchBar);
			}
		}
	}

	
	@Override
	public void goBack() {
		// Every back exit returns the current selection under result code 11, which
		// onActivityResult treats as a selection update from a child page rather than a finished
		// action.
		Intent data = new Intent();
		data.putParcelableArrayListExtra("selectedItems",copySelected());
		getActivity().setResult(11, data);
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.goBack();
	}

    /**
     * Removal goes through the validate page with removeFriend true; on RESULT_OK onActivityResult
     * rebuilds mPersons.
     */
    public void removeFriend(ContactPersonInfo cpi) {
		mListView.dismissPopups();
		openValidateFriend(cpi.getUid(), false);
    }

    private void openValidateFriend(String friendId, boolean verify) {
		Intent it = new Intent(getActivity(), ValidateFriendActivity.class);
		it.putExtra("friendid", friendId);
		it.putExtra("removeFriend", !verify);
		mActivity.startActivityForResult(it, REQUEST_VALIDATE_FRIEND);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode ==  REQUEST_LOGIN_INFO) {

		} else if (requestCode == REQUEST_VALIDATE_FRIEND) {
			// Rebuilds mPersons from local contacts after the validate page reported success.
			if (resultCode == Activity.RESULT_OK) {
				mPersons.clear();
				mPersons.addAll(mFriendManager.getSortedContacts());
				mPersons = mFriendManager.excludeGroupedContacts(mPersons);
				mListView.notifyDataChanged();
			}
		} else if (requestCode == REQUEST_ADD_FRIEND) {

		} else if (requestCode == REQUEST_SEND_TO) {
			// Any result from the chat builder closes this page with RESULT_OK.
			mActivity.setResult(Activity.RESULT_OK, new Intent());
			mActivity.finish();
		} else if (requestCode == REQUEST_SELECT_PERSON) {//搜索界面返回结果
            // Code 11 carries the selection edited in search, copied into the existing list so the
            // adapter's reference stays current. RESULT_OK means search completed the task, so its
            // data is passed up and this page closes.
            if (resultCode == 11 && data != null) {
				ArrayList<ContactPersonInfo> list = data.getParcelableArrayListExtra("selectedItems");
				if (list != null) {
                    mSelectedPersons.clear();
                    mSelectedPersons.addAll(list);
					mListView.notifyDataChanged();
					updateConfirmButton();
				}

			} else if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
        } else if (requestCode == REQUEST_DEPT_MEMBERS) { //部门头部 人员
			// On sub-page success this page closes with the same data; otherwise pins may have
			// changed, so the list is redrawn.
			if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(resultCode, data);
				mActivity.finish();
				return;
			}else{
				refreshList();
			}
        } else if (requestCode == REQUEST_BUILD_GROUP) {
            if (resultCode == Activity.RESULT_OK) {
                // A built group is appended to mNewGroups, which the adapter shares, so it appears
                // after notifyDataChanged; its uid must be numeric for parseInt.
                FriendGroup friendGroup = data.getParcelableExtra("friendGroup");
                if (friendGroup != null) {
                    ContactsDepartmentInfo cdi = new ContactsDepartmentInfo();
                    cdi.setId(friendGroup.getId());
                    cdi.setCreatorid(Integer.parseInt(friendGroup.getUid()));
                    cdi.setName(friendGroup.getName());
                    cdi.setUsercount(friendGroup.getCnt());
                    cdi.setCanDel(true);
                    mNewGroups.add(cdi);
                    mListView.notifyDataChanged();
                }
                return;
            }
        } else if (requestCode == REQUEST_DEPT_PICK) {
            // Here the field is replaced by the returned list, so it is handed to the adapter
            // again; clearing first also empties the old list the adapter held.
            if (resultCode == 11 && data != null) {
				mSelectedPersons.clear();
				mSelectedPersons = data.getParcelableArrayListExtra("selectedItems");
				mAdapter.setSelectedPersons(mSelectedPersons);
				mListView.notifyDataChanged();
				updateConfirmButton();
				return;
			} else if (resultCode == Activity.RESULT_OK) {
				mActivity.setResult(resultCode, data);
				mActivity.finish();
			}
        } else if (requestCode == REQUEST_MOVE_FRIEND) {
            // After a move only choice-mode pages pass the result up and close; other pages stay
            // open.
            if (resultCode == Activity.RESULT_OK) {
                //结果为组中添加人时，继续返回添加人面板
                if(mChoiceMode) {
                    mActivity.setResult(resultCode, data);
                    mActivity.finish();
                }
                return;
            }
        } else if (requestCode == REQUEST_ATTACHMENT) {
            // Only a dialog created by shareToPerson can receive the picked attachment.
            if (resultCode == Activity.RESULT_OK && mAttachmentDialog != null) {
                mAttachmentDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        // A child is either a group or a person, and the clicked view is cast to the matching item
        // view.
        Object info = mListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
        //不弹出字母和组选择的框
        mListView.dismissPopups();
        if (info instanceof ContactsDepartmentInfo) {
			onDeptClicked((ContactsDepartmentInfo)info, (DeptItemView) view);
        } else {
			onPersonClicked((ContactPersonInfo)info, (FriendItemView) view);
			if(mSelectedPersons ==null||mSelectedPersons.size()==0){
				updateBottomBarColors(false);
	        }else{
	    	    updateBottomBarColors(true);
	        }
		}
        return true;
    }

    private void onDeptClicked(ContactsDepartmentInfo cdi, DeptItemView deptView) {
        // Outside group selection, a tap opens the group's members with the current choice mode
        // and selection, and the result returns as REQUEST_DEPT_PICK. putParcelable writes into
        // this fragment's own arguments bundle.
        if (mListType != ContactsConstants.TYPE_SELECT_GROUP) {
			Intent intent = new Intent(mActivity, GroupMemberListFragment.class);
            Bundle args = getArguments();
            if (args == null) {
				args = new Bundle();
			}
			args.putParcelable("ContactsDepartmentInfo", cdi);
			args.putBoolean("choiceModel",mChoiceMode);
			args.putParcelableArrayList("selectedItems",mSelectedPersons);
            intent.putExtras(args);
			startFragmentForResult(intent,REQUEST_DEPT_PICK);
		} else {
			toggleDeptChecked(cdi, deptView);
		}
	}

	/**
	 * Flips the tick on the view and updates the list to match. Removal finds the entry by id,
	 * because groups seeded from friendGroupIds are separate objects.
	 */
	private void toggleDeptChecked(ContactsDepartmentInfo cdi, DeptItemView deptView) {
        if (deptView.cbSelect.isChecked()) {
			deptView.cbSelect.setChecked(false);
			for (int i = 0; i < mSelectedDepts.size(); i++) {
				ContactsDepartmentInfo dept = mSelectedDepts.get(i);
				if (cdi.getId().equals(dept.getId())) {
					mSelectedDepts.remove(i);
					break;
				}
			}
		} else {
			deptView.cbSelect.setChecked(true);
			mSelectedDepts.add(cdi);
		}
		updateDeptConfirmButton();
	}

	/**
	 * Counts every selected group, so two give 确定(2); zero greys out the button and makes it
	 * unclickable.
	 */
	private void updateDeptConfirmButton(){
		int cnt = mSelectedDepts.size();
		if (cnt == 0) {
			mRightButton.setText("确定");
			mRightButton.setClickable(false);
			mRightButton.setTextColor(getResources().getColor(R.color.normal_gray));
		} else {
			String okString = "确定(" + cnt + ")";
			mRightButton.setText(okString);
			mRightButton.setClickable(true);
			mRightButton.setTextColor(getResources().getColor(R.color.normal_blue));
		}
		
	}

    /**
     * Choice mode toggles selection, except that add-member mode ignores people already in the
     * group. The remaining branches open a page chosen by list type.
     */
    private void onPersonClicked(ContactPersonInfo cpi, FriendItemView personView) {
		if (mChoiceMode) {
			if(mIsAddMember){
				if(mFriendGroup != null && mFriendGroup.getUsers() != null){
					for(FriendId fid : mFriendGroup.getUsers()){
						if(cpi.getUid().equals(fid.getUid())){
							return;
						}
					}
				}
			}
			if (personView.cbSelect.isChecked()) {
				personView.cbSelect.setChecked(false);
				for (int i = 0; i < mSelectedPersons.size(); i++) {
					ContactPersonInfo info = mSelectedPersons.get(i);
					if (cpi.getUid().equals(info.getUid())) {
						mSelectedPersons.remove(i);
						break;
					}
				}
			} else {
				personView.cbSelect.setChecked(true);
				mSelectedPersons.add(cpi);
			}
			updateConfirmButton();
		} else if (mListType == ContactsConstants.TYPE_SUBSCRIPTION) {
			String rightString = cpi.getRights();
			// An empty rights string counts as 0. When bit 8 is set, only a toast is shown: rights
			// "12" has that bit set, and "4" does not.
			int rights = TextUtils.isEmpty(rightString) ? 0 : Integer.parseInt(rightString);
			if ((rights & 8) == 0) {
				Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
				intent.putExtra("uid", cpi.getUid());
				intent.putExtra("name", cpi.getName());
				startFragment(intent);
			} else {
                ToastUtils.showToast(getActivity(), "该好友订阅不公开哦，请查看其他好友的订阅吧");
            }
		} else if (mListType == ContactsConstants.TYPE_FRIEND_NOTE) {//打开好友笔记
			Intent intent = new Intent(getActivity(), ShareNoteListActivity.class);
			intent.putExtra("title", cpi.getShowName() + "的笔记");
			intent.putExtra("fuid", cpi.getUid());
			startActivity(intent);
		} else if (mListType == ContactsConstants.TYPE_START_CHAT) {//发起聊天
			// The chat page receives this fragment's arguments plus the person, and then this page
			// returns RESULT_OK and closes.
			Intent intent = new Intent(getActivity(), ChattingActivity.class);
			Bundle args = getArguments();
			if (args == null) {
				args = new Bundle();
			}
			args.putParcelable("personInfo", cpi);
			intent.putExtras(args);
			startActivity(intent);
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
		} else if (mListType == ContactsConstants.TYPE_FORWARD) {
			shareToPerson(cpi);
		} else {
			openPersonInfo(cpi);
		}
    }

	@Override
    public void onPersonSelected(ContactPersonInfo cpi) {
    }

	@Override
	public void onEditGroupRequested(ContactsDepartmentInfo dept) {
        editGroup(dept);
    }

    /**
     * Opens the build page with a FriendGroup rebuilt from the row; the numeric creator id is
     * turned back into a string uid.
     */
    private void editGroup(ContactsDepartmentInfo groupInfo) {
        mListView.dismissPopups();
        Intent it = new Intent(mActivity, BuildFriendsGroupActivity.class);
        FriendGroup g = new FriendGroup();
		g.setUid("" + groupInfo.getCreatorid());
		g.setId(groupInfo.getId());
		g.setName(groupInfo.getName());
		g.setCnt(groupInfo.getUsercount());
		it.putExtra("friendGroup", g);
		mActivity.startActivityForResult(it,REQUEST_BUILD_GROUP);
    }


	@Override
	public void onDeptMembersRequested(ContactsDepartmentInfo groupInfo) {
        loadGroupMembers(groupInfo);
    }

    /**
     * Null groups are ignored; GroupMembersCallback receives both this fragment and the group.
     */
    private void loadGroupMembers(final ContactsDepartmentInfo groupInfo) {
        if (groupInfo != null) {
            mFriendManager.loadGroupMembers(groupInfo.getId(), new GroupMembersCallback(this, groupInfo));
        }
    }
    
	@Override
	public void onDeptItemClicked(DeptItemView deptView) {
		onDeptClicked(deptView.getDepartmentInfo(), deptView);
	}

	@Override
	public void onDeptChecked(ContactsDepartmentInfo cdi) {
	}
	@Override
	public void onDeptLongPressed(ContactsDepartmentInfo cdi){
        
    }
    
	@Override
	public void onPersonInfoRequested(ContactPersonInfo person) {
		//查看个人资料
		if (mListType == ContactsConstants.TYPE_SUBSCRIPTION || mListType == ContactsConstants.TYPE_FRIEND_NOTE) {
            // Only subscription and note lists open a profile from this action, since tapping a
            // row there opens a different page.
            openPersonInfo(person);
        }
    }

    private void openPersonInfo(ContactPersonInfo person) {
        Intent it = new Intent(getActivity(), LoginInfoActivity.class);
        it.putExtra("uid", person.getUid());
        getActivity().startActivityForResult(it, REQUEST_LOGIN_INFO);
    }

	@Override
    public void onValidateFriendRequested(ContactPersonInfo person, boolean isValidated) {
        Intent it = new Intent(getActivity(), ValidateFriendActivity.class);
        it.putExtra("friendid", person.getUid());
        it.putExtra("removeFriend", !isValidated);
        getActivity().startActivityForResult(it, REQUEST_VALIDATE_FRIEND);
    }
    
    @Override
    public void onTopSignRequested(ContactPersonInfo person, boolean toTop) {
        requestTopSign(person, toTop);
    }

	/**
	 * Passes the friend count for the title, the single person (null when called from the bottom
	 * bar), and the group when this page is scoped to one. The selected uids are joined without a
	 * trailing comma, so uids 7 and 9 give "7,9".
	 */
	@Override
	public void onMoveToGroupRequested(ContactPersonInfo person) {
        mListView.dismissPopups();
        Intent intent = new Intent(getActivity(),MoveFriendToGroupActivity.class);
        intent.putExtra("title", mActivity.getString(R.string.pcenter_contents_addFirend) + "(" + mPersons.size() +
                mActivity.getString(R.string.pcenter_contents_people) + ")");
        intent.putExtra("ContactPersonInfo", person);
        if (mDeptInfo != null) {
			intent.putExtra("isFromGroup", true);//是从部门界面过来的
			intent.putExtra("dept", mDeptInfo);
		}
        StringBuilder sb = new StringBuilder("");
        for (int i = 0, len = mSelectedPersons.size(); i < len; i++) {
            ContactPersonInfo info = mSelectedPersons.get(i);
            if (i == (len - 1)) {
				sb.append(info.getUid());
            } else {
				sb.append(info.getUid() + ",");
            }
		}
        intent.putExtra("selectedstr", sb.toString());
        getActivity().startActivityForResult(intent,REQUEST_MOVE_FRIEND);
    }


    /**
     * Exactly one attachment uses the share dialog with that attachment; none or several use a
     * plain confirm dialog. Without arguments, nothing is shown.
     */
    private void shareToPerson(final ContactPersonInfo person) {
		Bundle args = getArguments();
		if (args != null) {
			List<Attachment> al = args.getParcelableArrayList("attachmentList");
			String name = person.getName();
			if (al == null || al.isEmpty() || al.size() > 1) {
				ConfirmDialog cd = new ConfirmDialog(mActivity);
                cd.setMessageText("确定转发给：\n\n" + name);
                cd.setNegativeButton("取消", new ForwardCancelListener(this, cd));
                cd.setPositiveButton("确定", new ForwardConfirmListener(this, cd, person));
                cd.show();
            } else {
                mAttachmentDialog = new ShareDialog(mActivity);
                mAttachmentDialog.setTitleText("发送给 " + name);
                mAttachmentDialog.setAttachment(al.get(0), false);
                mAttachmentDialog.setNegativeButton("取消", new AttachmentCancelListener(this));
                mAttachmentDialog.setPositiveButton("确定", new AttachmentConfirmListener(this, person));
                mAttachmentDialog.show();
            }
		}
	}

    final void sendToSelected() {
		startCreateChat("", null);
    }

    /**
     * An empty selection only shows a toast. Otherwise the persons travel as SelPersonInfo, and
     * selectedItems is removed from the arguments. Forward lists also attach message bodies, the
     * text first and then the images.
     */
    void startCreateChat(String content, List<ImageItem> imageList) {
        if (mSelectedPersons.isEmpty()) {
            ToastUtils.showToast(getActivity(), "请选择联系人");
        } else {
			Intent intent = new Intent(mActivity, CreateChatOrAddMemberActivity.class);
			Bundle args = getArguments();
            if (args == null) {
				args = new Bundle();
			}
			args.remove("selectedItems");

			SelPersonInfo selectedGroupInfo = new SelPersonInfo();
			selectedGroupInfo.setStaticPersonData(mSelectedPersons);
			args.putParcelable("selPersonInfo", selectedGroupInfo);

            if (mListType == ContactsConstants.TYPE_FORWARD) {
				ArrayList<ChatMessageBody> list = new ArrayList<ChatMessageBody>();
                if (!TextUtils.isEmpty(content)) {
					list.add(createTextBody(content));
				}
				if (imageList != null && !imageList.isEmpty()) {
					for (ImageItem imageItem : imageList) {
						// Image paths that are empty or not files give null and are skipped.
						ChatMessageBody item = createImageBody(imageItem.getImagePath());
						if (item != null) {
							list.add(item);
						}
					}
				}
                if (!list.isEmpty()) {
					args.putParcelableArrayList("chatMessageBodyList", list);
				}
			}
			intent.putExtras(args);
			getActivity().startActivityForResult(intent, REQUEST_SEND_TO);
		}
    }

    private ChatMessageBody createTextBody(String content) {
        ChatMessageBody body = new ChatMessageBody();
		body.setType(EMMessage.Type.TXT);
		body.setMessageBody(new TextMessageBody(content));
        return body;
    }

    private ChatMessageBody createImageBody(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.isFile()) {
				ChatMessageBody body = new ChatMessageBody();
				body.setType(EMMessage.Type.IMAGE);
				body.setMessageBody(new ImageMessageBody(file));
                return body;
            }
		}
        return null;
    }

    /**
     * Sorts a copy in ChoiceFlowerSorter, so mPersons itself is not handed to the sorter.
     */
    final void startFlowerSort() {
        if (mPersons != null) {
            ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>(mPersons);
            ChoiceFlowerSorter sorter = new ChoiceFlowerSorter(this, persons);
            sorter.execute();
        }
    }

    /**
     * Finds the person's entry by uid in a copy of mFlowerList and stores its count; without a
     * match, the person is left unchanged.
     */
    void applyFlowerData(ContactPersonInfo person) {
        List<FriendFlowerData> tempList = new ArrayList<FriendFlowerData>(mFlowerList);
        for (FriendFlowerData flowerData : tempList) {
            if (flowerData.getUid().equals(person.getUid())) {
                person.setUserFlowerData(flowerData.getCount());
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Result lists carry only uid, puid, name and picture, in a fresh object per person.
     */
    private ArrayList<ContactPersonInfo> copySelected() {
        ArrayList<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo selectedOne : mSelectedPersons) {
            ContactPersonInfo p = new ContactPersonInfo();
            p.setUid(selectedOne.getUid());
            p.setPuid(selectedOne.getPuid());
            p.setName(selectedOne.getName());
            p.setPic(selectedOne.getPic());
            result.add(p);
        }
        return result;
    }

    /** 置顶请求 */
    protected void requestTopSign(ContactPersonInfo person, boolean toTop) {
		// The URL carries the current user's id, the friend's uid, and 1 to pin or 0 to unpin. The
		// loader is destroyed first so initLoader does not reuse an old result.
		mListView.dismissPopups();
		mLoaderManager.destroyLoader(LOADER_TOP_SIGN);
		String uid = person.getUid();
		String url = ApiUrls.getTopFriendUrl(LoginManager.getInstance(mActivity).getCurrentUser().getId(), uid, toTop ? 1 : 0);
        Bundle args = new Bundle();
        args.putString("url", url);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoaderManager.initLoader(LOADER_TOP_SIGN, args, new TopSignCallbacks(person));
	}

    /** 在列表中对好友置顶或取消置顶 */
    protected void toggleTop(ContactPersonInfo person) {
        // Moves the header count by one from its current value and flips topsign between 0 and 1.
        if (person.getTopsign() == 0) {
            setDeptHeaderCount(getDeptUserCount() + 1);
            person.setTopsign(1);
        } else {
            setDeptHeaderCount(getDeptUserCount() - 1);
            person.setTopsign(0);
        }
        mFriendManager.getSortedContacts();
        mListView.notifyDataChanged();
    }

	protected void sortPersons(List<ContactPersonInfo> persons) {
        // Every mode except 1 sorts with ContactPersonComparator and then ranks the result; mode 1
        // keeps the order and groups by letter.
        if (mSortMode != 1) {
            if (persons != null) {
				mListView.setGroupByLetter(false);
				ContactPersonComparator comparator = new ContactPersonComparator(this);
                // 使用旧版归并排序
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                // The JVM-wide property set just above selects the legacy merge sort, which does
                // not throw when a comparator breaks its contract.
                Collections.sort(persons,comparator);
                assignRanks(persons);
                mListView.setListPerson(persons);
				// Header visibility follows mPersons, not the list passed in.
				if (mPersons.isEmpty()) {
					mDeptHeader.setVisibility(View.GONE);
				} else {
					mDeptHeader.setVisibility(View.VISIBLE);
				}
			}
        } else {
            mListView.setGroupByLetter(true);
            if (persons != null) {
                assignRanks(persons);
                mListView.setListPerson(persons);
			}
		}
	}

    /**
     * Ranks start at 1 and follow list order.
     */
    private void assignRanks(List<ContactPersonInfo> persons) {
        for (int i = 0; i < persons.size(); i++) {
            ContactPersonInfo person = persons.get(i);
            setRankDesc(i + 1, person);
        }
    }

    private void setRankDesc(int rank, ContactPersonInfo person) {
        // Modes 2 and 3 give text such as 第3名，使用量：42 or 第1名，阅读时长：2小时15分钟, with 0 when the flower
        // record is missing. Higher modes get only the rank prefix, and modes 0 and 1 clear the
        // text.
        if (mSortMode != 0 && mSortMode != 1) {
            String desc = String.format("第%d名，", rank);
            UserFlowerData flowerData = person.getUserFlowerData();
            if (mSortMode == 2) {
                desc += ("使用量：" + (flowerData != null ? flowerData.getPv() : 0));
            } else if (mSortMode == 3) {
                desc += ("阅读时长：" +
                        (flowerData != null ? formatDuration(flowerData.getReadDuration()) : 0));
            }
            person.setShowDesc(desc);
        } else {
            person.setShowDesc(null);
        }
    }

    /**
     * Splits minutes into hours and remainder: 135 gives 2小时15分钟, 120 gives 2小时, 45 gives 45分钟,
     * and 0 gives 0分钟.
     */
    private String formatDuration(int minutes) {
        int hours = minutes / 60;
        int mins = minutes % 60;
        String duration = "";
        if (hours > 0) {
			duration += (hours + "小时");
			if (mins > 0) {
				duration += (mins + "分钟");
			}
		} else {
			duration += (mins + "分钟");
        }
        return duration;
    }

    /**
     * Checked pairs with the select-all label, and unchecked pairs with cancel-all.
     */
    private void setSelectAllState(boolean isSelectAll) {
        if (isSelectAll) {
            mSelectAllBox.setChecked(true);
			mSelectAllBox.setText(getString(R.string.grouplist_SelectAll));
        } else {
            mSelectAllBox.setChecked(false);
			mSelectAllBox.setText(getString(R.string.grouplist_CancelAll));
        }
    }

    /**
     * Holds the person so the result handler can flip the pin in the right direction.
     */
    private class TopSignCallbacks implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        private ContactPersonInfo mPerson;
        public TopSignCallbacks(ContactPersonInfo person) {
            mPerson = person;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            // Returns null for any other id.
            if (id == LOADER_TOP_SIGN) {
                return new MsgLoader<String>(mActivity, args, String.class, false);
			}
            return null;
		}

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> data) {
            handleTopSignResult(loader, data);
        }

        /**
         * On success, the local pin is flipped according to the person's state before the request,
         * and then the list reloads: from local data on the full list, through a server refresh
         * when the page is scoped to a group. On failure, the server message or a default is
         * shown.
         */
        public void handleTopSignResult(Loader<TMsg<String>> loader, TMsg<String> data) {
            mLoaderManager.destroyLoader(LOADER_TOP_SIGN);
			mLoadingView.setVisibility(View.GONE);
			if (data.getResult() == 1) {//请求成功
                if (mPerson.getTopsign() == 1) {
					mFriendManager.cancelTopped(mPerson.getUid());
                } else {
					mFriendManager.setTopped(mPerson.getUid());
				}
				if(mDeptInfo ==null){
					reloadOnResume();
				}else{
					reloadFriends();
				}
			} else {
				String errorMsg = data.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = "加载失败了，稍候再试吧";
				}
				ToastUtils.showToast(mActivity, errorMsg);
			}
		}

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {
        }
	}

	private class AddToGroupCallbacks implements LoaderManager.LoaderCallbacks<TMsg<String>>{
		/**
		 * Remembers the id from onCreateLoader so the result handler destroys the same loader.
		 */
		private int mLoaderId;

		@Override
		public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
			mLoaderId = id;
			if (id == LOADER_ADD_TO_GROUP) {
				mLoadingText.setText("正在添加到分组，请稍等...");
			}
			return new MsgLoader<String>(mActivity, args, String.class, false);
		}

		@Override
		public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> data) {
			handleAddResult(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<TMsg<String>> loader) {
			
		}

		public void handleAddResult(Loader<TMsg<String>> loader, TMsg<String> data) {
			mLoaderManager.destroyLoader(mLoaderId);
            mLoadingView.setVisibility(View.GONE);
			// Success shows the server message or a default and then closes the page with
			// RESULT_OK; failure shows an error and keeps the page open.
			if (data.getResult() == 1) {//请求成功
				String msg = data.getMsg();
				if (TextUtils.isEmpty(msg)) {
					msg = "添加成功";
				}
				ToastUtils.showToast(mActivity, msg);
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else {
				String errorMsg = data.getErrorMsg();
				if (StringUtils.isEmpty(errorMsg) && mLoaderId == LOADER_ADD_TO_GROUP) {
					errorMsg = "抱歉，添加到分组失败~~(>_<)~~，请稍后再试";
				}
				ToastUtils.showToast(mActivity, errorMsg);
			}
		}
	}

}
