/*
 * Hosts a FriendListFragment directly in the window content, giving it the intent extras as
 * arguments. On a fresh start it adds the fragment with commitAllowingStateLoss, which commits
 * even after state has been saved.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity;

public class MyFriendsActivity extends BaseActivity {
	
	public FriendListFragment friendsFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// A recreated activity keeps the fragment restored with its state.
		if (savedInstanceState != null) {
			friendsFragment = (FriendListFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
			return;
		}
		
		Bundle args = getIntent().getExtras();
		friendsFragment = new FriendListFragment();
		friendsFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, friendsFragment)
				.commitAllowingStateLoss();
	}

}
