package com.google.android.gms.maps;

/**
 * Stand-in for the Maps SDK's callback that receives a MapView's GoogleMap.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
