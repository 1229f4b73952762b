package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's UiSettings. The MapView stand-in draws no map controls, so these
 * settings change nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
