package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.DisplayUtils;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.R;
import com.fanzhou.util.ErrorUtils;

public class PptLiveFragment extends BaseFragment2 {
    Activity activity;
    LessonActive active;
    private ImageView pptImage;
    private TextView indicator;
    private int offset;
    private int totalCount;

    public static PptLiveFragment newInstance(Bundle args) {
        PptLiveFragment fragment = new PptLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Kept so the click listener can start activities from this fragment.
        activity = act;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container or arguments this returns null and initViews never runs, so pptImage
        // and indicator stay null.
        View contentView = null;
        if (container != null) {
            Bundle args = getArguments();
            if (args != null) {
                active = args.getParcelable("active");
                // Missing keys read as 0, which shows "1/0".
                offset = args.getInt("offset");
                totalCount = args.getInt("totalCount");
                contentView = inflater.inflate(R.layout.activity_ppt_live, container, false);
                initViews(contentView);
            }
        }
        return contentView;
    }

    private void initViews(View contentView) {
        pptImage = (ImageView) contentView.findViewById(R.id.iv_ppt);
        indicator = (TextView) contentView.findViewById(R.id.tvIndicator);
        // offset is zero-based, so offset 2 with totalCount 10 shows "3/10".
        indicator.setText((offset + 1) + "/" + totalCount);
        indicator.setVisibility(View.VISIBLE);
        loadCover(active.getViewPicPath());
        pptImage.setOnClickListener(new LessonActiveClickListener(this));
    }

    private void loadCover(String cover) {
        // full screen width with a 4:3 aspect ratio
        int width = DisplayUtils.getScreenWidth(context);
        // Integer division truncates; width 1080 gives height 810.
        int height = width * 3 / 4;
        ViewGroup.LayoutParams layoutParams = pptImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        pptImage.setLayoutParams(layoutParams);
        ErrorUtils.loadImage(context, pptImage, cover, R.drawable.default_course);
    }

}
