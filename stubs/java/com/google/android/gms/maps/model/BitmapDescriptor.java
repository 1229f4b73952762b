package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the Maps SDK's marker icon: a drawable resource, or the default pin (which the
 * MapView stand-in draws itself).
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The icon's drawable, or null for the default pin. */
    public Drawable getDrawable(Context context) {
        return resourceId == 0 ? null : ContextCompat.getDrawable(context, resourceId);
    }
}
