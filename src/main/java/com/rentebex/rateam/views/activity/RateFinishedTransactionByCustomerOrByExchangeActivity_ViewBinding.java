/*
 * Binds the rating screen's views from the given source view into the activity's fields and routes
 * rate-button clicks to the activity's onClick. Every view except rateButton is looked up as
 * optional, so layouts without those views still bind and leave the fields null.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;

public class RateFinishedTransactionByCustomerOrByExchangeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RateFinishedTransactionByCustomerOrByExchangeActivity target;

  private View rateButtonView;

  @UiThread
  public RateFinishedTransactionByCustomerOrByExchangeActivity_ViewBinding(
      final RateFinishedTransactionByCustomerOrByExchangeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findOptionalViewAsType returns null when the id is missing, but a view that is present with
    // a different type still fails the cast check.
    target.normalRatingLayout = Utils.findOptionalViewAsType(source, R.id.normalRatingLayout, "field 'normalRatingLayout'", LinearLayout.class);
    target.badRatingLayout = Utils.findOptionalViewAsType(source, R.id.badRatingLayout, "field 'badRatingLayout'", LinearLayout.class);
    target.problemsListLayout = Utils.findOptionalViewAsType(source, R.id.problemsListLayout, "field 'problemsListLayout'", LinearLayout.class);
    target.normalRatingBar = Utils.findOptionalViewAsType(source, R.id.normalRatingBar, "field 'normalRatingBar'", SimpleRatingBar.class);
    target.badRatingBar = Utils.findOptionalViewAsType(source, R.id.badRatingBar, "field 'badRatingBar'", SimpleRatingBar.class);
    target.rateFinishedTransactionTitleTextView = Utils.findOptionalViewAsType(source, R.id.rateFinishedTransactionTitleTextView, "field 'rateFinishedTransactionTitleTextView'", TextView.class);
    target.pleaseRateTextView = Utils.findOptionalViewAsType(source, R.id.pleaseRateTextView, "field 'pleaseRateTextView'", TextView.class);
    target.rateFinishedTransactionTitleImageView = Utils.findOptionalViewAsType(source, R.id.rateFinishedTransactionTitleImageView, "field 'rateFinishedTransactionTitleImageView'", ImageView.class);
    target.exchangeNameTextView = Utils.findOptionalViewAsType(source, R.id.exchangeNameTextView, "field 'exchangeNameTextView'", TextView.class);
    target.exchangeAddressTextView = Utils.findOptionalViewAsType(source, R.id.exchangeAddressTextView, "field 'exchangeAddressTextView'", TextView.class);
    target.commentEdittext = Utils.findOptionalViewAsType(source, R.id.commentEdittext, "field 'commentEdittext'", EditText.class);
    // The rate button is required: a missing id throws, with the onClick method named in the
    // message, because the click binding cannot be made without the view.
    view = Utils.findRequiredView(source, R.id.rateButton, "method 'onClick'");
    // The same view is then cast and stored, so rateButton is never null after binding.
    target.rateButton = Utils.castView(view, R.id.rateButton, "field 'rateButton'", Button.class);
    rateButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-arms, which limits
    // duplicate finishFixedOffer requests from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }
}
