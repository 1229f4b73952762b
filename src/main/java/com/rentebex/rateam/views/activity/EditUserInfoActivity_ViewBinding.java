/*
 * Connects the edit-profile layout to the activity's fields and click handlers. The constructor
 * looks up each view in source by id and casts it to the declared widget type before storing it on
 * target. Clickable views also get a listener that forwards to a method on target. Every lookup is
 * required, so a missing id or a wrong widget type makes Utils throw with the quoted field or
 * method description, rather than leaving a null field. It runs on the UI thread after the
 * superclass binding.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;

public class EditUserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditUserInfoActivity target;

  private View viewFacebookLoginButton;

  private View viewUploadAvatarRoundedImageView;

  private View viewSaveImageView;

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One view serves as both the loginButton field and the onFbClick trigger, so it is looked up
    // once and reused for the cast and for the listener.
    view = Utils.findRequiredView(source, R.id.facebookLoginButton, "field 'loginButton' and method 'onFbClick'");
    target.loginButton = Utils.castView(view, R.id.facebookLoginButton, "field 'loginButton'", Button.class);
    viewFacebookLoginButton = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a rapid double tap calls onFbClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFbClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.uploadAvatarRoundedImageView, "field 'uploadAvatarRoundedImageView' and method 'onPickImageClick'");
    target.uploadAvatarRoundedImageView = Utils.castView(view, R.id.uploadAvatarRoundedImageView, "field 'uploadAvatarRoundedImageView'", RoundedImageView.class);
    viewUploadAvatarRoundedImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickImageClick();
      }
    });
    // Views with no click handler use the single-step lookup-and-cast helper.
    target.userFirstNameEdittext = Utils.findRequiredViewAsType(source, R.id.userFirstNameEdittext, "field 'userFirstNameEdittext'", EditText.class);
    target.userLastNameEdittext = Utils.findRequiredViewAsType(source, R.id.userLastNameEdittext, "field 'userLastNameEdittext'", EditText.class);
    target.userEmailEdittext = Utils.findRequiredViewAsType(source, R.id.userEmailEdittext, "field 'userEmailEdittext'", EditText.class);
    // saveImageView is bound only for its click, so no field on target receives it.
    view = Utils.findRequiredView(source, R.id.saveImageView, "method 'onClick'");
    viewSaveImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }
}
