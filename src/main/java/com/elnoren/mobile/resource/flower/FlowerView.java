/*
 * A text view that shows the pv figure of a UserFlowerData as the flower count, with dashes until
 * data is set. While no data is set, a tap calls FlowerManager.requestFlowerPage, which notifies
 * every registered OnFlowerListener; once data is set, taps do nothing.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the current user's flower count. Without data a tap asks for the flower data again.
 */
public class FlowerView extends TextView implements View.OnClickListener {
    private UserFlowerData flowerData;

    public FlowerView(Context context) {
        this(context, null);
    }

    public FlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Calling refresh here shows the placeholder text before any data arrives.
        refresh();
    }

    public void setFlowerData(UserFlowerData data) {
        flowerData = data;
        // Passing null brings back the placeholder and lets taps request the data again.
        refresh();
    }

    public void refresh() {
        setText(flowerData == null ? "鲜花：--" : "鲜花：" + flowerData.getPv());
    }

    @Override
    public void onClick(View v) {
        if (flowerData == null) {
            FlowerManager.getInstance(getContext()).requestFlowerPage();
        }
    }
}
