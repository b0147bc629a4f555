package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * The app's Application: gives the app context to the code that has none, and counts the app's
 * started activities so that a count of zero means the app went to the background.
 */
public class GBApplication extends Application {

    private static GBApplication sInstance;

    /** Number of the app's activities between onStart and onStop. */
    private static int sStartedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // sInstance is null until this runs, so getAppContext and getAppResources must not be
        // called before the Application's onCreate.
        sInstance = this;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return sInstance.getResources();
    }

    public static void incrementCounter() {
        sStartedActivities++;
    }

    public static void decrementCounter() {
        sStartedActivities--;
    }

    /**
     * Zero only when no counted activity is started. When one counted activity follows another,
     * the new one's onStart comes before the old one's onStop, so the count stays above zero.
     */
    public static int getCounterStateForBackground() {
        return sStartedActivities;
    }
}
