/*
 * Forwards a tap on the picker's camera cell to the adapter's listener, which must be set before
 * the first tap.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * The picker's "take a photo" cell.
 */
class AddImageClickListener implements View.OnClickListener {
    final ImageSelectAdapter adapter;

    AddImageClickListener(ImageSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onAddClicked();
    }
}
