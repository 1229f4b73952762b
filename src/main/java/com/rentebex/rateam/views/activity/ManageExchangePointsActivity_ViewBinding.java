/*
 * Looks up the required manageExchangePointsWebView by id, casts it to WebView and stores it on
 * the activity, with no click bindings. Binding fails if the layout lacks that id or the view is
 * not a WebView.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.rentebex.rateam.R;

public class ManageExchangePointsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ManageExchangePointsActivity target;

  @UiThread
  public ManageExchangePointsActivity_ViewBinding(ManageExchangePointsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.manageExchangePointsWebView = Utils.findRequiredViewAsType(source, R.id.manageExchangePointsWebView, "field 'manageExchangePointsWebView'", WebView.class);
  }
}
