/*
 * Swipe-to-refresh container that, once given a ListView, uses that list to decide whether a pull
 * down scrolls the list or starts a refresh.
 */
package com.rentebex.rateam.views.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *
 * A special SwipeRefreshLayout that checks the given {@link ListView} to decide whether its content can scroll up
 */

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private ListView listView;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        if (listView != null) {
            // Example: if the first row is at position 0 with its top at -20 px, the list is
            // partly scrolled, so this returns true and the pull scrolls the list. An empty list
            // returns false and allows a refresh.
            return listView.getChildCount() > 0 &&
                    (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0)
                            .getTop() < 0);
        }
        return super.canChildScrollUp();
    }
}
