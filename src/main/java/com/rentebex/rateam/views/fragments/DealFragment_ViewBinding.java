/*
 * Connects DealFragment's bound fields and its two click handlers to the views of the inflated
 * layout, as ButterKnife.bind(this, view) in onCreateView requires. Each required lookup throws if
 * the id is missing or the view has the wrong type. The two clickable views are kept in fields so
 * that unbind can detach their listeners. unbind nulls every bound field and may run only once; a
 * second call throws IllegalStateException.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.Button;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;

public class DealFragment_ViewBinding implements Unbinder {
    private DealFragment target;

    private View currencyClickView;

    private View getOffersClickView;

    @UiThread
    public DealFragment_ViewBinding(final DealFragment target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.buyRadioButton = Utils.findRequiredViewAsType(source, R.id.buyRadioButton, "field 'buyRadioButton'", RadioButton.class);
        target.sellRadioButton = Utils.findRequiredViewAsType(source, R.id.sellRadioButton, "field 'sellRadioButton'", RadioButton.class);
        // The currency label is both a field and a click target, so it is looked up once and then
        // cast, and the plain view is kept for unbinding.
        view = Utils.findRequiredView(source, R.id.currencyTextView, "field 'currencyTextView' and method 'onCurrencyClick'");
        target.currencyTextView = Utils.castView(view, R.id.currencyTextView, "field 'currencyTextView'", TextView.class);
        currencyClickView = view;
        // DebouncingOnClickListener ignores a second click that comes before the first has been
        // handled, so a quick double tap opens one picker or starts one permission request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCurrencyClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.getOffersButton, "field 'getOffersButton' and method 'onClick'");
        target.getOffersButton = Utils.castView(view, R.id.getOffersButton, "field 'getOffersButton'", Button.class);
        getOffersClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.amountEdittext = Utils.findRequiredViewAsType(source, R.id.amountEdittext, "field 'amountEdittext'", EditText.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DealFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so any later unbind fails at the check above.
        this.target = null;

        target.imageView = null;
        target.buyRadioButton = null;
        target.sellRadioButton = null;
        target.currencyTextView = null;
        target.getOffersButton = null;
        target.amountEdittext = null;
        target.webView = null;

        // Removing the listeners means the views no longer reach the fragment through their click
        // callbacks.
        currencyClickView.setOnClickListener(null);
        currencyClickView = null;
        getOffersClickView.setOnClickListener(null);
        getOffersClickView = null;
    }
}
