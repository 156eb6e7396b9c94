/*
 * Friend list kept in attention mode; the initializer sets this on every instance.
 */
package com.elnoren.mobile.attention.ui;

import com.elnoren.mobile.contacts.ui.FriendListFragment;

/** 我的关注：好友列表的关注模式，它的搜索栏搜索特别关注。 */
public class AttentionFragment extends FriendListFragment {
    {
        mAttentionMode = true;
    }
}
