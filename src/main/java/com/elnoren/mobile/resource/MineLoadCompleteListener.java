package com.elnoren.mobile.resource;

import com.elnoren.mobile.attention.model.SharedData;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TDataList;

/**
 * Parses a page of friends' shares (loader LOADER_SHARED) or of star rooms into the Result: status
 * 1 and a ListData on success.
 */
class MineLoadCompleteListener implements DataLoader.OnCompleteListener {
    final MineFragment fragment;

    MineLoadCompleteListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleteInBackground(int loaderId, Result result) {
        TDataList<?> page = DataParser.toTDataList(result.getRawData(),
                (Class<?>) (loaderId == MineFragment.LOADER_SHARED ? SharedData.class : TalentData.class));
        result.setStatus(page.getResult() == 1 && page.getData() != null ? 1 : 0);
        result.setData(page.getData());
        result.setMessage(page.getErrorMsg());
    }
}
