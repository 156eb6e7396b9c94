/*
 * Turns a Resource's content JSON into a typed model chosen by its catalog id. parse looks up the
 * class with typeOf, then deserializes the content through the shared JsonUtils instance.
 * getCreatorId reads one field directly from the JSON text. The failures the code catches come
 * back as null rather than as exceptions, so callers check the result for null or with instanceof.
 */
package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.common.JsonUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a resource's content JSON as the object its catalog holds: folders 100000017/100000014,
 * apps 0/100000001/100000003/100000006/100000009, RSS 100000005/100000011/100000012, and the
 * catalogs named below.
 */
public class ResourceContentParser {
    /**
     * Catalog ids that have named constants; the other ids are written inline in typeOf.
     */
    public static final String CATA_COURSE = "100000002";
    public static final String CATA_YUNPAN = "100000004";
    public static final String CATA_VIDEO = "100000007";
    public static final String CATA_WEB = "100000008";
    public static final String CATA_REGION = "100000010";
    public static final String CATA_CLAZZ = "100000013";
    public static final String CATA_TOPIC = "100000015";
    public static final String CATA_NOTE = "100000016";

    /** The content as its catalog's object, or null for an unknown catalog or bad content. */
    public static Object parse(Resource resource) {
        // The type is looked up first, so an unknown catalog returns null without the content
        // being read.
        Class<?> type = typeOf(resource.getCataid());
        if (type == null || StringUtils.isEmpty(resource.getContent())) {
            return null;
        }
        // Malformed JSON or a field of the wrong type is caught as a runtime exception and gives
        // null, the same as an unknown catalog. For example, cataid "100000007" with content
        // {"title":"a"} gives a ResVideo with only its title set.
        try {
            return JsonUtils.getInstance().fromJson(resource.getContent(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Maps a catalog id to its model class by checking the ids in a fixed order; any id not listed
     * gives null. Several ids share one class: for example, 100000001 and 100000009 both give
     * AppInfo.
     */
    private static Class<?> typeOf(String cataid) {
        // Both folder ids parse as FolderInfo here.
        if (StringUtils.isEqual(cataid, Resource.CATA_FOLDER) || StringUtils.isEqual(cataid, "100000014")) {
            return FolderInfo.class;
        } else if (StringUtils.isEqual(cataid, "0") || StringUtils.isEqual(cataid, "100000001")
                || StringUtils.isEqual(cataid, "100000003") || StringUtils.isEqual(cataid, "100000006")
                || StringUtils.isEqual(cataid, "100000009")) {
            return AppInfo.class;
        } else if (StringUtils.isEqual(cataid, "100000005") || StringUtils.isEqual(cataid, "100000011")
                || StringUtils.isEqual(cataid, "100000012")) {
            return RssChannelInfo.class;
        } else if (StringUtils.isEqual(cataid, CATA_CLAZZ)) {
            return Clazz.class;
        } else if (StringUtils.isEqual(cataid, CATA_COURSE)) {
            return Course.class;
        } else if (StringUtils.isEqual(cataid, CATA_VIDEO)) {
            return ResVideo.class;
        } else if (StringUtils.isEqual(cataid, CATA_WEB)) {
            return ResWeb.class;
        } else if (StringUtils.isEqual(cataid, CATA_REGION)) {
            return Region.class;
        } else if (StringUtils.isEqual(cataid, CATA_YUNPAN)) {
            return YunPan.class;
        } else if (StringUtils.isEqual(cataid, CATA_TOPIC)) {
            return ResTopic.class;
        } else if (StringUtils.isEqual(cataid, CATA_NOTE)) {
            return ResNote.class;
        }
        return null;
    }

    /** The "creatorId" written in a content JSON, or null. */
    public static String getCreatorId(String content) {
        // A missing "creatorId" key gives the null fallback, and malformed or null content is
        // caught and also gives null.
        try {
            return new JSONObject(content).optString("creatorId", null);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
