/*
 * Loads the user's fixed offer from the server when the view is created and fills the page with
 * it: the exchange point marker, texts, avatar and a countdown of the time left. While loading,
 * the host BaseActivity shows its loader; on success the stored profile's page is set to
 * FIXEDOFFER, and on a server error it goes back to DEFAULT and the fragment removes itself. The
 * loaded offer is kept in a field that the call, cancel and finish actions read, and each of them
 * does nothing until it is set. The MapView, the timer and the view binding are tied to the view's
 * lifecycle and released in onDestroyView.
 */
package com.rentebex.rateam.views.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Button;
import com.rey.material.widget.ImageButton;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.MixedPageInitialData;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.model.enums.PageStatusEnum;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.utils.glide.GlideImageLoader;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.LocationActivity;
import com.rentebex.rateam.views.activity.OfferCanceledReasonActivity;
import com.rentebex.rateam.views.activity.RateFinishedTransactionByCustomerOrByExchangeActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * The offer the user accepted (the fixed offer), loaded from the server: its exchange point on the
 * map, name, address, distance, the time left for the deal, the exchange point's contact person
 * with a call button, and the deal. Cancel asks for the reason (OfferCanceledReasonActivity),
 * finish rates the deal (RateFinishedTransactionByCustomerOrByExchangeActivity).
 */
public class FixedOfferFragment extends Fragment {

    public static final String TAG = FixedOfferFragment.class.getName();

    /**
     * Views of fragment_fixed_offer, filled by showOffer once the offer is loaded.
     */
    MapView mapView;
    ImageButton myLocationButton;
    TextView exchangeNameTextView;
    TextView exchangeAddressTextView;
    TextView exchangeDistanceTextView;
    TextView timerTextView;
    View firstLineView;
    RoundedImageView avatarRoundedImageView;
    TextView personNameTextView;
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
    LinearLayout belowContent;

    private Unbinder unbinder;
    /**
     * Null until loadFixedOffer succeeds.
     */
    private MixedPageInitialData offer;
    private GoogleMap map;
    /**
     * Held so onDestroyView can cancel it.
     */
    private CountDownTimer timer;

    public static FixedOfferFragment newInstance() {
        return new FixedOfferFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fixed_offer, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptButton.setVisibility(View.GONE);
        // Hidden until the offer is loaded.
        belowContent.setVisibility(View.INVISIBLE);
        mapView.onCreate(savedInstanceState);
        // The map comes asynchronously and is only stored here; showOffer draws on it when the
        // response arrives.
        mapView.getMapAsync(googleMap -> map = googleMap);
        loadFixedOffer();
    }

