package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's LatLng: a point in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Keeps both values as given; the Maps SDK clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng that = (LatLng) o;
        return Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
