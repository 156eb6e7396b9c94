/*
 * Lists the user's groups for picking and returns the choice to the calling activity as a
 * RESULT_OK intent carrying a selectedGroups list. The KEY_FROM argument sets the flow:
 * SELECT_MODE toggles checkboxes, capped by an optional max_count and confirmed with the right
 * button, while any other mode returns on a single tap. Outside search, forward history loads on a
 * thread and the group list through a loader. Both finish on the UI thread in either order, and
 * history is pruned against allGroups once both are in. Folders and search open child screens
 * whose results come back through onActivityResult.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.IconLabelItemView;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.GroupListBean;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.note.manager.NoteShareManager;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupSelectorFragment extends BaseFragment {

    /**
     * Value of the KEY_FROM argument that turns on multi-select with checkboxes; any other value,
     * including the default 0, gives single-tap forwarding.
     */
    public static final int SELECT_MODE = 2721;
    public static final String KEY_FROM = "from";

    // 群组搜索
    static final int REQUEST_SEARCH = 0x0000FF18;
    // 群组文件夹
    private static final int REQUEST_FOLDER = 0x0000FF20;
    // 笔记转发
    static final int REQUEST_NOTE = 0x0000FF22;

    private static final int LOADER_ID = 1;

    /**
     * Host activity, set in onAttach; the helper listeners in this package reach it through this
     * field.
     */
    FragmentActivity activity;
    private LoaderManager loaderManager;

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private ListView listView;
    private TextView emptyView;

    private View searchBar;
    private View loadingView;
    private View loadingView2;
    private View reloadView;
    private GroupSelectorAdapter adapter;
    /**
     * Groups of the folder this screen was opened for, read from the groups argument and shown
     * instead of a network load when isInFolder is set.
     */
    private ArrayList<Group> folderGroups;

    private RecentGroupAdapter recentGroupAdapter;
    private int mode;
    private String title;
    private SelectionChangeListener selectionListener;
    private boolean fromSearch;
    /**
     * Never null after onCreateView; the folder, search and note-share launches copy it, so child
     * screens receive the same mode, title and max_count.
     */
    Bundle arguments;

    /**
     * Every known group, including the members of folders; filterGroups searches it and
     * removeMissingHistory prunes history against it.
     */
    ArrayList<Group> allGroups = new ArrayList<>();
    /**
     * Top-level groups shown in the main list; folders are held separately in folders.
     */
    ArrayList<Group> groupList = new ArrayList<>();
    private ArrayList<GroupFolder> folders = new ArrayList<>();

    private Handler handler = new Handler();
    /**
     * Groups the user has picked; lookups and removals compare them by id rather than by object
     * identity.
     */
    List<Group> selectedGroups = Collections.synchronizedList(new ArrayList<Group>());
    /**
     * True while a multi-select selection is non-empty; ItemClickListener refuses to open folder
     * rows while it is set.
     */
    private boolean hasSelection = false;
    /**
     * Lets refreshSelection redraw the list only on the change from no selection to some, not on
     * every added group.
     */
    private boolean needsRefresh = true;
    /**
     * Zero means the selection has no upper limit; see isSelectionFull.
     */
    private int maxCount = 0;

    /**
     * Recent forward targets, filled on the UI thread by ForwardHistoryUpdater and pruned of
     * groups the user no longer has.
     */
    List<Group> historyGroups = new ArrayList<>();
    private AdapterCallback adapterCallback = new AdapterCallback();
    private boolean inFolder;
    ForwardHistoryDao forwardHistoryDao;

    public static GroupSelectorFragment newInstance(Bundle args) {
        GroupSelectorFragment fragment = new GroupSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getActivity() already returns the attaching activity here, so activity is set before
     * onCreateView runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        loaderManager = getLoaderManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_selector, null);
        arguments = getArguments();

        // A missing Bundle becomes an empty one, so the reads below fall back to 0, null and
        // false: forward mode, the default title and no limit.
        if (arguments == null) {
            arguments = new Bundle();
        }
        mode = arguments.getInt(KEY_FROM);
        title = arguments.getString("title");
        maxCount = arguments.getInt("max_count");
        fromSearch = arguments.getBoolean("from_search");
        // Child screens (folder and search) receive the parent's full group list here, because
        // neither of them loads the list itself.
        ArrayList<Group> list = arguments.getParcelableArrayList("totalGroupList");
        if (list != null) {
            allGroups.clear();
            allGroups.addAll(list);
        }
        folderGroups = arguments.getParcelableArrayList("groups");
        inFolder = arguments.getBoolean("isInFolder");

        loaderManager = getLoaderManager();
        forwardHistoryDao = new ForwardHistoryDao();
        initViews(view);

        // The search screen's fragment uses the lists handed over by SearchClickListener instead
        // of loading anything, and starts with check mode off.
        if (fromSearch) {
            ArrayList<Group> totalGroupList = arguments.getParcelableArrayList("totalGroupList");
            if (totalGroupList != null) {
                allGroups.clear();
                allGroups.addAll(totalGroupList);
            }

            ArrayList<Group> callerGroupList = arguments.getParcelableArrayList("groupList");
            groupList.clear();
            groupList.addAll(callerGroupList);

            selectedGroups.clear();
            ArrayList<Group> selectedList = arguments.getParcelableArrayList("selectedList");
            selectedGroups.addAll(selectedList);

            adapter = new GroupSelectorAdapter(activity, groupList, folders, mode);
            adapter.setSelectable(false);
            adapter.setCallback(adapterCallback);
            listView.setAdapter(adapter);
            listView.setOnTouchListener(new HideKeyboardListener(this));
            // Applies the passed-in selection to the right button and notifies the selection
            // listener.
            refreshSelection();
        } else {
            // History is pruned when the group list arrives, and again by ForwardHistoryUpdater if
            // the list is already there, so either load may finish first.
            loadForwardHistory();
            loadGroups();
        }

        // Acts only in SELECT_MODE, so in forward mode this call changes nothing.
        updateConfirmButton();
        return view;
    }

    private void loadForwardHistory() {
        new Thread(new ForwardHistoryLoader(this, activity.getApplicationContext())).start();
    }

    private void initViews(View view) {

        if (fromSearch) {
            View viewToolbar = view.findViewById(R.id.viewToolbar);
            viewToolbar.setVisibility(View.GONE);
        }

        leftButton = (Button) view.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new BackClickListener(this));

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        // A title argument wins; without one the title follows the mode: a select-group title in
        // SELECT_MODE and a forward title otherwise.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            if (mode == SELECT_MODE)
                titleView.setText("选取小组");
            else
                titleView.setText("转发");
        }

        rightButton = (Button) view.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(new ConfirmClickListener(this));

        listView = (ListView) view.findViewById(R.id.lvGroup);

        emptyView = (TextView) view.findViewById(R.id.show_empty);
        if (fromSearch) {
            emptyView.setText("亲，暂无可以匹配的搜索结果");
        } else {
            emptyView.setText("亲，文件夹还没有内容哦");
        }
        listView.setEmptyView(emptyView);

        // Headers are added only outside search, in this order: the search bar, the recent-groups
        // strip and the note-share row.
        if (!fromSearch) {
            searchBar = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
            searchBar.setOnClickListener(new SearchClickListener(this));
            listView.addHeaderView(searchBar);

            recentGroupAdapter = new RecentGroupAdapter(activity);
            recentGroupAdapter.setOnItemClickListener(new GroupItemSelectListener(this));

            IconLabelItemView noteItem = new IconLabelItemView(getActivity());
            noteItem.setIcon(R.drawable.ic_note_in_group);
            noteItem.setLabel("共享给好友");
            noteItem.setTextSize(18);

            NoteShareManager noteShareManager = NoteShareManager.getInstance(activity);
            // Stays 0 when no share manager is available.
            int publicNoteNum = 0;
            if (noteShareManager != null) {
                publicNoteNum = noteShareManager.getSharedNoteCount();
            }
            noteItem.setNoteNumber(publicNoteNum + "");
            noteItem.setOnClickListener(new NoteShareClickListener(this));
            listView.addHeaderView(recentGroupAdapter.getContentView());
            listView.addHeaderView(noteItem);

        }
        listView.setOnItemClickListener(new ItemClickListener());

        loadingView = view.findViewById(R.id.viewLoading);
        loadingView2 = view.findViewById(R.id.viewLoading2);
        reloadView = view.findViewById(R.id.viewReload);
        reloadView.setOnClickListener(new ReloadClickListener(this));
    }

    /**
     * Same button styling as refreshSelection, but it never touches the adapter, so it can run
     * before any adapter exists: a blue count label with a selection, a grey default label without
     * one.
     */
    private void updateConfirmButton() {
        if (mode == SELECT_MODE) {
            if ((selectedGroups != null) && (selectedGroups.size() > 0)) {
                rightButton.setText("确定(" + selectedGroups.size() + ")");
                rightButton.setTextColor(Color.parseColor("#0099FF"));
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setText(getResources().getString(R.string.positive));
                rightButton.setTextColor(Color.parseColor("#999999"));
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In SELECT_MODE the adapter must already be set. It hides folder selectors while anything is
     * selected and shows them again once the selection empties. Example: going from 0 to 1
     * selected redraws the list once and sets hasSelection; going on to 2 only relabels the button
     * with the count 2.
     */
    private void refreshSelection() {
        if (mode == SELECT_MODE) {
            if (selectedGroups.size() > 0) {
                adapter.hideFolderSelectors();
                if (needsRefresh) {
                    needsRefresh = false;
                    adapter.notifyDataSetChanged();
                }
                hasSelection = true;
                rightButton.setText("确定(" + selectedGroups.size() + ")");
                rightButton.setTextColor(Color.parseColor("#0099FF"));
                rightButton.setVisibility(View.VISIBLE);
            } else {
                needsRefresh = true;
                hasSelection = false;
                adapter.showFolderSelectors();
                adapter.notifyDataSetChanged();
                rightButton.setText(getResources().getString(R.string.positive));
                rightButton.setTextColor(Color.parseColor("#999999"));
                rightButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (selectedGroups.size() > 0) {
                rightButton.setText("确定(" + selectedGroups.size() + ")");
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }

        // Called on every refresh, whether or not the selection changed size.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * Also called again from ReloadClickListener after a failed load.
     */
    final void loadGroups() {

        // A folder screen already has its groups from the arguments, so no request is made and
        // check mode is applied right away.
        if(inFolder){
            groupList.clear();
            groupList.addAll(folderGroups);
            adapter = new GroupSelectorAdapter(activity, groupList, folders, mode);
            adapter.setCallback(adapterCallback);
            enableCheckMode();
            listView.setAdapter(adapter);
        } else {
            // Destroying first makes initLoader build a new loader instead of reusing an existing
            // one with the same id and its old result.
            loaderManager.destroyLoader(LOADER_ID);
            reloadView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            String url = ApiUrls.getGroupListUrl(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            loaderManager.initLoader(LOADER_ID, bundle, new GroupLoaderCallbacks());
        }

    }

    private final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // getItemAtPosition counts the header rows, whose data is null, so taps on the search
            // bar, recent strip or note row match neither branch.
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof Group) {
                Group g = null;
                if (mode == SELECT_MODE) {
                    // Multi-select only toggles the row; the screen stays open until the right
                    // button is pressed.
                    adapter.toggleItemCheck(view, position);
                } else {
                    g = (Group) parent.getItemAtPosition(position);
                    // Forward mode returns the tapped group immediately.
                    addSelectedGroup(g);
                }

            } else if (obj instanceof GroupFolder) {
                // Folders open only with an empty selection; a RESULT_OK from the nested screen
                // comes back under REQUEST_FOLDER and is passed straight to this screen's caller.
                if (!hasSelection) {
                    GroupFolder folder = (GroupFolder) obj;
                    if (folder != null) {
                        Intent groupSelectorIntent = new Intent(activity, GroupSelectorActivity.class);
                        ArrayList<Group> list = (ArrayList<Group>) folder.getList();
                        // Copied so that the folder keys stay out of this fragment's own arguments.
                        Bundle folderArgs = new Bundle(arguments);
                        // The whole allGroups list goes along, so the folder screen gets every
                        // group as its totalGroupList.
                        folderArgs.putParcelableArrayList("totalGroupList", allGroups);
                        folderArgs.putParcelableArrayList("groups", list);
                        folderArgs.putBoolean("isInFolder", true);
                        groupSelectorIntent.putExtra("args", folderArgs);
                        getActivity().startActivityForResult(groupSelectorIntent, REQUEST_FOLDER);
                    }
                }

            }
        }
    }

    /**
     * Turns on checkboxes only in SELECT_MODE and reports whether it did; it is called after each
     * new adapter is created.
     */
    public boolean enableCheckMode() {
        if (mode == SELECT_MODE) {
            adapter.setSelectable(true);
            return true;
        }
        return false;
    }

    public List<Group> getSelectedGroups() {
        return selectedGroups;
    }

    /**
     * Keeps only history entries whose id is still among myGroups. Each dropped entry gets a
     * ForwardHistoryRemoveTask on its own thread.
     */
    void removeMissingHistory(ArrayList<Group> myGroups) {
        List<Group> removedGroups = new ArrayList<Group>();
        // An empty history is pushed to the recent strip as it is, skipping the id scan.
        if (historyGroups != null && historyGroups.isEmpty()) {
            recentGroupAdapter.setGroups(historyGroups, mode, adapterCallback);
            return;
        }
        // Example: history A and X with myGroups A and B leaves only A shown, and X gets a
        // background removal.
        Iterator<Group> iterator = historyGroups.iterator();
        while (iterator.hasNext()) {
            Group historyGroup = iterator.next();
            boolean match = false;
            for (Group g : myGroups) {
                if (StringUtils.isEqual(g.getId(), historyGroup.getId())) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                iterator.remove();
                removedGroups.add(historyGroup);
            }
        }

        if (removedGroups != null && !removedGroups.isEmpty()) {
            removeForwardHistory(removedGroups);
        }

        recentGroupAdapter.setGroups(historyGroups, mode, adapterCallback);
    }

    /**
     * Starts one thread per removed group; their order and completion are not tracked.
     */
    private void removeForwardHistory(final List<Group> removedGroups) {
        for (Group g : removedGroups) {
            new Thread(new ForwardHistoryRemoveTask(this, g)).start();
        }
    }

    private final class GroupLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader<TData<Object>> onCreateLoader(int id, Bundle args) {
            Loader<TData<Object>> loader = null;
            switch (id) {
                case LOADER_ID:
                    boolean cacheFirst = false;
                    loader = new DepDataLoader<Object>(activity, args, Object.class, cacheFirst);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleLoadResult(loader, (TData<Object>) result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @SuppressWarnings("unchecked")
        public void handleLoadResult(Loader<TData<Object>> loader, TData<Object> result) {
            // The loader is destroyed after every result, so a later loadGroups starts a fresh
            // request.
            loadingView.setVisibility(View.GONE);
            loaderManager.destroyLoader(LOADER_ID);

            // A result code of 1 counts as success; any other code shows the reload view and a
            // toast.
            if (result.getResult() == 1) {
                GroupListBean bean = JsonUtils.getInstance().fromJson(result.getJson(), GroupListBean.class);
                // A missing data list becomes an empty one, which gives an empty main list.
                if (bean.getData() == null) {
                    bean.setData(new ArrayList<Group>());
                }

                List<Group> groups = bean.getData();
                List<GroupFolder> fList = new ArrayList<>();

                // Folders are moved out of groups into fList. After a removal the next element
                // shifts into index i, so i-- makes the loop test that slot again: for A, F, B,
                // removing F at 1 leaves A, B, and B is then tested at 1.
                for (int i = 0; i < groups.size(); i++) {
                    Group g = groups.get(i);
                    if (g.getIsFolder() == 1) {
                        GroupFolder folder = new GroupFolder(Long.parseLong(g.getId()), g.getIsFolder(), g.getName(),
                                g.getSort(), g.getList());
                        fList.add(folder);
                        groups.remove(g);
                        i--;
                    }
                }

                // allGroups gets both the top-level groups and every folder's members, so search
                // and history pruning also see groups inside folders.
                allGroups.addAll(groups);
                for (GroupFolder f : fList) {
                    if (f.getList() != null) {
                        allGroups.addAll(f.getList());
                    }
                }

                folders.addAll(fList);
                groupList.clear();
                groupList.addAll(groups);

                adapter = new GroupSelectorAdapter(activity, groupList, folders, mode);
                adapter.setCallback(adapterCallback);
                enableCheckMode();
                listView.setAdapter(adapter);
                removeMissingHistory(allGroups);

            } else {
                // 加载失败
                reloadView.setVisibility(View.VISIBLE);

                // A blank server message falls back to a generic load-failure text.
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "数据加载失败";
                }
                ToastUtils.showToast(activity, errorMsg);
            }

        }
    }

    /**
     * Single-pick path used by forward mode and the recent strip: the group is added and the
     * screen returns at once.
     */
    void addSelectedGroup(Group g) {
        selectedGroups.add(g);
        finishWithSelection();
    }

    protected final class AdapterCallback implements GroupSelectorAdapter.GroupSelectorCallback {
        @Override
        public boolean isGroupSelected(Group g) {
            boolean selected = false;
            // Matched by id, so Group copies from parcels or JSON still count as selected.
            for (Group selectedG : selectedGroups) {
                if (StringUtils.isEqual(selectedG.getId(), g.getId())) {
                    selected = true;
                    break;
                }
            }
            return selected;
        }

        @Override
        public void onGroupSelected(Group g) {
            selectedGroups.add(g);
        }

        @Override
        public void onGroupDeselected(Group g) {
            // Removes only the first entry with the same id.
            Iterator<Group> iterator = selectedGroups.iterator();
            while (iterator.hasNext()) {
                if (StringUtils.isEqual(iterator.next().getId(), g.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }

        @Override
        public boolean isLimitReached() {
            return isSelectionFull();
        }

        @Override
        public void onLimitReached() {
            showMaxCountToast();
        }

        @Override
        public void onGroupClicked(Group group, int position) {
            // Updates the button and listener first, then redraws one list: position 0 redraws the
            // recent-groups strip through updateHistoryItem, any other position redraws the main
            // list.
            refreshSelection();
            if (position == 0) {
                updateHistoryItem(group);
            } else {
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFolderClicked(GroupFolder folder) {
            // Unlike the row-tap path, this writes the folder keys into this fragment's own
            // arguments, so they stay there for later copies of that Bundle.
            Intent groupSelectorIntent = new Intent(activity, GroupSelectorActivity.class);
            ArrayList<Group> list = (ArrayList<Group>) folder.getList();
            arguments.putParcelableArrayList("groups", list);
            arguments.putBoolean("isInFolder", true);
            groupSelectorIntent.putExtra("args", arguments);
            getActivity().startActivityForResult(groupSelectorIntent, REQUEST_FOLDER);
        }
    }

    public void filterGroups(String keyword) {
        // Does nothing for a keyword StringUtils.isEmpty rejects, leaving the current list.
        // Otherwise it runs a case-insensitive substring test over allGroups, folder members
        // included: " ab " becomes "AB" and matches a group named "Lab team".
        if (!StringUtils.isEmpty(keyword)) {
            keyword = keyword.trim().toUpperCase();

            List<Group> resultList = new ArrayList<Group>();
            for (Group g : allGroups) {
                if (g.getName().toUpperCase().indexOf(keyword) > -1) {
                    resultList.add(g);
                }
            }
            showSearchResults(resultList);
        }
    }

    /**
     * Redraws the recent strip only when g is one of the history groups.
     */
    private void updateHistoryItem(Group g) {
        for (Group historyGroup : historyGroups) {
            if (StringUtils.isEqual(historyGroup.getId(), g.getId())) {
                recentGroupAdapter.setGroups(historyGroups, mode, adapterCallback);
            }
        }
    }

    private void showSearchResults(List<Group> resultList) {

        // Search results get no folder list, so only plain groups appear.
        adapter = new GroupSelectorAdapter(activity, resultList, null, mode);
        adapter.setCallback(adapterCallback);
        enableCheckMode();
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-empty search selection replaces the current one and returns it; an empty one
        // keeps this screen open.
        if (requestCode == REQUEST_SEARCH) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<Group> newList = bundle.getParcelableArrayList("selectedGroups");
                    boolean changed = bundle.getBoolean("changed");

                    if ((newList != null) && (newList.size() > 0)) {
                        selectedGroups.clear();
                        selectedGroups.addAll(newList);

                        finishWithSelection();
                    }
                }
            }
        } else if (requestCode == REQUEST_FOLDER) {
            // A nested folder or note screen's accepted data is passed on unchanged to this
            // screen's caller, which closes this screen as well.
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == REQUEST_NOTE) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }

    final void finishWithSelection() {
        // Copied into an ArrayList because putParcelableArrayList needs that type, and so the
        // result is a snapshot of the selection.
        Bundle data = new Bundle();
        List<Group> list = new ArrayList<Group>();
        list.addAll(selectedGroups);
        data.putParcelableArrayList("selectedGroups", (ArrayList<Group>) list);

        Intent result = new Intent();
        result.putExtras(data);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    /**
     * Example: with maxCount 3 and three groups selected this returns true; with maxCount 0 it is
     * always false.
     */
    private boolean isSelectionFull() {
        return maxCount > 0 && selectedGroups.size() >= maxCount;
    }

    private void showMaxCountToast() {
        ToastUtils.showShortToast(activity, "最多只能选择" + maxCount + "个小组哦");
    }

    final void hideKeyboard() {
        // Without a focused view there is no window token to pass, so the call is skipped.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * GroupSearchSelectionListener is one such listener; refreshSelection calls it on every
     * refresh.
     */
    public void setSelectionListener(SelectionChangeListener listener) {
        selectionListener = listener;
    }

    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

}
