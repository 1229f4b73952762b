package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: how often and from which providers
 * FusedLocationProviderApi asks Android's LocationManager for fixes.
 */
public class LocationRequest {

    /** GPS and network providers; any other priority uses the network provider only. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = PRIORITY_HIGH_ACCURACY;
    private long interval = 60 * 60 * 1000;
    private long fastestInterval = -1;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** The least time between two fixes: the fastest interval when one is set, else the interval. */
    long getMinTime() {
        return fastestInterval >= 0 ? Math.min(fastestInterval, interval) : interval;
    }
}
