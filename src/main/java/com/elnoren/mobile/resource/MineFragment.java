/*
 * Builds the screen titled 我的: a list with a search bar and a shortcut header on top, then
 * sections for recently used resources, shared items and talent entries, and a load-more footer at
 * the bottom. Each data request goes through the support LoaderManager under its own loader id.
 * One callbacks class sends each finished result to a handler, which rewrites the matching backing
 * list and then calls notifyDataSetChanged. Loads start only when a user is logged in; the shared
 * list pages by number, while talents step through types 1 to 9. onAttach registers a login-state
 * listener and binds the account service, and onDestroy undoes both.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.document.Book;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.bookmark.BookmarkFragment;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.group.branch.GroupFooterView;
import com.elnoren.mobile.group.branch.GroupListActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.main.ui.MySubDataSearchActivity;
import com.elnoren.mobile.resource.db.ResourceLogDao;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.resource.ui.SubscriptionActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.bookstore.ui.OpdsBookDetailActivity;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unchecked")
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Loader ids must differ from each other so LoaderManager keeps the recent, delete, shared and
     * talent requests apart; onCreateLoader and onLoadFinished both switch on them.
     */
    private static final int LOADER_RECENT = 3841;
    private static final int LOADER_DELETE = 3842;
    static final int LOADER_SHARED = 3843;

    /**
     * Request code that onActivityResult matches to pick up the resource chosen in the search
     * screen.
     */
    private static final int REQUEST_RESOURCE_SEARCH = 3585;

    /**
     * Number of items asked for per request, used in both the shared and the talent URLs.
     */
    private static final int PAGE_SIZE = 20;

    private static final int LOADER_TALENT = 3844;

    SwipeListView listView;

    private com.elnoren.mobile.resource.ui.ResourceHeaderView headerView;

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;

    MineAdapter adapter;

    private View loadingView;

    GroupFooterView loadMoreFooter;

    AccountService.AccountBinder loginChecker;

    private SearchBar searchBar;
    ResourceOpener resourceOpener;

    /**
     * Callbacks with no page and no log, used for the recent-resources loader.
     */
    private ResourceLoaderCallbacks recentLoaderCallbacks = new ResourceLoaderCallbacks();

    public enum SeparatorId {
        RECENT,
        RECOMMEND
    }

    /**
     * recentSeparator is put into recentItems only while resourceLogs is non-empty;
     * recommendSeparator is added once, on the first logged-in refresh.
     */
    private com.elnoren.mobile.common.ListSeparator recentSeparator = new com.elnoren.mobile.common.ListSeparator(
            SeparatorId.RECENT.ordinal(), "最近使用");
    private com.elnoren.mobile.common.ListSeparator recommendSeparator = new com.elnoren.mobile.common.ListSeparator(
            SeparatorId.RECOMMEND.ordinal(), "推荐");

    /**
     * Backing lists passed to MineAdapter; the handlers change them in place and then call
     * notifyDataSetChanged instead of building new lists.
     */
    List<com.elnoren.mobile.common.SeparatorItem> recentItems = new ArrayList<>();
    List<com.elnoren.mobile.common.SeparatorItem> recommendItems = new ArrayList<>();
    List<ResourceLog> resourceLogs = new ArrayList<>();
    List<SharedData> sharedDataList = new ArrayList<>();
    List<TalentData> talentList = new ArrayList<>();

    /**
     * sharedLoading is cleared whenever a shared result arrives. talentRefreshing makes the next
     * talent result replace talentList instead of appending to it, and it is reset after every
     * talent result.
     */
    boolean sharedLoading;
    boolean talentRefreshing;
    /**
     * Chooses which list drives the footer: shared results update it only when mode is 0, and
     * talent results only when mode is 1, apart from the no-more state after the last talent type.
     */
    int mode = 0;

    private LoginStateManager.OnLoginStateChangedListener loginStateListener = new MineLoginStateListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new MineItemClickListener(this);

    /**
     * Next shared page to request, starting at 1, and the page total reported by the last
     * successful shared result.
     */
    int nextPage = 1;
    int pageCount;

    /**
     * Talent type to request next, 0 until the first talent load. pendingTalentTypes supplies the
     * starting type across refreshes, and remainingTalentTypes holds the types still to step
     * through after the current start.
     */
    int nextTalentType;
    List<Integer> pendingTalentTypes = new ArrayList<>();
    List<Integer> remainingTalentTypes = new ArrayList<>();

    private GroupFooterView.OnLoadMoreListener loadMoreListener = new MineLoadMoreListener(this);

    private DataLoader.OnCompleteListener loadCompleteListener = new MineLoadCompleteListener(this);

    private DataLoader.OnLoadingListener loadingListener = new MineRecentLoadingListener(this);

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LoginStateManager.getInstance().addListener(loginStateListener);
        resourceOpener = new ResourceOpener(activity);
        resourceOpener.setFragmentNavigator(fragmentNavigator);
        // Flags 0 leaves out BIND_AUTO_CREATE, so the connection is made only while the account
        // service is running; the binding is released in onDestroy.
        activity.bindService(new Intent(activity, AccountService.class), serviceConnection, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine, container, false);

        initViews(v);

        // Loads only if a user is logged in; otherwise the list shows just its headers and a
        // disabled footer.
        refreshIfLoggedIn();

        return v;
    }

    private void initViews(View container) {
        leftButton = (Button) container.findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.GONE);
        titleView = (TextView) container.findViewById(R.id.tvTitle);
        titleView.setText("我的");
        rightButton = (Button) container.findViewById(R.id.btnRight);
        rightButton.setVisibility(View.GONE);

        listView = (SwipeListView) container.findViewById(R.id.lv_resource);

        searchBar = new SearchBar(getActivity());
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        headerView = new com.elnoren.mobile.resource.ui.ResourceHeaderView(getActivity());
        headerView.setOnItemClickedListener(headerItemClickListener);

        listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        listView.setSwipeEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        // Headers and the footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(searchBar);
        listView.addHeaderView(headerView);

        listView.setOnScrollListener(new MineScrollListener(this));

        loadMoreFooter = new GroupFooterView(getActivity());
        loadMoreFooter.setOnLoadMoreListener(loadMoreListener);
        // Footer loading stays off until refreshIfLoggedIn turns it on for a logged-in user.
        loadMoreFooter.setLoadEnable(false);
        listView.addFooterView(loadMoreFooter);

        adapter = new MineAdapter(getActivity(),
                recentItems,
                resourceLogs,
                recommendItems,
                sharedDataList,
                talentList);
        adapter.setListener(adapterListener);
        listView.setAdapter(adapter);

        loadingView = container.findViewById(R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(searchBar)) {
            // A null loginChecker skips the check; when it reports that login is needed, the
            // search screen is not opened.
            if (loginChecker != null && loginChecker.needLogin(hostActivity, 992, 0)) {
                return;
            }
            Intent intent = new Intent(getActivity(), MySubDataSearchActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_RESOURCE_SEARCH);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a "data" bundle holding a "resource" parcelable is opened; if any
        // piece is missing, nothing happens.
        if (requestCode == REQUEST_RESOURCE_SEARCH &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            Bundle b = data.getBundleExtra("data");
            if (b != null) {
                Resource res = b.getParcelable("resource");
                if (res != null) {
                    resourceOpener.open(res);
                }
            }
        }
    }

    final void refreshIfLoggedIn() {
        LoginManager loginManager = LoginManager.getInstance(getActivity());
        if (loginManager.isLoggedIn()) {
            reloadResources();
            // The isEmpty guard stops repeated refreshes from adding the recommend separator
            // twice.
            if (recommendItems.isEmpty()) {
                recommendItems.add(recommendSeparator);
            }

            loadMoreFooter.setLoadEnable(true);
            loadMoreFooter.startLoad();
        }
    }

    private void reloadResources() {
        loadResources(0);
    }

    private enum LoadType {
        LOAD, REFRESH
    }

    private void loadResources(int type) {
        // a refresh keeps the loading overlay hidden
        if (type != 1) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // initLoader reuses an existing loader with the same id, so destroying it first forces a
        // new load.
        getLoaderManager().destroyLoader(LOADER_RECENT);
        getLoaderManager().initLoader(LOADER_RECENT, null, recentLoaderCallbacks);
    }

    void loadSharedData(boolean refresh) {
        Bundle args = new Bundle();
        // A refresh always asks for page 1; otherwise nextPage continues from the last successful
        // page.
        int page = nextPage;
        if (refresh) {
            page = 1;
        }
        args.putString("apiUrl", ApiUrls.getUserSharedUrl(
                LoginManager.getInstance(getActivity()).getCurrentUser().getId(),
                page,
                PAGE_SIZE));

        getLoaderManager().destroyLoader(LOADER_SHARED);
        getLoaderManager().initLoader(LOADER_SHARED, args, new ResourceLoaderCallbacks(page));
    }

    void loadTalents(boolean refresh) {
        int type = nextTalentType;
        // Example: the first call (type 0) fills pending with 1 to 9, takes 1 and sets remaining
        // to 2 to 9; each successful result then moves nextTalentType to 2, 3 and so on. A later
        // refresh takes 2 from pending and sets remaining to 1 and 3 to 9, so each refresh starts
        // from the next type.
        if (type == 0 ||
                refresh) {
            // Refills the pending types once all nine have been used as starting points.
            if (pendingTalentTypes.isEmpty()) {
                for (int i = 1; i <= 9; i++) {
                    pendingTalentTypes.add(i);
                }
            }
            type = pendingTalentTypes.remove(0);

            remainingTalentTypes.clear();
            for (int i = 1; i <= 9; i++) {
                if (i != type) {
                    remainingTalentTypes.add(i);
                }
            }
        }

        getLoaderManager().destroyLoader(LOADER_TALENT);

        Bundle args = new Bundle();
        // Each talent type is requested from page 1 only; loading more moves on to the next type,
        // not the next page.
        args.putString("apiUrl", ApiUrls.getTalentUrl(type, PAGE_SIZE, 1));
        getLoaderManager().initLoader(LOADER_TALENT, args, new ResourceLoaderCallbacks(type));
    }

    private void onResourcesResult(Result result) {
        // The recent list is replaced as a whole, and its separator appears only when at least one
        // log came back.
        resourceLogs.clear();
        resourceLogs.addAll((List<ResourceLog>) result.getData());

        recentItems.clear();
        if (!resourceLogs.isEmpty()) {
            recentItems.add(recentSeparator);
        }
        adapter.notifyDataSetChanged();
    }

    private void onLogDeleted(Result result, ResourceLog log) {
        listView.closeOpenedItems();
        // Removes only the first log whose key and cataid both match. A null log means all logs
        // were deleted, which matches the deleteAll branch of ResourceDeleteListener.
        if (log != null) {
            for (Iterator<ResourceLog> iterator = resourceLogs.iterator(); iterator.hasNext(); ) {
                ResourceLog item = iterator.next();
                if (StringUtils.isEqual(item.getKey(), log.getKey()) &&
                        StringUtils.isEqual(item.getCataid(), log.getCataid())) {
                    iterator.remove();
                    break;
                }
            }
        } else {
            resourceLogs.clear();
        }
        if (resourceLogs.isEmpty()) {
            // Once no logs remain, the recent separator is removed too.
            recentItems.clear();
        }
        adapter.notifyDataSetChanged();
    }

    private void onSharedResult(Result result, int requestPage) {
        sharedLoading = false;
        if (result.getStatus() == 1) {
            ListData datas = (ListData) result.getData();
            // Page 1 replaces the list; later pages are appended.
            if (requestPage == 1) {
                sharedDataList.clear();
            }
            sharedDataList.addAll(datas.getList());

            // Example: requesting page 3 of 3 sets nextPage to 4, which is greater than pageCount,
            // so the footer shows no more. A failed result leaves nextPage unchanged, so the next
            // load asks for the same page again.
            nextPage = requestPage + 1;
            pageCount = datas.getPageCount();
            if (mode == 0) {
                if (nextPage > pageCount) {
                    loadMoreFooter.showNoMore();
                } else {
                    loadMoreFooter.showLoadMore();
                }
            }
        } else {
            if (mode == 0) {
                loadMoreFooter.showLoadMore();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onTalentResult(Result result) {
        if (result.getStatus() == 1) {
            ListData datas = (ListData) result.getData();
            if (talentRefreshing) {
                talentList.clear();
            }
            talentList.addAll(datas.getList());

            // Takes the next type from remaining; when remaining is empty, the type just loaded
            // was the last one and the footer reports no more.
            if (!remainingTalentTypes.isEmpty()) {
                nextTalentType = remainingTalentTypes.remove(0);
                if (mode == 1) {
                    loadMoreFooter.showLoadMore();
                }
            } else {
                loadMoreFooter.showNoMore();
            }
        } else {
            if (mode == 1) {
                loadMoreFooter.showLoadMore();
            }
        }
        talentRefreshing = false;
        adapter.notifyDataSetChanged();
    }

    void deleteLog(ResourceLog log) {
        // The overlay stays visible until onLoadFinished hides it; the log to remove travels in
        // the callbacks and on to ResourceDeleteListener.
        getLoaderManager().destroyLoader(LOADER_DELETE);
        loadingView.setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(LOADER_DELETE,
                null,
                new ResourceLoaderCallbacks(log));
    }

    /**
     * One callbacks class serves all four loader ids. The constructor used records the request
     * context: the page for shared loads (or the type for talent loads), and the log for deletes.
     */
    private class ResourceLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        private int page;
        private boolean refresh;
        private ResourceLog log;

        ResourceLoaderCallbacks() {
        }

        ResourceLoaderCallbacks(int page) {
            this.page = page;
        }

        ResourceLoaderCallbacks(boolean refresh) {
            this.refresh = refresh;
        }

        ResourceLoaderCallbacks(ResourceLog log) {
            this.log = log;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Ids not listed below yield a null loader.
            DataLoader loader = null;
            switch (id) {
                case LOADER_RECENT:
                    loader = new DataLoader(getActivity(), args);
                    // The recent loader gets null args, so its work comes from the loading
                    // listener rather than from an apiUrl.
                    loader.setOnLoadingListener(loadingListener);
                    break;

                case LOADER_SHARED:
                case LOADER_TALENT:
                    loader = new DataLoader(getActivity(), args);
                    // Shared and talent loaders read their request URL from the "apiUrl" argument.
                    loader.setOnCompleteListener(loadCompleteListener);
                    break;

                case LOADER_DELETE:
                    loader = new DataLoader(getActivity(), args);
                    loader.setOnLoadingListener(new ResourceDeleteListener(log));
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroying the finished loader means a later request with the same id builds a new
            // loader instead of getting this result again; the overlay is hidden for every id.
            getLoaderManager().destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            switch (loader.getId()) {
                case LOADER_RECENT:
                    onResourcesResult(result);
                    break;

                case LOADER_DELETE:
                    onLogDeleted(result, log);
                    break;

                case LOADER_SHARED:
                    onSharedResult(result, page);
                    break;

                case LOADER_TALENT:
                    onTalentResult(result);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    private class ResourceDeleteListener implements DataLoader.OnLoadingListener {
        private ResourceLog log;

        ResourceDeleteListener(ResourceLog log) {
            this.log = log;
        }

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            UserInfo user = LoginManager.getInstance(loader.getContext()).getCurrentUser();
            if (log != null) {
                ResourceLogDao.getInstance(loader.getContext()).deleteLog(user.getId(), log.getCataid(), log.getKey());
            } else {
                ResourceLogDao.getInstance(hostActivity).deleteAll(user.getId());
            }
            result.setStatus(1);
        }
    }

    private MineAdapter.OnItemActionListener adapterListener = new MineItemActionListener(this);

    final void openCourseList() {
        // Opens CourseFragment inside ContainerFragmentActivity with toolBar 1, after the same
        // login check the search bar uses.
        if (loginChecker != null && loginChecker.needLogin(hostActivity, 992, 0)) {
            return;
        }

        Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
        intent.putExtra("class", CourseFragment.class.getName());
        Bundle args = new Bundle();
        args.putInt("toolBar", 1);
        intent.putExtra("data", args);
        startActivity(intent);
    }

    final void openCloudDisk() {
        if (loginChecker != null && loginChecker.needLogin(hostActivity, 992, 0)) {
            return;
        }
        Intent intent = new Intent(hostActivity, CloudDisk1Activity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("editMode", false);
        intent.putExtra("args", bundle);
        hostActivity.startActivity(intent);
    }

    final void openDownloadCenter() {
        // The one shortcut here that opens without a login check.
        startActivity(new Intent(hostActivity, DownloadCenterActivity.class));
    }

    final void openGroupList() {
        if (loginChecker != null && loginChecker.needLogin(hostActivity, 992, 0)) {
            return;
        }

        startActivity(new Intent(getActivity(), GroupListActivity.class));
    }

    final void openBookmarks() {
        if (loginChecker != null && loginChecker.needLogin(hostActivity, 992, 0)) {
            return;
        }

        fragmentNavigator.openFragment(BookmarkFragment.newInstance());
    }

    private com.elnoren.mobile.resource.ui.ResourceHeaderView.OnItemClickedListener headerItemClickListener =
            new MineHeaderItemClickListener(this);

    void openTalent(TalentData talent) {
        Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
        intent.putExtra("class", SubscriptionActivity.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("name", talent.getName());
        bundle.putParcelable("talentData", talent);
        bundle.putString("puid", talent.getPuid());
        bundle.putString("uid", talent.getTid());
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    void openSharedItem(SharedData sharedData) {
        // Sources 0 and 2 open the book detail page by detail URL after a login check. Sources
        // that Book.isFromShuCheng accepts open the OPDS detail by book uid. Any other source does
        // nothing.
        int source = sharedData.getSource();
        if (source == 0 ||
                source == 2) {
            if (loginChecker != null && loginChecker.needLogin(getActivity(), 992, 1)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 6);
            bundle.putString("detailUrl", sharedData.getInterfdetailurl());
            Intent intent = new Intent(getActivity(), BookDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (Book.isFromShuCheng(source)) {
            Intent intent = new Intent(hostActivity, OpdsBookDetailActivity.class);
            intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_UID, sharedData.getBookuid());
            hostActivity.startActivity(intent);
        }
    }

    com.elnoren.mobile.login.ui.LoginListener sharedLoginListener = new MineSharedLoginListener(this);

    com.elnoren.mobile.login.ui.LoginStatusListener talentLoginListener = new MineTalentLoginListener(this);

    private ServiceConnection serviceConnection = new MineServiceConnection(this);

    @Override
    public void onDestroy() {
        // Undoes what onAttach set up, plus both login listeners when loginChecker was set.
        LoginStateManager.getInstance().removeListener(loginStateListener);
        if (loginChecker != null) {
            loginChecker.removeListener(sharedLoginListener);
            loginChecker.removeListener(talentLoginListener);
        }
        getActivity().unbindService(serviceConnection);
        super.onDestroy();
    }
}
