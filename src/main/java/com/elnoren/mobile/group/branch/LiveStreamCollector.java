package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class LiveStreamCollector implements Runnable {
	
	final GroupListFragment fragment;
	final List<DynamicDataInfo> items;

	LiveStreamCollector(GroupListFragment fragment, List<DynamicDataInfo> items) {
		this.fragment = fragment;
		this.items = items;
	}

	/**
	 * Only the first attachment of each topic is checked, and only type 4 with a non-empty stream
	 * name is collected. The query runs even when no ids are found.
	 */
	@Override
	public void run() {
		List<LiveId> ids = new ArrayList<LiveId>();
		for (DynamicDataInfo info : items) {
			List<Attachment> atts = info.getTopic().getAttachment();
			if (atts == null || atts.isEmpty()) {
				continue;
			}
			AttChatCourse attChat = atts.get(0).getAtt_chat_course();
			if (attChat != null && attChat.getType() == 4) {
				LiveParams params = attChat.getLiveParams();
				if (params != null && !StringUtils.isEmpty(params.getStreamName())) {
					LiveId id = new LiveId();
					id.setStreamName(params.getStreamName());
					id.setVdoid(params.getVdoid());
					ids.add(id);
				}
			}
		}
		fragment.liveStatusManager.queryLiveStatus(ids);
	}
	
}
