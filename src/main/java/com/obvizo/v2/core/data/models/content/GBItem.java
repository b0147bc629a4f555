package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An item of a section, as the app's server gives it: id, type, title, url and thumbnail.
 */
public class GBItem {

    protected String mId;
    protected String mType;
    protected String mTitle;
    protected String mUrl;
    protected String mThumbnail;

    public GBItem(JSONObject json) {
        mId = json.optString("id", null);
        mType = json.optString("type", null);
        mTitle = json.optString("title", null);
        mUrl = json.optString("url", null);
        mThumbnail = json.optString("thumbnail", null);
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getThumbnail() {
        return mThumbnail;
    }
}
