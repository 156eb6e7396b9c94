/*
 * Binds a person to the child views of a friend row: the name, an optional description, a pinned
 * marker and an avatar image. The check box and the more button are only looked up here and are
 * left to the row's owner.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.util.ErrorUtils;

/** 好友一行：选择框、头像、名字、说明、置顶标记和操作按钮。 */
public class FriendItemView extends LinearLayout {
    /**
     * Public fields bound in onFinishInflate; they are null until the row is inflated.
     */
    public CheckBox cbSelect;
    public ImageView avatarView;
    public TextView nameView;
    public TextView descView;
    public TextView topView;
    public View moreButton;

    public FriendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cbSelect = (CheckBox) findViewById(R.id.cb_select);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        descView = (TextView) findViewById(R.id.tv_desc);
        topView = (TextView) findViewById(R.id.tv_top);
        moreButton = findViewById(R.id.btn_more);
    }

    public void setPerson(ContactPersonInfo person, String desc) {
        nameView.setText(person.getShowName());
        descView.setText(desc);
        // A null or empty description hides its view, so it takes no space.
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        // Only a top sign of exactly 1 shows the marker; any other value hides it.
        topView.setVisibility(person.getTopsign() == 1 ? VISIBLE : GONE);
        // Loads the person's picture into the avatar and passes contacts_avatar_default as the
        // fallback drawable id.
        ErrorUtils.loadImage(getContext(), avatarView, person.getPic(), R.drawable.contacts_avatar_default);
    }
}
