/*
 * Shows one group with a title bar and menu, a profile header, and one tab per resource folder.
 * onCreate takes the group from the launching intent and starts the group-info loader. On success
 * the loaded group replaces the local one, the header is bound, and the folder loader starts; its
 * result is filtered to folders and turned into pager pages with matching tabs. Both loaders share
 * one callbacks class that destroys each loader when it delivers and routes the result by id. A
 * failed load shows the reload view and a toast.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupImage;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.group.ui.GroupInfoActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListPopupDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 资源列表
 * 
 */
public class ResourceListActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * These ids key the two loaders, and folderLoaderId works out to 12178. The callbacks switch
	 * on both values, so they must stay distinct.
	 */
	static final int groupLoaderId = 12177;
	static final int folderLoaderId = groupLoaderId + 1;

	/**
	 * The menu is built from these fields, and the chosen label is matched against them by text.
	 * Each offered label must therefore be unique.
	 */
	private static String oneKeyChatLabel = "一键群聊";
	private static String notifyLabel = "发通知";
	private static String groupSettingsLabel = "小组设置";
	private static String groupDetailLabel = "小组详情";
	private static String newFolderLabel = "新建文件夹";
	private static String forwardGroupLabel = "转发小组";
	private static String groupDataLabel = "小组资料";

	/**
	 * Starts as the group from the launching intent and is replaced by the loaded copy in
	 * onGroupInfoLoaded. Every view and request reads it from here.
	 */
	private Group group;

	private Button leftButton;
	private TextView titleView;
	private Button rightButton;

	private View profileView;
	private GroupAvatar avatarView;
	private TextView nameView;
	private TextView memberCountView;
	private TextView topicCountView;
	private ImageView coverView;

	private TabLayout tabLayout;
	private ViewPager viewPager;
	private View loadingView;
	private View reloadView;

	/**
	 * Passed to each DataLoader that the callbacks create.
	 */
	private DataLoader.OnCompleteListener loadCompleteListener = new ResourceListLoadListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_list);
		// This must come before initViews, which reads the group name for the title.
		group = getIntent().getParcelableExtra("group");
		initViews();
		// Starts the chain: group info first, then folders once that succeeds.
		loadGroupInfo();
	}
	
	private void refreshGroupViews() {
		bindGroupInfo();
	}

	private void initViews() {
		leftButton = (Button)this.findViewById(R.id.btnLeft);
		leftButton.setOnClickListener(this);
		titleView = (TextView)this.findViewById(R.id.tvTitle);
		titleView.setText(group.getName());
		rightButton = (Button)this.findViewById(R.id.btnRight);
		rightButton.setOnClickListener(this);

		profileView = this.findViewById(R.id.group_profile);
		profileView.setOnClickListener(this);
		avatarView = (GroupAvatar) findViewById(R.id.ga_avatar);
		nameView = (TextView) findViewById(R.id.tv_name);
		memberCountView = (TextView) findViewById(R.id.tv_member_count);
		topicCountView = (TextView) findViewById(R.id.tv_topic_count);
		coverView = (ImageView) findViewById(R.id.iv_group_cover);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// The tabs stay hidden until showResources has built at least one folder page.
		tabLayout.setVisibility(View.GONE);

		viewPager = (ViewPager) findViewById(R.id.vp_resource);
		// Keeps up to 10 pages on each side of the current one alive, so switching among that many
		// folders does not recreate their fragments.
		viewPager.setOffscreenPageLimit(10);

		loadingView = findViewById(R.id.loading);
		// Both status views start hidden, and loadGroupInfo shows the loading view when its
		// request starts.
		loadingView.setVisibility(View.GONE);

		reloadView = findViewById(R.id.reload);
		reloadView.setVisibility(View.GONE);
	}

	private void bindGroupInfo() {
		// The menu button gets its icon and is made visible here, after group info has loaded.
		rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
		rightButton.setVisibility(View.VISIBLE);
		titleView.setText(group.getName());

		// A group with a logo image shows its thumbnail with avatar type 1. Otherwise it shows the
		// photo list with type 0.
		if (group.getLogo_img() != null) {
			avatarView.setImage(group.getLogo_img().getLitimg());
			avatarView.setAvatarType(1);
		} else {
			avatarView.setImage(group.getPhotoList());
			avatarView.setAvatarType(0);
		}

		nameView.setText(group.getName());
		memberCountView.setText("成员:" + group.getMem_count());
		topicCountView.setText("话题:" + group.getTopic_Count());

		loadGroupLogo();
	}

	/**
	 * The menu is rebuilt on each open. The popup is handed to its item callback so the callback
	 * can reach it.
	 */
	private void showMoreMenu() {
		List<String> menuItemLabels = buildMenuItems();
		ListPopupDialog popup = new ListPopupDialog();
		popup.init(this, menuItemLabels);
		popup.show(rightButton, Gravity.RIGHT | Gravity.TOP);
		popup.setOnItemClickListener(new ResourceMenuCallback(this, popup));
	}
	
	/**
	 * Dispatches by label text. A label that matches none of the three branches does nothing.
	 */
	void onMenuItemSelected(String label) {
		if (StringUtils.isEqual(label, groupDetailLabel)) {
			openGroupInfo();
		} else if (StringUtils.isEqual(label, groupDataLabel)) {
			GroupHelper.openGroupResources(this, group);
		} else if (StringUtils.isEqual(label, forwardGroupLabel)) {
			forwardGroup();
		}
	}
	
	private List<String> buildMenuItems() {
		List<String> items = new ArrayList<String>();

		items.add(groupDetailLabel);
		items.add(groupDataLabel);
		items.add(forwardGroupLabel);
		
		return items;
	}

	private void openGroupInfo() {
		Intent intent = new Intent(this, GroupInfoActivity.class);
		Bundle bundle = new Bundle();
		// The group goes inside a bundle under "args", not as a direct extra.
		bundle.putParcelable("group", group);
		intent.putExtra("args", bundle);
		startActivityForResult(intent, 65026);
	}
	
	private void forwardGroup() {
		SourceData data = new SourceData();
		data.setSourceType(7);
		// The current group is attached, which after loading is the server copy.
		data.setGroup(group);
		ForwardHelper.forward(this, data);
	}
	
	private void loadGroupLogo() {
		// The cover is shown only when showPic is 1 and the logo has a non-empty URL. Every other
		// case hides it.
		if (group.getShowPic() == 1) {
			if (group.getLogo_img() == null || StringUtils.isEmpty(group.getLogo_img().getImgUrl())) {
				coverView.setVisibility(View.GONE);
				return;
			}
			int imageWidth = DensityUtils.getScreenWidth(this);
			int imageHeight = DensityUtils.dip2px(this, 146.0F);
			GroupImage logoImg = group.getLogo_img();
			String imageUrl = logoImg.getImgUrl();

			// A resized URL is built only when the logo exceeds both the screen width and the 146
			// dp height in pixels. With a 1080 px screen and a 438 px height, a 2000x600 logo is
			// resized, but a 2000x400 one loads as is.
			if (logoImg.getWidth() > imageWidth && logoImg.getHeight() > imageHeight) {
				imageUrl = ErrorUtils.buildImageUrl(imageUrl, imageWidth, imageHeight, 2);
			}

			ErrorUtils.loadImage(this, coverView, imageUrl);
		} else {
			coverView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Filters the loaded list in place, keeping only folders (cataid Resource.CATA_FOLDER). If
	 * none remain, the pager gets no adapter and the tabs stay hidden.
	 */
	private void showResources(List<Resource> resources) {
		Iterator<Resource> iterator = resources.iterator();
		// Removal goes through the iterator, because removing inside a for-each loop would throw
		// ConcurrentModificationException.
		while (iterator.hasNext()) {
			if (!StringUtils.isEqual(iterator.next().getCataid(), Resource.CATA_FOLDER)) {
				iterator.remove();
			}
		}
		if (resources.isEmpty()) {
			return;
		}
		// Each call builds a fresh adapter with one page per folder, titled from the folder info
		// in list order.
		FolderPagerAdapter adapter = new FolderPagerAdapter(getSupportFragmentManager());
		for (Resource folder : resources) {
			Bundle args = new Bundle();
			args.putParcelable("group", group);
			args.putParcelable("folder", folder);
			ResourceListFragment pageFragment = ResourceListFragment.newInstance(args);
			adapter.addPage(pageFragment, ResourceUtils.getFolderInfo(folder).getFolderName());
		}
		viewPager.setAdapter(adapter);
		
		// setupWithViewPager creates one tab per adapter page from its titles, so the custom views
		// below must be set after it.
		tabLayout.setupWithViewPager(viewPager);
        int pos = viewPager.getCurrentItem();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
        	TabLayout.Tab tab = tabLayout.getTabAt(i);
        	// Each tab gets its own inflated view, and the cast requires the layout's root to be a
        	// TextView.
        	View tabTextView = LayoutInflater.from(this).inflate(R.layout.item_tab_layout, null);
            TextView textView = ((TextView) tabTextView);
            textView.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setCustomView(textView);
            // Only the label of the pager's current page starts selected.
            if (i == pos) textView.setSelected(true);
		}
        // The tabs appear only once pages exist; an empty folder list returns before this line.
        tabLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btnLeft) {
			onBackPressed();
		} else if (id == R.id.btnRight) {
			showMoreMenu();
		} else if (id == R.id.group_profile) {
			Bundle args = new Bundle();
			args.putParcelable("groupInfo", group);
			Intent intent = new Intent(this, TopicListActivity.class);
			intent.putExtra("args", args);
			startActivity(intent);
			// After the topic list is launched, the group is marked as read with its last update
			// time.
			GroupManager.getInstance(this).updateGroupReadTime(this, group.getId(), group.getLastUpdateTime());
		}
	}
	
	final void loadGroupInfo() {
		Bundle bundle = new Bundle();
		// getCurrentUser() must return non-null here, because its id is read directly.
		String apiUrl = ApiUrls.getGroupInfoUrl(group.getId(), group.getBbsid(), 
				LoginManager.getInstance(this).getCurrentUser().getId(), 256);
		bundle.putString("apiUrl", apiUrl);
		
		// The old loader is destroyed first, because initLoader with an existing id would reuse
		// that loader instead of starting a new request.
		getSupportLoaderManager().destroyLoader(groupLoaderId);
		loadingView.setVisibility(View.VISIBLE);
		reloadView.setVisibility(View.GONE);
		// The reload listener is cleared while the request is pending and is set again only on
		// failure.
		reloadView.setOnClickListener(null);
		getSupportLoaderManager().initLoader(groupLoaderId, bundle, 
				new GroupLoaderCallbacks());
	}
	
	final void loadFolders() {
		Bundle bundle = new Bundle();
		String url = ApiUrls.getGroupFolderUrl(1, group.getId(), -1L, 1);
		bundle.putString("apiUrl", url);
		
		getSupportLoaderManager().destroyLoader(folderLoaderId);
		loadingView.setVisibility(View.VISIBLE);
		reloadView.setVisibility(View.GONE);
		// Uses the same destroy-then-init pattern as loadGroupInfo, under the folder id.
		getSupportLoaderManager().initLoader(folderLoaderId, bundle, new GroupLoaderCallbacks());
	}
	
	private void onGroupInfoLoaded(Result result) {
		if (result.getStatus() == 1) {
			// The loaded group replaces the local one, but a positive last-update time from the
			// old copy is carried over. With 0, the loaded value is kept.
			long time = group.getLastUpdateTime();
			group = (Group) result.getData();
			if (time > 0) {
				group.setLastUpdateTime(time);
			}
			// A missing auth object is replaced by an empty one, so later reads of it need no null
			// check.
			if (group.getGroupAuth() == null) {
				group.setGroupAuth(new GroupAuth());
			}
			refreshGroupViews();
			
			// Folders are requested only after group info succeeds.
			loadFolders();
		} else {
			// On failure the reload view becomes tappable and the server message is toasted. The
			// loading view is left as it is.
			reloadView.setVisibility(View.VISIBLE);
			reloadView.setOnClickListener(new GroupInfoReloadListener(this));
			ToastUtils.showMessage(this, result.getMessage());
		}
	}
	
	private void onFoldersLoaded(Result result) {
		if (result.getStatus() == 1) {
			// The cast assumes the folder loader returns a List<Resource>, which showResources
			// then filters in place.
			List<Resource> resources = (List<Resource>) result.getData();
			showResources(resources);
			loadingView.setVisibility(View.GONE);
		} else {
			reloadView.setVisibility(View.VISIBLE);
			reloadView.setOnClickListener(new FolderListReloadListener(this));
			ToastUtils.showMessage(this, result.getMessage());
		}
	}
	
	/**
	 * Holds pages and titles in two parallel lists that addPage keeps the same length, so a
	 * position indexes both.
	 */
	static class FolderPagerAdapter extends FragmentPagerAdapter {
		
		private final List<Fragment> fragments = new ArrayList<Fragment>();
		private final List<String> titles = new ArrayList<String>();

		public FolderPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void addPage(Fragment page, String title) {
			fragments.add(page);
			titles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
		
	}
	
	/**
	 * Shared by both loaders: it creates a DataLoader for either id and routes each result by
	 * loader id.
	 */
	private final class GroupLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object result) {
			dispatchLoadFinished((Loader<Result>) loader, (Result) result);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			Loader loader = null;
			switch (id) {
			// Both ids get the same kind of DataLoader, with the request URL taken from the args
			// bundle. Any other id returns null.
			case groupLoaderId:
			case folderLoaderId: {
				loader = new DataLoader(ResourceListActivity.this, args);
				((DataLoader) loader).setOnCompleteListener(loadCompleteListener);
				break;
			}
			}
			return loader;
		}
		
		public void dispatchLoadFinished(Loader<Result> loader, Result result) {
			int id = loader.getId();
			// Each loader is destroyed as soon as it delivers, so a later initLoader with the same
			// id starts fresh and this result is not delivered twice.
			getSupportLoaderManager().destroyLoader(id);
			switch (id) {
			case groupLoaderId: {
				onGroupInfoLoaded(result);
				break;
			}
			case folderLoaderId: {
				onFoldersLoaded(result);
				break;
			}
			}
		}
		
	}

}
