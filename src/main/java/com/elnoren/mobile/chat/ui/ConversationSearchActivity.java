package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.ButtonHost;

/** Searches conversations and contacts: each search shows the picker with the key as "kw". */
public class ConversationSearchActivity extends ButtonHost {
    static final int REQUEST_SEARCH = 58;

    @Override
    protected void search(String key) {
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putString("kw", key);
        ConversationSelectFragment fragment = new ConversationSelectFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, fragment).commitNow();
    }
}
