package com.elnoren.mobile.resource.ui;

import android.view.View;

/**
 * The selector's back button closes it without picking anything.
 */
class SelectorBackListener implements View.OnClickListener {
    final ResourceSelectorFragment fragment;

    SelectorBackListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
