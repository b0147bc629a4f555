package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A place of a section; its detail is the page at its url.
 */
public class GBMaps extends GBItem {

    /**
     * Reads only the common item fields, latitude and longitude included.
     */
    public GBMaps(JSONObject json) {
        super(json);
    }
}
