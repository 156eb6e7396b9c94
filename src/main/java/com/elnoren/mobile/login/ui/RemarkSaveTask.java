/*
 * Task callbacks for saving a remark. A progress view shows while the task runs; afterwards the
 * edited name is returned as the result and the screen closes.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fanzhou.task.AsyncTaskListener;

class RemarkSaveTask extends AsyncTaskListener {
    final UserRemarkActivity activity;

    RemarkSaveTask(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.waitProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object o) {
        activity.waitProgress.setVisibility(View.GONE);
        Intent intent = new Intent();
        // The result intent carries a Bundle under "args". Its "remark" value is the name field's
        // text at finish time, not at save start.
        Bundle args = new Bundle();
        args.putString("remark", activity.nameEdit.getText().toString());
        intent.putExtra("args", args);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.activity.finish();
    }
}
