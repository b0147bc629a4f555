package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An article of a section; its detail is the page at its url.
 */
public class GBArticle extends GBItem {

    /**
     * Reads only the fields common to all items; it adds none of its own.
     */
    public GBArticle(JSONObject json) {
        super(json);
    }
}
