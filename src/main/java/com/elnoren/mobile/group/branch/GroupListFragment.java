/*
 * Shows the user's groups one level at a time from GroupManager's cached tree, paging the current
 * folder's children into groupList, which the adapter renders. The fragment registers as the
 * manager's change and load listener. onGroupsChanged re-shows the current level or re-runs the
 * search, and the load callbacks report only the exit and remove requests started here. In list
 * mode the same ListView can switch to a topic feed; its pages, deletes and live-status lookups
 * run on worker threads and come back through the handle and show methods. A mode argument picks
 * list, search or join behaviour, and only list mode loads groups on its own.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.JoinGroupActivity;
import com.elnoren.mobile.group.ui.NewGroupInfoActivity;
import com.elnoren.mobile.group.ui.TopicAdapter;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.VerifyInvitationFragment;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.FlowerView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListPopupDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 我的小组：根目录或一个文件夹中的小组和文件夹（来自 GroupManager），分页显示；
 * 也用作 GroupSearchActivity 中的搜索结果（MODE_SEARCH）和 JoinGroupFragment 的查找结果（MODE_JOIN）。
 */
public class GroupListFragment extends BaseFragment implements GroupManager.OnGroupChangeListener,
        GroupManager.OnLoadListener {

    /**
     * Only MODE_LIST shows the menu button, the search bar, the load-mode tabs and the feed
     * header, and only it loads groups by itself.
     */
    public static final int MODE_LIST = 0;
    public static final int MODE_SEARCH = 1;
    public static final int MODE_JOIN = 2;
    /**
     * Number of rows each loadMoreGroups call adds from the cached children.
     */
    static final int PAGE_SIZE = 10;
    /**
     * These request codes are matched in onActivityResult, together with
     * TopicEditorLauncher.REQUEST_NEW_TOPIC.
     */
    static final int REQUEST_GROUP_INFO = 36913;
    static final int REQUEST_NEW_GROUP = 36914;
    static final int REQUEST_NEW_FOLDER = 36915;
    static final int REQUEST_JOIN = 36916;
    static final int REQUEST_EDIT = 36917;
    static final int REQUEST_INVITE = 36918;

    /**
     * Set in onAttach, which runs before onCreateView uses it for the footer, the adapter and the
     * manager.
     */
    Context context;
    /**
     * Bound to the looper of the thread that created the fragment; worker threads post through it
     * before touching views.
     */
    final Handler handler = new Handler();
    /**
     * Rows currently shown. In list mode this is a leading slice of the current level's children;
     * in search or join mode it is the whole result.
     */
    final List<Group> groupList = new ArrayList<>();
    final List<Group> allGroups = new ArrayList<>();
    GroupListAdapter groupAdapter;
    View loadingView;
    View reloadView;
    TextView emptyView;
    boolean searching;
    /**
     * Trimmed keyword. Empty means no search, and onGroupsChanged then skips re-searching.
     */
    String searchKeyword = "";
    LoadMoreFooter loadMoreFooter;
    /** 1 为小组列表；其他为话题动态（由话题模块加载）。 */
    int dataType = 1;
    /**
     * Next feed page to request: one past the last page received.
     */
    int pageIndex = 1;
    /**
     * Folder being shown; null is the root.
     */
    Group currentFolder;
    int mode;
    private GroupManager manager;
    private TextView titleView;
    private TextView modeDefaultView;
    private TextView modeTimeView;
    ListView listView;
    protected View joinBar;
    /** 本界面发出了退出或删除请求，等待结果。 */
    private boolean requestPending;

    public static GroupListFragment newInstance(Bundle args) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        // With no arguments the fragment acts as the plain list.
        mode = getArguments() == null ? MODE_LIST : getArguments().getInt("mode", MODE_LIST);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button climbs one level first, like the activity's Back key.
                if (!goBackLevel()) {
                    getActivity().finish();
                }
            }
        });
        View moreButton = view.findViewById(R.id.btnRight);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        View searchBar = view.findViewById(R.id.tvSearchGroup);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, GroupSearchActivity.class));
            }
        });
        modeDefaultView = (TextView) view.findViewById(R.id.tvModeDefault);
        modeTimeView = (TextView) view.findViewById(R.id.tvModeTime);
        modeDefaultView.setOnClickListener(new GroupLoadModeClickListener(this, GroupManager.LoadMode.DEFAULT));
        modeTimeView.setOnClickListener(new GroupLoadModeClickListener(this, GroupManager.LoadMode.UPDATE_TIME));
        joinBar = view.findViewById(R.id.llJoinBar);
        loadingView = view.findViewById(R.id.viewLoading);
        reloadView = view.findViewById(R.id.viewReload);
        emptyView = (TextView) view.findViewById(R.id.tvEmpty);
        listView = (ListView) view.findViewById(R.id.lvGroup);
        loadMoreFooter = new LoadMoreFooter(context);
        loadMoreFooter.setOnLoadMoreListener(new NextPageLoadListener(this));
        // The footer is added before setAdapter and is not selectable; paging is driven through
        // its NextPageLoadListener.
        listView.addFooterView(loadMoreFooter, null, false);
        if (mode == MODE_LIST) {
            // The feed header exists only in list mode.
            listView.addHeaderView(initDynamicFeed(inflater), null, false);
        }
        groupAdapter = new GroupListAdapter(this, groupList);
        listView.setAdapter(groupAdapter);
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemAtPosition accounts for the header offset in list mode, and openItem
                // ignores a null item.
                openItem((Group) parent.getItemAtPosition(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                return confirmDelete((Group) parent.getItemAtPosition(position));
            }
        });
        if (mode == MODE_SEARCH) {
            view.findViewById(R.id.viewToolbar).setVisibility(View.GONE);
        }
        if (mode == MODE_LIST) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
            view.findViewById(R.id.llLoadMode).setVisibility(View.GONE);
        }
        manager = GroupManager.getInstance(context);
        // Both listeners are removed again in onDestroyView, pairing with this registration per
        // view.
        manager.addOnGroupChangeListener(this);
        manager.addOnLoadListener(this);
        if (mode == MODE_LIST) {
            // Uses the manager's cache when it is already loaded; otherwise the first page is
            // shown from onGroupsChanged after refreshGroups.
            if (manager.isLoaded()) {
                showLevel();
            } else {
                reload();
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        manager.removeOnGroupChangeListener(this);
        manager.removeOnLoadListener(this);
        releaseDynamicFeed();
        super.onDestroyView();
    }

    void reload() {
        // Only the spinner stays visible until the manager reports back.
        reloadView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        manager.refreshGroups(context);
    }

    @Override
    public void onGroupsChanged() {
        // The change can arrive while the fragment is detached, and getString and the views need
        // it attached.
        if (!isAdded()) {
            return;
        }
        allGroups.clear();
        // Search mode re-runs its query on any change so results follow exits, renames and new
        // groups; with an empty keyword nothing is shown and nothing is re-run.
        if (mode == MODE_SEARCH) {
            if (!StringUtils.isEmpty(searchKeyword)) {
                restartSearch();
            }
            return;
        }
        // Join mode shows results given to showGroups, which a local change does not touch.
        if (mode != MODE_LIST) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // On a load error the stale rows are cleared, and a tap on the reload view starts a
        // refresh again.
        if (manager.getLoadError() != null) {
            groupList.clear();
            groupAdapter.notifyDataSetChanged();
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new ReloadClickListener(this));
            ToastUtils.showText(context, manager.getLoadError());
            return;
        }
        showLevel();
    }

    /** 显示当前一层的第一页。 */
    void showLevel() {
        // If the open folder can no longer be found after a change, the view falls back to the
        // root.
        if (currentFolder != null && manager.findGroup(currentFolder.getId()) == null) {
            currentFolder = null;
        }
        titleView.setText(currentFolder == null ? getString(R.string.group_list_title) : currentFolder.getName());
        boolean byTime = manager.getLoadMode() == GroupManager.LoadMode.UPDATE_TIME;
        modeDefaultView.setSelected(!byTime);
        modeTimeView.setSelected(byTime);
        // Clearing first makes loadMoreGroups start from the first page.
        groupList.clear();
        loadMoreGroups();
    }

    /** 从缓存中再取一页。 */
    void loadMoreGroups() {
        // Each page is cut from the manager's current list, using groupList.size() as the offset.
        // With 23 children, successive calls add 0–10, then 10–20, then 20–23, and the last call
        // sets hasMore to false.
        List<Group> all = manager.getChildren(currentFolder);
        int end = Math.min(all.size(), groupList.size() + PAGE_SIZE);
        groupList.addAll(all.subList(groupList.size(), end));
        groupAdapter.notifyDataSetChanged();
        loadMoreFooter.setHasMore(end < all.size());
        loadMoreFooter.onLoadComplete();
        emptyView.setText(R.string.group_list_empty);
        // The text is set here because search and join use a different message in the same view.
        emptyView.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 话题动态的下一页由话题模块加载；小组列表（dataType 1）不经过这里。 */
    void loadNextPage(int page) {
        // Loads the page off the main thread for the current user.
        new Thread(new DynamicPageLoader(this, currentUid(), page)).start();
    }

    void openItem(Group group) {
        // Join results are not opened; their only action is the apply button.
        if (group == null || mode == MODE_JOIN) {
            return;
        }
        if (group.getIsFolder() == 1) {
            // Entering a folder only changes currentFolder, since its children are already in the
            // manager's cache.
            currentFolder = group;
            showLevel();
        } else {
            Bundle args = new Bundle();
            args.putParcelable("group", group);
            Intent intent = new Intent(context, GroupInfoActivity.class);
            intent.putExtra("args", args);
            // If the info screen returns a group, onActivityResult passes it to the manager's
            // renameGroup.
            startActivityForResult(intent, REQUEST_GROUP_INFO);
        }
    }

    /** 长按：退出小组或删除文件夹，先确认。 */
    boolean confirmDelete(Group group) {
        // Returning false leaves the long press unconsumed when there is nothing to confirm.
        if (group == null || mode == MODE_JOIN) {
            return false;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        if (group.getIsFolder() == 1) {
            dialog.setTitleText(getString(R.string.group_remove_folder));
            dialog.setMessageText(getString(R.string.group_remove_folder_confirm, group.getName()));
            dialog.setPositiveButton(getString(R.string.group_ok), new RemoveGroupClickListener(this, group));
            dialog.setNegativeButton(getString(R.string.group_cancel), new DismissDialogClickListener(this, dialog));
        } else {
            dialog.setTitleText(getString(R.string.group_exit));
            dialog.setMessageText(getString(R.string.group_exit_confirm, group.getName()));
            dialog.setPositiveButton(getString(R.string.group_ok), new ExitGroupClickListener(this, group));
            dialog.setNegativeButton(getString(R.string.group_cancel), new CancelDialogClickListener(this, dialog));
        }
        dialog.show();
        return true;
    }

    void exitGroup(Group group) {
        // Marks the request as one this fragment started, so the load callbacks toast and hide the
        // spinner for it and not for loads started elsewhere.
        requestPending = true;
        loadingView.setVisibility(View.VISIBLE);
        manager.exitGroup(context, group);
    }

    void removeGroup(Group group) {
        requestPending = true;
        loadingView.setVisibility(View.VISIBLE);
        manager.removeFolder(context, group);
    }

    @Override
    public void onLoadSuccess(String requestKey, String msg) {
        // An empty server message falls back to a generic success text.
        if (requestPending && isAdded()) {
            ToastUtils.showText(context, StringUtils.isEmpty(msg) ? getString(R.string.group_op_success) : msg);
        }
    }

    @Override
    public void onLoadFailure(String requestKey, String msg) {
        if (requestPending && isAdded()) {
            ToastUtils.showText(context, StringUtils.isEmpty(msg) ? getString(R.string.group_op_failure) : msg);
        }
    }

    @Override
    public void onLoadFinished(String requestKey) {
        // Clears the flag and hides the spinner once per request that this fragment started.
        if (requestPending && isAdded()) {
            requestPending = false;
            loadingView.setVisibility(View.GONE);
        }
    }

    /** 回到上一层；已在根目录时返回 false。 */
    public boolean goBackLevel() {
        // Only list mode has levels; at the root the caller handles Back.
        if (mode != MODE_LIST || currentFolder == null) {
            return false;
        }
        Group parent = currentFolder.getParent();
        // A missing parent, or one whose folder flag equals GroupManager.ROOT, means the root, so
        // a root node never becomes currentFolder.
        currentFolder = parent == null || parent.getIsFolder() == GroupManager.ROOT ? null : parent;
        showLevel();
        return true;
    }

    boolean isRootLevel() {
        return currentFolder == null;
    }

    void showMenu(View anchor) {
        ListPopupDialog dialog = new ListPopupDialog();
        dialog.init(context, Arrays.asList(getString(R.string.menu_group_list_new_folder),
                getString(R.string.menu_group_list_new_group), getString(R.string.menu_group_list_join),
                getString(R.string.menu_group_list_edit), getString(R.string.menu_group_list_group_market),
                getString(R.string.menu_group_list_scan), getString(R.string.menu_group_list_invalid_code)));
        dialog.setOnItemClickListener(new GroupListMenuCallback(this, dialog));
        dialog.show(anchor, Gravity.RIGHT);
    }

    void createNewGroup() {
        Bundle data = new Bundle();
        // Passes the current folder's id, or null at the root.
        data.putString("folderId", currentFolder == null ? null : currentFolder.getId());
        Intent intent = new Intent(context, NewGroupInfoActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, REQUEST_NEW_GROUP);
    }

    void joinGroup() {
        startActivityForResult(new Intent(context, JoinGroupActivity.class), REQUEST_JOIN);
    }

    void editGroupList(int area) {
        // A GroupId holding null stands for the root level.
        GroupEditorLauncher.startEditFolder(getActivity(),
                new GroupId(currentFolder == null ? null : currentFolder.getId()), area, REQUEST_EDIT);
    }

    void openGroupMarket() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getGroupMarketUrl());
        params.setTitle(getString(R.string.menu_group_list_group_market));
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    /** 输入邀请码；服务器给出单位后，到该单位的账号验证。 */
    void enterInviteCode() {
        final EditText input = new EditText(context);
        input.setHint(R.string.group_invite_code_hint);
        new AlertDialog.Builder(context).setTitle(R.string.menu_group_list_invalid_code).setView(input)
                .setNegativeButton(R.string.group_cancel, null)
                .setPositiveButton(R.string.group_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is trimmed before checking, so a blank entry only shows the
                        // hint again.
                        checkInviteCode(input.getText().toString().trim());
                    }
                }).show();
    }

    void checkInviteCode(final String code) {
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showText(context, getString(R.string.group_invite_code_hint));
            return;
        }
        // The request and the parsing run on a new thread, and the result is posted back through
        // handler.
        loadingView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = new Result();
                result.setRawData(HttpUtils.getString(ApiUrls.getInviteCodeUrl(code)));
                DataParser.parseObject(context, result, UnitInfo.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have left its activity while the request ran.
                        if (!isAdded()) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        if (result.getStatus() != 1) {
                            ToastUtils.showText(context, result.getMessage());
                            return;
                        }
                        Intent intent = new Intent(context, VerifyInvitationFragment.class);
                        // The account type is read by parsing the raw response a second time,
                        // because DataParser maps the response onto UnitInfo.
                        intent.putExtra("accountType", JsonUtils.getInstance().fromJson(result.getRawData(),
                                InviteCodeAnswer.class).accountType);
                        intent.putExtra("unitInfo", (UnitInfo) result.getData());
                        intent.putExtra("inviteCode", code);
                        startFragmentForResult(intent, REQUEST_INVITE);
                    }
                });
            }
        }).start();
    }

    /** 邀请码接口应答中除单位外的账号类型。 */
    static class InviteCodeAnswer {
        int accountType;
    }

    void restartSearch() {
        searching = true;
        loadingView.setVisibility(View.VISIBLE);
        new Thread(new GroupSearchTask(this, context, searchKeyword)).start();
    }

    /** 在我的小组中按名称查找（MODE_SEARCH）。 */
    public void search(String keyword) {
        // Null counts as empty and whitespace is trimmed, so "  ab " searches for "ab".
        searchKeyword = keyword == null ? "" : keyword.trim();
        if (StringUtils.isEmpty(searchKeyword)) {
            groupList.clear();
            groupAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else if (!searching) {
            emptyView.setVisibility(View.GONE);
            restartSearch();
        }
    }

    void showEmptyView() {
        emptyView.setText(R.string.group_search_empty);
        emptyView.setVisibility(View.VISIBLE);
        loadMoreFooter.setHasMore(false);
    }

    /** 显示一组小组（JoinGroupFragment 的查找结果）。 */
    protected void showGroups(List<Group> groups) {
        // Replaces all rows at once, with no paging.
        groupList.clear();
        groupList.addAll(groups);
        groupAdapter.notifyDataSetChanged();
        loadMoreFooter.setHasMore(false);
        emptyView.setText(R.string.group_search_empty);
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every handled request needs RESULT_OK; a cancelled screen changes nothing here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GROUP_INFO) {
            Group group = data == null ? null : (Group) data.getParcelableExtra("group");
            if (group != null) {
                // GroupRenameCallback receives the manager's answer to the rename.
                manager.renameGroup(group, new GroupRenameCallback(this));
            }
        } else if (requestCode == REQUEST_INVITE) {
            ToastUtils.showText(context, getString(R.string.group_invite_verified));
        } else if (requestCode == REQUEST_NEW_GROUP || requestCode == REQUEST_NEW_FOLDER
                || requestCode == REQUEST_JOIN || requestCode == REQUEST_EDIT) {
            // Each of these can change the tree, so the whole group list is fetched again.
            reload();
        } else if (requestCode == TopicEditorLauncher.REQUEST_NEW_TOPIC) {
            // After a new topic the feed restarts at page 1, which replaces dynamics in
            // handleDynamicPage.
            loadNextPage(1);
        }
    }

    // ===== Topic feed (dataType other than 1), flowers, live status, new topic =====

    final List<DynamicDataInfo> dynamics = new ArrayList<DynamicDataInfo>();
    /**
     * Built in initDynamicFeed, so it exists only in list mode.
     */
    TopicAdapter dynamicAdapter;
    FlowerView flowerView;
    UserFlowerData flowerCount;
    int flowerRetryCount;
    FlowerManager.UserFlowerLoader flowerLoader;
    LiveStatusManager liveStatusManager;
    FlowerRefreshListener flowerRefreshListener;
    Group selectedGroup;
    boolean groupPending;

    private String currentUid() {
        return LoginManager.getInstance(context).getCurrentUser().getId();
    }

    private TextView dataTypeView;

    /** Builds the list header (flower count, feed/groups switch, my topics, new topic) and the feed's helpers. */
    final View initDynamicFeed(LayoutInflater inflater) {
        // listView is passed only for layout params; the caller adds the view as a header.
        View header = inflater.inflate(R.layout.header_topic_feed, listView, false);
        dataTypeView = (TextView) header.findViewById(R.id.btnDataType);
        dataTypeView.setOnClickListener(new DataTypeClickListener(this));
        dynamicAdapter = new TopicAdapter(context, dynamics);
        dynamicAdapter.setAction(getString(R.string.topic_more), new DynamicActionListener(this));
        liveStatusManager = new LiveStatusManager(new LiveStatusListener(this));
        flowerView = (FlowerView) header.findViewById(R.id.flowerView);
        header.findViewById(R.id.btnNewTopic).setOnClickListener(new NewTopicClickListener(this));
        header.findViewById(R.id.btnMyTopics).setOnClickListener(new MyTopicsClickListener(this));
        flowerRefreshListener = new FlowerRefreshListener(this);
        // Removed again in releaseDynamicFeed, which onDestroyView calls.
        FlowerManager.getInstance(context).addOnFlowerListener(flowerRefreshListener);
        loadFlowerData();
        return header;
    }

    /** Shows the topic feed (dataType 2) or the group list (dataType 1) in the same list. */
    final void switchDataType() {
        // Toggles between 1 and 2; a tap while showing groups (1) switches to the feed (2).
        dataType = dataType == 1 ? 2 : 1;
        // The label names the view that the next tap switches to.
        dataTypeView.setText(dataType == 1 ? R.string.topic_feed : R.string.topic_groups);
        if (dataType == 1) {
            // Swapping adapters keeps the header and the footer, and showLevel rebuilds the first
            // page of groups.
            listView.setAdapter(groupAdapter);
            showLevel();
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setAdapter(dynamicAdapter);
            // Paging is assumed to continue until a page comes back short.
            loadMoreFooter.setHasMore(true);
            loadNextPage(1);
        }
    }

    final void releaseDynamicFeed() {
        FlowerManager.getInstance(context).removeOnFlowerListener(flowerRefreshListener);
    }

    final void handleDynamicPage(DynamicPageLoader loader) {
        if (!isAdded()) {
            return;
        }
        // The footer's loading state ends before the result is checked, so it also ends on
        // failure.
        loadMoreFooter.onLoadComplete();
        // Null items mean the load failed; the feed stays as it was and the error is shown.
        if (loader.items == null) {
            ToastUtils.showText(context, loader.error);
            return;
        }
        // Only a full page keeps paging on; for example, fewer than PAGE_SIZE items ends it.
        loadMoreFooter.setHasMore(loader.items.size() == DynamicPageLoader.PAGE_SIZE);
        // Page 1 replaces the feed, and later pages append to it.
        if (loader.page == 1) {
            dynamics.clear();
        }
        dynamics.addAll(loader.items);
        // For example, receiving page 3 sets pageIndex to 4.
        pageIndex = loader.page + 1;
        dynamicAdapter.notifyDataSetChanged();
        // The live-status lookup works on a copy, so the worker thread never reads dynamics while
        // the main thread changes it.
        new Thread(new LiveStreamCollector(this, new ArrayList<DynamicDataInfo>(dynamics))).start();
    }

    final void showLiveStatus(Set<String> livingStreams) {
        for (DynamicDataInfo info : dynamics) {
            List<Attachment> atts = info.getTopic().getAttachment();
            // Only the first attachment's chat course is checked; a topic without one is marked as
            // not living.
            AttChatCourse course = atts == null || atts.isEmpty() ? null : atts.get(0).getAtt_chat_course();
            info.getTopic().setLiving(course != null && course.getLiveParams() != null
                    && livingStreams.contains(course.getLiveParams().getStreamName()));
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    final void showDynamicPopup(View anchor, int position) {
        DynamicDataInfo info = dynamics.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_dynamic, null);
        // Full-screen and focusable, so the background view can catch taps outside the menu.
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        view.findViewById(R.id.tvFlower).setOnClickListener(new FlowerPopupClickListener(this, info, popup));
        view.findViewById(R.id.tvShareFlower).setOnClickListener(new ShareFlowerPopupClickListener(this, info, popup));
        View delete = view.findViewById(R.id.tvDelete);
        // Delete is offered only on topics the current user created.
        delete.setVisibility(currentUid().equals(info.getTopic().getCreator_id()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new DeleteDynamicPopupClickListener(this, info, popup));
        view.findViewById(R.id.tvCancel).setOnClickListener(new PopupCloseClickListener(this, popup));
        view.findViewById(R.id.popupBackground).setOnClickListener(new PopupDismissClickListener(this, popup));
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    final void deleteDynamic(DynamicDataInfo info) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessageText(getString(R.string.topic_delete_confirm));
        dialog.setPositiveButton(getString(R.string.topic_delete), new ConfirmDeleteDynamicListener(this, info));
        dialog.setNegativeButton(getString(R.string.topic_cancel), new DismissDialogClickListener(this, dialog));
        dialog.show();
    }

    final void doDeleteDynamic(DynamicDataInfo info) {
        new Thread(new DynamicDeleteTask(this, info, currentUid())).start();
    }

    final void handleDynamicDeleted(DynamicDeleteTask task) {
        if (!isAdded()) {
            return;
        }
        if (task.succeeded) {
            // Removes the entry equal to the one the task was given.
            dynamics.remove(task.info);
            dynamicAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showText(context, task.message);
        }
    }

    final void gotoFlower(DynamicDataInfo info) {
        // The topic's index in dynamics is sent along with it.
        FlowerManager.getInstance(context).sendFlower(currentUid(), info, dynamics.indexOf(info));
    }

    final void loadFlowerData() {
        flowerLoader = FlowerManager.getInstance(context).createLoader(currentUid(), new FlowerRankCallback(this));
        // Starts the first count load as soon as the loader exists.
        updateFlowerCount(false);
    }

    final void updateFlowerCount(boolean showAfterLoad) {
        new FlowerRefreshThread(this, showAfterLoad).start();
    }

    final void showFlowerCount(UserFlowerData count) {
        flowerCount = count;
        // flowerView is null until the header has been built.
        if (flowerView != null) {
            flowerView.setFlowerData(count);
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    /** Chooses the group of a new topic on a worker thread (LoadGroupTask), then opens the form. */
    final void newTopic() {
        // Marks a group choice as in progress before the worker starts.
        groupPending = true;
        new Thread(new LoadGroupTask(this)).start();
    }

    final void applySelectedGroup(Group group) {
        // Posted through handler so the launch runs on the thread that owns the views, whichever
        // thread calls this.
        handler.post(new TopicEditorLauncher(this, group));
    }
}
