/*
 * Delivers a UserProfile to the fragment's profileListener when run, reaching the fragment through
 * the ProfileUpdater; that listener must be set by then.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.group.UserProfile;

class ProfileUpdateRunnable implements Runnable {
	final UserProfileFragment.ProfileUpdater owner;
	final UserProfile profile;
	ProfileUpdateRunnable(UserProfileFragment.ProfileUpdater owner, UserProfile profile) {
		this.owner = owner;
		this.profile = profile;
	}
	
	public void run() {
		owner.owner.profileListener.onProfileUpdated(profile);
	}
}
