/*
 * Binds the companies tab's views to its fragment. The map button, the rate-type label and the
 * currency label are looked up once each, cast into the fragment's fields, and given debouncing
 * listeners that call `onListOrMapClick`, `onRateOrExchangeTypeClick` and `onCurrencyClick`. Those
 * three views are also kept here so `unbind` can remove their listeners. The progress layout is
 * bound as a field only. `unbind` clears the fields, then the listeners, and throws if called
 * twice.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;

import java.util.Objects;

public class CompaniesTabFragment_ViewBinding implements Unbinder {
    private CompaniesTabFragment target;

    /**
     * Kept so `unbind` can detach listeners. Each listener holds the fragment, so leaving one
     * attached would keep the fragment reachable from its view.
     */
    private View mapImageButtonView;
    private View rateTypeView;
    private View currencyView;

    @UiThread
    public CompaniesTabFragment_ViewBinding(final CompaniesTabFragment target, View source) {
        this.target = target;

        View view;
        // A single lookup both fills the field and carries the click handler. It throws if the id
        // is missing from `source`.
        view = Utils.findRequiredView(source, R.id.mapImageButton, "field 'mapImageButton' and method 'onListOrMapClick'");
        target.mapImageButton = Utils.castView(view, R.id.mapImageButton, "field 'mapImageButton'", ImageButton.class);
        mapImageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onListOrMapClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rateTypeTextView, "field 'rateTypeTextView' and method 'onRateOrExchangeTypeClick'");
        target.rateTypeTextView = Utils.castView(view, R.id.rateTypeTextView, "field 'rateTypeTextView'", TextView.class);
        rateTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRateOrExchangeTypeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.currencyTextView, "field 'currencyTextView' and method 'onCurrencyClick'");
        target.currencyTextView = Utils.castView(view, R.id.currencyTextView, "field 'currencyTextView'", TextView.class);
        currencyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCurrencyClick();
            }
        });
        // No listener here, so this view is not kept.
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CompaniesTabFragment target = this.target;
        // A second call finds `target` already null and throws here.
        Objects.requireNonNull(target);
        this.target = null;

        target.mapImageButton = null;
        target.rateTypeTextView = null;
        target.currencyTextView = null;
        target.progressLayout = null;

        // Listeners are removed after the fields are cleared, which breaks the views' last links
        // back to the fragment.
        mapImageButtonView.setOnClickListener(null);
        mapImageButtonView = null;
        rateTypeView.setOnClickListener(null);
        rateTypeView = null;
        currencyView.setOnClickListener(null);
        currencyView = null;
    }
}
