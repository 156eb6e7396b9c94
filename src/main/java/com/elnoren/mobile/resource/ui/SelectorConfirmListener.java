package com.elnoren.mobile.resource.ui;

import android.view.View;

/**
 * The selector's OK button hands the checked resources on.
 */
class SelectorConfirmListener implements View.OnClickListener {
    final ResourceSelectorFragment fragment;

    SelectorConfirmListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirm();
    }
}
