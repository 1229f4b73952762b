package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' location listener: receives the fixes that
 * FusedLocationProviderApi relays from Android's LocationManager.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
