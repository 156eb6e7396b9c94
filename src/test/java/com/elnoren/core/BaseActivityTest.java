/*
 * Checks two BaseActivity behaviours under Robolectric. The first is that a result for a request
 * started through a fragment's host activity reaches that fragment's onActivityResult. The second
 * is that startFragment launches ContainerFragmentActivity with the named fragment class and the
 * intent's extras as its arguments, and that Back in the container finishes it.
 */
package com.elnoren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class PageFragment extends BaseFragment {
        /**
         * Stays -1 until a result arrives, so a result that is never delivered fails the
         * assertion.
         */
        int requestCode = -1;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            this.requestCode = requestCode;
            this.data = data;
        }
    }

    @Test
    public void resultOfRequestStartedThroughActivityReachesFragment() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        PageFragment fragment = new PageFragment();
        // commitNow attaches the fragment synchronously, so getActivity is already set on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Intent request = new Intent(activity, Activity.class);
        // The request is started from the activity, not the fragment; the assertions check that
        // the result still reaches the fragment.
        fragment.getActivity().startActivityForResult(request, 0x42);
        // receiveResult feeds a result for that same request back through the activity's result
        // handling.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("k", "v"));

        assertEquals(0x42, fragment.requestCode);
        assertEquals("v", fragment.data.getStringExtra("k"));
    }

    @Test
    public void startFragmentOpensFragmentClassInContainerWithExtrasAsArguments() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        // The intent names a fragment class, not an activity, as its component.
        activity.startFragment(new Intent(activity, PageFragment.class).putExtra("title", "好友"));

        // Returns the intent that startFragment actually launched.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerFragmentActivity.class.getName(), started.getComponent().getClassName());
        ContainerFragmentActivity container = Robolectric.buildActivity(ContainerFragmentActivity.class, started)
                .setup().get();
        // Idling the main looper runs pending fragment transactions, so findFragmentById can find
        // the page.
        shadowOf(Looper.getMainLooper()).idle();
        PageFragment page = (PageFragment) container.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("好友", page.getArguments().getString("title"));

        // back goes through the page's goBack, which closes the screen
        container.onBackPressed();
        // Back reaching the page's goBack is what finishes the container here.
        assertTrue(container.isFinishing());
    }
}
