package com.rentebex.rateam.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.rentebex.rateam.R;

/**
 * Binds the views every screen may have: the toolbar with its title, the pager and the tabs. Each
 * one is optional and stays null when the layout lacks it.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.toolbar = source.findViewById(R.id.toolbar);
        target.toolbarTitleTextView = source.findViewById(R.id.toolbarTitleTextView);
        target.viewPager = source.findViewById(R.id.viewPager);
        target.tabLayout = source.findViewById(R.id.tabLayout);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarTitleTextView = null;
        target.viewPager = null;
        target.tabLayout = null;
    }
}
