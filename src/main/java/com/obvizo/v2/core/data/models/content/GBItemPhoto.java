package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A photo: its id and its image's url.
 */
public class GBItemPhoto extends GBItem {

    public GBItemPhoto(String id, String url) {
        // The empty JSON object leaves every other field at its default.
        super(new JSONObject());
        mId = id;
        mUrl = url;
    }
}
