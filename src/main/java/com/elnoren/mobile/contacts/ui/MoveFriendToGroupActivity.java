/*
 * Shows the user's friend groups in a list and moves one friend, or a preselected set, into a
 * group through server requests run by loaders. onCreate reads the person, source group,
 * "isFromGroup" flag and selected-id string from the intent. It then fills the shared groups list
 * from FriendManager's cached groups, or starts a fetch when none are cached, and binds that list
 * to the adapter. The three move methods build uid, gid and fids parameters and start a loader,
 * unless no friend id is known. The matching callback hides the progress bar, toasts the outcome
 * and on success finishes with RESULT_OK. The title-bar menu opens group creation, whose result is
 * appended to the list.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.contacts.widget.ContactsPopupMenu;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoveFriendToGroupActivity extends BaseActivity implements
        View.OnClickListener {
    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public CheckBox selectAllBox;

    protected ListView listView;

    protected DeptListAdapter adapter;
    protected View progressBar;

    protected NoDataTipView noDataTipView;
    protected TextView loadingText;
    protected LoaderManager loaderManager;
    private Context context;
    private ContactPersonInfo personInfo;
    private String selectedStr;
    protected static final int DEFAULT_MODE = 0x04;
    /**
     * Loader ids, one per move request; each move method destroys and restarts the loader under
     * its own id.
     */
    protected static final int LOADER_MOVE_TO_GROUP = 100;
    protected static final int LOADER_MOVE_MEMBERS = 101;
    protected static final int LOADER_MOVE_FRIENDS = 102;
    /**
     * Set from the "isFromGroup" extra; when true the list opens with a root entry.
     */
    boolean fromGroup;
    /**
     * The group the friends come from, read from the "dept" extra, and it may be null.
     * moveFriendsToGroup sends its id as ogid and moveMembersToGroup as gid, and the adapter grays
     * the row with the same id.
     */
    ContactsDepartmentInfo deptInfo;
    /**
     * Backing list for the adapter, which keeps this same list object, so appending here and
     * calling notifyDataSetChanged updates the rows.
     */
    List<ContactsDepartmentInfo> groups = new ArrayList<ContactsDepartmentInfo>();
    FriendManager contactsManager;
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactsManager = new FriendManager(this);
        setContentView(R.layout.activity_move_friend_to_group);
        personInfo = getIntent().getParcelableExtra("ContactPersonInfo");
        fromGroup = getIntent().getBooleanExtra("isFromGroup", false);
        deptInfo = getIntent().getParcelableExtra("dept");
        selectedStr = getIntent().getStringExtra("selectedstr");
        // Runs before the cached groups are appended, so the root entry, when present, is the
        // first row.
        addRootDirectory();
        // This local list shadows the field; each entry is converted into a ContactsDepartmentInfo
        // row appended to this.groups.
        List<FriendGroup> groups = FriendManager.getFriendGroups();
        if (groups != null && groups.size() > 0) {
            for (FriendGroup item : groups) {
                ContactsDepartmentInfo group = new ContactsDepartmentInfo();
                group.setId(item.getId());
                // The group's uid must be a decimal integer string, otherwise parseInt throws
                // NumberFormatException and onCreate fails.
                group.setCreatorid(Integer.parseInt(item.getUid()));
                group.setName(item.getName());
                group.setCanDel(true);
                group.setUsercount(item.getCnt());
                this.groups.add(group);
            }
        } else {
            // With no cached groups the list starts with only the root entry, if any, and the
            // fetch is given a GroupListCallback built with this activity.
            loadGroups();
        }

        initViews();
        // context and loaderManager are assigned only here, after the list is wired; the move
        // methods and callbacks read them, so they must not run before onCreate finishes.
        context = this;
        loaderManager = getSupportLoaderManager();
    }

    private void loadGroups() {
        contactsManager.fetchFriendGroups(new GroupListCallback(this));
    }

    private void initViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        selectAllBox = (CheckBox) findViewById(R.id.btnAllSel);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.home_menu_left, 0, 0, 0);
        rightButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        listView = (ListView) findViewById(R.id.lv_myfriends);
        progressBar = findViewById(R.id.pbWait);
        noDataTipView = (NoDataTipView) findViewById(R.id.vg_no_list_tip);
        loadingText = (TextView) findViewById(R.id.tvLoading);

        String title = getIntent().getStringExtra("title");
        titleView.setText(title != null ? title : "我的好友");
        progressBar.setVisibility(View.GONE);
        titleBar = findViewById(R.id.viewTitleBar);

        adapter = new DeptListAdapter(groups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GroupItemClickListener(this));
    }

    /**
     * Moves the chosen friends from the source group deptInfo, sent as ogid so deptInfo must be
     * non-null, to currentDept, sent as gid.
     */
    final void moveFriendsToGroup(ContactsDepartmentInfo currentDept) {
        // initLoader reuses an existing loader with the same id and ignores new args, so the old
        // one is destroyed first to make this request run with the current parameters.
        loaderManager.destroyLoader(LOADER_MOVE_FRIENDS);
        progressBar.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getMoveFriendsUrl());
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        LoginManager loginManager = LoginManager.getInstance(this);
        paramList.add(new BasicNameValuePair("uid", loginManager.getUid()));
        paramList.add(new BasicNameValuePair("ogid", deptInfo.getId()));
        paramList.add(new BasicNameValuePair("gid", currentDept.getId()));
        // The friend ids come from personInfo when a single person was passed, otherwise from the
        // "selectedstr" extra as given; with neither, the progress bar is hidden again and no
        // request is made.
        String selUid = "";
        if (this.personInfo != null) {
            selUid = personInfo.getUid();
        } else if (!TextUtils.isEmpty(selectedStr)) {
            selUid = selectedStr;
        } else {
            progressBar.setVisibility(View.GONE);
            return;
        }
        paramList.add(new BasicNameValuePair("fids", selUid));
        // ArrayList implements Serializable, so the parameter list can travel in the Bundle next
        // to the url for the loader to read.
        args.putSerializable("nameValuePairs", (Serializable) paramList);
        loaderManager.initLoader(LOADER_MOVE_FRIENDS, args,
                new MoveFriendsCallback());
    }

    /**
     * Adds a non-deletable 根目录 entry with an empty id when opened from a group. The empty id makes
     * getView hide its arrow, and isSameId treats it as equal to a null or empty source group id.
     */
    final void addRootDirectory() {
        if (fromGroup) {
            ContactsDepartmentInfo rootDir = new ContactsDepartmentInfo();
            rootDir.setId("");
            rootDir.setCreatorid(0);
            rootDir.setName("根目录");
            rootDir.setCanDel(false);
            rootDir.setUsercount(0);
            this.groups.add(rootDir);
        }
    }

    /**
     * Sends the selected friends with gid set to deptInfo's own id, not to a chosen row, and does
     * nothing when deptInfo is null. Its callback uses DepDataLoader and reads the context field
     * set in onCreate.
     */
    final void moveMembersToGroup() {
        if (deptInfo != null) {
            loaderManager.destroyLoader(LOADER_MOVE_MEMBERS);
            progressBar.setVisibility(View.VISIBLE);
            Bundle args = new Bundle();
            args.putString("url", ApiUrls.getMoveMembersUrl());
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            LoginManager loginManager = LoginManager.getInstance(context);
            paramList.add(new BasicNameValuePair("uid", loginManager.getUid()));
            paramList.add(new BasicNameValuePair("gid", deptInfo.getId()));
            String fidStr = "";
            if (this.personInfo != null) {
                fidStr = personInfo.getUid();
            } else if (!TextUtils.isEmpty(selectedStr)) {
                fidStr = selectedStr;
            } else {
                progressBar.setVisibility(View.GONE);
                return;
            }
            paramList.add(new BasicNameValuePair("fids", fidStr));
            args.putSerializable("nameValuePairs", (Serializable) paramList);
            loaderManager.initLoader(LOADER_MOVE_MEMBERS, args,
                    new MoveMembersDataCallback());
        }
    }

    /**
     * The right button opens a one-item menu for creating a group. The left button sets
     * RESULT_CANCELED before going back, so the caller sees a cancel when the screen closes.
     */
    @Override
    public void onClick(View view) {
        if (view == rightButton) {
            String[] menuItems = new String[]{this.getString(R.string.myfriend_createGroup),};
            showPopupMenu(rightButton, menuItems);
        } else if (view == leftButton) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        }
    }

    /**
     * Like moveFriendsToGroup but without an ogid parameter, so only the target group currentDept
     * and the friend ids are sent.
     */
    final void moveToGroup(ContactsDepartmentInfo currentDept) {
        loaderManager.destroyLoader(LOADER_MOVE_TO_GROUP);
        progressBar.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getMoveToGroupUrl());
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        LoginManager loginManager = LoginManager.getInstance(this);
        paramList.add(new BasicNameValuePair("uid", loginManager.getUid()));
        paramList.add(new BasicNameValuePair("gid", currentDept.getId()));
        String fids = "";
        if (this.personInfo != null) {
            fids = personInfo.getUid();
        } else if (!TextUtils.isEmpty(selectedStr)) {
            fids = selectedStr;
        } else {
            progressBar.setVisibility(View.GONE);
            return;
        }
        paramList.add(new BasicNameValuePair("fids", fids));
        args.putSerializable("nameValuePairs", (Serializable) paramList);
        loaderManager.initLoader(LOADER_MOVE_TO_GROUP, args,
                new MoveToGroupCallback());
    }

    /**
     * The popup is anchored to the window's top-right corner, inset 8dp from the right and 64dp
     * from the top, each converted to pixels for the screen density, and registered with
     * PopupManager.
     */
    private void showPopupMenu(View view, String[] menuItems) {
        ContactsPopupMenu contactsPopupMenu = new ContactsPopupMenu();
        contactsPopupMenu.setOnPopItemClickListener(new PopupItemListener(this));
        PopupWindow popupWindow = contactsPopupMenu.createPopupWindow(this, menuItems);
        popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP,
                DensityUtils.dp2px(this, 8.0F), DensityUtils.dp2px(this, 64.0F));
        PopupManager.getInstance().addPopup(popupWindow);
    }

    /**
     * Opens BuildFriendsGroupActivity; onActivityResult matches its answer by
     * REQUEST_CREATE_GROUP.
     */
    final void openCreateGroup() {
        Intent intent = new Intent(this, BuildFriendsGroupActivity.class);
        startActivityForResult(intent, REQUEST_CREATE_GROUP);

    }

    public static final int REQUEST_CREATE_GROUP = 999;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A created group is taken only with RESULT_OK and a non-null "friendGroup" extra. It is
        // converted the same way as the cached groups in onCreate, including parseInt on its uid,
        // and appended as the last row.
        if (requestCode == REQUEST_CREATE_GROUP) {
            if (resultCode == RESULT_OK && data != null) {
                FriendGroup friendGroup = data.getParcelableExtra("friendGroup");
                if (friendGroup != null) {
                    ContactsDepartmentInfo group = new ContactsDepartmentInfo();
                    group.setId(friendGroup.getId());
                    group.setCreatorid(Integer.parseInt(friendGroup.getUid()));
                    group.setName(friendGroup.getName());
                    group.setCanDel(true);
                    group.setUsercount(friendGroup.getCnt());
                    groups.add(group);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Renders each ContactsDepartmentInfo as a DeptItemView over the activity's groups list;
     * getItemId returns 0 for every row, so rows carry no stable ids.
     */
    class DeptListAdapter extends BaseAdapter {
        private List<ContactsDepartmentInfo> deptList;

        public DeptListAdapter(List<ContactsDepartmentInfo> deptList) {
            this.deptList = deptList;
        }

        @Override
        public int getCount() {
            return deptList == null ? 0 : deptList.size();
        }

        @Override
        public Object getItem(int position) {
            return deptList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeptItemView view = null;
            // A recycled view is reused only if it is a DeptItemView; otherwise item_contacts_dept
            // is inflated without attaching to the parent.
            if (convertView != null && convertView instanceof DeptItemView) {
                view = (DeptItemView) convertView;
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent
                        .getContext());
                view = (DeptItemView) inflater.inflate(
                        R.layout.item_contacts_dept, null);
            }

            ContactsDepartmentInfo dept = deptList.get(position);
            view.setDepartmentInfo(dept);
            view.setDisplayOptions(false, false, false);
            // Rows with an empty id, such as the root entry, show no arrow.
            if (TextUtils.isEmpty(dept.getId())) {
                view.arrowView.setVisibility(View.GONE);
            } else {
                view.arrowView.setVisibility(View.VISIBLE);
            }
            // The row whose id matches the source group is drawn in gray 999999 and the rest in
            // 333333. When deptInfo is null, the text color is left as the view already has it.
            if (deptInfo != null) {
                if (isSameId(deptInfo.getId(), dept.getId())) {
                    view.nameView.setTextColor(context.getResources().getColor(
                            R.color.gray_999999));
                } else {
                    view.nameView.setTextColor(context.getResources().getColor(
                            R.color.color_333333));
                }
            }
            return view;
        }

    }

    /**
     * Treats null and empty as the same id. Example: (null, "") gives true, ("5", "5") gives true,
     * and ("5", null) gives false.
     */
    private boolean isSameId(String id1, String id2) {
        return (TextUtils.isEmpty(id1) && TextUtils.isEmpty(id2))
                || TextUtils.equals(id1, id2);
    }

    /**
     * Loader callbacks for moveToGroup: onCreateLoader records the id, sets the loading text and
     * returns a MsgLoader, and onLoadFinished passes the result to handleMsgResult.
     */
    private class MoveToGroupCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        private int loaderId;

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                TMsg<String> result) {
            handleMsgResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            // The id is kept so handleMsgResult can destroy this loader and pick the fallback
            // failure text.
            this.loaderId = id;
            if (loaderId == LOADER_MOVE_TO_GROUP) {
                loadingText.setText("正在移动到分组，请稍等...");
            }
            return new MsgLoader<String>(MoveFriendToGroupActivity.this, args,
                    String.class, false);
        }

        public void handleMsgResult(Loader<TMsg<String>> loader,
                TMsg<String> msg) {
            // Destroying the loader on delivery keeps the same result from being delivered again
            // and frees the id for the next move.
            loaderManager.destroyLoader(loaderId);
            progressBar.setVisibility(View.GONE);
            // A result of 1 means success: the server message, or 移动成功 when it is empty, is
            // toasted, RESULT_OK is set and the screen closes.
            if (msg.getResult() == 1) {
                String resultMsg = msg.getMsg();
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = "移动成功";
                }
                ToastUtils.show(MoveFriendToGroupActivity.this, resultMsg);
                setResult(RESULT_OK);
                finish();
            } else {
                // The fixed failure text applies only when the loader id is LOADER_MOVE_TO_GROUP.
                String errorMsg = msg.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    if (loaderId == LOADER_MOVE_TO_GROUP) {
                        errorMsg = "抱歉，移动到分组失败~~(>_<)~~，请稍后再试";
                    }
                }
                ToastUtils.show(MoveFriendToGroupActivity.this, errorMsg);
            }
        }
    }

    /**
     * Same flow as MoveToGroupCallback, registered by moveFriendsToGroup under
     * LOADER_MOVE_FRIENDS; only the id it tests for the loading and failure texts differs.
     */
    private class MoveFriendsCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        private int loaderId;

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader,
                TMsg<String> result) {
            handleMsgResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            this.loaderId = id;
            if (loaderId == LOADER_MOVE_FRIENDS) {
                loadingText.setText("正在移动到分组，请稍等...");
            }
            return new MsgLoader<String>(MoveFriendToGroupActivity.this, args,
                    String.class, false);
        }

        public void handleMsgResult(Loader<TMsg<String>> loader,
                TMsg<String> msg) {
            loaderManager.destroyLoader(loaderId);
            progressBar.setVisibility(View.GONE);
            if (msg.getResult() == 1) {
                String resultMsg = msg.getMsg();
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = "移动成功";
                }
                ToastUtils.show(MoveFriendToGroupActivity.this, resultMsg);
                setResult(RESULT_OK);
                finish();
            } else {
                String errorMsg = msg.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    if (loaderId == LOADER_MOVE_FRIENDS) {
                        errorMsg = "抱歉，移动到分组失败~~(>_<)~~，请稍后再试";
                    }
                }
                ToastUtils.show(MoveFriendToGroupActivity.this, errorMsg);
            }
        }
    }

    /**
     * Callbacks for moveMembersToGroup, built on TData and DepDataLoader rather than TMsg and
     * MsgLoader. Success uses the default text 移动分组成员成功, and failure falls back to the members
     * failure text when the server sends no error.
     */
    private class MoveMembersDataCallback implements
            LoaderManager.LoaderCallbacks<TData<String>> {
        private int loaderId;

        @Override
        public void onLoadFinished(Loader<TData<String>> loader,
                TData<String> result) {
            handleDataResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            this.loaderId = id;
            if (loaderId == LOADER_MOVE_MEMBERS) {
                loadingText.setText("正在移动分组成员，请稍等...");
            }
            // Uses the context field rather than the outer instance, so it relies on onCreate
            // having assigned it.
            return new DepDataLoader<String>(context, args, String.class, false);
        }

        public void handleDataResult(Loader<TData<String>> loader,
                TData<String> data) {
            loaderManager.destroyLoader(loaderId);
            progressBar.setVisibility(View.GONE);
            if (data.getResult() == 1) {
                String resultMsg = data.getMsg();
                if (TextUtils.isEmpty(resultMsg)) {
                    resultMsg = "移动分组成员成功";
                }
                setResult(RESULT_OK);
                finish();
                ToastUtils.show(context, resultMsg);
            } else {
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    if (loaderId == LOADER_MOVE_MEMBERS) {
                        errorMsg = "抱歉，移动分组成员失败~~(>_<)~~，请稍后再试";
                    }
                }
                ToastUtils.show(context, errorMsg);
            }
        }
    }
}
