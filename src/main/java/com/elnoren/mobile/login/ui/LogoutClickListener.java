/*
 * Handles a logout confirmed from a dialog: it first runs the owning fragment's logoutCallback, if
 * one is set, then has the application log out using the fragment's activity.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.ElnoRenMobileApplication;

class LogoutClickListener implements DialogInterface.OnClickListener {
	final UserProfileFragment owner;
	LogoutClickListener(UserProfileFragment owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialogInterface, int i) {
		if (owner.logoutCallback != null) {
			owner.logoutCallback.onLogout();
		}
		ElnoRenMobileApplication app = (ElnoRenMobileApplication) owner.activity.getApplication();
		app.logout(owner.activity);
	}
}
