/*
 * Edits a friend's remark name and the friend groups they belong to, then saves both in one
 * request. Three lists drive it: originalGroups as loaded for the friend, currentGroups shown in
 * the upper label view with its input box, and allGroups from FriendManager shown in the lower
 * view. Confirm hides the keyboard and starts a SaveParamsThread. startSave runs the request
 * through a LoaderManager loader, and handleSaveResult shows a toast and, on success, refetches
 * the friend groups.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.CoreActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserRemarkActivity extends CoreActivity implements View.OnClickListener {

	EditText nameEdit;
	Activity activity;
	private Button backButton, confirmButton;
	private TextView titleView;
	private ImageView clearNameButton;
	private LabelView selectedLabelView;
	private LabelView totalLabelView;
	View waitProgress;
	private UserProfile userProfile;
	/**
	 * The remark as received; comparing against it shows whether the alias changed.
	 */
	private String friendMark = "";
	
	/**
	 * Snapshot taken once in loadGroups; buildSaveParams and hasGroupChanges diff currentGroups
	 * against it.
	 */
	private List<FriendGroup> originalGroups = null;
	ArrayList<FriendGroup> currentGroups = null;
	List<FriendGroup> allGroups = null;
	List<FriendGroup> addedGroups = null;
	
	private LoaderManager loaderManager;
	private static final int SAVE_LOADER_ID = 0xFFF1;
	/**
	 * The remark input is capped at 50 characters by a LengthFilter.
	 */
	private static final int MAX_NAME_LENGTH = 50;

	private FriendManager friendGroupManager;
	private LabelView.ItemOperateListener selectedListener = 
			new GroupLabelListener(this);
	private LabelView.ItemOperateListener totalListener = 
			new GroupSelectListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_group_edit);
		
		this.activity = this;
		this.loaderManager = this.activity.getLoaderManager();
		this.friendGroupManager = new FriendManager(this.activity);
		
		initViews();
		
	}

	private void initViews() {
		// The intent must carry an args bundle with a userInfo profile, because loadGroups reads
		// userProfile without a null check.
		Bundle args = getIntent().getBundleExtra("args");
		if(args != null){
			userProfile = (UserProfile) args.getSerializable("userInfo");
			friendMark = args.getString("friendMark", "");
		}
		
		backButton = (Button) findViewById(R.id.btnLeft);
		titleView = (TextView) findViewById(R.id.tvTitle);
		confirmButton = (Button) findViewById(R.id.btnRight);
		nameEdit = (EditText) findViewById(R.id.editName);
		nameEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(MAX_NAME_LENGTH)
		});
		clearNameButton = (ImageView) findViewById(R.id.iv_delete);
		waitProgress = findViewById(R.id.pbWait);
		selectedLabelView = (LabelView) findViewById(R.id.lvSelectedLabel);
		totalLabelView = (LabelView) findViewById(R.id.lvTotalLabel);
		
		titleView.setText(R.string.make_group_default);
		confirmButton.setText("确定");
		confirmButton.setVisibility(View.VISIBLE);
		nameEdit.setHint("请输入备注");
		nameEdit.setText(this.friendMark);
		nameEdit.setSelection(this.friendMark.length());
		
		loadGroups();
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		clearNameButton.setOnClickListener(this);
		// The watcher is attached after the prefilled text is set, so that setText does not reach
		// it. updateConfirmButton then sets the starting state, which is grey and not clickable
		// while nothing differs.
		nameEdit.addTextChangedListener(new NameTextWatcher(this));
		updateConfirmButton();
	}
	
	private void loadGroups() {
		addedGroups = new ArrayList<FriendGroup>();
		originalGroups = new ArrayList<FriendGroup>();
		currentGroups = new ArrayList<FriendGroup>();
		
		selectedLabelView.setItemOperateListener(selectedListener);
		totalLabelView.setItemOperateListener(totalListener);
		
		List<FriendGroup> groups = null;
		// Looks up the friend's groups by uid and falls back to puid; with neither, both lists
		// start empty.
		if(!StringUtils.isEmpty(userProfile.getUid())){
			groups = friendGroupManager.getGroupsOfUid(userProfile.getUid());
		}else if(!StringUtils.isEmpty(userProfile.getPuid())){
			groups = friendGroupManager.getGroupsOfPuid(userProfile.getPuid());
		}
		
		if(groups != null && !groups.isEmpty()){
			originalGroups.addAll(groups);
		}
		// currentGroups starts as a separate copy, so edits to it leave originalGroups intact for
		// diffing.
		currentGroups.addAll(originalGroups);
		
		refreshSelectedLabels();
		
		allGroups = FriendManager.getFriendGroups();
		refreshTotalLabels();
	}
	
	final void refreshSelectedLabels(){
		selectedLabelView.setLabels(currentGroups, true);
	}
	
	final void refreshTotalLabels(){
		// With no groups at all, the lower view is not built.
		if(allGroups != null && !allGroups.isEmpty())
			totalLabelView.setLabels(allGroups, false);
	}

	public void onClick(View v) {
		if(v == backButton) {
			hideKeyboard();
			activity.finish();
		}
		else if(v == confirmButton) {
			hideKeyboard();
			saveInBackground();
		}  
		else if( v == clearNameButton ) {
			nameEdit.setText("");
		}
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0); 
	}
	
	void startSave(List<NameValuePair> paramList){
		// Destroying first matters because initLoader reuses an existing loader with the same id
		// and would redeliver its old result instead of sending this request.
		loaderManager.destroyLoader(SAVE_LOADER_ID);
		
		waitProgress.setVisibility(View.VISIBLE);
		// The button stays unclickable until handleSaveResult enables it again.
		confirmButton.setClickable(false);
		
		String apiUrl = ApiUrls.getSaveFriendRemarkUrl(paramList);
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", apiUrl);
		
		loaderManager.initLoader(SAVE_LOADER_ID, bundle, new RemarkLoaderCallbacks());
	}
	
	private void saveInBackground(){
		new SaveParamsThread(this).start();
	}
	
	/**
	 * Builds the save request as diffs against originalGroups. Any pending label text goes out as a
	 * new group name after addedGroups, which stays unchanged, so a retry sends it only once.
	 */
	final List<NameValuePair> buildSaveParams(){
		// alias is sent only when it differs from the original remark.
		String alias = nameEdit.getText().toString();
		boolean aliasChanged = !StringUtils.isEqual(alias, friendMark); 
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>(); 
	    UserInfo uInfo = LoginManager.getInstance(activity).getCurrentUser();
	    // self is the signed-in user's id and friend is the profile's uid, even when groups were
	    // looked up by puid.
	    paramList.add(new BasicNameValuePair("self", uInfo.getId()));
    	paramList.add(new BasicNameValuePair("friend", userProfile.getUid()));
    	
    	if(aliasChanged){
    		paramList.add(new BasicNameValuePair("alias", alias));
    	}
		
		List<FriendGroup> newGroups = new ArrayList<FriendGroup>(addedGroups);
		String pendingLabel = selectedLabelView.getEditTextVal();
		if(!StringUtils.isEmpty(pendingLabel)){
			FriendGroup fg = new FriendGroup();
			fg.setId("-50");
			fg.setName(pendingLabel);
			newGroups.add(fg);
		}
		
		// gnames is a JSON array of the new group names, in addedGroups order with the pending
		// label last.
		if(!newGroups.isEmpty()){
			int size = newGroups.size();
			String[] ngArry = new String[size];
			for(int i = 0; i < size; i++){
				ngArry[i] = newGroups.get(i).getName();
			}
			paramList.add(new BasicNameValuePair("gnames", toJson(ngArry)));
		}
		
		List<String> cgIdsList = new ArrayList<String>();
		// cgids holds current ids not found among the originals, skipping "-50" ids; dgids holds
		// original ids with no match among the non-"-50" current groups. With originals A, B and
		// current B, C plus a "-50" group, cgids is ["C"] and dgids is ["A"].
		loop1: for(FriendGroup cg : currentGroups){
			for(FriendGroup og : originalGroups){
				if(!StringUtils.isEqual(cg.getId(), "-50") && StringUtils.isEqual(cg.getId(), og.getId())){
					continue loop1;
				}
			}
			if(!StringUtils.isEqual(cg.getId(), "-50")){
				cgIdsList.add(cg.getId());
			}
		}
		if(!cgIdsList.isEmpty()){
			String[] cgIdsArry = cgIdsList.toArray(new String[cgIdsList.size()]);
			paramList.add(new BasicNameValuePair("cgids", toJson(cgIdsArry)));
		}
		
		List<String> dgIdsList = new ArrayList<String>();
		loop2: for(FriendGroup og : originalGroups){
			for(FriendGroup cg : currentGroups){
				if(!StringUtils.isEqual(cg.getId(), "-50") && StringUtils.isEqual(cg.getId(), og.getId())){
					continue loop2;
				}
			}
			dgIdsList.add(og.getId());
		}
		if(!dgIdsList.isEmpty()){
			String[] dgIdsArry = dgIdsList.toArray(new String[dgIdsList.size()]);
			paramList.add(new BasicNameValuePair("dgids", toJson(dgIdsArry)));
		}
		
	    return paramList;
	}
	
	class RemarkLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		final UserRemarkActivity owner = UserRemarkActivity.this;

		private RemarkLoaderCallbacks() {
		}

		public Loader<Result> onCreateLoader(int id, Bundle args) {
			DataLoader loader = new DataLoader(activity, args);
			loader.setOnCompleteListener(new RemarkLoadListener(this));
			return loader;
		}

		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleSaveResult(loader, result);
		}

		public void onLoaderReset(Loader<Result> loader) {
		}
		
		public void handleSaveResult(Loader<Result> loader, Result result) {
			// The loader is destroyed so it is not kept to deliver this result again, and the next
			// save starts fresh.
			loaderManager.destroyLoader(SAVE_LOADER_ID);
			waitProgress.setVisibility(View.GONE);

			String toast;
			String message = result.getMessage();
			// Status 1 means success. The server message is shown when present, with a default
			// success or failure toast when it is empty.
			if (result.getStatus() == 1) {
				toast = StringUtils.isEmpty(message) ? "设置成功" : message;
				onSaveSuccess();				
			}
			else {
				toast = StringUtils.isEmpty(message) ? "设置失败" : message;
			}
			
			confirmButton.setClickable(true);
			ToastUtils.showText(activity, toast);
		}
	}
	
	private void onSaveSuccess(){
		// Refetches the friend groups through FriendManager, with RemarkSaveTask as the callback.
		friendGroupManager.fetchFriendGroups(new RemarkSaveTask(this));
	}
	
	final void updateConfirmButton(){
		String name = nameEdit.getText().toString();
		String nGroup = selectedLabelView.getEditTextVal();
		// The button is grey and unclickable only when the remark equals the original, the groups
		// match and the label input is empty; non-empty label text alone enables it.
		if(StringUtils.isEqual(name, friendMark) && !hasGroupChanges() && StringUtils.isEmpty(nGroup)){
			confirmButton.setTextColor(Color.parseColor("#999999"));
			confirmButton.setClickable(false);
		}else{
			confirmButton.setTextColor(Color.parseColor("#0099ff"));
			confirmButton.setClickable(true);
		}
	}

	private boolean hasGroupChanges() {
		boolean isChanged = false;
		if(currentGroups != null){
			//当前分组中是否有原分组之外的组
			boolean hasAdded = false;
			// A "-50" group in currentGroups is not excluded here, so it counts as added unless an
			// original group shares that id.
			loop: for(FriendGroup cg : currentGroups){
				boolean found = false;
				for(FriendGroup og : originalGroups){
					if(StringUtils.isEqual(cg.getId(), og.getId())){
						found = true;
						break;
					}
				}
				if(!found) {
					hasAdded = true;
					break loop;
				}
			}
			//原分组中是否有已不在当前分组中的组
			boolean hasRemoved = false;
			loop: for(FriendGroup og : originalGroups){
				boolean found = false;
				for(FriendGroup cg : currentGroups){
					// Matching ignores "-50" groups, the same rule buildSaveParams uses for dgids.
					if(!StringUtils.isEqual(cg.getId(), "-50") && StringUtils.isEqual(cg.getId(), og.getId())){
						found = true;
						break;
					}
				}
				if(!found) {
					hasRemoved = true;
					break loop;
				}
			}
			isChanged = hasAdded || hasRemoved;
		}
		
		return isChanged;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private String toJson(String[] nGroups) {
		if (nGroups == null) {
			return null;
		}
		// Gson writes the array as a JSON string array, for example ["C","D"]; a null input gives
		// null.
		return new com.google.gson.Gson().toJson(nGroups);
	}
}
