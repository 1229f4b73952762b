/*
 * Binds a fixed-offer screen's views into a FixedOfferFragment and routes four button clicks to
 * its handler methods, following ButterKnife's Unbinder contract. The constructor finds every view
 * by id inside the given root, casts it and stores it in the fragment's fields. For clickable
 * views it also keeps the view in this binder, so that unbind can detach the listener later.
 * unbind must be called at most once after the constructor; it clears the fragment's fields and
 * the stored views.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageButton;
import com.rentebex.rateam.R;

public class FixedOfferFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields this binder fills. unbind sets it to null, which then also marks the
     * bindings as already cleared.
     */
    private FixedOfferFragment target;
    /**
     * Views that received a click listener are kept here so unbind can detach each one. The
     * listeners capture the fragment, so leaving them attached would keep calling into it after
     * unbinding.
     */
    private View myLocationView;
    private View cancelView;
    private View finishView;
    private View callView;

    @UiThread
    public FixedOfferFragment_ViewBinding(FixedOfferFragment target, View source) {
        this.target = target;
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        // myLocationButton is both a field and a click target. It is looked up once as a plain
        // View, then cast for the field and kept for listener removal.
        View view = Utils.findRequiredView(source, R.id.myLocationButton, "field 'myLocationButton' and method 'onMyLocationClick'");
        target.myLocationButton = Utils.castView(view, R.id.myLocationButton, "field 'myLocationButton'", ImageButton.class);
        this.myLocationView = view;
        // DebouncingOnClickListener filters clicks that arrive in quick succession, so a burst of
        // taps reaches onMyLocationClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMyLocationClick();
            }
        });
        target.exchangeNameTextView = Utils.findRequiredViewAsType(source, R.id.exchangeNameTextView, "field 'exchangeNameTextView'", TextView.class);
        target.exchangeAddressTextView = Utils.findRequiredViewAsType(source, R.id.exchangeAddressTextView, "field 'exchangeAddressTextView'", TextView.class);
        target.exchangeDistanceTextView = Utils.findRequiredViewAsType(source, R.id.exchangeDistanceTextView, "field 'exchangeDistanceTextView'", TextView.class);
        target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
        target.firstLineView = Utils.findRequiredView(source, R.id.firstLineView, "field 'firstLineView'");
        target.avatarRoundedImageView = Utils.findRequiredViewAsType(source, R.id.avatarRoundedImageView, "field 'avatarRoundedImageView'", RoundedImageView.class);
        target.personNameTextView = Utils.findRequiredViewAsType(source, R.id.personNameTextView, "field 'personNameTextView'", TextView.class);
        target.exchangeInfoLayout = Utils.findRequiredViewAsType(source, R.id.exchangeInfoLayout, "field 'exchangeInfoLayout'", LinearLayout.class);
        target.secondLineView = Utils.findRequiredView(source, R.id.secondLineView, "field 'secondLineView'");
        target.buyOrSellTextView = Utils.findRequiredViewAsType(source, R.id.buyOrSellTextView, "field 'buyOrSellTextView'", TextView.class);
        target.rateTextView = Utils.findRequiredViewAsType(source, R.id.rateTextView, "field 'rateTextView'", TextView.class);
        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'amountTextView'", TextView.class);
        target.totalAmountTextView = Utils.findRequiredViewAsType(source, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
        target.transactionDetailsLayout = Utils.findRequiredViewAsType(source, R.id.transactionDetailsLayout, "field 'transactionDetailsLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onCancelOfferClick'");
        target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelOfferClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.finishButton, "field 'finishButton' and method 'onFinishOfferClick'");
        target.finishButton = Utils.castView(view, R.id.finishButton, "field 'finishButton'", Button.class);
        this.finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFinishOfferClick();
            }
        });
        target.acceptedButtonsLayout = Utils.findRequiredViewAsType(source, R.id.acceptedButtonsLayout, "field 'acceptedButtonsLayout'", LinearLayout.class);
        // acceptButton gets a field but no listener from this binder.
        target.acceptButton = Utils.findRequiredViewAsType(source, R.id.acceptButton, "field 'acceptButton'", Button.class);
        target.belowContent = Utils.findRequiredViewAsType(source, R.id.belowContent, "field 'belowContent'", LinearLayout.class);
        // callButton has no matching field on the fragment. Only its click handler is bound, so
        // the view is held just in callView.
        view = Utils.findRequiredView(source, R.id.callButton, "method 'onCallToExchange'");
        this.callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCallToExchange();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FixedOfferFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mapView = null;
            target.myLocationButton = null;
            target.exchangeNameTextView = null;
            target.exchangeAddressTextView = null;
            target.exchangeDistanceTextView = null;
            target.timerTextView = null;
            target.firstLineView = null;
            target.avatarRoundedImageView = null;
            target.personNameTextView = null;
            target.exchangeInfoLayout = null;
            target.secondLineView = null;
            target.buyOrSellTextView = null;
            target.rateTextView = null;
            target.amountTextView = null;
            target.totalAmountTextView = null;
            target.transactionDetailsLayout = null;
            target.cancelButton = null;
            target.finishButton = null;
            target.acceptedButtonsLayout = null;
            target.acceptButton = null;
            target.belowContent = null;
            this.myLocationView.setOnClickListener(null);
            this.myLocationView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            this.finishView.setOnClickListener(null);
            this.finishView = null;
            this.callView.setOnClickListener(null);
            this.callView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
