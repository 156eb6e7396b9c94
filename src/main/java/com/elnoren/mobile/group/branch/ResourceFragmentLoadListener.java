/*
 * Loader completion hook that parses the loaded data as a list of Resource objects on the loader's
 * background thread, using the fragment's activity as context.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

/**
 * Parses a folder tab's resources off the main thread.
 */
class ResourceFragmentLoadListener implements DataLoader.OnCompleteListener {
    final ResourceListFragment fragment;

    ResourceFragmentLoadListener(ResourceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result data) {
        DataParser.parseList2(fragment.getActivity(), data, Resource.class);
    }
}
