/*
 * Connects the fragment's bound fields and filter click handlers to views found by id in its
 * inflated layout. The constructor looks up each required view, assigns three fields, and routes
 * clicks on the three filter headers through debouncing listeners to the matching fragment
 * methods. unbind clears those fields and listeners, and calling it a second time throws
 * IllegalStateException.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.views.component.CustomSwipeRefreshLayout;

public class CompanyListFragment_ViewBinding implements Unbinder {
  private CompanyListFragment target;

  /**
   * The filter views are kept so unbind can detach their click listeners.
   */
  private View distanceFilterView;

  private View buyFilterView;

  private View sellFilterView;

  @UiThread
  public CompanyListFragment_ViewBinding(final CompanyListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so every view
    // listed here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.distanceFilterTextView, "field 'distanceFilterTextView' and method 'onDistanceFilterClick'");
    target.distanceFilterTextView = Utils.castView(view, R.id.distanceFilterTextView, "field 'distanceFilterTextView'", TextView.class);
    distanceFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDistanceFilterClick(v);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CustomSwipeRefreshLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.buyFilterTextView, "method 'onBuyFilterClick'");
    buyFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyFilterClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sellFilterTextView, "method 'onSellFilterClick'");
    sellFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSellFilterClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.distanceFilterTextView = null;
    target.swipeRefreshLayout = null;
    target.listLayout = null;

    distanceFilterView.setOnClickListener(null);
    distanceFilterView = null;
    buyFilterView.setOnClickListener(null);
    buyFilterView = null;
    sellFilterView.setOnClickListener(null);
    sellFilterView = null;
  }
}
