/*
 * Shows the book uid from the launching intent as text in a padded TextView under a fixed title.
 */
package com.fanzhou.bookstore.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;

/** A bookstore book: shows the book of the extra EXTRA_BOOK_UID. */
public class OpdsBookDetailActivity extends BaseActivity {

    public static final String EXTRA_BOOK_UID = "bookUid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图书详情");
        TextView view = new TextView(this);
        // 16 dp in pixels, e.g. density 2.0 gives 32; the cast truncates any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // A missing extra prints as null.
        view.setText("图书编号：" + getIntent().getStringExtra(EXTRA_BOOK_UID));
        setContentView(view);
    }
}
