package com.rentebex.rateam.views.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A view pager that reports it can't scroll horizontally
 */

public class NoSwipeViewPager extends ViewPager {

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reporting no horizontal scroll keeps parents and children from treating this pager as
     * swipeable in either direction.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
