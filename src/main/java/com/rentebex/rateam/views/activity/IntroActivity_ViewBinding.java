/*
 * Attaches click handling to the intro screen's two buttons, neither of which is stored on target.
 * Both debounced listeners pass the clicked view to the same onClick, which tells them apart by
 * id, so these ids must match the cases there.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentebex.rateam.R;

public class IntroActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IntroActivity target;

  private View viewRatesButton;

  private View viewTransactionButton;

  @UiThread
  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This is a required lookup, so a layout without ratesButton fails when binding runs instead
    // of leaving the button inert.
    view = Utils.findRequiredView(source, R.id.ratesButton, "method 'onClick'");
    viewRatesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.transactionButton, "method 'onClick'");
    viewTransactionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
