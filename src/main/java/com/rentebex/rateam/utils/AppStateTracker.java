/*
 * Keeps one shared count of activities between onActivityStarted and onActivityStopped, fed by the
 * lifecycle callbacks that AppInitializer registers on the application. isInBackground only reads
 * that count. When one screen opens another, the new screen starts before the old one stops, so
 * the count stays above zero during the switch.
 */
package com.rentebex.rateam.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the background: it counts the started activities from the activity
 * lifecycle callbacks, and none started means background.
 */
public final class AppStateTracker implements Application.ActivityLifecycleCallbacks {

    private static final AppStateTracker INSTANCE = new AppStateTracker();

    /**
     * Only changed by the started and stopped callbacks, which the platform calls on the main
     * thread.
     */
    private int startedActivities;

    private AppStateTracker() {
    }

    public static AppStateTracker getInstance() {
        return INSTANCE;
    }

    public boolean isInBackground() {
        // This is also true before any activity has started.
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no matching start, such as for an activity started before registration,
        // leaves the count at 0 instead of making it negative.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
