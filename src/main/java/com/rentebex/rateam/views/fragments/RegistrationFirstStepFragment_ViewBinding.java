/*
 * Binds RegistrationFirstStepFragment's three view fields and routes continueButton clicks to
 * onContinueClick, following ButterKnife's Unbinder contract. The clickable view is kept here so
 * unbind can detach its listener before clearing the fragment's fields.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.views.component.UnClosableEditText;

public class RegistrationFirstStepFragment_ViewBinding implements Unbinder {
    private RegistrationFirstStepFragment target;
    private View continueView;

    @UiThread
    public RegistrationFirstStepFragment_ViewBinding(RegistrationFirstStepFragment target, View source) {
        this.target = target;
        target.phoneEdittext = Utils.findRequiredViewAsType(source, R.id.phoneEdittext, "field 'phoneEdittext'", UnClosableEditText.class);
        View view = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueClick'");
        target.continueButton = Utils.castView(view, R.id.continueButton, "field 'continueButton'", Button.class);
        this.continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onContinueClick();
            }
        });
        target.termsAndConditionTextView = Utils.findRequiredViewAsType(source, R.id.termsAndConditionTextView, "field 'termsAndConditionTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationFirstStepFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.phoneEdittext = null;
            target.continueButton = null;
            target.termsAndConditionTextView = null;
            this.continueView.setOnClickListener(null);
            this.continueView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
