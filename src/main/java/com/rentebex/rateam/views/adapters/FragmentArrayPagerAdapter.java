/*
 * Serves a fixed array of fragments to a view pager, one page per element in the order given, and
 * keeps every page attached.
 */
package com.rentebex.rateam.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class FragmentArrayPagerAdapter extends FragmentPagerAdapter {

    // Store the fragment array
    private final Fragment[] fragments;

    //CONSTRUCTOR
    public FragmentArrayPagerAdapter(final FragmentManager fragmentManager, final Fragment... fragments) {
        super(fragmentManager);
        // The varargs array is stored as passed, so its length sets the page count.
        this.fragments = fragments;
    }

    //////////////////////////////////////////GET REGION///////////////////////////////////////////

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * Because the superclass method is not called, the fragment manager never detaches a page that
     * leaves the offscreen window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive, nothing is removed here
    }
}
