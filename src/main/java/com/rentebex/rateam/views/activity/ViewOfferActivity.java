/*
 * Fills the texts from the offer extra and starts a CountDownTimer for the time left to accept it.
 * When the MapView hands over its GoogleMap, a marker is placed for the exchange point. Accepting
 * goes through a confirming dialog to the acceptOffer call. Success finishes with RESULT_OK, and a
 * record-status error opens a dialog that returns the offer as removed. The MapView gets the
 * activity's lifecycle calls forwarded, as the Maps SDK requires, and onDestroy stops the timer.
 */
package com.rentebex.rateam.views.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.model.ExchangeOffer;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.utils.SessionManager;

import java.util.HashMap;
import java.util.Locale;

/**
 * Details of an offer of the "extra_offer" extra: its exchange point on the map, name, address,
 * distance, the time left to accept it and the deal (buy or sell, rate, amount, total). Accepting
 * it, once confirmed, ends with RESULT_OK; an offer that is gone meanwhile ends with RESULT_OK and
 * itself as "extra_removed_offer". The my-location button moves the map to the user's location.
 */
public class ViewOfferActivity extends LocationActivity {

    MapView mapView;
    LinearLayout belowContent;
    TextView exchangeNameTextView;
    TextView exchangeAddressTextView;
    TextView exchangeDistanceTextView;
    TextView timerTextView;
    View firstLineView;
    RoundedImageView avatarRoundedImageView;
    TextView personNameTextView;
    Button callButton;
    LinearLayout exchangeInfoLayout;
    View secondLineView;
    TextView buyOrSellTextView;
    TextView rateTextView;
    TextView amountTextView;
    TextView totalAmountTextView;
    LinearLayout transactionDetailsLayout;
    Button cancelButton;
    Button finishButton;
    LinearLayout acceptedButtonsLayout;
    Button acceptButton;

    private ExchangeOffer offer;
    /**
     * Null until onMapReady runs, which is why onMyLocationClick checks it.
     */
    private GoogleMap map;
    /**
     * Canceled in onDestroy so its callbacks do not touch the views of a closed screen.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_view_offer;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        // The map arrives asynchronously; onMapReady then adds the marker.
        mapView.getMapAsync(this::onMapReady);
    }

    @Override
    protected void setUpViews() {
        setToolbarTitle(R.string.offer_details);
        offer = (ExchangeOffer) getIntent().getSerializableExtra("extra_offer");
        // The contact of the exchange point and the deal's own buttons come with the fixed offer.
        firstLineView.setVisibility(View.GONE);
        avatarRoundedImageView.setVisibility(View.GONE);
        personNameTextView.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);
        acceptedButtonsLayout.setVisibility(View.GONE);
        exchangeNameTextView.setText(offer.getOrganizationName());
        exchangeAddressTextView.setText(offer.getOrganizationAddress());
        // The distance is divided by 1000.0 before formatting, so 2500 becomes 2.5.
        exchangeDistanceTextView.setText(getString(R.string.distance, AppUtils.formatAmount(String.valueOf(offer.getDistance() / 1000.0))));
        // BUY picks the buy wording; any other type picks the sell wording.
        buyOrSellTextView.setText(getString(R.string.i_want_to_buy_or_sell,
            getString(offer.getExchangeType() == TransactionTypeEnum.BUY ? R.string.buy_deal : R.string.sell_deal)));
        rateTextView.setText(AppUtils.formatAmount(String.valueOf(offer.getOfferedRate())));
        // The amount is followed by its currency code in upper case, and the total by the amd
        // string.
        amountTextView.setText(String.format("%s %s", AppUtils.formatAmount(String.valueOf(offer.getAmount())), offer.getCurrencyCode().toUpperCase()));
        totalAmountTextView.setText(String.format("%s %s", AppUtils.formatAmount(String.valueOf(offer.getExchangedAmount())), getString(R.string.amd)));
        // A missing time counts as 0 and a negative one is clamped to 0. A 0 ms timer finishes at
        // once, so the accept button is disabled straight away.
        long timeLeft = offer.getTimeLeft() == null ? 0 : offer.getTimeLeft();
        timer = new CountDownTimer(Math.max(timeLeft, 0) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The offer can no longer be accepted.
                showTimeLeft(0);
                acceptButton.setEnabled(false);
            }
        }.start();
    }

    private void showTimeLeft(long millis) {
        // Rounds up to whole seconds: 1 ms left still shows "00:01", and 125000 ms shows "02:05".
        long seconds = (millis + 999) / 1000;
        timerTextView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        LatLng position = new LatLng(offer.getOrganizationLatitude(), offer.getOrganizationLongitude());
        map.addMarker(new MarkerOptions().position(position).title(offer.getOrganizationName()));
        // The camera jumps without animation to zoom 15 on the exchange point.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    void onMyLocationClick() {
        Location location = getLastLocation();
        // Does nothing before the map is ready or when no last location is known; the zoom level
        // is kept.
        if (map != null && location != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    void onAcceptClick() {
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.accept_offer)
            .setMessage(R.string.if_you_accept_this_offer)
            .setPositiveButton(R.string.ok, (dialogInterface, which) -> acceptOffer())
            .setNegativeButton(R.string.no, (dialogInterface, which) -> dialogInterface.dismiss())
            .create();
        // Only the two buttons close the dialog, not a touch outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void acceptOffer() {
        ExchangeAnnouncementResponse requestModel = new ExchangeAnnouncementResponse();
        // The offer id travels in the announcement id field of the request model.
        requestModel.setAnnouncementId(offer.getOfferId());
        showLoader();
        ApiClient.enqueue(getRateApi().acceptOffer(SessionManager.getAccessToken(), requestModel), new ApiSubscriber<Object>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> response) {
                hideLoader();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                hideLoader();
                // Other errors leave the screen open with the offer still shown.
                if (errors != null && errors.containsKey(ApiErrorCode.INCORRECT_RECORD_STATUS)) {
                    showOfferRemoved();
                }
            }
        });
    }

    private void showOfferRemoved() {
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.offer_is_no_longer_available)
            .setMessage(R.string.please_select_other_offer)
            .setPositiveButton(R.string.ok, (dialogInterface, which) -> {
                // The offer is handed back so the caller can tell which offer is gone.
                setResult(RESULT_OK, new Intent().putExtra("extra_removed_offer", offer));
                finish();
            })
            .create();
        // Not cancelable, so only OK closes it and sets the result.
        dialog.setCancelable(false);
        // The response may arrive after the screen has begun finishing, when a dialog must not be
        // shown.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map pauses before the activity does, the reverse of the order in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
