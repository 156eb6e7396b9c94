package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.R;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/** Sends the course notice through url on a plain thread and tells the user the outcome on the UI thread. */
class NoticeSendTask implements Runnable {
    final TeacherCourseFragment owner;
    final String url;

    NoticeSendTask(TeacherCourseFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        boolean sent;
        try {
            sent = new JSONObject(HttpUtil.get(url)).optInt("result") == 1;
        } catch (Exception e) {
            sent = false;
        }
        final int text = sent ? R.string.course_notice_sent : R.string.course_notice_failed;
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(owner.activity, text);
            }
        });
    }
}
