/*
 * Connects RegistrationSecondStepFragment's annotated fields and handlers to the views of one
 * inflated layout. The constructor looks up each view by id, checks its type and assigns it to the
 * fragment. It then attaches listeners: a text watcher on each of the four digit fields that calls
 * onTextChanged, debounced click listeners for onContinueClick and onResendCodeClick, and a focus
 * listener on the root view that calls onFocusChanged. The views that carry listeners, and the
 * watchers themselves, are kept in fields so unbind can detach exactly those listeners and clear
 * the fragment's view fields. unbind can run only once; a second call throws.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.views.component.UnClosableEditText;

public class RegistrationSecondStepFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private RegistrationSecondStepFragment target;

  /**
   * Each digit view is kept together with its own watcher, so unbind removes that exact instance;
   * a new watcher object would not match.
   */
  private View smsFirstDigitView;

  private TextWatcher smsFirstDigitTextWatcher;

  private View smsSecondDigitView;

  private TextWatcher smsSecondDigitTextWatcher;

  private View smsThirdDigitView;

  private TextWatcher smsThirdDigitTextWatcher;

  private View smsFourthDigitView;

  private TextWatcher smsFourthDigitTextWatcher;

  /**
   * Only views that received listeners are stored. The underlines and plain text views have
   * nothing to detach.
   */
  private View continueButtonView;

  private View resendCodeView;

  /**
   * The source view, kept so its focus listener can be removed in unbind.
   */
  private View rootView;

  /**
   * Must run on the UI thread with the fragment's inflated view as source. findRequiredView
   * throws, naming the field and method, when an id is missing from the layout, and castView
   * throws when the view has another type.
   */
  @UiThread
  public RegistrationSecondStepFragment_ViewBinding(final RegistrationSecondStepFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.smsFirstDigitEdittext, "field 'smsFirstDigitEdittext' and method 'onTextChanged'");
    target.smsFirstDigitEdittext = Utils.castView(view, R.id.smsFirstDigitEdittext, "field 'smsFirstDigitEdittext'", UnClosableEditText.class);
    smsFirstDigitView = view;
    // Only onTextChanged forwards; the other two callbacks do nothing. It fires for typed changes
    // and for changes made in code, so setText in the fragment's onBackSpace also reaches the
    // fragment's onTextChanged.
    smsFirstDigitTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(smsFirstDigitTextWatcher);
    // The second to fourth fields get the same wiring. All four watchers call the same
    // onTextChanged, which re-examines every field instead of only the one that changed.
    view = Utils.findRequiredView(source, R.id.smsSecondDigitEdittext, "field 'smsSecondDigitEdittext' and method 'onTextChanged'");
    target.smsSecondDigitEdittext = Utils.castView(view, R.id.smsSecondDigitEdittext, "field 'smsSecondDigitEdittext'", UnClosableEditText.class);
    smsSecondDigitView = view;
    smsSecondDigitTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(smsSecondDigitTextWatcher);
    view = Utils.findRequiredView(source, R.id.smsThirdDigitEdittext, "field 'smsThirdDigitEdittext' and method 'onTextChanged'");
    target.smsThirdDigitEdittext = Utils.castView(view, R.id.smsThirdDigitEdittext, "field 'smsThirdDigitEdittext'", UnClosableEditText.class);
    smsThirdDigitView = view;
    smsThirdDigitTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(smsThirdDigitTextWatcher);
    view = Utils.findRequiredView(source, R.id.smsFourthDigitEdittext, "field 'smsFourthDigitEdittext' and method 'onTextChanged'");
    target.smsFourthDigitEdittext = Utils.castView(view, R.id.smsFourthDigitEdittext, "field 'smsFourthDigitEdittext'", UnClosableEditText.class);
    smsFourthDigitView = view;
    smsFourthDigitTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(smsFourthDigitTextWatcher);
    // The underline views are bound as plain View with no listener; the fragment only recolours
    // them.
    target.smsFirstDigitUnderLineEdittext = Utils.findRequiredView(source, R.id.smsFirstDigitUnderLineEdittext, "field 'smsFirstDigitUnderLineEdittext'");
    target.smsSecondDigitUnderLineEdittext = Utils.findRequiredView(source, R.id.smsSecondDigitUnderLineEdittext, "field 'smsSecondDigitUnderLineEdittext'");
    target.smsThirdDigitUnderLineEdittext = Utils.findRequiredView(source, R.id.smsThirdDigitUnderLineEdittext, "field 'smsThirdDigitUnderLineEdittext'");
    target.smsFourthDigitUnderLineEdittext = Utils.findRequiredView(source, R.id.smsFourthDigitUnderLineEdittext, "field 'smsFourthDigitUnderLineEdittext'");
    view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueClick'");
    target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before its next main-thread
    // reset, so a fast double tap starts one check request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    target.userPhoneNumberTextView = Utils.findRequiredViewAsType(source, R.id.userPhoneNumberTextView, "field 'userPhoneNumberTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.resendCodeTextView, "field 'resendCodeTextView' and method 'onResendCodeClick'");
    target.resendCodeTextView = Utils.castView(view, R.id.resendCodeTextView, "field 'resendCodeTextView'", TextView.class);
    resendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendCodeClick();
      }
    });
    target.wrongSmsCodeTextView = Utils.findRequiredViewAsType(source, R.id.wrongSmsCodeTextView, "field 'wrongSmsCodeTextView'", TextView.class);
    rootView = source;
    // The listener sits on the root view itself, which is where the fragment's @OnFocusChange
    // without an id is bound.
    source.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged();
      }
    });
  }

  /**
   * Call once, when the fragment's view goes away; a second call throws instead of silently doing
   * nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegistrationSecondStepFragment target = this.target;
    // target doubles as the bound flag, which is why it is read and nulled before anything else
    // happens.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the destroyed view hierarchy be released while the fragment
    // lives on.
    target.smsFirstDigitEdittext = null;
    target.smsSecondDigitEdittext = null;
    target.smsThirdDigitEdittext = null;
    target.smsFourthDigitEdittext = null;
    target.smsFirstDigitUnderLineEdittext = null;
    target.smsSecondDigitUnderLineEdittext = null;
    target.smsThirdDigitUnderLineEdittext = null;
    target.smsFourthDigitUnderLineEdittext = null;
    target.continueButton = null;
    target.userPhoneNumberTextView = null;
    target.resendCodeTextView = null;
    target.wrongSmsCodeTextView = null;

    ((TextView) smsFirstDigitView).removeTextChangedListener(smsFirstDigitTextWatcher);
    smsFirstDigitTextWatcher = null;
    smsFirstDigitView = null;
    ((TextView) smsSecondDigitView).removeTextChangedListener(smsSecondDigitTextWatcher);
    smsSecondDigitTextWatcher = null;
    smsSecondDigitView = null;
    ((TextView) smsThirdDigitView).removeTextChangedListener(smsThirdDigitTextWatcher);
    smsThirdDigitTextWatcher = null;
    smsThirdDigitView = null;
    ((TextView) smsFourthDigitView).removeTextChangedListener(smsFourthDigitTextWatcher);
    smsFourthDigitTextWatcher = null;
    smsFourthDigitView = null;
    // Each listener is detached before its view reference is dropped, so the views stop calling
    // into a fragment whose view fields are now null; the text watchers follow the same order.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    resendCodeView.setOnClickListener(null);
    resendCodeView = null;
    rootView.setOnFocusChangeListener(null);
    rootView = null;
  }
}
