package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A video of a section, played from its url; "live" tells a live stream.
 */
public class GBVideo extends GBItem {

    private final boolean mLive;

    public GBVideo(JSONObject json) {
        super(json);
        // A missing "live" gives false, so a video is not live unless it says so.
        mLive = json.optBoolean("live");
    }

    public boolean isLive() {
        return mLive;
    }
}
