/*
 * Shows the resources of one group folder in a RecyclerView. onCreateView reads the group and
 * folder from the arguments, binds the views and calls loadResources, which runs a DataLoader
 * keyed by the folder's cfid. The loaded list replaces the shared resources list the adapter
 * displays, and an empty label appears when nothing is left. A failed load shows a reload view
 * instead. Row actions go through ResourceItemListener, which reaches back into adapter and
 * resourceOpener.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资源列表
 *
 */
public class ResourceListFragment extends Fragment {
    /**
     * Package-visible so ResourceDeleteCallback and ResourceMoveCallback can show and hide it during
     * an operation.
     */
    View loadingView;
    private View reloadView;

    private RecyclerView recyclerView;
    private TextView emptyView;

    ResourceAdapter adapter;
    ResourceOpener resourceOpener;

    Resource folder;
    private Group group;

    /**
     * This same list instance is handed to the adapter in bindViews, so handleResult edits it in
     * place and never replaces it.
     */
    private List<Resource> resources = new ArrayList<>();


    public static ResourceListFragment newInstance(Bundle args) {
        ResourceListFragment fragment = new ResourceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle data = getArguments();
        group = data.getParcelable("group");
        folder = data.getParcelable("folder");
        View view = inflater.inflate(R.layout.fragment_group_resource_list, container, false);
        resourceOpener = new ResourceOpener(getActivity());
        bindViews(view);
        // Must come after bindViews, because loadResources touches loadingView and reloadView.
        loadResources();
        return view;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_resource);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ResourceAdapter(getActivity(), resources);
        adapter.setOnItemActionListener(new ResourceItemListener(this));
        recyclerView.setAdapter(adapter);

        loadingView = view.findViewById(R.id.loading_transparent);
        reloadView = view.findViewById(R.id.reload);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
    }

    final void loadResources() {
        Bundle args = new Bundle();
        // The folder's cfid also serves as the loader id. For example, the root folder from
        // GroupHelper.createRootFolder has cfid -1, so its loader id is -1.
        args.putString("apiUrl", ApiUrls.getGroupResourceListUrl(1, group.getId(), ResourceUtils.getFolderInfo(folder).getCfid()));
        // Destroying any existing loader first makes initLoader create a new one. Otherwise
        // initLoader would reuse a loader with this id and deliver its old result instead of
        // fetching again.
        getLoaderManager().destroyLoader((int) ResourceUtils.getFolderInfo(folder).getCfid());
        loadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        // The reload listener is cleared while loading and is set again only in the failure branch
        // of handleResult.
        reloadView.setOnClickListener(null);
        // The int cast keeps only the low 32 bits of cfid, and onCreateLoader and handleLoadResult
        // compare against the same cast value.
        getLoaderManager().initLoader((int) ResourceUtils.getFolderInfo(folder).getCfid(), args, new ResourceLoaderCallbacks());
    }

    private final class ResourceLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            // Only the id matching the current folder gets a loader, and any other id returns
            // null.
            if (id == (int) ResourceUtils.getFolderInfo(folder).getCfid()) {
                loader = new DataLoader(getActivity(), args);
                // loadCallback is the field initialised at the end of the class. It is already set
                // here, because field initializers run when the fragment is constructed.
                loader.setOnCompleteListener(loadCallback);
            }
            return loader;

        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            handleLoadResult(loader, (Result) o);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleLoadResult(Loader<Result> loader, Result data) {
            int loaderId = loader.getId();
            // The loader is destroyed after each result, so the next loadResources always starts a
            // new request.
            getLoaderManager().destroyLoader(loaderId);
            loadingView.setVisibility(View.GONE);
            // A result whose loader id no longer matches the folder only hides the loading view.
            if (loaderId == ResourceUtils.getFolderInfo(folder).getCfid()) {
                handleResult(data);
            }
        }

    }


    private void handleResult(Result data) {
        // Status 1 means data.getData() holds the list. The unchecked casts below assume the
        // loader produced a List of Resource.
        if (data.getStatus() == 1) {
            // Sub-folders (cataid 100000017) are removed from the returned list
            // before display.
            Iterator<Resource> iter = ((List<Resource>) data.getData()).iterator();
            while (iter.hasNext()) {
                Resource res = iter.next();
                if (StringUtils.isEqual(res.getCataid(), Resource.CATA_FOLDER)) {
                    iter.remove();
                }
            }
            // Replaces the earlier entries, so a reload does not list them twice.
            resources.clear();
            resources.addAll((List<Resource>) data.getData());
            adapter.notifyDataSetChanged();
            // The empty label follows the filtered list, so a folder that holds only sub-folders
            // shows as empty.
            if (resources.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            reloadView.setVisibility(View.VISIBLE);
            // A new listener is attached on each failure, and loadResources removes it again when
            // a reload starts.
            reloadView.setOnClickListener(new ResourceFragmentReloadListener(this));
        }
    }

    private final DataLoader.OnCompleteListener loadCallback = new ResourceFragmentLoadListener(this);
}
