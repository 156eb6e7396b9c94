/*
 * On loader completion, hands the result to DataParser.parseResultStatus with the activity reached
 * through the ResultHandler's owning UserProfileFragment.
 */
package com.elnoren.mobile.login.ui;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

class ParseStatusListener implements DataLoader.OnCompleteListener {
	final UserProfileFragment.ResultHandler owner;
	ParseStatusListener(UserProfileFragment.ResultHandler owner) {
		this.owner = owner;
	}
	
	public void onCompleteInBackground(int id, Result result) {
		DataParser.parseResultStatus(owner.owner.activity, result);
	}
}
