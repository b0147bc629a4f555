/*
 * Stand-in for the outside analytics service, which is not in this build: it sends nothing and
 * keeps the page views, events and shared items that it is given, while tracking is on, in a list
 * that only tests read.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class StatsManager {

    private static StatsManager sInstance;

    /**
     * Off until startTracking is called; while it is off, track drops hits instead of keeping them
     * for later.
     */
    private boolean mTracking;

    /** What was tracked, one line a hit: "pageview|page", "event|category|action|label", "share|section|url|title". */
    private final List<String> mHits = new ArrayList<>();

    public static synchronized StatsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatsManager();
        }
        return sInstance;
    }

    public boolean getIfStatManagerIsTracking() {
        return mTracking;
    }

    public void startTracking() {
        mTracking = true;
    }

    public void stopTracking() {
        mTracking = false;
    }

    /** Nothing is sent. */
    public void startTrackingExternStats(Activity activity) {
    }

    /** Nothing is sent. */
    public void stopTrackingExternStats(Activity activity) {
    }

    public void trackPageView(String page) {
        track("pageview|" + page);
    }

    public void trackEvent(String category, String action, String label) {
        track("event|" + category + "|" + action + "|" + label);
    }

    public void trackItemShared(String sectionId, String url, String title) {
        // Null parts show as "null"; a part that holds "|" blurs where the fields of the line
        // begin and end.
        track("share|" + sectionId + "|" + url + "|" + title);
    }

    /** The hits tracked so far. */
    public List<String> getHits() {
        // The live list, not a copy: later hits appear in it, and changes to it change the record.
        return mHits;
    }

    private void track(String hit) {
        if (mTracking) {
            mHits.add(hit);
        }
    }
}
