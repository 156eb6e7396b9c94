package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * A tap on a folder tab's reload view loads its resources again.
 */
class ResourceFragmentReloadListener implements View.OnClickListener {
    final ResourceListFragment fragment;

    ResourceFragmentReloadListener(ResourceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadResources();
    }
}
