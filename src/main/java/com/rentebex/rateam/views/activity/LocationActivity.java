/*
 * Asks for fine and coarse location permission when created. Once permission is granted, it
 * connects a Google Play services client; on connection it reads the last known fix and then
 * subscribes this activity to fused location updates. Every fix, first or later, goes through
 * setLastLocation, which stores it and passes it to the registered LocationCallback. A denied
 * permission or a failed connection calls onLocationUnavailable instead. The client is connected
 * while the activity is started and disconnected when it stops. A callback registered after a fix
 * has arrived is not told of that fix but can read getLastLocation.
 */
package com.rentebex.rateam.views.activity;

import android.Manifest;
import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * LocationActivity for tracking the user coordinates and next operations for handling it
 */
public abstract class LocationActivity extends BaseActivity implements
        ConnectionCallbacks,
        OnConnectionFailedListener,
        LocationListener {

    private GoogleApiClient apiClient;
    private Location lastLocation;
    /**
     * Set by a subclass and may stay null; fixes are then still stored, but nobody is notified.
     */
    private LocationCallback locationCallback;

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
        if (locationCallback != null) {
            locationCallback.onLocationUpdated(lastLocation);
        }
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request the permissions
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean for this combined request, true only when both
        // permissions are granted, so denying either one leads to onLocationUnavailable.
        rxPermissions.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(this::onLocationPermissionResult);
    }

    /**
     * Handle result
     */
    private void onLocationPermissionResult(Boolean granted) {
        if (granted) {
            // Permission is granted
            buildGoogleApiClient();
        } else {
            if (locationCallback != null) {
                locationCallback.onLocationUnavailable();
            }
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    public void buildGoogleApiClient() {
        // The activity serves as context, connection callback and failure listener, so onConnected
        // or onConnectionFailed runs once connect completes.
        apiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is null until permission is granted, so a start before that connects nothing;
        // afterwards each restart reconnects the client that onStop disconnected.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Both permissions must be held here; with only one, the client stays connected but no fix
        // is read and no updates start.
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                setLastLocation(lastLocation);
            }
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (locationCallback != null) {
            locationCallback.onLocationUnavailable();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            setLastLocation(location);
        }
    }

    private void startLocationUpdates() {
        // Asks for high-accuracy fixes about every 10 000 ms (10 s), but accepts them as often as
        // every 2 000 ms when other requests produce them sooner.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(2 * 1000);
        // Returns early only when neither permission is held.
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    public interface LocationCallback {
        void onLocationUpdated(Location location);

        void onLocationUnavailable();
    }
}
