package com.elnoren.mobile.group.branch;

import android.view.View;

/**
 * A tap on the footer while it offers "load more" loads the next page.
 */
class FooterClickListener implements View.OnClickListener {
    final GroupFooterView footer;

    FooterClickListener(GroupFooterView footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        if (footer.canLoadMore()) {
            footer.startLoad();
        }
    }
}
