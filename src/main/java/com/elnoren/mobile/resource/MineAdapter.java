/*
 * Android list adapter that flattens up to four lists into one scrolling list: a header for recent
 * items, the recent resource logs, a second header with two tabs, and then either friend
 * collections or star rooms, depending on the listener's mode. getItem maps a flat position onto
 * those lists by their running sizes. getType then checks the item's class to choose one of five
 * row layouts. getView inflates a row or reuses a recycled one through a view-holder tag, then
 * hands it to a bind method. Recent rows parse their resource into a typed object and pass it to a
 * binder for that type. Taps are forwarded to an OnItemActionListener, which must be set before
 * the list asks for rows, because counting, item lookup and tab binding all read its mode.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elnoren.fanya.common.UserHelper;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.common.SeparatorItem;
import com.elnoren.mobile.group.SourceConfig;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.util.TimeUtils;
import com.fanzhou.util.ErrorUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ViewSwipeListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Row order is fixed: recent header list, recent logs, recommend header list, then the tail list
 * chosen by listener.getMode(). Only one tail list is ever counted or shown at a time.
 */
public class MineAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read string resources, look up the current user id and load images.
     */
    private Context context;
    /**
     * Header items placed before the recent logs. getType treats a SeparatorItem as the recent
     * header only when its id equals MineFragment.SeparatorId.RECENT's ordinal.
     */
    private List<SeparatorItem> recentSection;
    /**
     * The adapter keeps the caller's list objects as passed in, so later changes the caller makes
     * to them change what getCount and getItem return.
     */
    private List<ResourceLog> recentLogs;
    private List<SeparatorItem> recommendSection;
    /**
     * Tail rows used when getMode() returns 0.
     */
    private List<SharedData> friendCollections;
    /**
     * Tail rows used when getMode() returns any value other than 0.
     */
    private List<TalentData> starRooms;

    /**
     * Callbacks the adapter depends on both for state (mode, editing) and for actions. All click
     * listeners below forward to it.
     */
    public interface OnItemActionListener {
        /**
         * 0 selects friend collections and highlights the friends tab. Any other value selects
         * star rooms.
         */
        int getMode();

        /**
         * true shows child 1 of the header's ViewSwitcher, false shows child 0.
         */
        boolean isEditing();

        /**
         * Receives the log captured when the row was bound, not looked up again by position.
         */
        void onDeleteRecent(ResourceLog resourceLog);

        void onClearRecent();

        void onItemDeleted(int position);

        /**
         * Shared by the option icon and by both tabs when the tapped tab is not the current mode.
         */
        void onOptionClick();

        void onFriendCollectionClick(SharedData sharedData);
    }

    /**
     * Package-private and set through setListener. A null listener fails on the first getCount,
     * getItem past the two header lists, or header bind.
     */
    OnItemActionListener listener;

    /**
     * Stores references only. Nothing is counted or validated until the list asks for its size.
     */
    public MineAdapter(Context context, List<SeparatorItem> recentSection,
                       List<ResourceLog> recentLogs,
                       List<SeparatorItem> recommendSection,
                       List<SharedData> friendCollections,
                       List<TalentData> starRooms) {
        this.context = context;
        this.recentSection = recentSection;
        this.recentLogs = recentLogs;
        this.recommendSection = recommendSection;
        this.friendCollections = friendCollections;
        this.starRooms = starRooms;
    }

    @Override
    public int getCount() {
        // Sums the three leading lists plus the tail list for the current mode. For example, sizes
        // 1, 3, 1 with 5 friend collections in mode 0 give 10 rows. A mode switch changes the
        // count only after the list re-queries the adapter.
        return listener.getMode() == 0 ? recentSection.size() + recentLogs.size() + recommendSection.size() + friendCollections.size()
                : recentSection.size() + recentLogs.size() + recommendSection.size() + starRooms.size();

    }

    @Override
    public Object getItem(int position) {
        // Walks the running sizes. With sizes 1, 3, 1: position 0 is the recent header, 1 to 3 are
        // logs 0 to 2, 4 is the recommend header, and 5 onward indexes the tail list from 0.
        // Positions at or beyond getCount throw from the tail list's get.
        return position < recentSection.size() ? recentSection.get(position)
                : position < recentSection.size() + recentLogs.size() ? recentLogs.get(position - recentSection.size())
                : position < recentSection.size() + recentLogs.size() + recommendSection.size() ? recommendSection.get(position - recentSection.size() - recentLogs.size())
                : listener.getMode() == 0 ? friendCollections.get(position - recentSection.size() - recentLogs.size() - recommendSection.size())
                : starRooms.get(position - recentSection.size() - recentLogs.size() - recommendSection.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the lists change.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Five types, one per ItemType constant. getItemViewType returns ordinals in 0..4, which
        // keeps every type below this count as BaseAdapter requires.
        return ItemType.values().length;
    }

    /**
     * Constant order matters only for the ordinal returned as the view type. Reordering changes
     * type numbers but not behavior.
     */
    private enum ItemType {
        SEPARATOR_RECENT,
        RECENT,
        SEPARATOR_RECOMMEND,
        FRIEND_COLLECTION,
        STAR_ROOM
    }

    private ItemType getType(int position) {
        Object object = getItem(position);
        // A SeparatorItem whose id is not the RECENT ordinal becomes the recommend header. Any
        // object that is not a SeparatorItem, ResourceLog or SharedData falls through to
        // STAR_ROOM, and getView will cast it to TalentData.
        return object instanceof SeparatorItem ? ((SeparatorItem) object).getId() == MineFragment.SeparatorId.RECENT.ordinal() ? ItemType.SEPARATOR_RECENT : ItemType.SEPARATOR_RECOMMEND
                : object instanceof ResourceLog ? ItemType.RECENT
                : object instanceof SharedData ? ItemType.FRIEND_COLLECTION
                : ItemType.STAR_ROOM;
    }

    @Override
    public int getItemViewType(int position) {
        return getType(position).ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list recycles a convertView only into rows of the same view type, so each branch's
        // cast of getTag() matches the holder that branch created.
        ItemType type = getType(position);
        if (type == ItemType.SEPARATOR_RECENT) {
            RecentSeparatorHolder holder;
            if (convertView == null) {
                // Inflated with no parent, so the layout's root layout params are not applied from
                // a parent. The holder is stored as the tag for later reuse.
                convertView = LayoutInflater.from(context).inflate(R.layout.common_item_separator, null);
                holder = new RecentSeparatorHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecentSeparatorHolder) convertView.getTag();
            }
            bindRecentSeparator(holder, (SeparatorItem) getItem(position));
        } else if (type == ItemType.RECENT) {
            RecentHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_resource_recent, null);
                holder = new RecentHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecentHolder) convertView.getTag();
            }
            bindRecent(holder, (ResourceLog) getItem(position));
        } else if (type == ItemType.SEPARATOR_RECOMMEND) {
            SeparatorHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_separator_mine, null);
                holder = new SeparatorHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SeparatorHolder) convertView.getTag();
            }
            // The recommend header is drawn only from listener state, so the separator item itself
            // is not passed.
            bindSeparator(holder);
        } else if (type == ItemType.FRIEND_COLLECTION) {
            FriendCollectionHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_friend_collection, null);
                holder = new FriendCollectionHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FriendCollectionHolder) convertView.getTag();
            }
            bindFriendCollection(holder, (SharedData) getItem(position));
        } else {
            StarRoomHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_star_room, null);
                holder = new StarRoomHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (StarRoomHolder) convertView.getTag();
            }
            // The final branch assumes the item is TalentData, matching getType's STAR_ROOM
            // fallback.
            bindStarRoom(holder, (TalentData) getItem(position));
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Both kinds of header row are not clickable or selectable. Every other row is enabled.
        return !(getItem(position) instanceof SeparatorItem);
    }

    static class RecentSeparatorHolder {
        TextView text;
        Button button;

        RecentSeparatorHolder(View root) {
            text = (TextView) root.findViewById(R.id.tv_separator);
            button = (Button) root.findViewById(R.id.btn_option);
        }
    }

    private void bindRecentSeparator(RecentSeparatorHolder holder, SeparatorItem separator) {
        holder.text.setText(separator.getTitle());
        // Fixed label for the clear action. Every rebind attaches a new listener that calls
        // onClearRecent.
        holder.button.setText("清空");
        holder.button.setOnClickListener(new ClearRecentListener());
    }

    static class SeparatorHolder {
        TextView friendsText;
        View friendsIndicator;
        TextView starText;
        View starIndicator;
        ViewSwitcher switcher;
        ImageView optionIcon;

        SeparatorHolder(View root) {
            friendsText = (TextView) root.findViewById(R.id.tv_friends);
            friendsIndicator = root.findViewById(R.id.indicator_friends);
            starText = (TextView) root.findViewById(R.id.tv_star);
            starIndicator = root.findViewById(R.id.indicator_star);
            switcher = (ViewSwitcher) root.findViewById(R.id.vs_option);
            optionIcon = (ImageView) root.findViewById(R.id.iv_option);
        }
    }

    private void bindSeparator(SeparatorHolder holder) {
        // Mode 0 gives the friends tab the highlight color and a colored indicator and dims the
        // star tab. Any other mode swaps the two. Both branches set all four views so a recycled
        // header shows no stale state.
        if (listener.getMode() == 0) {
            holder.friendsText.setTextColor(0xFF0099FF);
            holder.friendsIndicator.setBackgroundColor(0xFF0099FF);
            holder.starText.setTextColor(0xFF666666);
            holder.starIndicator.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.friendsText.setTextColor(0xFF666666);
            holder.friendsIndicator.setBackgroundColor(Color.TRANSPARENT);
            holder.starText.setTextColor(0xFF0099FF);
            holder.starIndicator.setBackgroundColor(0xFF0099FF);
        }
        if (listener.isEditing()) {
            holder.switcher.setDisplayedChild(1);
        } else {
            holder.switcher.setDisplayedChild(0);
        }
        // Fresh listeners on each bind. Each tab listener ignores taps on the tab that is already
        // active.
        holder.friendsText.setOnClickListener(new FriendsTabListener());
        holder.starText.setOnClickListener(new StarTabListener());
        holder.optionIcon.setOnClickListener(new OptionListener());
    }

    static class RecentHolder {
        View root;
        View container;
        CircleImageView icon;
        ImageView icon2;
        TextView title;
        TextView content;
        TextView tagSelf;
        TextView recentTime;
        View options;
        TextView optionButton;

        RecentHolder(View root) {
            this.root = root;
            this.container = root.findViewById(R.id.itemContainer);
            this.icon = (CircleImageView) root.findViewById(R.id.iv_icon);
            this.icon2 = (ImageView) root.findViewById(R.id.iv_icon2);
            this.title = (TextView) root.findViewById(R.id.tv_title);
            this.content = (TextView) root.findViewById(R.id.tv_content);
            this.tagSelf = (TextView) root.findViewById(R.id.tv_tag_self);
            this.recentTime = (TextView) root.findViewById(R.id.tv_recent_time);
            this.options = root.findViewById(R.id.options);
            this.optionButton = (TextView) root.findViewById(R.id.tv_option);
        }
    }

    private String formatTime(long millis) {
        // Compares the current year with the year of millis. A time in the current year prints as
        // month-day hour:minute, and any other year adds the year in front. A new SimpleDateFormat
        // is built per call, so each format uses the default locale and time zone.
        return new SimpleDateFormat("yyyy").format(new Date()).equals(new SimpleDateFormat("yyyy").format(new Date(millis)))
                ? new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis))
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private void bindRecent(RecentHolder holder, ResourceLog resourceLog) {
        // Rows are recycled across resource types, so every optional view is hidden and the
        // title's end drawable cleared first. Each type binder then shows only what it fills.
        holder.icon.setVisibility(View.GONE);
        holder.icon2.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.content.setVisibility(View.GONE);
        holder.tagSelf.setVisibility(View.GONE);
        holder.recentTime.setVisibility(View.GONE);
        Resource resource = resourceLog.getResource();
        // Options are bound before the content so that even a row whose resource matches none of
        // the types below still gets its delete button and time.
        bindRecentOptions(holder, resourceLog);
        holder.recentTime.setText(formatTime(resourceLog.getUpdateTime()));
        holder.recentTime.setVisibility(View.VISIBLE);
        // The parsed object's class alone picks the binder. If nothing matches, for example a null
        // result, the row shows only the time and options.
        Object obj = ResourceContentParser.parse(resource);
        if (obj instanceof FolderInfo) {
            bindFolder(holder, resource, (FolderInfo) obj);
        } else if (obj instanceof AppInfo) {
            bindApp(holder, resource, (AppInfo) obj);
        } else if (obj instanceof RssChannelInfo) {
            bindRssChannel(holder, resource, (RssChannelInfo) obj);
        } else if (obj instanceof Clazz) {
            bindClazz(holder, resource, (Clazz) obj);
        } else if (obj instanceof Course) {
            bindCourse(holder, resource, (Course) obj);
        } else if (obj instanceof ResVideo) {
            bindVideo(holder, resource, (ResVideo) obj);
        } else if (obj instanceof ResWeb) {
            bindWeb(holder, resource, (ResWeb) obj);
        } else if (obj instanceof Region) {
            bindRegion(holder, resource, (Region) obj);
        } else if (obj instanceof YunPan) {
            bindYunPan(holder, resource, (YunPan) obj);
        } else if (obj instanceof ResTopic) {
            bindTopic(holder, resource, (ResTopic) obj);
        } else if (obj instanceof ResNote) {
            bindNote(holder, resource, (ResNote) obj);
        }
    }

    private void bindRecentOptions(RecentHolder holder, ResourceLog resourceLog) {
        // Every recent row gets the same delete button. Its listener captures this log so a tap
        // reports the log that was bound, not whatever the position holds later.
        holder.optionButton.setText(context.getString(R.string.grouplist_Delete));
        holder.optionButton.setBackgroundResource(R.color.color_commen_del);
        holder.optionButton.setOnClickListener(new DeleteRecentListener(resourceLog));
        holder.optionButton.setVisibility(View.VISIBLE);
        // Swiping is enabled only when the inflated root is a ViewSwipeListItem. Other roots keep
        // the button but cannot slide.
        if (holder.root instanceof ViewSwipeListItem) {
            ((ViewSwipeListItem) holder.root).setSlideable(true);
        }
        measureOptions(holder);
    }

    // Hides the swipe options by shifting the container right by their measured width
    private void measureOptions(RecentHolder holder) {
        // UNSPECIFIED with size 0 lets the options view report its natural width without any
        // constraint from the row.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.options.measure(w, h);
        int measuredWidth = holder.options.getMeasuredWidth();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        // A negative right margin equal to that width keeps the options hidden past the
        // container's right edge until the row is slid.
        mlp.rightMargin = -measuredWidth;
        holder.container.setLayoutParams(mlp);
    }

    private void bindFolder(RecentHolder holder, Resource resource, FolderInfo folder) {
        // Resources with this catalog id show the folder logo as a round remote image. All others
        // show a local share-type icon in the square icon view.
        if (StringUtils.isEqual(resource.getCataid(), "100000014")) {
            String icon = ErrorUtils.getImageUrl(folder.getLogopath(), 100, 100, 1);
            ErrorUtils.loadImage(context, holder.icon, icon, R.drawable.ic_elnoren_default);
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setText(folder.getFolderName());
            holder.title.setVisibility(View.VISIBLE);
        } else {
            // Share type 0 and 2 each set their own icon. Any other value sets no image here, but
            // icon2 is still made visible.
            if (folder.getShareType() == 0) {
                holder.icon2.setImageResource(R.drawable.ic_folder_share);
            } else if (folder.getShareType() == 2) {
                holder.icon2.setImageResource(R.drawable.ic_folder_private);
            }
            holder.icon2.setVisibility(View.VISIBLE);
            holder.title.setText(folder.getFolderName());
            holder.title.setVisibility(View.VISIBLE);
        }
    }

    private void bindApp(RecentHolder holder, Resource resource, AppInfo app) {
        String cataId = app.getCataId();
        holder.title.setText(app.getName());
        holder.title.setVisibility(View.VISIBLE);
        String content = null;
        String logo = ErrorUtils.getImageUrl(app.getLogoUrl(), 100, 100, 1);
        int defLogo = R.drawable.ic_elnoren_default;
        // For these three catalog ids, the app id chooses the fallback drawable. Comparing against
        // string resources keeps those ids in resources rather than in code.
        if (StringUtils.isEqual(cataId, "0") || StringUtils.isEqual(cataId, "100000009")
                || StringUtils.isEqual(cataId, "100000003")) {
            if (StringUtils.isEqual(app.getAppId(), "tushu")) {
                defLogo = R.drawable.home_icon_bookshelf;
            } else if (StringUtils.isEqual(app.getAppId(), context.getString(R.string.site_id_res_book_mark))) {
                defLogo = R.drawable.ic_resource_bookmark;
            } else if (StringUtils.isEqual(app.getAppId(), context.getString(R.string.site_id_res_course))) {
                defLogo = R.drawable.ic_resource_course;
            } else if (StringUtils.isEqual(app.getAppId(), context.getString(R.string.site_id_res_cloud))) {
                defLogo = R.drawable.ic_resource_cloud;
            } else if (StringUtils.isEqual(app.getAppId(), context.getString(R.string.site_id_res_down))) {
                defLogo = R.drawable.img_downloadcenter;
            }
        } else if (StringUtils.isEqual(cataId, "100000001")) {
            content = app.getAuthor();
            // The creator id is read from the resource's raw content rather than from the AppInfo.
            // The self tag appears only when it equals the current user id.
            if (StringUtils.isEqual(ResourceContentParser.getCreatorId(resource.getContent()), UserHelper.getUserId(context))) {
                holder.tagSelf.setVisibility(View.VISIBLE);
            }
        } else if (StringUtils.isEqual(cataId, "100000006")) {
            content = app.getUnit();
        }
        // content stays null for other catalog ids, and StringUtils.isEmpty skips showing it then.
        if (!StringUtils.isEmpty(content)) {
            holder.content.setText(content);
            holder.content.setVisibility(View.VISIBLE);
        }
        // The image loads last so it uses the fallback that the branches above may have changed.
        ErrorUtils.loadImage(context, holder.icon, logo, defLogo);
        holder.icon.setVisibility(View.VISIBLE);
    }

    private void bindRssChannel(RecentHolder holder, Resource resource, RssChannelInfo rssChannel) {
        int defLogo = R.drawable.ic_elnoren_default;
        // Only these three catalog ids set a title. For any other id the row shows just the icon
        // and time. The last two add a play marker at the end of the title.
        if (StringUtils.isEqual(resource.getCataid(), "100000005")) {
            holder.title.setText(rssChannel.getChannel());
            holder.title.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual(resource.getCataid(), "100000011")) {
            holder.title.setText(rssChannel.getChannel());
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
            holder.title.setVisibility(View.VISIBLE);
            holder.content.setText(rssChannel.getVideoOwner());
            holder.content.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual(resource.getCataid(), "100000012")) {
            defLogo = R.drawable.iv_audio_nomal;
            holder.title.setText(rssChannel.getChannel());
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
            holder.title.setVisibility(View.VISIBLE);
            // Wraps the episode count in fixed text on both sides.
            holder.content.setText("共" + rssChannel.getEpisode() + "集");
            holder.content.setVisibility(View.VISIBLE);
        }

        String logo = rssChannel.getLogoUrl();
        // Falls back to the image URL when the logo URL is empty. Both are resized the same way
        // before loading.
        if (StringUtils.isEmpty(logo)) {
            logo = rssChannel.getImgUrl();
        }
        logo = ErrorUtils.getImageUrl(logo, 100, 100, 1);
        ErrorUtils.loadImage(context, holder.icon, logo, defLogo);
        holder.icon.setVisibility(View.VISIBLE);
    }

    private void bindClazz(RecentHolder holder, Resource resource, Clazz clazz) {
        // Reads the course nested inside the class for the logo, name and teacher text. Clazz rows
        // never show the self tag, unlike bindCourse.
        String logo = ErrorUtils.getImageUrl(clazz.course.imageurl, 100, 100, 1);
        ErrorUtils.loadImage(context, holder.icon, logo, R.drawable.resource_course_logo);
        holder.icon.setVisibility(View.VISIBLE);
        holder.title.setText(clazz.course.name);
        holder.title.setVisibility(View.VISIBLE);
        String content = clazz.course.teacherfactor;
        if (!StringUtils.isEmpty(content)) {
            holder.content.setText(content);
            holder.content.setVisibility(View.VISIBLE);
        }
    }

    private void bindCourse(RecentHolder holder, Resource resource, Course course) {
        String logo = ErrorUtils.getImageUrl(course.imageurl, 100, 100, 1);
        ErrorUtils.loadImage(context, holder.icon, logo, R.drawable.resource_course_logo);
        holder.icon.setVisibility(View.VISIBLE);
        holder.title.setText(course.name);
        holder.title.setVisibility(View.VISIBLE);
        String content = course.teacherfactor;
        if (!StringUtils.isEmpty(content)) {
            holder.content.setText(content);
            holder.content.setVisibility(View.VISIBLE);
        }
        // The self tag shows only for courses whose creator id equals the current user id.
        if (StringUtils.isEqual(course.creatorId, UserHelper.getUserId(context))) {
            holder.tagSelf.setVisibility(View.VISIBLE);
        }
    }

    private void bindVideo(RecentHolder holder, Resource resource, ResVideo resVideo) {
        // The local loadImage helper also makes the icon visible and uses the fallback directly
        // when the URL is empty.
        loadImage(holder.icon, resVideo.getImgUrl(), R.drawable.ic_elnoren_default);
        holder.title.setText(resVideo.getTitle());
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
        holder.title.setVisibility(View.VISIBLE);
        holder.content.setText(resVideo.getCreator());
        holder.content.setVisibility(View.VISIBLE);
    }

    private void bindWeb(RecentHolder holder, Resource resource, ResWeb resWeb) {
        loadImage(holder.icon, resWeb.getResLogo(), R.drawable.ic_resource_webview);
        holder.title.setText(resWeb.getResTitle());
        holder.title.setVisibility(View.VISIBLE);
        // Starts as an empty string so the pieces below can be appended. If nothing is appended,
        // the content line stays hidden.
        String content = "";
        SourceConfig sourceConfig = resWeb.getSourceConfig();
        if (sourceConfig != null) {
            // Joins author and magazine name with a separator dot only when both exist. Author A
            // and magazine M give "A.M", and magazine M alone gives "M".
            if (StringUtils.isEqual(resWeb.getSourceConfig().getCataid(), "100000001")) {
                if (!StringUtils.isEmpty(sourceConfig.getAuthor())) {
                    content += sourceConfig.getAuthor();
                }
                if (!StringUtils.isEmpty(sourceConfig.getMagname())) {
                    if (!StringUtils.isEmpty(content)) {
                        content += ".";
                    }
                    content += sourceConfig.getMagname();
                }
            } else if (StringUtils.isEqual(resWeb.getSourceConfig().getCataid(), "100000006")) {
                if (!StringUtils.isEmpty(sourceConfig.getAuthor())) {
                    content += sourceConfig.getAuthor() + ".";
                }
                if (!StringUtils.isEmpty(sourceConfig.getMagname())) {
                    content += sourceConfig.getMagname() + ",";
                }
                if (!StringUtils.isEmpty(sourceConfig.getYear())) {
                    content += sourceConfig.getYear();
                }
                if (!StringUtils.isEmpty(sourceConfig.getIssue())) {
                    content += "(" + sourceConfig.getIssue() + ")";
                }
                if (!StringUtils.isEmpty(sourceConfig.getPage())) {
                    if (!StringUtils.isEmpty(content)) {
                        content += ":";
                    }
                    content += sourceConfig.getPage() + ".";
                }
            }
        }
        if (!StringUtils.isEmpty(content)) {
            holder.content.setText(content);
            holder.content.setVisibility(View.VISIBLE);
        }
    }

    private void bindRegion(RecentHolder holder, Resource resource, Region region) {
        loadImage(holder.icon, region.getAppLogo(), R.drawable.ic_elnoren_default);
        holder.title.setText(region.getName());
        holder.title.setVisibility(View.VISIBLE);
        // The self tag shows only when the region's creator id equals the current user id.
        if (StringUtils.isEqual(region.getCreatorId(), UserHelper.getUserId(context))) {
            holder.tagSelf.setVisibility(View.VISIBLE);
        }
    }

    private void bindYunPan(RecentHolder holder, Resource resource, YunPan yunPan) {
        loadImage(holder.icon, yunPan.getIcon(), R.drawable.cloud_file_defualt_pic);
        holder.title.setText(yunPan.getName());
        holder.title.setVisibility(View.VISIBLE);
    }

    private void bindTopic(RecentHolder holder, Resource resource, ResTopic resTopic) {
        // Passing null makes loadImage always show the fixed topic drawable, with no network load.
        loadImage(holder.icon, null, R.drawable.ic_resource_topic);
        holder.title.setText(resTopic.getTitle());
        holder.title.setVisibility(View.VISIBLE);
    }

    private void bindNote(RecentHolder holder, Resource resource, ResNote resNote) {
        loadImage(holder.icon, null, R.drawable.ic_resource_note);
        holder.title.setText(resNote.getTitle());
        holder.title.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the view, then either sets the fallback drawable for an empty URL or requests a 100 by
     * 100 version of the URL through ErrorUtils with the same fallback.
     */
    private void loadImage(ImageView imageView, String logo, int defLogoId) {
        imageView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(logo)) {
            imageView.setImageResource(defLogoId);
        } else {
            logo = ErrorUtils.getImageUrl(logo, 100, 100, 1);
            ErrorUtils.loadImage(context, imageView, logo, defLogoId);
        }
    }

    static class FriendCollectionHolder {
        CircleImageView icon;
        TextView user;
        TextView operate;
        TextView time;
        TextView content;

        FriendCollectionHolder(View root) {
            this.icon = (CircleImageView) root.findViewById(R.id.iv_icon);
            this.user = (TextView) root.findViewById(R.id.tv_user);
            this.operate = (TextView) root.findViewById(R.id.tv_operate);
            this.time = (TextView) root.findViewById(R.id.tv_time);
            this.content = (TextView) root.findViewById(R.id.tv_content);
        }
    }

    private void bindFriendCollection(FriendCollectionHolder holder, SharedData data) {
        // Each bind sets every view, so recycled friend rows carry no leftover text.
        loadImage(holder.icon, data.getCover(), R.drawable.ic_elnoren_default);
        holder.user.setText(data.getUname());
        // Only the user name is made clickable here. Its listener captures this SharedData item.
        holder.user.setOnClickListener(new FriendUserListener(data));
        holder.operate.setText(data.getActionStr());
        // Uses TimeUtils rather than the adapter's own formatTime, so friend rows and recent rows
        // may format times differently.
        holder.time.setText(TimeUtils.formatTime(data.getInsertTime()));
        holder.content.setText(data.getTitle());
    }

    static class StarRoomHolder {
        CircleImageView icon;
        TextView name;
        TextView count;

        StarRoomHolder(View root) {
            this.icon = (CircleImageView) root.findViewById(R.id.iv_icon);
            this.name = (TextView) root.findViewById(R.id.tv_name);
            this.count = (TextView) root.findViewById(R.id.tv_count);
        }
    }

    private void bindStarRoom(StarRoomHolder holder, TalentData data) {
        loadImage(holder.icon, data.getPic(), R.drawable.icon_user_head_portrait);
        holder.name.setText(data.getName());
        int count = data.getSubCnt();
        // A count of 0 hides the badge. Any other value, including a negative one, is shown as its
        // decimal text.
        if (count == 0) {
            holder.count.setVisibility(View.GONE);
        } else {
            // Concatenation with an empty string turns the int into its decimal text.
            holder.count.setText("" + count);
            holder.count.setVisibility(View.VISIBLE);
        }
    }

    private class ClearRecentListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            listener.onClearRecent();
        }
    }

    /**
     * Holds the log captured at bind time. A rebind replaces the listener, so a stale log is never
     * reported.
     */
    private class DeleteRecentListener implements View.OnClickListener {

        private ResourceLog log;

        public DeleteRecentListener(ResourceLog log) {
            this.log = log;
        }

        @Override
        public void onClick(View v) {
            listener.onDeleteRecent(log);
        }
    }

    private class FriendsTabListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Tapping the friends tab while already in mode 0 does nothing. From any other mode it
            // asks the listener to switch.
            if (listener.getMode() == 0) return;
            listener.onOptionClick();
        }
    }

    private class StarTabListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only an exact mode of 1 counts as the star tab being active. For other nonzero
            // modes, tapping this tab still calls onOptionClick.
            if (listener.getMode() == 1) return;
            listener.onOptionClick();
        }
    }

    private class OptionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Unlike the tabs, the option icon always forwards, whatever the mode.
            listener.onOptionClick();
        }
    }

    /**
     * Must be called before the adapter is attached to a list, since getCount reads the listener's
     * mode straight away.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private class FriendUserListener implements View.OnClickListener {

        private SharedData data;

        public FriendUserListener(SharedData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Reports the friend collection captured at bind time, not the item now at the row's
            // position.
            listener.onFriendCollectionClick(data);
        }
    }
}
