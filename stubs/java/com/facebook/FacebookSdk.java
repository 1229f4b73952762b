package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK entry point, a sign-in service that is not rebuilt: there is
 * nothing to set up, so initializing does nothing.
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