    private void loadFixedOffer() {
        final BaseActivity activity = (BaseActivity) getActivity();
        // The host must be a BaseActivity; the loader is hidden in both callbacks, also when the
        // fragment is gone by then.
        activity.showLoader();
        ApiClient.execute(BaseActivity.getRateApi().getFixedOffer(SessionManager.getAccessToken()), new ApiSubscriber<MixedPageInitialData>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<MixedPageInitialData> response) {
                activity.hideLoader();
                // The response may arrive after the fragment was removed or its view destroyed;
                // then nothing is drawn.
                if (!isAdded() || mapView == null) {
                    return;
                }
                offer = response.getEntity();
                setPage(PageEnum.FIXEDOFFER);
                showOffer();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                activity.hideLoader();
                // Without a fixed offer the page below is shown again.
                if (isAdded() && errors != null) {
                    setPage(PageEnum.DEFAULT);
                    // commitAllowingStateLoss lets the removal go through even if the activity
                    // state was already saved while the request ran.
                    getFragmentManager().beginTransaction().remove(FixedOfferFragment.this).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Keeps the page of the stored profile, which the next start opens.
     */
    private static void setPage(PageEnum page) {
        // Without a stored profile nothing is kept.
        UserProfile userProfile = SessionManager.getUserInfo();
        if (userProfile != null) {
            userProfile.setPage(page);
            SessionManager.setUserInfo(userProfile);
        }
    }

    private void showOffer() {
        belowContent.setVisibility(View.VISIBLE);
        exchangeNameTextView.setText(offer.getOrganizationName());
        exchangeAddressTextView.setText(offer.getOrganizationAddress());
        // The distance is divided by 1000 before formatting, so 2500 becomes "2.5".
        exchangeDistanceTextView.setText(getString(R.string.distance, AppUtils.formatAmount(String.valueOf(offer.getDistance() / 1000.0))));
        personNameTextView.setText(offer.getOrganizationUserName());
        if (offer.getOrganizationUserId() != null) {
            GlideImageLoader.with(this).load(AppUtils.getAvatarUrl(offer.getOrganizationUserId())).into(avatarRoundedImageView);
        }
        buyOrSellTextView.setText(getString(R.string.i_want_to_buy_or_sell,
            getString(offer.getExchangeType() == TransactionTypeEnum.BUY ? R.string.buy_deal : R.string.sell_deal)));
        rateTextView.setText(AppUtils.formatAmount(String.valueOf(offer.getOfferedRate())));
        // The currency code is upper-cased, so "usd" shows as "USD" after the formatted amount.
        amountTextView.setText(String.format("%s %s", AppUtils.formatAmount(String.valueOf(offer.getAmount())), offer.getCurrencyCode().toUpperCase()));
        totalAmountTextView.setText(String.format("%s %s", AppUtils.formatAmount(String.valueOf(offer.getExchangedAmount())), getString(R.string.amd)));
        LatLng position = new LatLng(offer.getOrganizationLatitude(), offer.getOrganizationLongitude());
        // Clearing first leaves a single marker even if the offer is shown again.
        map.clear();
        map.addMarker(new MarkerOptions().position(position).title(offer.getOrganizationName()));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        // A missing time left counts as 0 and a negative one is clamped to 0, so the timer then
        // finishes at once and shows 00:00; 90 seconds gives a 90000 ms timer ticking each second.
        long timeLeft = offer.getTimeLeft() == null ? 0 : offer.getTimeLeft();
        timer = new CountDownTimer(Math.max(timeLeft, 0) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTimeLeft(0);
            }
        }.start();
    }

    private void showTimeLeft(long millis) {
        // Milliseconds are rounded up to whole seconds, so 59001 ms shows 01:00 and only 0 shows
        // 00:00.
        long seconds = (millis + 999) / 1000;
        // From one hour on the format is h:mm:ss, so 3725 seconds shows 1:02:05; below that it is
        // mm:ss, so 125 shows 02:05. Locale.US keeps the digits Latin.
        timerTextView.setText(seconds >= 3600
            ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    void onMyLocationClick() {
        // The host must be a LocationActivity; the camera moves only when the map is ready and a
        // last location is known.
        Location location = ((LocationActivity) getActivity()).getLastLocation();
        if (map != null && location != null) {
            map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    void onCallToExchange() {
        if (offer != null && offer.getPhoneNumber() != null) {
            AppUtils.callPhoneNumber(offer.getPhoneNumber(), getActivity());
        }
    }

    void onCancelOfferClick() {
        if (offer == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), OfferCanceledReasonActivity.class);
        // The offer id is cast to long, so the extra is stored as a long.
        intent.putExtra("extra_offer_id", (long) offer.getOfferId());
        startActivity(intent);
    }

    void onFinishOfferClick() {
        if (offer == null) {
            return;
        }
        // The customer ends the deal here, so the rating page is the customer's own.
        offer.setStatusCode(PageStatusEnum.FINISHEDBYCUSTOMER);
        Intent intent = new Intent(getActivity(), RateFinishedTransactionByCustomerOrByExchangeActivity.class);
        // The whole offer, with the status set above, is passed under "model".
        intent.putExtra("model", offer);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the fragment's lifecycle calls forwarded to it; pause is forwarded before
        // super and resume after it.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled before unbinding so no later tick writes to released views.
        if (timer != null) {
            timer.cancel();
        }
        mapView.onDestroy();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }
}
