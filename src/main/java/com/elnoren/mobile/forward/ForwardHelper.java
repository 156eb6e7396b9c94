package com.elnoren.mobile.forward;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.fanzhou.common.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Forwards a source (a group card, a user card, a resource): turns it into an Attachment and
 * opens the forward form, which sends it to a chat or posts it to a group or a note folder.
 */
public class ForwardHelper {

    public static void forward(Context context, SourceData data) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra("attachment", (android.os.Parcelable) toAttachment(data));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The source's type becomes the attachment's; the title is the group's or the person's name. */
    static Attachment toAttachment(SourceData data) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(data.getSourceType());
        JsonObject source = JsonUtils.getGson().toJsonTree(data).getAsJsonObject();
        attachment.setAtt_source(source.toString());
        Group group = data.getGroup();
        String title = group != null ? group.getName() : null;
        for (java.util.Map.Entry<String, JsonElement> e : source.entrySet()) {
            if (title == null && e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("name")) {
                title = e.getValue().getAsJsonObject().get("name").getAsString();
            }
        }
        attachment.setAtt_title(title == null ? "" : title);
        return attachment;
    }
}
