package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location provider, backed by Android's own
 * LocationManager: the last fix is the newer one of the GPS and network providers, and updates
 * come from those providers (the ones the device has and the app may use) on the main looper.
 */
public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<GoogleApiClient, Map<LocationListener, android.location.LocationListener>> relays = new HashMap<>();

    /** Null when neither provider has a fix. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException notPermitted) {
                // This provider needs a permission the app lacks; the other one may still answer.
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager locationManager = locationManager(client);
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : PROVIDERS) {
            boolean wanted = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY || LocationManager.NETWORK_PROVIDER.equals(provider);
            if (!wanted || !locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, request.getMinTime(), 0f, relay, Looper.getMainLooper());
            } catch (SecurityException notPermitted) {
                // Only the providers the app may use send updates.
            }
        }
        Map<LocationListener, android.location.LocationListener> clientRelays = relays.get(client);
        if (clientRelays == null) {
            clientRelays = new HashMap<>();
            relays.put(client, clientRelays);
        }
        clientRelays.put(listener, relay);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Map<LocationListener, android.location.LocationListener> clientRelays = relays.get(client);
        if (clientRelays != null && clientRelays.containsKey(listener)) {
            locationManager(client).removeUpdates(clientRelays.remove(listener));
        }
    }

    /** Ends every update a client asked for (on disconnect). */
    void removeAll(GoogleApiClient client) {
        Map<LocationListener, android.location.LocationListener> clientRelays = relays.remove(client);
        if (clientRelays != null) {
            for (android.location.LocationListener relay : clientRelays.values()) {
                locationManager(client).removeUpdates(relay);
            }
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
