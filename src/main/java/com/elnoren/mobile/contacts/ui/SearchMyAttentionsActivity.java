/*
 * Search screen for followed contacts built on ButtonHost. Before the base onCreate runs, it turns
 * search history on, hides the search button and sets request code 11; it then blocks sliding and,
 * in choice mode, replaces the search button with a confirm button showing the selected count. A
 * non-empty key adds SearchMyAttentionsFragment, given the extras plus "kw", to the back stack,
 * and an empty key shows history. Back returns any "selectedItems" list from the intent with
 * result 11.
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

public class SearchMyAttentionsActivity extends ButtonHost {

	private int sourceType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		requestCode = 11;
		
		super.onCreate(savedInstanceState);
		
		slidingView.setForbidSlide(true);
		
		sourceType = getIntent().getIntExtra(
				ContactsConstants.EXTRA_SOURCE_TYPE, -1);

		if (getIntent().getBooleanExtra("choiceModel", false)) {
			searchButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			updateConfirmButton();
		}
	}

	@Override
	protected void search(String key) {
		
		Bundle args = getIntent().getExtras();
		
		// Without extras a fresh Bundle is used, so the keyword can still be passed.
		if (args == null) {
			args = new Bundle();
		}
		
		
		Fragment searchFragment;
		
		if (StringUtils.isEmpty(key)) {
			showSearchHistory();
		} else {
			
				searchFragment = new SearchMyAttentionsFragment();
				args.putString("kw", key);
				searchFragment.setArguments(args);

				getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_search, searchFragment)
						.addToBackStack(getClass().getName()).commit();

		}
	}

	@Override
	public void onBackPressed() {
		
		ArrayList<ContactPersonInfo> personList = getIntent()
				.getParcelableArrayListExtra("selectedItems");
		
		// With no "selectedItems" extra the base back handling runs instead, and no result is set
		// here.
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
		int selCount = getIntent().getIntExtra("selCount", 0);
		confirmButton.setText("确定(" + selCount + ")");
	}

}
