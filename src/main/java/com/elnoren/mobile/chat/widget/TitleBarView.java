/*
 * Takes the title text and back button from its children once inflated. The back button calls the
 * hosting activity's onBackPressed, so an activity's override of it runs, as
 * FolderConversationSelectActivity's does.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/** A page's title bar: its children btnLeft (back) and tvTitle, declared in the page's layout. */
public class TitleBarView extends RelativeLayout {
    public TextView tvTitle;
    public Button btnLeft;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        // The view's context must be the Activity itself for this cast to hold.
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }
}
