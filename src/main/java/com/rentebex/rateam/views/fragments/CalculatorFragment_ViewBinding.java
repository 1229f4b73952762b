/*
 * Connects the calculator screen's inflated layout to its fragment. The constructor looks up each
 * view by id, casts it where the fragment holds a typed field, and stores it in that
 * package-visible field. For the nine clickable views it also attaches a listener that calls the
 * matching fragment handler. `unbind` reverses this: it clears the fragment's fields, then
 * detaches every listener and drops the views kept for that purpose. The constructor must run once
 * after inflation, and `unbind` at most once afterwards.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;

import java.util.Objects;

public class CalculatorFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. `unbind` sets it to null, so a second `unbind` call fails at
     * `requireNonNull` instead of running on nothing.
     */
    private CalculatorFragment target;

    /**
     * Each view given a click listener is kept here, apart from the fragment's fields. That lets
     * `unbind` detach listeners even from views the fragment holds no field for, such as the
     * company, flip, currency and best-offer layouts.
     */
    private View rateTypeView;
    private View companyTypeView;
    private View iHaveView;
    private View iWantView;
    private View companyLayoutView;
    private View flipView;
    private View fromCurrencyLayoutView;
    private View toCurrencyLayoutView;
    private View bestOfferLayoutView;

    @UiThread
    public CalculatorFragment_ViewBinding(final CalculatorFragment target, View source) {
        this.target = target;

        View view;
        // `findRequiredView` throws if `source` has no view with this id, and the text names the
        // field and method in that error. The one lookup serves both the field below and the click
        // listener.
        view = Utils.findRequiredView(source, R.id.rateTypeTextView, "field 'rateTypeTextView' and method 'onRateTypeClick'");
        // `castView` throws if the view is not of the expected class. This class is the imported
        // material widget `TextView`, not the platform one.
        target.rateTypeTextView = Utils.castView(view, R.id.rateTypeTextView, "field 'rateTypeTextView'", TextView.class);
        rateTypeView = view;
        // A debouncing listener lets one tap through and ignores taps that arrive before it is
        // re-enabled, so a quick burst of taps runs `onRateTypeClick` once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRateTypeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.companyTypeTextView, "field 'companyTypeTextView' and method 'onCompanyTypeClick'");
        target.companyTypeTextView = Utils.castView(view, R.id.companyTypeTextView, "field 'companyTypeTextView'", TextView.class);
        companyTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCompanyTypeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iHaveTextView, "field 'iHaveTextView' and method 'onIHaveClick'");
        // These are editable fields, yet a click on them is also routed to the fragment, here to
        // `onIHaveClick`.
        target.iHaveTextView = Utils.castView(view, R.id.iHaveTextView, "field 'iHaveTextView'", EditText.class);
        iHaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIHaveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iWantTextView, "field 'iWantTextView' and method 'onIWantClick'");
        target.iWantTextView = Utils.castView(view, R.id.iWantTextView, "field 'iWantTextView'", EditText.class);
        iWantView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIWantClick();
            }
        });
        // The underline views are bound as plain `View`, so no cast is done or checked.
        target.iHaveUnderLineView = Utils.findRequiredView(source, R.id.iHaveUnderLineView, "field 'iHaveUnderLineView'");
        target.iWantUnderLineView = Utils.findRequiredView(source, R.id.iWantUnderLineView, "field 'iWantUnderLineView'");
        // `findRequiredViewAsType` does the lookup and the cast in one step. These fields have no
        // handler, so no view is kept for `unbind`.
        target.companyImageView = Utils.findRequiredViewAsType(source, R.id.companyImageView, "field 'companyImageView'", ImageView.class);
        target.companyNameTextView = Utils.findRequiredViewAsType(source, R.id.companyNameTextView, "field 'companyNameTextView'", TextView.class);
        target.fromCurrencyImageView = Utils.findRequiredViewAsType(source, R.id.fromCurrencyImageView, "field 'fromCurrencyImageView'", ImageView.class);
        target.fromCurrencyRateTextView = Utils.findRequiredViewAsType(source, R.id.fromCurrencyRateTextView, "field 'fromCurrencyRateTextView'", TextView.class);
        target.toCurrencyImageView = Utils.findRequiredViewAsType(source, R.id.toCurrencyImageView, "field 'toCurrencyImageView'", ImageView.class);
        target.toCurrencyRateTextView = Utils.findRequiredViewAsType(source, R.id.toCurrencyRateTextView, "field 'toCurrencyRateTextView'", TextView.class);
        target.bestOfferCompanyTextView = Utils.findRequiredViewAsType(source, R.id.bestOfferCompanyTextView, "field 'bestOfferCompanyTextView'", TextView.class);
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        // These bindings are for handlers only. The fragment gets no field, and the view is kept
        // solely so that `unbind` can remove its listener.
        view = Utils.findRequiredView(source, R.id.companyLayout, "method 'onCompanySpinnerClick'");
        companyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCompanySpinnerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.flipImageView, "method 'onFlipCurrencyClick'");
        flipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFlipCurrencyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fromCurrencyLayout, "method 'onFromCurrencyClick'");
        fromCurrencyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFromCurrencyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.toCurrencyLayout, "method 'onToCurrencyClick'");
        toCurrencyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToCurrencyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestOfferLayout, "method 'onBestOfferClick'");
        bestOfferLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBestOfferClick();
            }
        });
    }

    @Override
    public void unbind() {
        CalculatorFragment target = this.target;
        Objects.requireNonNull(target);
        this.target = null;

        // Clearing the fields means the fragment holds no references to views of a layout that is
        // being torn down.
        target.rateTypeTextView = null;
        target.companyTypeTextView = null;
        target.iHaveTextView = null;
        target.iWantTextView = null;
        target.iHaveUnderLineView = null;
        target.iWantUnderLineView = null;
        target.companyImageView = null;
        target.companyNameTextView = null;
        target.fromCurrencyImageView = null;
        target.fromCurrencyRateTextView = null;
        target.toCurrencyImageView = null;
        target.toCurrencyRateTextView = null;
        target.bestOfferCompanyTextView = null;
        target.progressLayout = null;

        // Each anonymous listener captures `target`. Removing the listeners cuts the link from the
        // views back to the fragment.
        rateTypeView.setOnClickListener(null);
        rateTypeView = null;
        companyTypeView.setOnClickListener(null);
        companyTypeView = null;
        iHaveView.setOnClickListener(null);
        iHaveView = null;
        iWantView.setOnClickListener(null);
        iWantView = null;
        companyLayoutView.setOnClickListener(null);
        companyLayoutView = null;
        flipView.setOnClickListener(null);
        flipView = null;
        fromCurrencyLayoutView.setOnClickListener(null);
        fromCurrencyLayoutView = null;
        toCurrencyLayoutView.setOnClickListener(null);
        toCurrencyLayoutView = null;
        bestOfferLayoutView.setOnClickListener(null);
        bestOfferLayoutView = null;
    }
}
