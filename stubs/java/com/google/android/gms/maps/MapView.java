package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in for the Maps SDK's MapView, a renderer that is not rebuilt: a plain FrameLayout over a
 * flat map colour. It draws its GoogleMap's markers where a Web Mercator projection around the
 * camera puts them, a tap near one is a marker click, and a marker's info window (the adapter's
 * getInfoWindow view, else its getInfoContents view in a white frame, else the title) is shown as a
 * child view in the middle; a tap on that window is an info window click, a tap elsewhere closes
 * it. The lifecycle calls have nothing to do.
 */
public class MapView extends FrameLayout {

    private static final int MAP_COLOUR = 0xFFE8E4DC;
    private static final int PIN_COLOUR = 0xFFD93025;

    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private GoogleMap map;
    private View infoWindow;
    private Marker infoWindowMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(MAP_COLOUR);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Calls back at once with this view's map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        callback.onMapReady(map);
    }

    void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null) {
            View contents = adapter == null ? null : adapter.getInfoContents(marker);
            if (contents == null && marker.getTitle() != null) {
                TextView titleView = new TextView(getContext());
                titleView.setText(marker.getTitle());
                titleView.setTextColor(Color.BLACK);
                contents = titleView;
            }
            if (contents == null) {
                return;
            }
            detach(contents);
            FrameLayout frame = new FrameLayout(getContext());
            int padding = (int) (8 * density);
            frame.setPadding(padding, padding, padding, padding);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        detach(window);
        window.setOnClickListener(view -> map.onInfoWindowTapped(marker));
        infoWindow = window;
        infoWindowMarker = marker;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void hideInfoWindow() {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
            infoWindowMarker = null;
        }
    }

    boolean isInfoWindowShown(Marker marker) {
        return infoWindow != null && infoWindowMarker == marker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        float radius = 6 * density;
        for (Marker marker : map.getMarkers()) {
            float[] point = toScreen(marker.getPosition());
            Drawable icon = marker.getIcon().getDrawable(getContext());
            if (icon != null) {
                int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
                int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (24 * density);
                icon.setBounds((int) point[0] - width / 2, (int) point[1] - height, (int) point[0] + width / 2, (int) point[1]);
                icon.draw(canvas);
            } else {
                pinPaint.setColor(PIN_COLOUR);
                canvas.drawCircle(point[0], point[1] - radius, radius, pinPaint);
                pinPaint.setColor(Color.WHITE);
                canvas.drawCircle(point[0], point[1] - radius, radius / 3, pinPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Marker tapped = markerNear(event.getX(), event.getY());
            if (tapped != null) {
                map.onMarkerTapped(tapped);
            } else {
                hideInfoWindow();
            }
            performClick();
        }
        return true;
    }

    /** The marker whose pin is within 24dp of the point, the nearest when several are. */
    private Marker markerNear(float x, float y) {
        Marker nearest = null;
        double nearestDistance = 24 * density;
        for (Marker marker : map.getMarkers()) {
            float[] point = toScreen(marker.getPosition());
            double distance = Math.hypot(point[0] - x, point[1] - 12 * density - y);
            if (distance <= nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** Web Mercator: the world is 256dp wide at zoom 0 and doubles with each level. */
    private float[] toScreen(LatLng position) {
        double worldSize = 256 * density * Math.pow(2, map.getZoom());
        LatLng centre = map.getCameraTarget();
        double x = (mercatorX(position.longitude) - mercatorX(centre.longitude)) * worldSize;
        double y = (mercatorY(position.latitude) - mercatorY(centre.latitude)) * worldSize;
        return new float[]{(float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y)};
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
