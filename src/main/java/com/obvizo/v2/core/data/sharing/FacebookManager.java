/*
 * Stand-in for the install tracker of an outside ad and analytics service (Facebook), which is
 * not in this build: it records that the tracker was activated and sends nothing.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.Activity;

public class FacebookManager {

    private static FacebookManager sInstance;

    private boolean mInstallTrackerActivated;

    /**
     * Synchronized so that calls from several threads all get the one instance.
     */
    public static synchronized FacebookManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookManager();
        }
        return sInstance;
    }

    /**
     * Calling it again has no further effect.
     */
    public void activateInstallTracker(Activity activity) {
        mInstallTrackerActivated = true;
    }
}
