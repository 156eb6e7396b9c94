package com.elnoren.mobile.resource;

import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUtils {

    /**
     * The FolderInfo held as JSON in a folder's content; an empty FolderInfo when there is none.
     */
    public static FolderInfo getFolderInfo(Resource resource) {
        FolderInfo info = null;
        if (!StringUtils.isEmpty(resource.getContent())) {
            info = JsonUtils.getGson().fromJson(resource.getContent(), FolderInfo.class);
        }
        return info == null ? new FolderInfo() : info;
    }

    /**
     * The name a list row shows: a folder's name, or the "title" in another resource's content.
     */
    public static String getTitle(Resource resource) {
        if (StringUtils.isEqual(Resource.CATA_FOLDER, resource.getCataid())) {
            return getFolderInfo(resource).getFolderName();
        }
        try {
            return new JSONObject(resource.getContent()).optString("title");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
