package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.Resource;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for reading a JSON array as ArrayList<Resource>.
 */
class ResourceListTypeToken extends TypeToken<ArrayList<Resource>> {
    final GroupResourceListActivity activity;

    ResourceListTypeToken(GroupResourceListActivity activity) {
        super();
        this.activity = activity;
    }
}
