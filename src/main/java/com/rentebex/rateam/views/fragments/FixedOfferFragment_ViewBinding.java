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

/**
 * Binds the views of FixedOfferFragment and wires its click handlers; unbind() clears every
 * reference this constructor set.
 */
public class FixedOfferFragment_ViewBinding implements Unbinder {
    private FixedOfferFragment target;
    private View myLocationView;
    private View cancelView;
    private View finishView;
    private View callView;

    @UiThread
    public FixedOfferFragment_ViewBinding(FixedOfferFragment fixedOfferFragment, View view) {
        this.target = fixedOfferFragment;
        fixedOfferFragment.mapView = Utils.findRequiredViewAsType(view, R.id.mapView, "field 'mapView'", MapView.class);
        // The same view backs both a field and a click handler, so it is looked up once, cast for
        // the field and kept in myLocationView so unbind() can detach the listener.
        View view2 = Utils.findRequiredView(view, R.id.myLocationButton, "field 'myLocationButton' and method 'onMyLocationClick'");
        fixedOfferFragment.myLocationButton = Utils.castView(view2, R.id.myLocationButton, "field 'myLocationButton'", ImageButton.class);
        this.myLocationView = view2;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, which guards against double taps.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fixedOfferFragment.onMyLocationClick();
            }
        });
        fixedOfferFragment.exchangeNameTextView = Utils.findRequiredViewAsType(view, R.id.exchangeNameTextView, "field 'exchangeNameTextView'", TextView.class);
        fixedOfferFragment.exchangeAddressTextView = Utils.findRequiredViewAsType(view, R.id.exchangeAddressTextView, "field 'exchangeAddressTextView'", TextView.class);
        fixedOfferFragment.exchangeDistanceTextView = Utils.findRequiredViewAsType(view, R.id.exchangeDistanceTextView, "field 'exchangeDistanceTextView'", TextView.class);
        fixedOfferFragment.timerTextView = Utils.findRequiredViewAsType(view, R.id.timerTextView, "field 'timerTextView'", TextView.class);
        // firstLineView and secondLineView are kept as plain View, so no cast is needed and any
        // widget type is accepted.
        fixedOfferFragment.firstLineView = Utils.findRequiredView(view, R.id.firstLineView, "field 'firstLineView'");
        fixedOfferFragment.avatarRoundedImageView = Utils.findRequiredViewAsType(view, R.id.avatarRoundedImageView, "field 'avatarRoundedImageView'", RoundedImageView.class);
        fixedOfferFragment.personNameTextView = Utils.findRequiredViewAsType(view, R.id.personNameTextView, "field 'personNameTextView'", TextView.class);
        fixedOfferFragment.exchangeInfoLayout = Utils.findRequiredViewAsType(view, R.id.exchangeInfoLayout, "field 'exchangeInfoLayout'", LinearLayout.class);
        fixedOfferFragment.secondLineView = Utils.findRequiredView(view, R.id.secondLineView, "field 'secondLineView'");
        fixedOfferFragment.buyOrSellTextView = Utils.findRequiredViewAsType(view, R.id.buyOrSellTextView, "field 'buyOrSellTextView'", TextView.class);
        fixedOfferFragment.rateTextView = Utils.findRequiredViewAsType(view, R.id.rateTextView, "field 'rateTextView'", TextView.class);
        fixedOfferFragment.amountTextView = Utils.findRequiredViewAsType(view, R.id.amountTextView, "field 'amountTextView'", TextView.class);
        fixedOfferFragment.totalAmountTextView = Utils.findRequiredViewAsType(view, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
        fixedOfferFragment.transactionDetailsLayout = Utils.findRequiredViewAsType(view, R.id.transactionDetailsLayout, "field 'transactionDetailsLayout'", LinearLayout.class);
        View view3 = Utils.findRequiredView(view, R.id.cancelButton, "field 'cancelButton' and method 'onCancelOfferClick'");
        fixedOfferFragment.cancelButton = Utils.castView(view3, R.id.cancelButton, "field 'cancelButton'", Button.class);
        this.cancelView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fixedOfferFragment.onCancelOfferClick();
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.finishButton, "field 'finishButton' and method 'onFinishOfferClick'");
        fixedOfferFragment.finishButton = Utils.castView(view4, R.id.finishButton, "field 'finishButton'", Button.class);
        this.finishView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fixedOfferFragment.onFinishOfferClick();
            }
        });
        fixedOfferFragment.acceptedButtonsLayout = Utils.findRequiredViewAsType(view, R.id.acceptedButtonsLayout, "field 'acceptedButtonsLayout'", LinearLayout.class);
        // acceptButton is bound without a click handler here; any handling for it is set up
        // elsewhere.
        fixedOfferFragment.acceptButton = Utils.findRequiredViewAsType(view, R.id.acceptButton, "field 'acceptButton'", Button.class);
        fixedOfferFragment.belowContent = Utils.findRequiredViewAsType(view, R.id.belowContent, "field 'belowContent'", LinearLayout.class);
        // callButton has no field on the fragment; it is only kept here so its listener can be
        // removed later.
        View view5 = Utils.findRequiredView(view, R.id.callButton, "method 'onCallToExchange'");
        this.callView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fixedOfferFragment.onCallToExchange();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FixedOfferFragment fixedOfferFragment = this.target;
        if (fixedOfferFragment != null) {
            // target is set to null first, so a second call lands on the exception below.
            this.target = null;
            fixedOfferFragment.mapView = null;
            fixedOfferFragment.myLocationButton = null;
            fixedOfferFragment.exchangeNameTextView = null;
            fixedOfferFragment.exchangeAddressTextView = null;
            fixedOfferFragment.exchangeDistanceTextView = null;
            fixedOfferFragment.timerTextView = null;
            fixedOfferFragment.firstLineView = null;
            fixedOfferFragment.avatarRoundedImageView = null;
            fixedOfferFragment.personNameTextView = null;
            fixedOfferFragment.exchangeInfoLayout = null;
            fixedOfferFragment.secondLineView = null;
            fixedOfferFragment.buyOrSellTextView = null;
            fixedOfferFragment.rateTextView = null;
            fixedOfferFragment.amountTextView = null;
            fixedOfferFragment.totalAmountTextView = null;
            fixedOfferFragment.transactionDetailsLayout = null;
            fixedOfferFragment.cancelButton = null;
            fixedOfferFragment.finishButton = null;
            fixedOfferFragment.acceptedButtonsLayout = null;
            fixedOfferFragment.acceptButton = null;
            fixedOfferFragment.belowContent = null;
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
        // Calling unbind twice counts as a lifecycle error and fails loudly here.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
