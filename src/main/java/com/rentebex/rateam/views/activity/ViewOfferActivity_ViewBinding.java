/*
 * Connects the views of a ViewOfferActivity layout to the activity's fields and wires two buttons
 * to the activity's click methods. The constructor looks up each view by id under the given root
 * view, casts it to the field's type and assigns it straight into the activity. The activity's
 * fields are therefore filled only after this constructor has run. The accept and my-location
 * buttons are kept in fields of this binding and get debounced click listeners that call
 * onAcceptClick and onMyLocationClick.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;

public class ViewOfferActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ViewOfferActivity activity;

    private View acceptButtonView;
    private View myLocationButtonView;

    @UiThread
    public ViewOfferActivity_ViewBinding(final ViewOfferActivity activity, View view) {
        // Runs the base binding on the same activity and root view before the offer screen's
        // fields are filled.
        super(activity, view);

        this.activity = activity;

        // Locating the views
        activity.mapView = Utils.findRequiredViewAsType(view, R.id.mapView, "field 'mapView'", MapView.class);
        activity.belowContent = Utils.findRequiredViewAsType(view, R.id.belowContent, "field 'belowContent'", LinearLayout.class);

        activity.exchangeNameTextView = Utils.findRequiredViewAsType(view, R.id.exchangeNameTextView, "field 'exchangeNameTextView'", TextView.class);
        activity.exchangeAddressTextView = Utils.findRequiredViewAsType(view, R.id.exchangeAddressTextView, "field 'exchangeAddressTextView'", TextView.class);
        activity.exchangeDistanceTextView = Utils.findRequiredViewAsType(view, R.id.exchangeDistanceTextView, "field 'exchangeDistanceTextView'", TextView.class);
        activity.timerTextView = Utils.findRequiredViewAsType(view, R.id.timerTextView, "field 'timerTextView'", TextView.class);
        // Bound as a plain View, so any view type with this id is accepted.
        activity.firstLineView = Utils.findRequiredView(view, R.id.firstLineView, "field 'firstLineView'");
        activity.avatarRoundedImageView = Utils.findRequiredViewAsType(view, R.id.avatarRoundedImageView, "field 'avatarRoundedImageView'", RoundedImageView.class);
        activity.personNameTextView = Utils.findRequiredViewAsType(view, R.id.personNameTextView, "field 'personNameTextView'", TextView.class);
        activity.callButton = Utils.findRequiredViewAsType(view, R.id.callButton, "field 'callButton'", Button.class);
        activity.exchangeInfoLayout = Utils.findRequiredViewAsType(view, R.id.exchangeInfoLayout, "field 'exchangeInfoLayout'", LinearLayout.class);

        activity.secondLineView = Utils.findRequiredView(view, R.id.secondLineView, "field 'secondLineView'");
        activity.buyOrSellTextView = Utils.findRequiredViewAsType(view, R.id.buyOrSellTextView, "field 'buyOrSellTextView'", TextView.class);
        activity.rateTextView = Utils.findRequiredViewAsType(view, R.id.rateTextView, "field 'rateTextView'", TextView.class);
        activity.amountTextView = Utils.findRequiredViewAsType(view, R.id.amountTextView, "field 'amountTextView'", TextView.class);
        activity.totalAmountTextView = Utils.findRequiredViewAsType(view, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
        activity.transactionDetailsLayout = Utils.findRequiredViewAsType(view, R.id.transactionDetailsLayout, "field 'transactionDetailsLayout'", LinearLayout.class);

        activity.cancelButton = Utils.findRequiredViewAsType(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
        activity.finishButton = Utils.findRequiredViewAsType(view, R.id.finishButton, "field 'finishButton'", Button.class);
        activity.acceptedButtonsLayout = Utils.findRequiredViewAsType(view, R.id.acceptedButtonsLayout, "field 'acceptedButtonsLayout'", LinearLayout.class);

        // The accept button is needed both as a field and for a click, so it is found once as a
        // View for the listener and then cast for the field; the error text mentions both uses.
        acceptButtonView = Utils.findRequiredView(view, R.id.acceptButton, "field 'acceptButton' and method 'onAcceptClick'");
        activity.acceptButton = Utils.castView(acceptButtonView, R.id.acceptButton, "field 'acceptButton'", Button.class);
        // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
        // quick double tap calls onAcceptClick only once.
        acceptButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onAcceptClick();
            }
        });

        // The my-location button has no field on the activity; it is looked up only to attach its
        // click listener.
        myLocationButtonView = Utils.findRequiredView(view, R.id.myLocationButton, "method 'onMyLocationClick'");
        myLocationButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onMyLocationClick();
            }
        });
    }
}
