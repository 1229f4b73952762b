package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api token that a GoogleApiClient is built with. Here it only
 * lets the service behind it let go of what a client holds when the client disconnects.
 */
public class Api {

    protected void onDisconnect(GoogleApiClient client) {
    }
}
