package com.rentebex.rateam.views.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the home pages: HomeActivity calls reloadIfNeeded when a page is selected, and by
 * default that refreshes the page through onRefreshRequested.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Called when the page is selected; pages with their own rule override it.
     */
    public void reloadIfNeeded() {
        onRefreshRequested();
    }

    /**
     * Loads the page's data again.
     */
    public void onRefreshRequested() {
    }
}
