/*
 * Sets up a group-member search screen on top of ButtonHost. Before the base onCreate runs, it
 * writes flags into its own intent that turn off search history and the search button, and it sets
 * request code 12. In choice mode, the search button gives way to a confirm button that shows the
 * selected count. A non-empty key adds GroupMemberSearchFragment, given the intent extras plus
 * "kw", onto the back stack, and back returns result 11.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.ButtonHost;
import com.fanzhou.util.StringUtils;

public class GroupMemberSearchActivity extends ButtonHost {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isShowSearchHistory", false);
		getIntent().putExtra("isShowSearchButton", false);
		requestCode = 12;
		super.onCreate(savedInstanceState);

		if (getIntent().getBooleanExtra("choiceModel", false)) {
			searchButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			updateConfirmButton();
		}
	}

	private void updateConfirmButton() {
		// With selCount 3 the label reads 确定(3); without the extra it reads 确定(0).
		int selCount = getIntent().getIntExtra("selCount", 0);
		confirmButton.setText("确定(" + selCount + ")");
	}

	public Button getConfirmButton() {
		return confirmButton;
	}


	@Override
	protected void search(String key) {
		if (StringUtils.isEmpty(key)) {
			showSearchHistory();
		} else {
			Bundle args = getIntent().getExtras();
			args.putString("kw", key);
			Fragment searchFragment = new GroupMemberSearchFragment();
			searchFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_search, searchFragment)
					.addToBackStack(getClass().getName())
					.commit();
		}
	}
	
	
	// Hands the current intent back to the caller as the result
	@Override
	public void onBackPressed() {
		setResult(11,getIntent());
		super.onBackPressed();
	}

}
