/*
 * Binds the location prompt's layout. descriptionTextView is looked up, cast and stored on the
 * activity. enableButton gets a debounced listener that calls onClick. Both ids are required, so a
 * layout lacking either one fails when binding runs.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentebex.rateam.R;

public class EnableGeoLocationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EnableGeoLocationActivity target;

  private View viewEnableButton;

  @UiThread
  public EnableGeoLocationActivity_ViewBinding(EnableGeoLocationActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    // The button is not stored on target. Only its listener refers to the activity.
    view = Utils.findRequiredView(source, R.id.enableButton, "method 'onClick'");
    viewEnableButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }
}
