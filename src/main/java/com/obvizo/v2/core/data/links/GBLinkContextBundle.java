package com.obvizo.v2.core.data.links;

import android.content.Context;
import android.os.Bundle;

/**
 * The extras that a link hands to the screen that it opens: where the link was tapped (the
 * section, and its page or its own control). A screen that has them was opened from another one.
 */
public class GBLinkContextBundle {

    public static final String ORIGIN_SECTION_ID = "originSectionId";
    public static final String ORIGIN = "origin";

    /** A link tapped in a section's page. */
    public static Bundle createWebviewContext(Context context, String url, String sectionId) {
        // context and url are not used; only the origin and the section go into the extras.
        return create("webview", sectionId);
    }

    /** A link of a section's own control, such as its navbar's action button. */
    public static Bundle createSectionContext(Context context, String url, String sectionId) {
        return create("section", sectionId);
    }

    /**
     * ORIGIN tells a page link ("webview") from a section's control ("section"); a null sectionId
     * is stored as a key with a null value.
     */
    private static Bundle create(String origin, String sectionId) {
        Bundle bundle = new Bundle();
        bundle.putString(ORIGIN, origin);
        bundle.putString(ORIGIN_SECTION_ID, sectionId);
        return bundle;
    }
}
