package com.obvizo.v2.core.data.models.settings;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * An image of the settings: its url, and whether it is drawn in its own colours (colored) or
 * tinted by the app.
 */
public class GBSettingsImage {

    private final String mImageUrl;
    private final boolean mColored;

    /** Reads the object {"url", "colored"}. */
    public GBSettingsImage(JSONObject json) {
        // json must not be null, unlike the font and gradient readers.
        mImageUrl = json.optString("url", null);
        // A missing "colored" gives false, so the image is tinted unless it says otherwise.
        mColored = json.optBoolean("colored");
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isColored() {
        return mColored;
    }

    /** True when the image has a url. */
    public boolean isValid() {
        return Utils.isStringValid(mImageUrl);
    }
}
