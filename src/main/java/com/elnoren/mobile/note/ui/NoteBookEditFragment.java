/*
 * Screen for creating or renaming a notebook and choosing whether it is personal, public or shared
 * with friend groups. The arguments give the notebook, its parent, a default opened state and the
 * caller. From these the fragment builds a new notebook or loads the existing one's groups, then
 * fills the header views. A header of name and status rows sits above a list of friend groups, and
 * that list is filled only while the shared row is expanded. Saving checks the name and status,
 * stores the notebook locally and starts a sync commit. When opened from the pending-commit
 * screen, the fragment waits for NoteCommitEvent through EventBus before closing.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.fanzhou.task.NetRequestTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteBookEditFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final static int REQUEST_NOTEBOOK_EDIT = 0x2655;

    private EditText nameEdit;
    private Button leftButton;
    private Button rightButton;

    private View headerView;
    /**
     * The caller code read from the arguments. SOURCE_WAIT_COMMIT keeps the screen open after
     * saving until the commit event arrives.
     */
    private int source;
    private Bundle arguments;

    private View openStatusView;
    private ListView groupListView;
    private RadioGroup statusGroup;

    private int defaultTextSize = 16;
    /**
     * Set to a fresh UUID for each sync commit started by a save.
     */
    private String commitId = "";
    private LinearLayout personalLayout;
    private LinearLayout shareLayout;
    private ImageView arrowIcon;
    private TextView titleView;
    /**
     * True while the friend-group list is shown. The shared row's click flips it, and the personal
     * and public rows reset it.
     */
    private boolean shareExpanded = false;
    /**
     * Separates editing a passed-in notebook from creating one. An existing subfolder keeps its
     * own state, level and groups on save.
     */
    private boolean isExistingNoteBook = false;

    /**
     * These fields are package-visible because NoteCommitRunnable uses them.
     */
    View progressView;
    ImageView clearButton;
    Activity hostActivity;
    private LinearLayout publicLayout;

    /**
     * Created with the fragment, so runnables posted from the event handler run on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private TextView loadingText;

    NoteBook noteBook;
    private NoteBook parentNoteBook;

    private NoteBookDao notebookDao;

    private int openedState = -1; // -1：全部 0：个人 1：公共 2：共享

    /**
     * The groups ticked for sharing. These are preloaded from the notebook's comma-separated ids
     * and joined back into friendGroupIds on save.
     */
    private List<FriendGroup> selectedGroups = new ArrayList<FriendGroup>();

    private String friendGroupIds;

    /**
     * The adapter's data. It stays empty while the shared section is collapsed.
     */
    private List<FriendGroup> allFriendGroups = new ArrayList<FriendGroup>();

    private InputMethodManager imm;

    private FriendManager friendManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook_edit, container, false);

        headerView = inflater.inflate(R.layout.fragment_notebook_edit_header, null);
        // Arguments are read here, after onAttach has created friendManager, which the
        // group-id loop below needs.
        arguments = getArguments();
        if (arguments != null) {
            noteBook = arguments.getParcelable("noteBook");
            parentNoteBook = arguments.getParcelable("pNoteBook");
            openedState = arguments.getInt("openedState", -1);
            source = arguments.getInt(ContactsConstants.KEY_SOURCE);
        }

        if (noteBook == null) {
            noteBook = new NoteBook();
            noteBook.setName("");
            // A new notebook takes the opened state it was opened with. When that is -1 (all), it
            // is created as public (1).
            noteBook.setOpenedState(openedState == -1 ? 1 : openedState);
        } else {
            isExistingNoteBook = true;
        }
        String gids = noteBook.getFriendsGroupIds();
        if (!TextUtils.isEmpty(gids)) {
            // Parsing stops at the first empty id. For example, "3,,5" loads only group 3. Ids
            // that do not match a known group are skipped.
            for (String gid : gids.split(",")) {
                if (TextUtils.isEmpty(gid)) {
                    break;
                }
                FriendGroup friendGroup = friendManager.getFriendGroupById(gid);
                if (friendGroup != null) {
                    selectedGroups.add(friendGroup);
                }
            }
        }

        initViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts from onStart to onStop, so a commit event that arrives while the
        // screen is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host, friend manager, DAO and input manager are set here, before onCreateView uses
        // them.
        super.onAttach(activity);
        this.hostActivity = activity;
        friendManager = new FriendManager(activity);
        notebookDao = NoteBookDao.getInstance(activity);
        imm = (InputMethodManager) this.hostActivity.getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }


    @Subscribe
    public void onNoteCommitFinish(NoteCommitEvent event) {
        // EventBus may deliver on the posting thread, so the UI work is posted to the handler.
        handler.post(new NoteCommitRunnable(this, event));
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void initViews(View rootView) {
// header部分 开始
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        // A notebook with a cid is being renamed. One without a cid is new, even if it was passed
        // in.
        if (noteBook != null && !TextUtils.isEmpty(noteBook.getCid())) {
            titleView.setText(getString(R.string.note_Rename));
        } else {
            titleView.setText("建文件夹");
        }

        nameEdit = headerView.findViewById(R.id.editName);
        nameEdit.requestFocus();
        clearButton = (ImageView) headerView.findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);
// header部分 结束
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setTextSize(defaultTextSize);
        leftButton.setTextColor(getResources().getColor(R.color.account_gray));
        leftButton.setOnClickListener(this);

        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setText(getString(R.string.note_Save));
        rightButton.setTextSize(defaultTextSize);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        progressView = rootView.findViewById(R.id.pbWait);
        progressView.setVisibility(View.GONE);
        loadingText = (TextView) rootView.findViewById(R.id.tvLoading);
        loadingText.setText("正在保存..");
// 打开权限判断
        openStatusView = headerView.findViewById(R.id.vgOpenStatus);
        statusGroup = (RadioGroup) headerView.findViewById(R.id.rg_status);
        personalLayout = (LinearLayout) headerView.findViewById(R.id.ll_personnal);
        publicLayout = (LinearLayout) headerView.findViewById(R.id.ll_public);
        shareLayout = (LinearLayout) headerView.findViewById(R.id.ll_share);
        arrowIcon = (ImageView) headerView.findViewById(R.id.icon_next);
        groupListView = (ListView) rootView.findViewById(R.id.lv);
        // The header is added before setAdapter, as older ListView versions require. After this,
        // list positions count the header as position 0.
        groupListView.addHeaderView(headerView);
        friendGroupAdapter = new FriendGroupAdapter();
        // The group list starts collapsed, even if selectedGroups already holds groups from the
        // notebook.
        allFriendGroups.clear();
        groupListView.setAdapter(friendGroupAdapter);
        personalLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        groupListView.setOnItemClickListener(this);
        nameEdit.setText(noteBook.getName());

        nameEdit.setSelection(nameEdit.length());
        // A subfolder always shows its parent's opened state, and the status rows are hidden so
        // the user cannot change it.
        if (parentNoteBook != null) {// 子类
            noteBook.setOpenedState(parentNoteBook.getOpenedState());
            openStatusView.setVisibility(View.GONE);
        }

        // The radio group selection is the source of truth at save time. Any other state value
        // leaves no button checked, which saves as personal.
        if (noteBook.getOpenedState() == 0) {
            statusGroup.check(R.id.rb_personnal_note);
        } else if (noteBook.getOpenedState() == 1) {
            statusGroup.check(R.id.rb_public_note);
        } else if (noteBook.getOpenedState() == 2) {
            statusGroup.check(R.id.rb_share_note);
        }
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });

        updateSaveButton();

    }

    /**
     * The colour only hints whether saving is valid: grey for an empty name, or for a top-level
     * shared folder with no group. The button stays visible and clickable, and saveNoteBook
     * repeats the checks.
     */
    final void updateSaveButton() {
        rightButton.setText(getString(R.string.note_Save));
        if (nameEdit.getText().length() > 0) {
            if (statusGroup.getCheckedRadioButtonId() == R.id.rb_share_note
                    && selectedGroups.isEmpty() && parentNoteBook == null) {
                rightButton.setTextColor(Color.parseColor("#999999"));
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setTextColor(Color.parseColor("#0099FF"));
                rightButton.setVisibility(View.VISIBLE);
            }
        } else {
            rightButton.setTextColor(Color.parseColor("#999999"));
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click is routed either by view identity for the buttons or by id for the three status
        // rows.
        if (v.equals(leftButton)) {
            hideKeyboard();
            getActivity().setResult(Activity.RESULT_CANCELED);
            hostActivity.finish();
        } else if (v.equals(rightButton)) {
            saveNoteBook();
        } else if (v.equals(clearButton)) {// 清除输入框内容
            nameEdit.setText("");
        } else if (v.getId() == R.id.ll_personnal) {
            statusGroup.check(R.id.rb_personnal_note);
            hideKeyboard();
            // Leaving shared collapses the group list but keeps selectedGroups, and saveNoteBook
            // still writes those groups for a top-level folder.
            if (shareExpanded) {
                allFriendGroups.clear();
                friendGroupAdapter.notifyDataSetChanged();
                arrowIcon.setImageResource(R.drawable.ic_down);
                shareExpanded = !shareExpanded;
            }
            updateSaveButton();
        } else if (v.getId() == R.id.ll_public) {
            statusGroup.check(R.id.rb_public_note);
            hideKeyboard();
            // Same as the personal row: collapse the group list if it is open, keeping the
            // selection.
            if (shareExpanded) {
                allFriendGroups.clear();
                friendGroupAdapter.notifyDataSetChanged();
                arrowIcon.setImageResource(R.drawable.ic_down);
                shareExpanded = !shareExpanded;
            }
            updateSaveButton();
        } else if (v.getId() == R.id.ll_share) {
            statusGroup.check(R.id.rb_share_note);
            hideKeyboard();
            // The shared row toggles: a second tap collapses the list, and the first tap fills it
            // from the friend manager.
            if (shareExpanded) {
                allFriendGroups.clear();
                friendGroupAdapter.notifyDataSetChanged();
                arrowIcon.setImageResource(R.drawable.ic_down);
            } else {
                List<FriendGroup> groups = friendManager.getFriendGroups();
                // With no friend groups, the method returns before flipping shareExpanded. The
                // shared button stays checked, and the list stays collapsed.
                if (groups.isEmpty()) {
                    ToastUtils.show(hostActivity, "亲，您还没有创建好友分组");
                    return;
                }
                allFriendGroups.addAll(groups);
                friendGroupAdapter.notifyDataSetChanged();
                arrowIcon.setImageResource(R.drawable.ic_up);
            }
            shareExpanded = !shareExpanded;
            updateSaveButton();
        }
    }

    private void saveNoteBook() {
        // friendGroupIds is rebuilt from the current selection first, because the top-level branch
        // below reads it.
        buildGroupIds(selectedGroups);
        String input = nameEdit.getText().toString().trim();
        // Radio buttons map to the same codes as openedState: personal is 0 (also the default),
        // public is 1, shared is 2.
        int openState = 0;
        if (statusGroup.getCheckedRadioButtonId() == R.id.rb_public_note) {
            openState = 1;
        } else if (statusGroup.getCheckedRadioButtonId() == R.id.rb_share_note) {
            openState = 2;
        }

        // The name is trimmed first, so a name of only spaces is rejected.
        if (StringUtils.isEmpty(input)) {
            ToastUtils.show(hostActivity, getString(R.string.note_noteisnotempty));
            return;
        }

        boolean needBook = false;

// 设置文件夹名称
        if (!input.equals(noteBook.getName())) {
            String cid = null;
            if (parentNoteBook != null) {
                cid = parentNoteBook.getCid();
            }
            NoteBook existed = notebookDao.findByName(cid, input);
            if (existed != null && existed.getEditStatus() != 2
                    && existed.getEditStatus() != 4) {
                ToastUtils.show(hostActivity, getString(R.string.note_noteisnotmore));
                return;
            }
            // A changed name also re-sets the parent cid, and the notebook is marked as needing a
            // save.
            noteBook.setPcid(cid);
            noteBook.setName(input);
            needBook = true;
        }

        if (parentNoteBook == null) { // 顶级文件夹
            // 设置开放状态
            if (noteBook.getOpenedState() != openState) {
                noteBook.setOpenedState(openState);
                needBook = true;
            }
            // 设置分享好友列表
            if (!TextUtils.isEmpty(friendGroupIds)) {
                noteBook.setFriendsGroupIds(friendGroupIds);
                needBook = true;
            }
            // A shared top-level folder needs at least one group. Otherwise the method returns
            // before anything is saved or committed.
            if (TextUtils.isEmpty(friendGroupIds) && openState == 2) {
                ToastUtils.show(hostActivity, "请选择共享小组");
                return;
            }
            noteBook.setLevel(1);
        } else { // 子文件夹
            // A new subfolder copies its parent's opened state and groups, and its level is the
            // parent's level plus one. For example, a parent at level 1 gives level 2.
            if (!isExistingNoteBook) { // 新建子文件夹
                noteBook.setOpenedState(parentNoteBook.getOpenedState());
                noteBook.setFriendsGroupIds(parentNoteBook.getFriendsGroupIds());
                noteBook.setLevel(parentNoteBook.getLevel() + 1);
            }
        }

        // 创建/编辑文件夹 要提交
        if (needBook) {
            notebookDao.save(noteBook);
            commitId = UUID.randomUUID().toString();
            NoteSyncManager.getInstance(getActivity()).commit(commitId, NoteSyncManager.TYPE_COMMIT_NOTEBOOK, noteBook.getCid());
        }

        // From the pending-commit screen, the progress view shows and the activity stays open.
        // NoteCommitRunnable hides the progress view and then finishes the activity or shows a
        // toast. Any other caller finishes the activity at once, with RESULT_OK set in both cases.
        if (source == ContactsConstants.SOURCE_WAIT_COMMIT) {// 待提交处新建文件夹,返回待提交页面
            progressView.setVisibility(View.VISIBLE);
        }
        getActivity().setResult(Activity.RESULT_OK);
        if (source != ContactsConstants.SOURCE_WAIT_COMMIT) {
            getActivity().finish();
        }

    }


    public void hideKeyboard() {
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Every id is followed by a comma. For example, groups 7 and 9 give "7,9,", and an empty
     * selection gives "".
     */
    private void buildGroupIds(List<FriendGroup> groups) {
        StringBuilder sb = new StringBuilder();
        for (FriendGroup group : groups) {
            sb.append(group.getId()).append(",");
        }
        friendGroupIds = sb.toString();
    }

    /**
     * Posts friendGroupIds as "touids" to the share URL for this notebook's cid.
     * ShareNoteBookListener receives the response while the progress view is shown.
     */
    private void shareToFriends() {
        progressView.setVisibility(View.VISIBLE);

        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("touids", friendGroupIds));

        String shareUrl = ApiUrls.getShareNoteBookUrl(getActivity(), noteBook.getCid());

        new NetRequestTask<>(getActivity(), shareUrl, params, Object.class,
                new ShareNoteBookListener(this)).execute(new String[0]);

    }

    private FriendGroupAdapter friendGroupAdapter;

    /**
     * Lists allFriendGroups below the header and ticks each row whose id matches a selected group.
     */
    class FriendGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allFriendGroups == null ? 0 : allFriendGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return allFriendGroups == null ? null : allFriendGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = hostActivity.getLayoutInflater().inflate(R.layout.fragment_notebook_edit_item, null);
            }
            CheckBox cbSelected = (CheckBox) convertView.findViewById(R.id.cb_selected);
            View viewTopline = convertView.findViewById(R.id.viewTopline);

            // The top divider shows only on the first group row.
            if (position == 0) {
                viewTopline.setVisibility(View.VISIBLE);
            } else {
                viewTopline.setVisibility(View.GONE);
            }

            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            FriendGroup friendGroup = allFriendGroups.get(position);

            tvName.setText(friendGroup.getName());
            // The checkbox only displays state. Making it non-clickable lets taps reach the list's
            // onItemClick, which changes the selection.
            cbSelected.setClickable(false);
            cbSelected.setChecked(false);
            // The match is by id, so a group preloaded from the notebook is ticked even if it is a
            // different object from the listed one.
            if (selectedGroups != null && !selectedGroups.isEmpty()) {
                for (FriendGroup f : selectedGroups) {
                    if (f.getId().equals(friendGroup.getId())) {
                        cbSelected.setChecked(true);
                        break;
                    }
                }
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the header returns null here, because it was added without data. Such taps are
        // ignored.
        FriendGroup friendGroup = (FriendGroup) parent.getItemAtPosition(position);
        if (friendGroup != null) {
            boolean isExist = false;
            // The id scan decides whether to call remove or add, so each tap toggles the group's
            // membership.
            Iterator<FriendGroup> iterator = selectedGroups.iterator();
            while (iterator.hasNext()) {
                FriendGroup next = iterator.next();
                if (next.getId().equals(friendGroup.getId())) {
                    isExist = true;
                    break;
                }
            }
            if (isExist) {
                selectedGroups.remove(friendGroup);
            } else {
                selectedGroups.add(friendGroup);
            }
            updateSaveButton();
            friendGroupAdapter.notifyDataSetChanged();
        }
    }
}
