/*
 * Shows a two-page screen: page 0 holds CourseFragment with toolBar 2 in its arguments, and page 1
 * holds a web viewer on the course market URL. The pager is set to no-scroll, and tab changes come
 * in through the radio group's listener. The left title button goes back, and the right one opens
 * a popup menu built from the menu_course_list string array. openNewCourse starts a web viewer on
 * the new-course URL, and openCourseListEditor opens the course list editor.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ui.NoScrollViewPager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.widget.ListPopupDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 课程的主页面
 */

public class ResCourseActivity extends BaseActivity implements View.OnClickListener {
    NoScrollViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private Button leftButton;
    Button rightButton;


    private CourseFragment courseFragment;
    private WebAppViewerFragment webFragment;
    private WebViewerParams webParams;

    /**
     * Pager pages in order; getItem and getCount read this list, so index 0 is the course fragment
     * and index 1 the web page.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_market);
        // findViews must run first, because initFragments and bindListeners use the views it looks
        // up.
        findViews();
        initFragments();
        bindListeners();
    }

    private void initFragments() {
        courseFragment = CourseFragment.newInstance();
        Bundle courseBundle = new Bundle();
        courseBundle.putInt("toolBar", 2);
        courseFragment.setArguments(courseBundle);

        webParams = new WebViewerParams();
        webParams.setUrl(ApiUrls.getCourseMarketUrl());
        webParams.setToolbarType(2);
        webParams.setIsOffline(2);
        webParams.setLoadType(0);
        // The web parameters are filled in before newInstance so the fragment is created with
        // them.
        webFragment = WebAppViewerFragment.newInstance(webParams);

        // Both fragments are added before the adapter is set, because getCount reads this list's
        // size.
        fragments.add(courseFragment);
        fragments.add(webFragment);
        viewPager.setCurrentItem(0, false);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(new CoursePagerAdapter(getSupportFragmentManager()));
    }

    private void bindListeners() {
        radioGroup.setOnCheckedChangeListener(new CourseTabChangeListener(this));
    }

    private void findViews() {
        radioGroup = (RadioGroup) findViewById(R.id.rgContainer);
        leftRadio = (RadioButton) findViewById(R.id.rbtnLeft);
        rightRadio = (RadioButton) findViewById(R.id.rbtnRight);

        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        // The right button gets the add icon on its left side and is made visible; it also anchors
        // the popup menu.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            onBackPressed();
        } else if (id == R.id.btnRight) {
            showAddMenu();
        }
    }

    private void showAddMenu() {
        ListPopupDialog dialog;
        List<String> menuList = new ArrayList<>();
        // Menu entries come from the menu_course_list array, in resource order.
        menuList.addAll(Arrays.asList(getResources().getStringArray(R.array.menu_course_list)));
        dialog = new ListPopupDialog();
        dialog.init(this, menuList);
        dialog.show(rightButton, Gravity.TOP | Gravity.RIGHT);
        // The item listener is set after show and receives both this activity and the dialog.
        dialog.setOnItemClickListener(new CourseMenuItemListener(this, dialog));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    final void openNewCourse() {
        Intent intent = new Intent(this, WebAppCommonViewer.class);
        // Opens the new-course page in WebAppCommonViewer, passing WebViewerParams under
        // "webViewerParams" with the title 新建课程.
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(2);
        params.setUrl(FanyaUrls.getNewCourseUrl());
        params.setTitle("新建课程");
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    final void openCourseListEditor() {
        startActivity(new Intent(this, CourseListEditorActivity.class));
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already held by the
     * FragmentManager, so the same two instances from the list are returned each time.
     */
    class CoursePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public CoursePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
