/*
 * Handles outcomes of a group join request. On success it sets the group's check to 0, sets the
 * host activity's result to OK, refreshes the list adapter and shows a toast. On failure it only
 * shows a toast. Started, result and finished events do nothing.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class GroupApplyCallback implements GroupApplyHelper.ApplyCallback {
	
	final GroupListFragment fragment;

	GroupApplyCallback(GroupListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onApplyStarted() {
	}

	@Override
	public void onApplyResult(TData<String> result) {
	}

	@Override
	public void onApplySucceeded(Group data, String msg) {
		// The group is changed before notifyDataSetChanged, so the refreshed row shows the new
		// check value.
		data.setCheck(0);
		// The group list reloads when the join screen returns OK.
		fragment.getActivity().setResult(android.app.Activity.RESULT_OK);
        fragment.groupAdapter.notifyDataSetChanged();
        String msgShow = "您的申请已发送成功";
        // A non-empty server message replaces the default toast text, both here and on failure.
        if (!StringUtils.isEmpty(msg)) {
            msgShow = msg;
        }
        ToastUtils.showText(fragment.context, msgShow);
	}

	@Override
	public void onApplyFailed(String msg) {
		String msgShow = "请求发送失败";
        if (!StringUtils.isEmpty(msg)) {
            msgShow = msg;
        }
        ToastUtils.showText(fragment.context, msgShow);
	}

	@Override
	public void onApplyFinished() {
	}
	
}
