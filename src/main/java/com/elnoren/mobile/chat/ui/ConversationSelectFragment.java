/*
 * Lets the user pick conversations, either to hand them back to the caller or, when opened for
 * forwarding, to send the messages and attachments in the arguments to them. The arguments drive
 * the setup: "kw" switches to the search layout, KEY_FROM chooses forwarding or plain selection,
 * and a prior selection and choice-mode flag are read back in onAttach. handleItemClick routes
 * each tapped row into toggleSelection or the forward dialogs, and the listener classes built
 * there call back into sendAttachments, sendMessages or forwardToConversation. Conversation loads
 * are handed a static single-thread executor, and reloads caused by person events or a pending
 * search go through SelectHandler's MSG_LOAD message.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.event.PersonLoadedEvent;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.manager.MessageForwarder;
import com.elnoren.mobile.chat.widget.LoadListView;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactsManager;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.search.ui.ButtonHost;
import com.elnoren.mobile.widget.ShareDialog;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationSelectFragment extends BaseFragment2 implements ConversationAdapter.ConversationActionListener {

	/**
	 * Contacts page size, used both in the request and to work out the next page number from
	 * persons.size().
	 */
	private static final int PAGE_SIZE = 20;
	
	/**
	 * Package-visible so SelectHandler can match it; every sender removes queued copies first, so
	 * at most one waits at a time.
	 */
	static final int MSG_LOAD = 1;
	
	/**
	 * Cap enforced by toggleSelection, which refuses a new item once the list holds exactly this
	 * many.
	 */
	private static final int MAX_SELECTION = 30;
	
	private static final int REQUEST_SELECT_PERSON = 56;

	private static final int REQUEST_SELECT_FOLDER = 57;

	private static final int LOADER_CONTACTS = 79;
	
	/**
	 * Static, so every instance of the fragment shares one worker thread; conversation loads and
	 * person tasks given it run one at a time, in the order they were submitted.
	 */
	private static Executor EXECUTOR = Executors.newSingleThreadExecutor();
	
	/**
	 * Request code for results meant for attachDialog; onActivityResult passes OK results with
	 * this code on to the dialog.
	 */
	public static int attachRequestCode = 2046;
	
	private TitleBarView titleBar;
	
	LoadListView listView;
	
	private Button confirmButton;

	ConversationSelectAdapter adapter;

	protected List<ConversationInfo> conversations;

	/**
	 * Current selection; onAttach replaces it with the list from the arguments when there is one,
	 * and later changes are made in place.
	 */
	ArrayList<ConversationInfo> selectedItems;

	protected ConversationManager conversationManager;

	/**
	 * 0 when forwarding, 1 for any other source; set in onActivityCreated and read by initFooter.
	 */
	int selectMode = 0;

	private LoaderManager loaderManager;

	ContactsManager contactManager;

	boolean loadingMore = false;

	/** search keyword */
	String keyword;

	/**
	 * Contacts gathered across search pages; its size decides which page is requested next.
	 */
	List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();

	/**
	 * The most recent ShareDialog shown; the listener classes and onActivityResult reach it
	 * through this field.
	 */
	public ShareDialog attachDialog;

	private View headerView;

	private View footerView;

	private Handler handler;

	/**
	 * Written back into the arguments under "choiceModel" by refreshChoiceMode, which is where
	 * onAttach reads it from.
	 */
	boolean choiceMode = true;

	private View createChatView;

	/**
	 * Total reported by the last successful contacts page, compared with persons.size() to decide
	 * whether more pages exist.
	 */
	private int totalCount;

	/**
	 * While true, loadConversations keeps postponing itself instead of starting a load.
	 */
	boolean searchPending = false;

	private TextView footerText;

	/**
	 * KEY_FROM argument; FROM_FORWARD turns taps and the confirm button into forwarding, any other
	 * value into plain selection.
	 */
	private int sourceAction;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		loaderManager = getLoaderManager();

		conversations = new ArrayList<ConversationInfo>();
		selectedItems = new ArrayList<ConversationInfo>();
		adapter = new ConversationSelectAdapter(hostActivity, conversations);
		conversationManager = new ConversationManager(hostActivity);
		contactManager = ContactsManager.getInstance(hostActivity);
		Bundle data = this.getArguments();
		if (data != null) {
			keyword = data.getString("kw");
			sourceAction = data.getInt(ContactsConstants.KEY_FROM);
			choiceMode = data.getBoolean("choiceModel", true);
			// 上次或最初的已选择的项目
			ArrayList<ConversationInfo> selItems = data.getParcelableArrayList("selectedItems");
			if(selItems != null){
				selectedItems = selItems;
			}
		}
		// Called only after the arguments are read, so the adapter is given the restored selection
		// when one was passed.
		adapter.setSelectedItems(selectedItems);
		// Created here on the main thread, so MSG_LOAD is handled on the main looper.
		handler = new SelectHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_common_list_page, null);
		footerView = inflater.inflate(R.layout.item_footer_conversation_search, null);
		footerText = (TextView) footerView.findViewById(R.id.tv_search_result_none);
		// Inflated before initViews, because initViews looks up the create-chat view inside this
		// header.
		headerView = inflater.inflate(R.layout.header_select_chat, null);
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		titleBar = (TitleBarView) v.findViewById(R.id.v_title_bar);
		listView = (LoadListView) v.findViewById(R.id.v_load_list);
		createChatView = headerView.findViewById(R.id.v_create_new_chat);
		confirmButton = (Button) v.findViewById(R.id.btnRight);
		confirmButton.setVisibility(View.VISIBLE);
		// In search mode a ButtonHost host lends its own action button, and all later text and
		// click setup goes to that button instead of the layout's, which stays visible.
		if (!TextUtils.isEmpty(keyword) && hostActivity instanceof ButtonHost) {
			confirmButton = ((ButtonHost) hostActivity).getActionButton();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setLoading(false, null);
		if (TextUtils.isEmpty(keyword)) {
			listView.showHeader();
			// The create-chat header is added only when there is no keyword; in search mode the
			// title bar is hidden instead.
			listView.getListView().addHeaderView(headerView);
			createChatView.setOnClickListener(new CreateChatClickListener(this));
			listView.header.setOnClickListener(new HeaderClickListener(this));
		} else {
			titleBar.setVisibility(View.GONE);
		}
		// Every source other than FROM_FORWARD ends with selectMode 1 and the group-selection
		// title.
		if (sourceAction == ContactsConstants.FROM_FORWARD) {
			selectMode = 0;
			titleBar.tvTitle.setText("转发");
		} else if (sourceAction == ContactsConstants.FROM_SELECT_GROUP) {
			selectMode = 1;
			titleBar.tvTitle.setText("选择群聊");
		} else {
			selectMode = 1;
			titleBar.tvTitle.setText("选择群聊");
		}

		adapter.setChoiceMode(choiceMode);
		titleBar.btnLeft.setVisibility(View.VISIBLE);
		listView.getListView().setAdapter(adapter);
		listView.getListView().setOnItemClickListener(new ConversationItemClickListener(this));

		// initFooter also starts the first conversation load, so it runs after the adapter is set
		// and selectMode is known.
		initFooter();
		
		// Load-more starts off; only a contacts page that reports more, or loadNextPage, turns it
		// on.
		listView.getListView().setHasMoreData(false);
		listView.getListView().onLoadComplete();
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		adapter.setActionListener(this);

		// Run last so the confirm text matches choiceMode and the adapter redraws with the
		// restored selection.
		refreshChoiceMode();
	}

	/**
	 * When forwarding in choice mode, the first tap both selects the row and asks to forward to
	 * it; once anything is selected, taps only toggle.
	 */
	void handleItemClick(final ConversationInfo conv) {
		// 21: conversation folder
		if (conv.getType() == 21) {
			// A folder row with no FolderCache tag does nothing.
			ConversationFolderManager.FolderCache cache = (ConversationFolderManager.FolderCache) conv.getTagObj();
			if (cache != null) {
				Intent startIntent = new Intent(hostActivity, FolderConversationSelectActivity.class);
				Bundle data = getArguments();
				if (data == null) {
					data = new Bundle();
				} else {
					// A copy, so removing the keyword and adding the folder data leave this
					// fragment's own arguments untouched.
					data = new Bundle(data);
				}
				// Dropping "kw" keeps the folder screen out of search mode; the selection and its
				// count are passed so that screen starts from this selection and can hand changes
				// back.
				data.remove("kw");
				data.putParcelable("folderCache", cache);
				data.putInt("selCount", selectedItems.size());
				data.putParcelableArrayList("selectedItems", selectedItems);
				startIntent.putExtras(data);
				launchForResult(startIntent, REQUEST_SELECT_FOLDER);
			}
		} else {
			if (sourceAction == ContactsConstants.FROM_FORWARD) {
				if (choiceMode) {
					if (selectedItems.size() == 0) {
						toggleSelection(conv);
						showForwardConfirm(conv);
					} else {
						toggleSelection(conv);
					}
				} else {
					// Without choice mode a tap goes straight to the confirm dialog and never
					// changes selectedItems.
					showForwardConfirm(conv);
				}
			} else {
				toggleSelection(conv);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop, so person events are delivered only while the fragment is started.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Outside choice mode the confirm button shows a fixed batch label instead of a count. The
	 * flag is stored in the arguments, creating a Bundle if there is none, so a re-created
	 * fragment reads it back in onAttach.
	 */
	final void refreshChoiceMode() {
		if(!choiceMode){
			confirmButton.setText("批量");
		}else{
			updateConfirmText();
		}
		Bundle arg = getArguments();
		if (arg == null) {
			arg = new Bundle();
			setArguments(arg);
		}
		arg.putBoolean("choiceModel", choiceMode);
		adapter.setChoiceMode(choiceMode);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 联系人信息加载完成后刷新列表
	 */
	@Subscribe
	public void onLoadPersonFinished(PersonLoadedEvent event) {
		// Removing before sending folds a burst of events into one reload; the handler runs it on
		// the main thread whatever thread posted the event, since @Subscribe here uses EventBus's
		// default posting mode.
		handler.removeMessages(MSG_LOAD);
		handler.sendEmptyMessage(MSG_LOAD);
	}

	/**
	 * Starts the conversation load, and only when forwarding with a keyword adds the search footer
	 * with load-more off; loadNextPage later swaps that footer for the list's own.
	 */
	private void initFooter() {
		loadConversations();
		if (selectMode == 0 && !TextUtils.isEmpty(keyword)) {
			listView.getListView().setLoadMoreEnabled(false);
			listView.getListView().addFooterView(footerView);
			footerView.setOnClickListener(new SearchFooterClickListener(this));
		}
	}

	/**
	 * While searchPending holds, each call replaces any queued MSG_LOAD with one due in 500 ms,
	 * and handling it comes back here, so the check repeats every 500 ms until the flag clears and
	 * a ConversationLoadTask starts.
	 */
	public void loadConversations() {
		if (searchPending) {
			handler.removeMessages(MSG_LOAD);
			handler.sendEmptyMessageDelayed(MSG_LOAD, 500);
		} else {
			new ConversationLoadTask(this).executeOnExecutor(EXECUTOR);
		}
	}

	/**
	 * Returns a new list with only the entries of type 1, in their original order; the input is
	 * left as it is and an empty input gives an empty list.
	 */
	List<ConversationInfo> filterPersonal(List<ConversationInfo> conversations) {
		List<ConversationInfo> result = new ArrayList<ConversationInfo>();
		for (ConversationInfo c : conversations) {
			if (c.getType() == 1) {
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * Looks for id only among entries of type 1, 16 or 8, so an entry of another type with the
	 * same id doesn't count. A null or empty id counts as present: containsConversation(list, "")
	 * is true even for an empty list.
	 */
	boolean containsConversation(List<ConversationInfo> conversations, String id) {
		boolean exist = false;
		if (!TextUtils.isEmpty(id)) {
			for (ConversationInfo c : conversations) {
				if (c.getType() == 1 || c.getType() == 16 || c.getType() == 8) {
					if (id.equals(c.getId())) {
						exist = true;
						break;
					}
				}
			}
		} else {
			exist = true;
		}
		return exist;
	}

	/**
	 * Opens the contact picker on a copy of the arguments, marked as chat creation from a forward,
	 * with "selectedItems" replaced by an empty SelPersonInfo so nobody starts chosen. It is
	 * started through the activity, so its result reaches onActivityResult here only if the host
	 * activity passes it on.
	 */
	public void startSelectPerson() {
		Intent intent = new Intent(hostActivity, SelPersonActivity.class);
		Bundle data = getArguments() == null ? null : new Bundle(getArguments());
		if (data == null) {
			data = new Bundle();
		}
		data.putInt(ContactsConstants.KEY_FROM, ContactsConstants.FROM_CREATE_CHAT);
		data.putInt(ContactsConstants.KEY_SUB_FROM, ContactsConstants.FROM_FORWARD);
		data.putParcelable("selectedItems", new SelPersonInfo());
		data.putString("title", "选择联系人");
		intent.putExtras(data);
		getActivity().startActivityForResult(intent, REQUEST_SELECT_PERSON);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from the person picker: when forwarding, the new chat gets the forward as a picked
		// one does; otherwise this screen ends with OK and no data.
		if (requestCode == REQUEST_SELECT_PERSON && resultCode == Activity.RESULT_OK) {
			if (sourceAction == ContactsConstants.FROM_FORWARD) {
				// The result intent must carry the chosen conversation under "conversation"; it is
				// sent the same content as a tapped row.
				forwardToConversation((ConversationInfo) data.getParcelableExtra("conversation"));
			} else {
				hostActivity.setResult(resultCode);
				hostActivity.finish();
			}
		} else if (requestCode == REQUEST_SELECT_FOLDER || requestCode == ConversationSearchActivity.REQUEST_SEARCH) {
			// An OK from the folder picker or the search ends this screen with their own result.
			if (resultCode == Activity.RESULT_OK) {
				hostActivity.setResult(resultCode, data);
				hostActivity.finish();
			} else if (data != null) {
				ArrayList<ConversationInfo> list = data.getParcelableArrayListExtra("selectedItems");
				if (list != null) {
					selectedItems.clear();
					selectedItems.addAll(list);
					refreshSelection();
				}
			}
		} else if (requestCode == attachRequestCode && resultCode == Activity.RESULT_OK) {
			// Only OK results are passed on, and only once a ShareDialog has been shown.
			if (attachDialog != null) {
				attachDialog.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Puts a comma after each id, so {"a","b"} gives "a,b," in the set's iteration order, and
	 * requests those persons; a null or empty set requests nothing.
	 */
	private void sendToUids(Set<String> uidSet) {
		if (uidSet == null || uidSet.isEmpty()) {
			return;
		}
		StringBuilder sbUid = new StringBuilder();
		for (String uid : uidSet) {
			sbUid.append(uid).append(",");
		}
		loadPersonsByUid(sbUid.toString());
	}

	private void loadPersonsByUid(String uids) {
		String url = ApiUrls.getPersonsByUidUrl();
		ArrayList params = ApiUrls.buildParams(new String[] { "uid" }, new Object[] { uids });
		new DataLoadTask<>(hostActivity, url, params, ContactPersonInfo.class, new UidPersonsCallback(this)).execute();
	}

	void fetchPersonInfo(final List<ContactPersonInfo> users) {
		// Shares EXECUTOR with conversation loads, so it runs after any load already submitted.
		new PersonConversationTask(this, users).executeOnExecutor(EXECUTOR);
	}

	/**
	 * Appends conv as given and returns the whole list under "selectedItems" as an OK result, then
	 * closes the host.
	 */
	private void finishWithSelection(ConversationInfo conv) {
		selectedItems.add(conv);
		Intent intent = new Intent();
		intent.putExtra("selectedItems", selectedItems);
		hostActivity.setResult(Activity.RESULT_OK, intent);
		hostActivity.finish();
	}
	
	/**
	 * onConfirmClick reaches this only with a non-empty selection outside forward mode.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("selectedItems", selectedItems);
		hostActivity.setResult(Activity.RESULT_OK, intent);
		hostActivity.finish();
	}

	/**
	 * Asks before forwarding to every selected conversation: with no attachment or several, a
	 * plain confirm dialog; with exactly one, a ShareDialog that shows it and lets the user add a
	 * message and images. The arguments are read without a null check, so they must be set.
	 */
	private void showForwardDialog() {
		List<Attachment> attachmentList = getArguments().getParcelableArrayList("attachmentList");
		if (attachmentList == null || attachmentList.isEmpty() || attachmentList.size() > 1) {
			final ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
			confirmDialog.setMessageText("确定转发？");
			confirmDialog.setNegativeButton("取消", new DismissCancelListener(this, confirmDialog));
			confirmDialog.setPositiveButton("确定", new ForwardAllConfirmListener(this, confirmDialog));
			confirmDialog.show();
		} else {
			// 能发送附件 用户可添加留言
			attachDialog = new ShareDialog(hostActivity);
			attachDialog.setDialogTitle("发送");
			attachDialog.setAttachment(attachmentList.get(0), false);
			attachDialog.setNegativeButton("取消", new DismissAttachDialogListener(this));
			attachDialog.setPositiveButton("确定", new SendAttachListener(this));
			attachDialog.show();
		}
	}

	/**
	 * Single-target version of showForwardDialog; with no arguments nothing is shown.
	 */
	private void showForwardConfirm(final ConversationInfo conv) {
		Bundle args = getArguments();
		if (args != null) {
			List<Attachment> attachmentList = args.getParcelableArrayList("attachmentList");
			String title = conv.getTitle();
			if (attachmentList == null || attachmentList.isEmpty() || attachmentList.size() > 1) {
				final ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
				String message = "";
				// 2: group chat
				if (conv.getType() == 2) {
					EMGroup group = EMGroupManager.getInstance().getGroup(conv.getId());
					// A group that the local group manager knows, with members, shows its count,
					// e.g. title Team with 5 gives "Team(5人)"; otherwise the title is marked as a
					// group chat.
					if (group != null && group.getAffiliationsCount() > 0) {
						message += title + "(" + group.getAffiliationsCount() + "人)";
					} else {
						message += title + "(群聊)";
					}
				} else {
					message += title;
				}
				// The target line comes after the question and a blank line.
				message = "确定转发给：\n\n" + message;
				confirmDialog.setMessageText(message);
				confirmDialog.setNegativeButton("取消", new DismissConfirmListener(this, confirmDialog));
				confirmDialog.setPositiveButton("确定", new ForwardToConversationListener(this, confirmDialog, conv));
				confirmDialog.show();
			} else {
				// 能发送附件 用户可添加留言
				attachDialog = new ShareDialog(hostActivity);
				attachDialog.setDialogTitle("发送给 " + title);
				attachDialog.setAttachment(attachmentList.get(0), false);
				attachDialog.setNegativeButton("取消", new DismissForwardDialogListener(this));
				attachDialog.setPositiveButton("确定", new ForwardToUserListener(this, conv));
				attachDialog.show();
			}
		}
	}

	/**
	 * Shows a waiting state, then forwards the argument message bodies and the attachments as two
	 * separate jobs, each with its own MessageForwarder and callback; both run when both lists are
	 * present, and an absent or empty list is skipped.
	 */
	protected void sendAttachments(List<ConversationInfo> targets) {
		listView.showLoading("请稍等...");
		Bundle args = getArguments();
		if (args != null) {
			ArrayList<ChatMessageBody> msgBodyList = args.getParcelableArrayList("chatMessageBodyList");
			if (msgBodyList != null && !msgBodyList.isEmpty()) {
				MessageForwarder sender = new MessageForwarder(hostActivity);
				sender.setTargets(targets);
				sender.forwardMessages(msgBodyList, new MessagesForwardCallback(this, targets));
			}
			// attachments
			List<Attachment> attList = args.getParcelableArrayList("attachmentList");
			if (attList != null && !attList.isEmpty()) {
				MessageForwarder sender = new MessageForwarder(hostActivity);
				sender.setTargets(targets);
				sender.forwardAttachments(attList, new AttachmentsForwardCallback(this, targets));
			}
		}
	}
	
	/**
	 * 发送文字或图片，发送给多个会话。
     */
	protected void sendMessages(List<ConversationInfo> targets, String text, List<ImageItem> images){
		// Bodies are built in order, text first when non-empty and then one per image file that
		// exists, so "hi" with one valid and one missing path gives two bodies. They are sent with
		// the attachments, and only when the arguments hold at least one attachment.
		listView.showLoading("请稍等...");
		Bundle args = getArguments();
		if (args != null) { 
			List<Attachment> attList = args.getParcelableArrayList("attachmentList");
			List<ChatMessageBody> msgBodyList = new ArrayList<>();
			if(!TextUtils.isEmpty(text)){
				ChatMessageBody textBody = createTextBody(text);
				msgBodyList.add(textBody);
			}
			if(images!=null && !images.isEmpty()){
				for(ImageItem ii:images){
					ChatMessageBody imageBody = createImageBody(ii.getImagePath());
					if(imageBody!=null){
						msgBodyList.add(imageBody);
					}
				}
			}
			if (attList != null && !attList.isEmpty()) {
				MessageForwarder sender = new MessageForwarder(hostActivity);
				sender.setTargets(targets);
				sender.forwardAttachmentsWithMessages(attList, msgBodyList, new AttachmentsWithMessagesForwardCallback(this, targets));
			}
		}
	}
	
	private ChatMessageBody createTextBody(String text){
		ChatMessageBody msgBody = new ChatMessageBody();
		msgBody.setType(EMMessage.Type.TXT);
		msgBody.setMessageBody(new TextMessageBody(text));
		return msgBody;
	}
	
	/**
	 * Returns null for an empty path or one that is not an existing regular file, which is why
	 * sendMessages checks each result.
	 */
	private ChatMessageBody createImageBody(String path){
		ChatMessageBody msgBody = null;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if(file.isFile()){
				msgBody = new ChatMessageBody();
				msgBody.setType(EMMessage.Type.IMAGE);
				msgBody.setMessageBody(new ImageMessageBody(file));
			}
		}
		return msgBody;
	}

	/**
	 * Wraps a single target so the list-based sendAttachments handles it.
	 */
	protected void forwardToConversation(ConversationInfo conv) {
		List<ConversationInfo> list = new ArrayList<ConversationInfo>();
		list.add(conv);
		sendAttachments(list);
	}
	
	protected void sendToConversation(ConversationInfo conv,String text, List<ImageItem> images) {
		List<ConversationInfo> list = new ArrayList<ConversationInfo>();
		list.add(conv);
		sendMessages(list, text, images);
	}

	/**
	 * Matches by id, so a different object for the same conversation still deselects it, and only
	 * the first match is removed. A new item is refused with a toast at MAX_SELECTION: with 30
	 * selected, tapping a selected row drops to 29 while tapping a new one changes nothing.
	 */
	private void toggleSelection(ConversationInfo conv) {
		boolean remove = false;
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).getId().equals(conv.getId())) {
				selectedItems.remove(i);
				remove = true;
				break;
			}
		}
		if (!remove) {
			if (selectedItems.size() == MAX_SELECTION) {
				ToastUtils.showText(hostActivity, "目前最多只支持30个选项哦");
			} else {
				selectedItems.add(conv);
			}
		}
		refreshSelection();
	}

	/**
	 * An empty selection makes the button do nothing; forwarding asks first, while any other
	 * source returns the selection at once.
	 */
	public void onConfirmClick() {
		if (selectedItems.isEmpty()) {
			return;
		}
		if(sourceAction == ContactsConstants.FROM_FORWARD){
			showForwardDialog();
		}else{
			finishWithResult();
		}
	}

	public void refreshSelection() {
		listView.notifyAdapter(adapter);
		updateConfirmText();
	}

	/**
	 * Only in choice mode, e.g. 3 selected gives "确定（3）"; otherwise the batch label from
	 * refreshChoiceMode stays.
	 */
	public void updateConfirmText() {
		if(choiceMode){
			confirmButton.setText("确定（" + selectedItems.size()+"）");
		}
	}

	final void initContactLoader() {
		// initLoader keeps an existing loader with the same id and its old arguments, so
		// destroying it first lets the new page URL take effect.
		loaderManager.destroyLoader(LOADER_CONTACTS);
		int offset = persons.size();
		// Pages start at 1: 0 persons gives page 1, 20 gives page 2, and 25 also gives page 2
		// because of integer division.
		int page = (offset / PAGE_SIZE) + 1;
		String url = ApiUrls.getSearchContactsUrl(keyword, page, PAGE_SIZE);
		Bundle data = new Bundle();
		data.putString("url", url);
		loaderManager.initLoader(LOADER_CONTACTS, data, new ContactLoaderCallbacks());
	}

	private final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int loaderId, Bundle args) {
			// Any other id gets no loader.
			return loaderId == LOADER_CONTACTS ? new DataListLoader<ContactPersonInfo>(hostActivity, args, ContactPersonInfo.class, false) : null;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onContactsLoaded(loader, (TDataList<ContactPersonInfo>) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}

		/**
		 * The loader is destroyed at once so each result is handled once and the next page needs a
		 * fresh initContactLoader. Only result code 1 changes anything, flagging more pages while
		 * persons.size() is below totalCount: 40 of 45 means more, 45 of 45 means none.
		 */
		public void onContactsLoaded(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> result) {
			loaderManager.destroyLoader(LOADER_CONTACTS);
			if (result.getResult() == 1) {
				totalCount = result.getData().getAllCount();
				addPersons(result.getData().getList());
				loadConversations();
				if (persons.size() >= totalCount) {
					listView.getListView().setHasMoreData(false);
				} else {
					listView.getListView().setHasMoreData(true);
				}
			}
		}
	}

	/**
	 * Of the adapter callbacks only onConversationSelect acts; the others are left empty on this
	 * screen.
	 */
	@Override
	public void onConversationClick(ConversationInfo info) {
	}

	@Override
	public void onConversationLongClick(ConversationInfo info) {
	}

	@Override
	public void onConversationAvatarClick(ConversationInfo info) {
	}

	@Override
	public void onConversationDelete(ConversationInfo conversation) {
	}

	@Override
	public void onConversationChecked(ConversationInfo info, boolean checked) {
	}

	@Override
	public void onConversationPin(ConversationInfo info) {
	}

	@Override
	public void onConversationSelect(ConversationInfo info) {
		// Same toggle as a tap outside forward mode, including the MAX_SELECTION limit.
		toggleSelection(info);
	}

	@Override
	public void onFolderClick(ConversationFolder folder) {
	}

	/**
	 * ArrayList.addAll stores the same objects, so setting type 11 afterwards is also seen through
	 * persons.
	 */
	private void addPersons(List<ContactPersonInfo> newPersons) {
		persons.addAll(newPersons);
		for (ContactPersonInfo p : newPersons) {
			p.setType(11);
		}
	}

	/**
	 * Asks for the page after those already in persons, swaps the search footer for the list's own
	 * load-more footer, and installs ContactsNextPageListener for the pages after it.
	 */
	final void loadNextPage() {
		loadingMore = true;
		initContactLoader();
		listView.getListView().removeFooterView(footerView);
		listView.getListView().setLoadMoreEnabled(true);
		listView.getListView().showFooter(true, null);
		listView.getListView().setLoadNextPageListener(new ContactsNextPageListener(this));
	}
}
