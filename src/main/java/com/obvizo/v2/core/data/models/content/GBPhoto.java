package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A photo of a section; its detail is the page at its url.
 */
public class GBPhoto extends GBItem {

    /**
     * Reads only the fields common to all items; it adds none of its own.
     */
    public GBPhoto(JSONObject json) {
        super(json);
    }
}
