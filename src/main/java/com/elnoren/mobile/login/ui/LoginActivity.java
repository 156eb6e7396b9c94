/*
 * Shows the sign-in screen in one of two modes chosen by intent extras. With isBind or
 * isValidateInfo set, it hosts a LoginFragment that receives the full intent extras. Otherwise it
 * loads activity_login, puts a WebAppViewerFragment for the login URL into flLoginRight and sets
 * up the header views. Back only finishes the activity.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.DisplayUtils;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

import java.util.List;
import java.util.Timer;

public class LoginActivity extends BaseActivity {

	private RadioGroup tabGroup;
	private ImageView tabBottomImage;
	private RadioButton leftTab, rightTab;
	private ViewFlipper loginFlipper;
	private int selectedTab = 0;

	private Button customServiceButton;

	private int tabIndicatorOffset;
	
	private Timer timer = new Timer();
	
	private int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	boolean isBind = getIntent().getBooleanExtra("isBind", false);
    	boolean isValidateInfo = getIntent().getBooleanExtra("isValidateInfo", false);
		
		if(isBind || isValidateInfo){
			setContentView(R.layout.fragment_container);
			FragmentManager fm = getSupportFragmentManager();
			Fragment f = new LoginFragment();
			f.setArguments(getIntent().getExtras());
			fm.beginTransaction().replace(R.id.container, f).commit();
		}else{
			setContentView(R.layout.activity_login);
			addWebViewerFragment();
			// initViews runs only in this branch, so the view fields stay null in the bind and
			// validate modes.
			initViews();
		}
	}

	private void initIndicatorOffset() {
		// Half of 260dp in pixels; at a density of 2 that is 520 / 2 = 260.
		tabIndicatorOffset = DisplayUtils.dpToPx(this, 260) / 2;
	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.rg_head);
		tabBottomImage = (ImageView) findViewById(R.id.iv_tab_bottom_img);
		// The tab indicator and the left tab are hidden, which leaves only the right tab visible.
		tabBottomImage.setVisibility(View.GONE);
		leftTab = (RadioButton) findViewById(R.id.rb_login_tab_left);
		leftTab.setVisibility(View.GONE);
		rightTab = (RadioButton) findViewById(R.id.rb_login_tab_right);

		findViewById(R.id.btnLeft).setOnClickListener(new LoginBackClickListener(this));
		loginFlipper = (ViewFlipper) findViewById(R.id.vfLogin);
		// Starts on the flipper's second child.
		loginFlipper.setDisplayedChild(1);
		
		customServiceButton = (Button)findViewById(R.id.btnRight); 
		customServiceButton.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, R.drawable.img_customservice, 0);
		customServiceButton.setVisibility(View.VISIBLE);
	    customServiceButton.setOnClickListener(new CustomServiceClickListener(this));
	}

	private void onTabChanged(int index) {
	}

	/*
	 * load webview fragment
	 */
	private void addWebViewerFragment() {
		WebViewerParams params = new WebViewerParams();
		// The page is loaded with client tool flag 0 and an empty title. commitAllowingStateLoss
		// does not throw if the state has already been saved.
		params.setUseClientTool(0);
		params.setUrl(FanyaUrls.getLoginUrl());
		params.setTitle("");		
		Fragment f = WebAppViewerFragment.newInstance(params);
		getSupportFragmentManager().beginTransaction().replace(R.id.flLoginRight, f).commitAllowingStateLoss();
	}
	
	
	/**
	 * Two pages: position 0 is a LoginFragment, and every other position is a WebAppViewerFragment
	 * built with the same parameters as addWebViewerFragment.
	 */
	private class LoginPagerAdapter extends FragmentStatePagerAdapter {
		public LoginPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment2 f = null;
			if (position == 0) {
				f = new LoginFragment();
			} else {
				WebViewerParams params = new WebViewerParams();
				params.setUseClientTool(0);
				params.setUrl(FanyaUrls.getLoginUrl());
				params.setTitle("");

				f = WebAppViewerFragment.newInstance(params);
			}
			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer ends its thread, so it does not outlive the activity.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Reads the signed-in user from the LoginManager instance for this context.
	 */
	private UserInfo getCurrentUser() {
		return LoginManager.getInstance(this).getCurrentUser();
	}
	
	/**
	 * Deletes every task the DownloadManager reports, one at a time through deleteTask.
	 */
	private void clearDownloadTasks() {
		DownloadManager manager = DownloadManager.getInstance(this);
		List<DownloadTask> tasks = manager.getTasks();
		for (DownloadTask task : tasks) {
			manager.deleteTask(task);
		}
	}
}
