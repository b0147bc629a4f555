package com.obvizo.v2.core.data.links;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * Handles the app's own links: "#!section=ID" opens that section, and with "&item=ID" then that
 * item's detail.
 */
public class GBLinksManager {

    private static GBLinksManager sInstance;

    public static synchronized GBLinksManager instance() {
        if (sInstance == null) {
            sInstance = new GBLinksManager();
        }
        return sInstance;
    }

    /** The base of the app's pages, against which their relative links and files resolve. */
    public static String getAppBaseURL() {
        return "file:///android_asset/";
    }

    /**
     * Opens the section that url names, with the extras of bundle, and the detail of the item that
     * it names once the section's items have come. False for any other link.
     */
    public boolean processInternalLink(String url, Bundle bundle) {
        if (url == null || !url.contains("#!")) {
            return false;
        }
        // Everything after "#!" is read as a query string, so "page#!section=4&item=9" gives
        // section "4" and item "9"; the part before "#!" is ignored.
        Uri params = Uri.parse("?" + url.substring(url.indexOf("#!") + 2));
        final String sectionId = params.getQueryParameter("section");
        if (sectionId == null || sectionId.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(GBApplication.getAppContext(), HomeRootActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Put after the caller's extras, so it overrides any "sectionId" that the bundle carries.
        intent.putExtra("sectionId", sectionId);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GBApplication.getAppContext().startActivity(intent);
        final String itemId = params.getQueryParameter("item");
        if (itemId != null) {
            // The detail opens after the section, and not at all when no item has that id.
            DataManager.instance().getSectionItems(sectionId, new DataManager.SectionItemsListener() {
                @Override
                public void sectionItemsRetrieved(List<GBItem> items) {
                    for (int i = 0; i < items.size(); i++) {
                        if (itemId.equals(items.get(i).getId())) {
                            Intent detail = NavigationAndDetailsFactory.createDetailIntent(sectionId, items, i, GBApplication.getAppContext());
                            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GBApplication.getAppContext().startActivity(detail);
                            return;
                        }
                    }
                }
            });
        }
        // True once the section is opened, whether or not the item is found.
        return true;
    }
}
