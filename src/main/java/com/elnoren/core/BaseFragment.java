package com.elnoren.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

/**
 * Base fragment of the app's pages: opens sub pages (activities or Fragment classes named by an
 * intent), goes back, and is told when it becomes visible.
 */
public class BaseFragment extends Fragment {

    /** Opens a fragment as a new page. */
    public interface FragmentNavigator {
        void openFragment(Fragment fragment);
    }

    /** A host that shows a fragment inside itself. */
    public interface FragmentHost {
        void showFragment(Fragment fragment);
    }

    /** The host activity (callers use all three names). */
    protected Activity hostActivity;
    protected Activity mActivity;
    protected Activity activity;
    /** The host activity if it navigates itself, else one that opens pages over this one. */
    protected FragmentNavigator fragmentNavigator;
    /** The host activity if it shows fragments itself, else null. */
    protected FragmentHost fragmentHost;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        mActivity = activity;
        this.activity = activity;
        fragmentHost = activity instanceof FragmentHost ? (FragmentHost) activity : null;
        fragmentNavigator = activity instanceof FragmentNavigator ? (FragmentNavigator) activity
                : new FragmentNavigator() {
                    @Override
                    public void openFragment(Fragment fragment) {
                        View view = getView();
                        int container = view != null && view.getParent() instanceof ViewGroup
                                ? ((ViewGroup) view.getParent()).getId() : android.R.id.content;
                        getFragmentManager().beginTransaction().replace(container, fragment)
                                .addToBackStack(null).commitAllowingStateLoss();
                    }
                };
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    /** Opens the activity, or the Fragment class, that the intent names. */
    public void startFragment(Intent intent) {
        startActivity(ContainerFragmentActivity.toActivityIntent(getActivity(), intent));
    }

    /** Like startFragment, with the result coming back to this fragment. */
    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(ContainerFragmentActivity.toActivityIntent(getActivity(), intent), requestCode);
    }

    /** Starts intent for a result that comes back to this fragment's onActivityResult. */
    public void launchForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** True when the page is going away and no UI may be touched. */
    public boolean isFinishing() {
        Activity a = getActivity();
        return a == null || a.isFinishing() || isRemoving() || isDetached();
    }

    /** Back: the previous page of the back stack, or closes the screen. */
    public void goBack() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Called each time the page comes into view. */
    public void onVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onVisible();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseActivity.dispatchToFragments(getChildFragmentManager().getFragments(), requestCode, resultCode, data);
    }
}
