/*
 * Turns a touch sequence into a tap callback when the finger lifts within touchSlop pixels of
 * where it went down, on each axis.
 */
package com.rentebex.rateam.views.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Register touch action as tap not as swipe
 */

public class TapTouchListener implements View.OnTouchListener {
    private OnTapListener tapListener;
    /**
     * The default of 5 is always replaced by the constructor argument.
     */
    private int touchSlop = 5;
    private float downX, downY;

    public TapTouchListener(OnTapListener tapListener, int touchSlop) {
        this.tapListener = tapListener;
        this.touchSlop = touchSlop;
    }

    private boolean isWithinTouchSlop(float downX, float upX, float downY, float upY) {
        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(upY - downY);
        if (deltaX > touchSlop || deltaY > touchSlop)
            return false;
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float upX = event.getX();
                float upY = event.getY();
                // Example with slop 5: down at (100, 100) and up at (103, 108) gives deltaY 8 > 5,
                // so no tap is reported.
                if (isWithinTouchSlop(downX, upX, downY, upY)) {
                    tapListener.onClick(v);
                }
                break;
            }
        }
        // Every event is consumed, so the view's own click and scroll handling never sees them.
        return true;
    }

    public interface OnTapListener {
        void onClick(View view);
    }
}
