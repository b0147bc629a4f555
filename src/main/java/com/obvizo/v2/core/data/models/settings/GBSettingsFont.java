package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A font of the settings: the font file's url, its type name, its size (sp) and its colour.
 */
public class GBSettingsFont {

    private String mUrl;
    private int mSize;
    private int mColor;

    /** Reads the object {"url", "fonttype", "size", "color"}; null gives an empty font. */
    public GBSettingsFont(JSONObject json) {
        if (json != null) {
            mUrl = json.optString("url", null);
            // A missing size gives 0.
            mSize = json.optInt("size");
            try {
                // parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name; a missing or
                // unreadable colour gives 0, fully transparent.
                mColor = json.has("color") ? Color.parseColor(json.optString("color")) : 0;
            } catch (IllegalArgumentException e) {
                mColor = 0;
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public int getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }
}
