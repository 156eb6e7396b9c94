/*
 * Shows a user profile by adding a UserProfileFragment once, and reports RESULT_OK whenever the
 * user leaves with Back.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.BaseGroupActivity;

/**
 * Hosts UserProfileFragment and passes the intent extras through as its arguments.
 */
public class PersonProfileActivity extends BaseGroupActivity {
	
	/**
	 * Set only on first creation; after a recreation it stays null while the restored fragment is
	 * shown.
	 */
	private UserProfileFragment profileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		// A recreated activity keeps the fragment restored with its state.
		if (savedInstanceState != null) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		Bundle args = getIntent().getExtras();
		profileFragment = new UserProfileFragment();
		profileFragment.setArguments(args);
		fm.beginTransaction().add(R.id.container, profileFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is returned regardless of what happened on the profile screen.
		setResult(RESULT_OK);
		finish();
	}

}
