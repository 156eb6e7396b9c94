/*
 * Receives a FriendStatusInfo when its task finishes and, if the result is nonzero and the owning
 * UserProfileFragment is still attached, passes the friend flag to updateFriendStatus.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.FriendStatusInfo;
import com.fanzhou.task.TaskCallback;

class FriendStatusTask extends TaskCallback {
	final UserProfileFragment owner;
	FriendStatusTask(UserProfileFragment owner) {
		this.owner = owner;
	}
	
	public void onPostExecute(Object obj) {
		FriendStatusInfo dFriend = (FriendStatusInfo) obj;
		if (dFriend != null && dFriend.getResult() != 0) {
			if (!owner.isAdded()) {
				return;
			}
			
			owner.updateFriendStatus(dFriend.isFriend());
		}
	}
}
