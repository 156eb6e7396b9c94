/*
 * Lists the current user's collected non-folder resources from ResourceDao by title in a
 * multi-choice list. The back and OK buttons use separate listener classes that call back into the
 * fragment. confirm collects the checked positions and enforces the maximum from the arguments.
 * When at least one resource is checked, it passes them to FolderSelectManager, then closes the
 * activity. The resources list and the list view are filled together in onCreateView, so a
 * position in one is the same position in the other.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderSelectManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks resources from the user's own collection (LOCAL_SELECT); the picked ones go to
 * FolderSelectManager's listener and the screen closes.
 */
public class ResourceSelectorFragment extends Fragment {

    public enum OPEN_MODE {
        LOCAL_SELECT
    }

    List<Resource> resources = new ArrayList<>();
    ListView listView;
    int maxCount;

    /**
     * ContainerFragmentActivity receives the fragment class name under "class" and a bundle under
     * "data"; mode and max go inside that bundle.
     */
    public static Intent createIntent(Context context, int mode, int max) {
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", ResourceSelectorFragment.class.getName());
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putInt("max", max);
        intent.putExtra("data", args);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_selector, container, false);
        // With no arguments or no "max" key, the limit is Integer.MAX_VALUE, so any number of
        // checked rows passes.
        maxCount = getArguments() == null ? Integer.MAX_VALUE : getArguments().getInt("max", Integer.MAX_VALUE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.select_local_resource);
        view.findViewById(R.id.btnLeft).setOnClickListener(new SelectorBackListener(this));
        TextView okButton = (TextView) view.findViewById(R.id.btnRight);
        okButton.setText(R.string.resource_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new SelectorConfirmListener(this));
        UserInfo user = LoginManager.getInstance(getActivity()).getCurrentUser();
        // Only rows outside the folder catalog are offered, in res_order.
        resources.addAll(ResourceDao.getInstance(getActivity()).getCollectedResources(user.getId(), user.getUnitId()));
        List<String> titles = new ArrayList<>();
        for (Resource r : resources) {
            // getTitle returns "" for content that is not JSON, so such a row shows as blank.
            titles.add(ResourceUtils.getTitle(r));
        }
        listView = (ListView) view.findViewById(R.id.lvResource);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Adapter row i shows titles entry i, which came from resources entry i, so checked
        // positions index resources directly.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, titles));
        view.findViewById(R.id.tvEmpty).setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    final void confirm() {
        List<Resource> selected = new ArrayList<>();
        // The checked array holds only positions that were toggled; get returns false for any
        // other position.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < resources.size(); i++) {
            if (checked.get(i)) {
                selected.add(resources.get(i));
            }
        }
        // With max 3 and four rows checked, a toast shows and the screen stays open so the user
        // can uncheck one.
        if (selected.size() > maxCount) {
            ToastUtils.showText(getActivity(), "最多只能选择" + maxCount + "个资源");
            return;
        }
        // With nothing checked, the screen closes without notifying anyone, the same as the back
        // button.
        if (!selected.isEmpty()) {
            FolderSelectManager.getInstance().notifySelected(selected);
        }
        getActivity().finish();
    }
}
