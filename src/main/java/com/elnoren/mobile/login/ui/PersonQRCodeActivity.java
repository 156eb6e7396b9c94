/*
 * Shows a PersonQRCodeFragment placed directly in android.R.id.content, with no layout of its own.
 * The commit allows state loss, so it does not throw if state was already saved.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.group.ui.BaseGroupActivity;

public class PersonQRCodeActivity extends BaseGroupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity keeps the fragment restored with its state.
		if (savedInstanceState != null) {
			return;
		}
		
		PersonQRCodeFragment fragment = new PersonQRCodeFragment();
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
	}

}
