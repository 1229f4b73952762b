package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for Facebook's app events logger: there is no Facebook analytics here, so activating
 * the app records nothing.
 */
public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
