package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An item of a section, as the app's server gives it: id, title, url and thumbnail.
 */
public class GBItem {

    protected String mId;
    protected String mTitle;
    protected String mUrl;
    protected String mThumbnail;
    /** Where the item is, as a user's marker on the map shows it. */
    protected double mLatitude;
    protected double mLongitude;

    public GBItem(JSONObject json) {
        // A null fallback gives null for a missing key, not the empty string.
        mId = json.optString("id", null);
        mTitle = json.optString("title", null);
        mUrl = json.optString("url", null);
        mThumbnail = json.optString("thumbnail", null);
        // A missing or non-numeric coordinate gives 0, which can't be told from a real 0.
        mLatitude = json.optDouble("latitude", 0);
        mLongitude = json.optDouble("longitude", 0);
    }

    public String getId() {
        return mId;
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

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
