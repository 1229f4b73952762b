/*
 * Binds OfferCanceledReasonActivity's comment field and confirm button from the given source view
 * and routes confirm clicks to the activity's onClick.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.Button;
import com.rentebex.rateam.R;

public class OfferCanceledReasonActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OfferCanceledReasonActivity target;

  private View confirmButtonView;

  @UiThread
  public OfferCanceledReasonActivity_ViewBinding(final OfferCanceledReasonActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both lookups are required: if either id is absent or has another view type, ButterKnife's
    // Utils throws with the quoted field description.
    target.commentEdittext = Utils.findRequiredViewAsType(source, R.id.commentEdittext, "field 'commentEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'onClick'");
    target.confirmButton = Utils.castView(view, R.id.confirmButton, "field 'confirmButton'", Button.class);
    confirmButtonView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-arms, which limits
    // duplicate cancel requests from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }
}
