/*
 * Forwards one attachment from the intent to a single target. The target is a group picked in
 * GroupSelectorActivity, a root note folder picked in a dialog, or a recent target, all offered
 * through ForwardTargetPopup. Choosing a target replaces the other kind and records the choice in
 * ForwardHistoryStore. The right button posts the message, the attachment JSON and the target id
 * to the group or note URL, and closes with RESULT_OK on success. The chat button instead passes
 * the attachment to ConversationSelectActivity and closes with RESULT_OK once that picker returns
 * OK.
 */
package com.elnoren.mobile.forward;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.ConversationSelectActivity;
import com.elnoren.mobile.common.ContactsConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.dao.NoteBookDao;
import com.elnoren.mobile.note.data.ForwardHistoryStore;
import com.elnoren.mobile.note.widget.ForwardTargetPopup;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The plain forward form (extra "attachment"): the attachment, a message, and the target, a group
 * or a note folder chosen with ForwardTargetPopup. "发送" posts it there; "发送到聊天" hands it to
 * the conversation picker instead.
 */
public class ForwardActivity extends BaseActivity implements View.OnClickListener,
        ForwardTargetPopup.ForwardActionListener {

    /**
     * Request codes that tell onActivityResult which started activity has returned.
     */
    private static final int REQUEST_GROUP = 1;
    private static final int REQUEST_CHAT = 2;

    private Attachment attachment;
    private TextView targetView;
    private EditText contentEdit;
    /**
     * Created each time the target row is tapped; the three target callbacks dismiss it, so they
     * rely on that tap having happened.
     */
    private PopupWindow popup;
    /**
     * At most one of these two is set, because each setter clears the other; send uses whichever
     * is non-null, checking the group first.
     */
    Group targetGroup;
    NoteBook targetNoteBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_activity);
        attachment = getIntent().getParcelableExtra("attachment");
        ((TextView) findViewById(R.id.tvTitle)).setText("转发");
        ((TextView) findViewById(R.id.tv_attachment)).setText(attachment.getAtt_title());
        contentEdit = (EditText) findViewById(R.id.et_content);
        targetView = (TextView) findViewById(R.id.tv_target);
        targetView.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
        findViewById(R.id.btn_chat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_target) {
            ForwardTargetPopup targetPopup = new ForwardTargetPopup();
            // The current target, if there is one, is marked as selected in the new popup: a group
            // by id, a note folder by cid.
            if (targetGroup != null) {
                targetPopup.selectGroup(targetGroup.getId());
            } else if (targetNoteBook != null) {
                targetPopup.selectNote(targetNoteBook.getCid());
            }
            targetPopup.setListener(this);
            popup = targetPopup.createPopup(this);
            popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        } else if (id == R.id.btnRight) {
            send();
        } else if (id == R.id.btn_chat) {
            Intent intent = new Intent(this, ConversationSelectActivity.class);
            intent.putExtra(ContactsConstants.KEY_FROM, ContactsConstants.FROM_FORWARD);
            // The conversation picker takes a list, so the single attachment is wrapped in one.
            ArrayList<Attachment> list = new ArrayList<Attachment>();
            list.add(attachment);
            intent.putParcelableArrayListExtra("attachmentList", list);
            startActivityForResult(intent, REQUEST_CHAT);
        } else {
            // The only other registered view is the left button, which closes the page without
            // setting a result.
            finish();
        }
    }

    @Override
    public void onNoteClick() {
        popup.dismiss();
        // Only root note folders are offered; the names array follows their order, so the dialog's
        // which index picks the matching folder.
        final List<NoteBook> books = NoteBookDao.getInstance(this).getRootNoteBooks();
        String[] names = new String[books.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = books.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle("选择笔记夹").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setNoteTarget(books.get(which));
            }
        }).show();
    }

    @Override
    public void onGroupClick() {
        popup.dismiss();
        Intent intent = new Intent(this, GroupSelectorActivity.class);
        Bundle args = new Bundle();
        args.putString("title", "转发到小组");
        intent.putExtra("args", args);
        // The picked group comes back in onActivityResult as the first entry of selectedGroups.
        startActivityForResult(intent, REQUEST_GROUP);
    }

    @Override
    public void onHistorySelected(ForwardHistory history) {
        popup.dismiss();
        // A target type of 1 means a group; any other value is treated as a note folder.
        if (history.getTargetType() == 1) {
            setGroupTarget(history.getGroup());
        } else {
            setNoteTarget(history.getNoteBook());
        }
    }

    void setGroupTarget(Group group) {
        targetGroup = group;
        targetNoteBook = null;
        targetView.setText("[小组] " + group.getName());
        // The choice is stored in the forward history every time, including when it came from the
        // history itself.
        ForwardHistoryStore.saveGroup(this, group);
    }

    void setNoteTarget(NoteBook noteBook) {
        targetNoteBook = noteBook;
        targetGroup = null;
        targetView.setText("[笔记] " + noteBook.getName());
        ForwardHistoryStore.saveNoteBook(this, noteBook);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP && resultCode == RESULT_OK && data != null) {
            ArrayList<Group> groups = data.getParcelableArrayListExtra("selectedGroups");
            // Only the first selected group is used; a missing or empty list leaves the target as
            // it was.
            if (groups != null && !groups.isEmpty()) {
                setGroupTarget(groups.get(0));
            }
        } else if (requestCode == REQUEST_CHAT && resultCode == RESULT_OK) {
            // The conversation picker did the forwarding, so this page passes its success on and
            // closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void send() {
        String url;
        // The parameter names here and the values below are paired by index, so their order must
        // stay the same.
        String[] names = {"uid", "content", "attachment", "target"};
        String target;
        if (targetGroup != null) {
            url = ApiUrls.getForwardToGroupUrl();
            target = targetGroup.getId();
        } else if (targetNoteBook != null) {
            url = ApiUrls.getForwardToNoteUrl();
            target = targetNoteBook.getCid();
        } else {
            // Without a target, nothing is sent.
            ToastUtils.showText(this, "请选择转发到的小组或笔记夹");
            return;
        }
        String uid = LoginManager.getInstance(this).getCurrentUser().getId();
        // The attachment is sent as JSON made by the shared Gson instance, and the message may be
        // empty.
        Object[] values = {uid, contentEdit.getText().toString(), JsonUtils.getGson().toJson(attachment), target};
        new DataLoadTask<Object>(this, url, ApiUrls.buildParams(names, values), Object.class, new TaskCallback() {
            @Override
            public void onPostExecute(Object result) {
                TDataList<?> r = (TDataList<?>) result;
                // Only a result code of 1 counts as success; the page then closes with RESULT_OK.
                if (r != null && r.getResult() == 1) {
                    ToastUtils.showText(ForwardActivity.this, "转发成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Shows the server's error message when there is one, otherwise a generic
                    // failure text, and the page stays open for another try.
                    ToastUtils.showText(ForwardActivity.this, r == null || TextUtils.isEmpty(r.getErrorMsg()) ? "转发失败" : r.getErrorMsg());
                }
            }
        }).execute();
    }
}
