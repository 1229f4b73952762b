package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps SDK's Marker: a point on a GoogleMap with a title, an icon and a tag.
 * Only its GoogleMap makes one; showInfoWindow() shows the map's info window for it in the
 * MapView, and isInfoWindowShown() tells whether that window is the one open.
 */
public abstract class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private Object tag;

    protected Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public abstract void showInfoWindow();

    public abstract boolean isInfoWindowShown();
}
