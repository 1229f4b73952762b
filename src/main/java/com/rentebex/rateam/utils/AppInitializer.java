package com.rentebex.rateam.utils;

import android.app.Application;

import com.rentebex.rateam.RateApplication;

/**
 * First step of the application's start: the application is the current context until a screen
 * opens, and AppStateTracker follows the activities from now on.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        RateApplication.setAppContext(application);
        application.registerActivityLifecycleCallbacks(AppStateTracker.getInstance());
    }
}
