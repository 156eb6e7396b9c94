/*
 * Friend search screen on ButtonHost, set up like the attentions search: history on, search button
 * hidden, request code 11 and sliding blocked. In choice mode only the search button is hidden,
 * and the confirm button is not shown here. Searching with a non-empty key adds a
 * FriendListFragment carrying the intent extras plus "kw" to the back stack. Back returns any
 * "selectedItems" list with result 11.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.search.ui.ButtonHost;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

public class SearchMyFriendActivity extends ButtonHost {

	private int sourceType = -1;
	
	private boolean choiceMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		requestCode = 11;
		
		super.onCreate(savedInstanceState);
		
		slidingView.setForbidSlide(true);
		
		sourceType = getIntent().getIntExtra(
				ContactsConstants.EXTRA_SOURCE_TYPE, -1);
		// Kept for search, where choice mode selects the same branch as the listed selection
		// sources.
		choiceMode = getIntent().getBooleanExtra("choiceModel", false);
		if (choiceMode) {
			searchButton.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void search(String key) {
		
		Bundle args = getIntent().getExtras();
		
		// The extras may be absent; a new Bundle then carries only the keyword.
		if (args == null) {
			args = new Bundle();
		}
		
		
		Fragment searchFragment;
		
		if (StringUtils.isEmpty(key)) {
			showSearchHistory();
		} else {
			
			// These sources and choice mode search within the friends list
			if (sourceType == ContactsConstants.FROM_SELECT_CHAT_MEMBERS || 
					sourceType == ContactsConstants.FROM_SELECT_GROUP_MEMBERS ||
					sourceType == ContactsConstants.FROM_SELECT_NOTICE_RECEIVERS ||
					sourceType == ContactsConstants.FROM_SELECT_SHARE_TARGETS ||
					sourceType == ContactsConstants.FROM_SELECT_FORWARD_TARGETS ||
					sourceType == ContactsConstants.FROM_SELECT_INVITEES ||
					sourceType == ContactsConstants.FROM_SELECT_MANAGERS ||
					sourceType == ContactsConstants.FROM_SELECT_CONTACTS ||
					choiceMode) {
				// FriendListFragment gets the full extras plus "kw", so the source type and choice
				// flags carry over to it.
				searchFragment = new FriendListFragment();
				args.putString("kw", key);
				searchFragment.setArguments(args);

				// add keeps any earlier fragment in the container, and the back-stack entry lets a
				// back press remove this one.
				getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_search, searchFragment)
						.addToBackStack(getClass().getName()).commit();

			} else {
				// Any other source, including -1 without choice mode, searches through
				// FriendListFragment too.
				searchFragment = new FriendListFragment();
				args.putString("kw", key);
				searchFragment.setArguments(args);

				getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_search, searchFragment)
						.addToBackStack(getClass().getName()).commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		
		ArrayList<ContactPersonInfo> personList = getIntent()
				.getParcelableArrayListExtra("selectedItems");
		
		// The selected list is read from this activity's own intent and copied into a fresh Intent
		// with result code 11; without it the base back handling runs.
		if (personList != null) {
			Intent data = new Intent();
			data.putParcelableArrayListExtra(
					"selectedItems", personList);
			
			setResult(11, data);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	private void updateConfirmButton() {
		// With selCount 2 the label reads 确定(2); with the extra absent it reads 确定(0).
		int selCount = getIntent().getIntExtra("selCount", 0);
		confirmButton.setText("确定(" + selCount + ")");
	}

}
