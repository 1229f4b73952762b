/*
 * Shows the offers that exchanges sent back for one currency buy or sell request, with a countdown
 * until the offers run out. The offers and header values come from the fragment arguments. If any
 * of them is missing, loadInitialOffers fetches them, and both paths end in showOffers. showOffers
 * starts the timer and calls renderOffers. renderOffers picks either one BEST offer, or one
 * BESTRATE and one CLOSEST offer, for highlighted cards and lists all other offers below them.
 * Accepting an offer goes through a confirmation dialog to acceptOffer and then to
 * FixedOfferFragment. Tapping an offer opens ViewOfferActivity with request code 2, and its result
 * either removes an offer and re-renders or opens the fixed offer page. With no offers, an empty
 * page lists nearby companies instead.
 */
package com.rentebex.rateam.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rey.material.util.ThemeUtil;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.CompanyModel;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.model.ExchangeOffer;
import com.rentebex.rateam.model.MixedPageInitialData;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.model.enums.RankEnum;
import com.rentebex.rateam.model.enums.SortingEnum;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.CompanyDetailsActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.ViewOfferActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;

/**
 * ExchangeRate offers list fragment class. Here we show the exchangers
 * which has response on the sent demand.
 */

public class ExchangeOffersListFragment extends Fragment implements BaseActivity.BackPressListener {
    public static final String TAG = ExchangeOffersListFragment.class.getName();

    @BindView(R.id.wantToTextView)
    TextView wantToTextView;

    @BindView(R.id.amountTextView)
    TextView amountTextView;

    @BindView(R.id.timerTextView)
    TextView timerTextView;

    @BindView(R.id.offersLayout)
    LinearLayout offersLayout;

    @BindView(R.id.bestAndClosestJoinedLayout)
    LinearLayout bestAndClosestJoinedLayout;

    @BindView(R.id.bestAndClosestJoinedAddressTextView)
    TextView bestAndClosestJoinedAddressTextView;

    @BindView(R.id.bestAndClosestJoinedAcceptButton)
    Button bestAndClosestJoinedAcceptButton;

    @BindView(R.id.bestAndClosestJoinedExchangeNameTextView)
    TextView bestAndClosestJoinedExchangeNameTextView;

    @BindView(R.id.bestAndClosestJoinedExchangeRateTextView)
    TextView bestAndClosestJoinedExchangeRateTextView;

    @BindView(R.id.bestAndClosestJoinedResultAmountTextView)
    TextView bestAndClosestJoinedResultAmountTextView;

    @BindView(R.id.bestExchangeLayout)
    LinearLayout bestExchangeLayout;

    @BindView(R.id.bestAddressTextView)
    TextView bestAddressTextView;

    @BindView(R.id.bestAcceptButton)
    Button bestAcceptButton;

    @BindView(R.id.bestExchangeNameTextView)
    TextView bestExchangeNameTextView;

    @BindView(R.id.bestExchangeRateTextView)
    TextView bestExchangeRateTextView;

    @BindView(R.id.bestResultAmountTextView)
    TextView bestResultAmountTextView;

    @BindView(R.id.closestExchangeLayout)
    LinearLayout closestExchangeLayout;

    @BindView(R.id.closestAddressTextView)
    TextView closestAddressTextView;

    @BindView(R.id.closestAcceptButton)
    Button closestAcceptButton;

    @BindView(R.id.closestExchangeNameTextView)
    TextView closestExchangeNameTextView;

    @BindView(R.id.closestExchangeRateTextView)
    TextView closestExchangeRateTextView;

    @BindView(R.id.closestResultAmountTextView)
    TextView closestResultAmountTextView;

    @BindView(R.id.otherOffersTextView)
    TextView otherOffersTextView;

    @BindView(R.id.ordinaryExchangesLayout)
    LinearLayout ordinaryExchangesLayout;

    @BindView(R.id.timeIsOverLayout)
    LinearLayout timeIsOverLayout;

    @BindView(R.id.spacer)
    Space spacer;

    @BindView(R.id.bestAndClosestJoinedDistanceTextView)
    TextView bestAndClosestJoinedDistanceTextView;

    @BindView(R.id.bestDistanceTextView)
    TextView bestDistanceTextView;

    @BindView(R.id.closestDistanceTextView)
    TextView closestDistanceTextView;

    @BindView(R.id.emptyPageLayout)
    LinearLayout emptyPageLayout;

    @BindView(R.id.emptyPageIWantToTextView)
    TextView emptyPageIWantToTextView;

    @BindView(R.id.emptyPageAmountTextView)
    TextView emptyPageAmountTextView;

    @BindView(R.id.emptyPageNearbyExchangesLayout)
    LinearLayout emptyPageNearbyExchangesLayout;

    @BindView(R.id.offersListLayout)
    LinearLayout offersListLayout;

    /**
     * Grey overlay that covers the offers list once the countdown ends. It is sized and made
     * touch-absorbing in showTimeIsOver.
     */
    @BindView(R.id.opacityView)
    View opacityView;

    /**
     * Host activity, assigned in onAttach and again in onViewCreated. Both places cast, so hosting
     * this fragment in any other activity throws a ClassCastException.
     */
    private HomeActivity homeActivity;

    /**
     * Header values for the request. They are read from the arguments, or set in loadInitialOffers
     * from the first loaded offer or from the saved last transaction.
     */
    private String currencyCode;

    private TransactionTypeEnum transactionType;

    private double amount;

    /**
     * Null until the arguments are read or the load finishes, and onBackPressedHandled treats null
     * as still loading. An empty list means there are no offers and leads to the empty page.
     */
    private List<ExchangeOffer> offers;

    /**
     * Highlighted picks chosen by renderOffers and reset on each render. The click handlers clone
     * them, so a click on a hidden card with a null pick does nothing.
     */
    private ExchangeOffer bestOffer;

    private ExchangeOffer bestRateOffer;

    private ExchangeOffer closestOffer;

    /**
     * Countdown started in showOffers and cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Wall-clock time when the offers were first shown. Elapsed seconds since this moment are
     * subtracted from an offer's time left before it is passed to ViewOfferActivity.
     */
    private long openTimeMillis;

    /**
     * Set once the countdown finishes. After that, back press leaves the page without asking to
     * cancel the offers.
     */
    private boolean timeExpired = false;

    /**
     * Method for creating instance from ExchangeOffersListFragment with adding arguments
     *
     * @param bundle Bundle object with arguments to pass to fragment
     * @return Return instance with the attached arguments
     */
    public static ExchangeOffersListFragment newInstance(Bundle bundle) {
        // The bundle is expected to carry the keys read in onViewCreated: extra_offers,
        // extra_currency, extra_transaction_type and extra_amount.
        ExchangeOffersListFragment fragment = new ExchangeOffersListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View fragmentView = inflater.inflate(R.layout.fragment_exchange_offers_list, container, false);
        // Fills every @BindView field and wires the @OnClick methods. None of the view fields may
        // be used before this runs.
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        if (homeActivity != null) {
            // Registers this fragment so that the activity routes back presses to
            // onBackPressedHandled.
            homeActivity.setBackPressListener(this);
        }
        if (getArguments() != null) {
            // Unchecked cast of the serialized list. A missing key yields null, which sends the
            // fragment down the loading path.
            offers = (List<ExchangeOffer>) getArguments().getSerializable("extra_offers");
            currencyCode = getArguments().getString("extra_currency");
            // A stored true means BUY, and false or an absent key means SELL. So transactionType
            // is only null when there are no arguments at all.
            transactionType = getArguments().getBoolean("extra_transaction_type") ? TransactionTypeEnum.BUY : TransactionTypeEnum.SELL;
            // An absent key gives 0.0. amount is a primitive, so it can never make
            // isArgumentsMissing true.
            amount = getArguments().getDouble("extra_amount");
        }
        // If some of the arguments is null start loading fresh offers from server
        if (isArgumentsMissing()) {
            // Any missing argument discards the partial ones. The load sets every header value
            // afresh before calling showOffers.
            loadInitialOffers();
        } else {
            // Show offers from arguments
            showOffers();
        }
    }

    /**
     * Method for checking the passed arguments (contain offers, currency code, transaction type)
     *
     * @return true if some of the arguments is null
     */
    private boolean isArgumentsMissing() {
        // amount is not checked because a double cannot be null.
        return offers == null || currencyCode == null || transactionType == null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so homeActivity is set before any network callback
        // or click handler can use it.
        homeActivity = (HomeActivity) context;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further onTick and onFinish calls, which would otherwise write to this fragment's
        // views after it is gone.
        if (timer != null) {
            // cancel timer in case if it's not complete
            timer.cancel();
        }
    }

    /**
     * Method for showing offers on the list
     */
    private void showOffers() {
        if (offers == null || offers.isEmpty()) {
            // if offer list contain 0 offers show empty page
            showEmptyPage();
            return;
        }
        //Show offers variant page
        offersLayout.setVisibility(View.VISIBLE);
        // The header amount, currency and countdown are taken from the first offer only, so every
        // offer in the list is assumed to share them.
        final ExchangeOffer firstOffer = offers.get(0);
        wantToTextView.setText(
                getResources().getString(
                        R.string.i_want_to_buy_or_sell,
                        transactionType == TransactionTypeEnum.BUY ? getResources().getString(R.string.buy_deal) : getResources().getString(R.string.sell_deal)
                )
        );
        amountTextView.setText(String.format("%s %s", AppUtils.formatAmount(String.valueOf(firstOffer.getAmount())), firstOffer.getCurrencyCode().toUpperCase()));
        // Reference point for the elapsed-time correction done in openOfferDetails and
        // onViewOfferClick.
        openTimeMillis = System.currentTimeMillis();

        //get full offer time for start countdown
        final long fullTimeLeftMillis = firstOffer.getTimeLeft() * 1000;
        // The offer's time left is in seconds and is multiplied by 1000 for the timer, ticking
        // once a second. For example, 300 s gives a 300000 ms countdown whose first tick shows
        // about 05:00.
        timer = new CountDownTimer(fullTimeLeftMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //update countdown
                updateTimerText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The flag is set before the overlay appears, so a back press from this point
                // leaves the page directly.
                timeExpired = true;
                updateTimerText(0);
                // onFinish can fire long after the page opened, so the overlay is added over
                // whatever renderOffers last drew.
                showTimeIsOver();
            }
        }.start();
        //render offers
        renderOffers();
    }

    /**
     * Method for rendering offgers which have different ranks(best,bestRate,clolest)
     */
    private void renderOffers() {
        // Called from showOffers and again whenever an offer is removed. An empty list here hides
        // the offers layout, which showOffers had made visible, and swaps in the empty page.
        if (offers == null || offers.isEmpty()) {
            //if offer list contain 0 offers show empty page
            offersLayout.setVisibility(View.GONE);
            showEmptyPage();
        } else {
            //Show offers variant page
            bestOffer = null;
            bestRateOffer = null;
            closestOffer = null;
            final List<ExchangeOffer> ordinaryList = new ArrayList<>();
            // A BEST offer takes priority: any BESTRATE or CLOSEST pick found before it is pushed
            // back into the ordinary list. For ranks [CLOSEST, BESTRATE, BEST, BESTRATE], the BEST
            // offer becomes the only pick and ordinary becomes [BESTRATE#1, CLOSEST#0,
            // BESTRATE#3]. A second offer of an already-picked rank also goes to ordinary.
            for (ExchangeOffer offer : offers) {
                //get offer which has best rank
                if (offer.getRank() == RankEnum.BEST && bestOffer == null) {
                    bestOffer = offer;
                    if (bestRateOffer != null) {
                        //set offer with best exchange rate to ordinary list
                        ordinaryList.add(bestRateOffer);
                        bestRateOffer = null;
                    }
                    if (closestOffer != null) {
                        //set the closest offer to ordinary list
                        ordinaryList.add(closestOffer);
                        closestOffer = null;
                    }
                    continue;
                }
                //get offer with best exchange rate
                if (bestOffer == null && offer.getRank() == RankEnum.BESTRATE && bestRateOffer == null) {
                    bestRateOffer = offer;
                    continue;
                }
                //get the closest offer
                if (bestOffer == null && offer.getRank() == RankEnum.CLOSEST && closestOffer == null) {
                    closestOffer = offer;
                    continue;
                }
                //set offer to ordinary list
                ordinaryList.add(offer);
            }

            //hide all offered variants
            bestAndClosestJoinedLayout.setVisibility(View.GONE);
            bestExchangeLayout.setVisibility(View.GONE);
            closestExchangeLayout.setVisibility(View.GONE);
            spacer.setVisibility(View.GONE);
            otherOffersTextView.setVisibility(View.GONE);
            ordinaryExchangesLayout.removeAllViews();

            //if best offer exist show best and closest offer in the one layout
            if (bestOffer != null) {
                // A BEST offer fills the joined card alone, and the separate best-rate and closest
                // cards stay hidden.
                bestAndClosestJoinedLayout.setVisibility(View.VISIBLE);
                bestAndClosestJoinedExchangeRateTextView.setText(AppUtils.formatAmount(String.valueOf(bestOffer.getOfferedRate())));
                bestAndClosestJoinedResultAmountTextView.setText(
                        String.format(
                                "%s %s",
                                AppUtils.formatAmount(String.valueOf(bestOffer.getExchangedAmount())),
                                getResources().getString(R.string.amd)
                        )
                );
                bestAndClosestJoinedExchangeNameTextView.setText(bestOffer.getOrganizationName());
                bestAndClosestJoinedAddressTextView.setText(bestOffer.getOrganizationAddress());
                // The distance is divided by 1000.0 before formatting. For example, 2500 becomes
                // "2.5" in the distance string.
                bestAndClosestJoinedDistanceTextView.setText(
                        getResources().getString(
                                R.string.distance,
                                AppUtils.formatAmount(String.valueOf(bestOffer.getDistance() / 1000.0))
                        )
                );
            } else {
                //if bestRate offer exists show it in the separated layout
                if (bestRateOffer != null) {
                    bestExchangeLayout.setVisibility(View.VISIBLE);
                    bestExchangeRateTextView.setText(AppUtils.formatAmount(String.valueOf(bestRateOffer.getOfferedRate())));
                    bestResultAmountTextView.setText(
                            String.format(
                                    "%s %s",
                                    AppUtils.formatAmount(String.valueOf(bestRateOffer.getExchangedAmount())),
                                    getResources().getString(R.string.amd)
                            )
                    );
                    bestExchangeNameTextView.setText(bestRateOffer.getOrganizationName());
                    bestAddressTextView.setText(bestRateOffer.getOrganizationAddress());
                    bestDistanceTextView.setText(
                            getResources().getString(
                                    R.string.distance,
                                    AppUtils.formatAmount(String.valueOf(bestRateOffer.getDistance() / 1000.0))
                            )
                    );
                }
                //if closest offer exists show it in the separated layout
                if (closestOffer != null) {
                    closestExchangeLayout.setVisibility(View.VISIBLE);
                    closestExchangeRateTextView.setText(AppUtils.formatAmount(String.valueOf(closestOffer.getOfferedRate())));
                    closestResultAmountTextView.setText(
                            String.format(
                                    "%s %s",
                                    AppUtils.formatAmount(String.valueOf(closestOffer.getExchangedAmount())),
                                    getResources().getString(R.string.amd)
                            )
                    );
                    closestExchangeNameTextView.setText(closestOffer.getOrganizationName());
                    closestAddressTextView.setText(closestOffer.getOrganizationAddress());
                    closestDistanceTextView.setText(
                            getResources().getString(
                                    R.string.distance,
                                    AppUtils.formatAmount(String.valueOf(closestOffer.getDistance() / 1000.0))
                            )
                    );
                }
                //separate bestRate and closest
                if (bestRateOffer != null && closestOffer != null) {
                    // The spacer is only needed when both separate cards are visible, so that they
                    // do not touch.
                    spacer.setVisibility(View.VISIBLE);
                }
            }

            if (!ordinaryList.isEmpty()) {
                //render ordinary exchange offers in a list
                otherOffersTextView.setVisibility(View.VISIBLE);
                ordinaryExchangesLayout.removeAllViews();
                // Rows are inflated through the activity's inflater service, so homeActivity must
                // be attached at this point.
                final LayoutInflater inflater = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (ExchangeOffer offer : ordinaryList) {
                    // Inflating with a null root gives a row without parent layout params. The row
                    // is then added to ordinaryExchangesLayout with that layout's defaults.
                    final View offerItem = inflater.inflate(R.layout.exchange_offer_ordinary_list_item, null, false);
                    final TextView nameTextView = ButterKnife.findById(offerItem, R.id.exchangeNameTextView);
                    final TextView exchangeRateTextView = ButterKnife.findById(offerItem, R.id.exchangeRateTextView);
                    final TextView exchangedAmountTextView = ButterKnife.findById(offerItem, R.id.exchangedAmountTextView);
                    final TextView addressTextView = ButterKnife.findById(offerItem, R.id.exchangeAddressTextView);
                    final TextView distanceTextView = ButterKnife.findById(offerItem, R.id.exchangeDistanceTextView);
                    final TextView acceptButton = ButterKnife.findById(offerItem, R.id.ordinaryAcceptButton);
                    nameTextView.setText(offer.getOrganizationName());
                    exchangeRateTextView.setText(AppUtils.formatAmount(String.valueOf(offer.getOfferedRate())));
                    exchangedAmountTextView.setText(
                            String.format(
                                    "%s %s",
                                    AppUtils.formatAmount(String.valueOf(offer.getExchangedAmount())),
                                    getResources().getString(R.string.amd)
                            )
                    );
                    addressTextView.setText(offer.getOrganizationAddress());
                    distanceTextView.setText(
                            getResources().getString(
                                    R.string.distance,
                                    AppUtils.formatAmount(String.valueOf(offer.getDistance() / 1000.0))
                            )
                    );
                    // Each lambda captures its own offer, so the accept button and the row click
                    // act on that row's list entry.
                    acceptButton.setOnClickListener(view -> onOrdinaryAcceptClick(offer, view));
                    // open details of the offer
                    offerItem.setOnClickListener(view -> openOfferDetails(offer, view));
                    // A 1 dp full-width view added after each row to separate the rows.
                    final View offerSeparatorView = new View(homeActivity);
                    offerSeparatorView.setLayoutParams(
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeUtil.dpToPx(homeActivity, 1))
                    );
                    ordinaryExchangesLayout.addView(offerItem);
                    ordinaryExchangesLayout.addView(offerSeparatorView);
                }
            }
        }
    }

    //show acceptConfirmation dialog
    private void onOrdinaryAcceptClick(ExchangeOffer offer, View view) {
        // The ordinary-list entry is passed on without cloning, unlike the highlighted cards,
        // which clone their pick first.
        showAcceptConfirmation(offer);
    }

    //open OfferDetails page
    private void openOfferDetails(ExchangeOffer offer, View view) {
        // The offer is cloned so that changing its time left does not alter the list entry, which
        // keeps the value from when the page opened. For example, timeLeft 300 opened 45 s ago
        // gives 255.
        final ExchangeOffer clonedOffer = SerializationUtils.clone(offer);
        //get actual remaining time
        final long passedTime = (System.currentTimeMillis() - openTimeMillis) / 1000;
        final long remainingTime = clonedOffer.getTimeLeft() - passedTime;
        clonedOffer.setTimeLeft(remainingTime);
        final Intent intent = new Intent(homeActivity, ViewOfferActivity.class);
        intent.putExtra("extra_offer", clonedOffer);
        // Request code 2 is the only code that onActivityResult acts on.
        startActivityForResult(intent, 2);
    }

    //show deadline screen if time is over
    private void showTimeIsOver() {
        //show time is over layout and grey rectangle
        timeIsOverLayout.setVisibility(View.VISIBLE);
        // The overlay is shown over the offers so that they can no longer be used once the time is
        // over.
        opacityView.setVisibility(View.VISIBLE);
        //change color of eclapsed time text
        timerTextView.setTextColor(getResources().getColor(R.color.salmon));
        //consume all touches on the opacity view
        opacityView.setOnTouchListener(ExchangeOffersListFragment::consumeTouch);
        // Posting defers the resize until after the pending layout pass, so
        // offersListLayout.getHeight returns its measured height rather than 0.
        offersListLayout.post(this::resizeOpacityView);
    }

    private void resizeOpacityView() {
        // The overlay's height is matched to the list's height. The RelativeLayout params require
        // the overlay's parent to be a RelativeLayout.
        opacityView.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, offersListLayout.getHeight()
                )
        );
    }

    //show empty page
    private void showEmptyPage() {
        //make visible empty page
        emptyPageLayout.setVisibility(View.VISIBLE);
        //fill other desciptive views like  amount and desire
        emptyPageIWantToTextView.setText(
                getResources().getString(
                        R.string.i_want_to_buy_or_sell,
                        transactionType == TransactionTypeEnum.BUY ? getResources().getString(R.string.buy_deal) : getResources().getString(R.string.sell_deal)
                )
        );
        // The list is empty here, so the header uses the request fields rather than an offer.
        // currencyCode must be set on every path that reaches this point.
        emptyPageAmountTextView.setText(String.format("%s %s", AppUtils.formatAmount(String.valueOf(amount)), currencyCode.toUpperCase()));
        //load nearby companies and show their
        loadNearbyCompanies();
    }

    /**
     * Method for getting all companies (exchanges) which encompass to specific currency and showing them sorted by distance
     */
    public void loadNearbyCompanies() {
        // Companies parameters
        final Map<String, Object> body = new HashMap<>();
        // Fixed request values that loadNearbyCompanies sends with every company-list request. The
        // currency filters the companies to the one requested.
        body.put("type", 1);
        body.put("ratetype", 0);
        body.put("currency", currencyCode);

        // Coordinates are sent only when the activity has a known location. Without them, the
        // server receives no position to measure distances from.
        if (homeActivity.getLastLocation() != null) {
            body.put("lat", homeActivity.getLastLocation().getLatitude());
            body.put("lng", homeActivity.getLastLocation().getLongitude());
        }

        body.put("lang", SessionManager.getLanguage());
        final Call<List<CompanyModel>> call = BaseActivity.getRateApi(false).getCompaniesList(body);
        // The request runs asynchronously through Retrofit, and on Android its callbacks arrive on
        // the main thread, so the views can be touched in them.
        call.enqueue(new Callback<List<CompanyModel>>() {
            @Override
            public void onResponse(Call<List<CompanyModel>> call, Response<List<CompanyModel>> response) {
                // ignore the response if the fragment is detached or the response is not usable
                if (!isAdded() || response == null || response.body() == null || !response.isSuccessful()) {
                    return;
                }
                showNearbyCompanies(response.body());
            }

            // A failed request is ignored, so the nearby list simply stays empty.
            @Override
            public void onFailure(Call<List<CompanyModel>> call, Throwable t) {
            }
        });
    }

    //render nearbyCompanies in list
    private void showNearbyCompanies(List<CompanyModel> companies) {
        // The list is cleared first so that a repeated load does not append duplicate rows.
        emptyPageNearbyExchangesLayout.removeAllViews();
        // Sorts the server's list in place by distance before rendering, so the rows appear in
        // distance order.
        Collections.sort(companies, new CompanyModel.CompanyComparator(SortingEnum.DISTANCE, 0));
        final LayoutInflater inflater = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (CompanyModel model : companies) {
            double rate;
            final View offerItem = inflater.inflate(R.layout.exchange_offer_ordinary_list_item, null, false);
            final TextView nameTextView = ButterKnife.findById(offerItem, R.id.exchangeNameTextView);
            final TextView exchangeRateTextView = ButterKnife.findById(offerItem, R.id.exchangeRateTextView);
            final TextView exchangedAmountTextView = ButterKnife.findById(offerItem, R.id.exchangedAmountTextView);
            final TextView addressTextView = ButterKnife.findById(offerItem, R.id.exchangeAddressTextView);
            final TextView distanceTextView = ButterKnife.findById(offerItem, R.id.exchangeDistanceTextView);
            final TextView acceptButton = ButterKnife.findById(offerItem, R.id.ordinaryAcceptButton);
            //get rate to calculate amount which company offer
            if (transactionType != TransactionTypeEnum.BUY) {
                rate = model.getBuy();
            } else {
                rate = model.getSell();
            }
            //mark as invisible
            acceptButton.setVisibility(View.INVISIBLE);
            nameTextView.setText(model.getTitle());
            exchangeRateTextView.setText(AppUtils.formatAmount(String.valueOf(rate)));
            exchangedAmountTextView.setText(
                    String.format("%s %s",
                            AppUtils.formatAmount(String.valueOf(rate * amount)),
                            getResources().getString(R.string.amd)
                    )
            );
            addressTextView.setText(model.getAddress());
            distanceTextView.setText(
                    getResources().getString(
                            R.string.distance,
                            AppUtils.formatAmount(String.valueOf(model.getDistance()))
                    )
            );
            //open company details on click
            offerItem.setOnClickListener(view -> openCompanyDetails(model, view));
            final View offerSeparatorView = new View(homeActivity);
            offerSeparatorView.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeUtil.dpToPx(homeActivity, 1))
            );
            //set color to separator line
            offerSeparatorView.setBackgroundColor(getResources().getColor(R.color.pale_grey));
            emptyPageNearbyExchangesLayout.addView(offerItem);
            emptyPageNearbyExchangesLayout.addView(offerSeparatorView);
        }
    }

    // Open Company Details Activity
    private void openCompanyDetails(CompanyModel company, View view) {
        Intent intent = new Intent(homeActivity, CompanyDetailsActivity.class);
        // The company type 1 matches the type sent in the loadNearbyCompanies request.
        intent.putExtra("company_type_extra", 1);
        intent.putExtra("company_id_extra", company.getId());
        startActivity(intent);
    }

    //get remaining time and update text of the timer text view
    private void updateTimerText(long millisUntilFinished) {
        //split milliseconds to minutes and seconds
        final long[] dateArray = AppUtils.getTimeParts(millisUntilFinished);
        final long minutes = dateArray[2];
        final long seconds = dateArray[3];
        final String minutesText;
        final String secondsText;
        //show minutes and seconds always two number format
        if (minutes > 9) {
            minutesText = String.valueOf(minutes);
        } else {
            minutesText = "0" + minutes;
        }

        if (seconds > 9) {
            secondsText = String.valueOf(seconds);
        } else {
            secondsText = "0" + seconds;
        }
        String time = String.format(
                Locale.getDefault(), "%s:%s", minutesText, secondsText
        );
        timerTextView.setText(time);
    }

    /**
     * Click listener method for Accept button of best,closest and bestClosest offers
     * @param view clicked accept button
     */
    @OnClick({R.id.bestAndClosestJoinedAcceptButton, R.id.bestAcceptButton, R.id.closestAcceptButton})
    void onAcceptOfferClick(View view) {
        // Maps the pressed button to its pick. SerializationUtils.clone returns null for a null
        // input, so a button whose pick is unset does nothing.
        ExchangeOffer selectedOffer = null;
        switch (view.getId()) {
            case R.id.bestAcceptButton:
                selectedOffer = SerializationUtils.clone(bestRateOffer);
                break;
            case R.id.closestAcceptButton:
                selectedOffer = SerializationUtils.clone(closestOffer);
                break;
            case R.id.bestAndClosestJoinedAcceptButton:
                selectedOffer = SerializationUtils.clone(bestOffer);
                break;
        }
        if (selectedOffer == null) {
            return;
        }
        //show confirmation dialog
        showAcceptConfirmation(selectedOffer);
    }

    /**
     * Method for accepting selected offer
     * @param selectedOffer Selected offer object
     */
    private void acceptOffer(ExchangeOffer selectedOffer) {
        // Create body object for request
        final ExchangeAnnouncementResponse requestModel = new ExchangeAnnouncementResponse();
        // The accept request identifies the offer by its offer id, sent as the announcement id.
        requestModel.setAnnouncementId(selectedOffer.getOfferId());

        // The loader is hidden in both callbacks, so it never stays on screen after the request
        // ends.
        homeActivity.showLoader();
        // Create network call instance
        final Observable<ApiResponse<Object>> call = BaseActivity.getRateApi().acceptOffer(SessionManager.getAccessToken(), requestModel);
        ApiClient.execute(call, new ApiSubscriber<Object>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> result) {
                homeActivity.hideLoader();
                // Open Fixed Offer page
                openFixedOffer();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errorCodes, @Nullable Throwable exception) {
                homeActivity.hideLoader();
                // Only INCORRECT_RECORD_STATUS gets a dialog. Every other failure just hides the
                // loader and leaves the page as it was.
                if (errorCodes != null && errorCodes.containsKey(ApiErrorCode.INCORRECT_RECORD_STATUS)) {
                    //show dialog in case when server return as INCORRECT_RECORD_STATUS
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(homeActivity);
                    dialogBuilder.setTitle(R.string.offer_is_no_longer_available);
                    dialogBuilder.setMessage(R.string.please_select_other_offer);
                    dialogBuilder.setPositiveButton(
                            getResources().getString(R.string.ok),
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                // Pressing OK removes the offer and re-renders, so the highlighted
                                // picks are recomputed from what remains.
                                offers.remove(selectedOffer);
                                renderOffers();
                            }
                    );
                    final AlertDialog dialog = dialogBuilder.create();
                    // The dialog cannot be dismissed any other way, so the removal and re-render
                    // in the OK handler always run.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    try {
                        // The dialog is not shown while the activity is finishing. Any exception
                        // from show is swallowed, so a dialog that cannot be shown just does not
                        // appear.
                        if (!homeActivity.isFinishing()) {
                            dialog.show();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @OnClick({R.id.bestAndClosestJoinedLayout, R.id.bestExchangeLayout, R.id.closestExchangeLayout})
    void onViewOfferClick(View view) {
        // Same mapping as onAcceptOfferClick, but triggered by tapping the card layouts rather
        // than their accept buttons.
        ExchangeOffer selectedOffer = null;
        switch (view.getId()) {
            case R.id.bestExchangeLayout:
                selectedOffer = SerializationUtils.clone(bestRateOffer);
                break;
            case R.id.closestExchangeLayout:
                selectedOffer = SerializationUtils.clone(closestOffer);
                break;
            case R.id.bestAndClosestJoinedLayout:
                selectedOffer = SerializationUtils.clone(bestOffer);
                break;
        }

        if (selectedOffer == null) {
            return;
        }
        //get actual remaining time
        final long passedTime = (System.currentTimeMillis() - openTimeMillis) / 1000;
        final long remainingTime = selectedOffer.getTimeLeft() - passedTime;
        selectedOffer.setTimeLeft(remainingTime);
        final Intent intent = new Intent(homeActivity, ViewOfferActivity.class);
        intent.putExtra("extra_offer", selectedOffer);
        // The result comes back to onActivityResult with request code 2.
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.seeAllExchangesButton)
    void onSeeAllExchangesClick() {
        // Leaves this page, then switches the pager to page 1 and asks that page to list every
        // exchange. The cast requires pager item 1 to be an ExchangeRatesFragment.
        getFragmentManager().popBackStack();
        if (homeActivity.getViewPager() != null) {
            homeActivity.getViewPager().setCurrentItem(1);
            if (homeActivity.getPagerAdapter() != null) {
                ((ExchangeRatesFragment) homeActivity.getPagerAdapter().getItem(1)).showAllExchanges();
            }
        }
    }

    @OnClick(R.id.repeatRequestButton)
    void onRepeatRequestClick() {
        // Relaunches HomeActivity with CLEAR_TOP and the repeat flag, then finishes the current
        // instance, so the request flow starts over in a new activity.
        final Intent intent = new Intent(homeActivity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_repeat_transaction", true);
        startActivity(intent);
        homeActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or cancelled results, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            ExchangeOffer removedOffer = null;
            if (data != null && data.hasExtra("extra_removed_offer")) {
                removedOffer = (ExchangeOffer) data.getSerializableExtra("extra_removed_offer");
            }
            if (removedOffer != null) {
                //delete removed Offer from list and render the list again
                for (ExchangeOffer offer : offers) {
                    if (removedOffer.getOfferId().equals(offer.getOfferId())) {
                        offers.remove(offer);
                        // The loop must stop here, because continuing a for-each loop after
                        // removing from the list would throw ConcurrentModificationException.
                        break;
                    }
                }
                renderOffers();
            } else {
                // Open Fixed Offer page
                openFixedOffer();
            }
        }
    }

    //open fixed offer page
    private void openFixedOffer() {
        // Replaces this fragment in the activity's container with FixedOfferFragment.
        AppUtils.replaceFragment(
                FixedOfferFragment.newInstance(),
                R.id.container,
                getFragmentManager(),
                FixedOfferFragment.TAG
        );
    }

    //load initial offers from server
    private void loadInitialOffers() {
        // The loader is hidden at the start of both callbacks.
        homeActivity.showLoader();
        final Observable<ApiResponse<MixedPageInitialData>> call = BaseActivity.getRateApi().getInitialPageData(
                SessionManager.getAccessToken(), PageEnum.OFFERS
        );
        ApiClient.execute(call, new ApiSubscriber<MixedPageInitialData>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<MixedPageInitialData> result) {
                homeActivity.hideLoader();
                // An unsuccessful response closes the page.
                if (!result.isSuccess()) {
                    getFragmentManager().popBackStack();
                } else {
                    final List<ExchangeOffer> offerList = result.getEntity().getPageItems();
                    // A null or empty item list means no offers. The header values then come from
                    // the saved exchange, and the empty page is shown. Without a saved exchange the
                    // page closes.
                    if (offerList == null || offerList.isEmpty()) {
                        offers = new ArrayList<>();
                        final CurrencyExchangeModel model = SessionManager.getLastTransaction();
                        if (model == null) {
                            getFragmentManager().popBackStack();
                            return;
                        }
                        currencyCode = CurrencyUtils.getCurrencyCodeByNumber(model.getCurrencyId());
                        transactionType = model.getExchangeType();
                        amount = model.getAmount();
                    } else {
                        offers = offerList;
                        // The header values come from the first loaded offer, the same offer that
                        // showOffers later uses for the amount and the timer.
                        currencyCode = offers.get(0).getCurrencyCode();
                        transactionType = offers.get(0).getExchangeType();
                        amount = offers.get(0).getAmount();
                    }
                    // Runs on both branches, and with an empty list it leads to showEmptyPage.
                    showOffers();
                }
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errorCodes, @Nullable Throwable exception) {
                homeActivity.hideLoader();
                // in case of NO_DATA_FOUND error show the empty page for the saved currency exchange
                if (errorCodes != null && errorCodes.containsKey(ApiErrorCode.NO_DATA_FOUND)) {
                    // An empty list, rather than null, marks the loading as finished, so a later
                    // back press can leave the page.
                    offers = new ArrayList<>();
                    final CurrencyExchangeModel model = SessionManager.getLastTransaction();
                    if (model == null) {
                        getFragmentManager().popBackStack();
                        return;
                    }
                    currencyCode = CurrencyUtils.getCurrencyCodeByNumber(model.getCurrencyId());
                    transactionType = model.getExchangeType();
                    amount = model.getAmount();
                    // The empty list makes showOffers go straight to the empty page for the saved
                    // request.
                    showOffers();
                } else {
                    // in case of other errors go back
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Method for calling API then offers is aborted
     */
    private void cancelListOffers() {
        // onCancelConfirmed pops the page right after calling this, so the request finishes after
        // the fragment has gone. Its callbacks therefore only touch homeActivity, and the result
        // is otherwise ignored.
        homeActivity.showLoader();
        final Observable<ApiResponse<Object>> call = BaseActivity.getRateApi().cancelListOffer(SessionManager.getAccessToken(), "");
        ApiClient.execute(call, new ApiSubscriber<Object>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> result) {
                homeActivity.hideLoader();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errorCodes, @Nullable Throwable exception) {
                homeActivity.hideLoader();
            }
        });
    }

    @Override
    public void onBackPressedHandled() {
        //Show cancel aprovement only if user is in first page and fragment is interactive
        if (homeActivity.getViewPager() != null && homeActivity.getViewPager().getCurrentItem() == 0 && isVisible()) {
            // Back waits until the offers have loaded.
            if (offers == null) {
                return;
            }
            if (offers.isEmpty() || timeExpired) {
                //if time is over or no offers to cancel page back preesed
                getFragmentManager().popBackStack();
            } else {
                showCancelConfirmation();
            }
        }
    }

    /**
     * Method for confrimation of aborting
     */
    void showCancelConfirmation() {
        // Back can dismiss the dialog but a touch outside cannot. Only OK cancels the offers, and
        // NO just closes the dialog.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(homeActivity);
        dialogBuilder.setTitle(R.string.cancel_offers);
        dialogBuilder.setMessage(R.string.are_you_sure_you_want_to_cancel_received_offers);
        dialogBuilder.setPositiveButton(R.string.ok, this::onCancelConfirmed);
        dialogBuilder.setNegativeButton(R.string.no, ExchangeOffersListFragment::dismissCancelDialog);
        final AlertDialog cancelConfirmationDialog = dialogBuilder.create();
        cancelConfirmationDialog.setCancelable(true);
        cancelConfirmationDialog.setCanceledOnTouchOutside(false);
        try {
            if (isAdded()) {
                cancelConfirmationDialog.show();
                // AlertDialog buttons only exist once the dialog is shown, so the negative button
                // is recolored after show.
                cancelConfirmationDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.greyish_brown));
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Sends the cancel request, closes the dialog and leaves the page without waiting for the
     * response.
     */
    private void onCancelConfirmed(DialogInterface dialogInterface, int i) {
        cancelListOffers();
        dialogInterface.dismiss();
        getFragmentManager().popBackStack();
    }

    /**
     * NO closes the dialog and leaves the offers and the page as they are.
     */
    private static void dismissCancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }


    /**
     * The offer is captured by the OK lambda. Highlighted cards pass a clone here, while ordinary
     * rows pass the list entry itself.
     */
    private void showAcceptConfirmation(ExchangeOffer selectedOffer) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(homeActivity);
        dialogBuilder.setTitle(R.string.accept_offer);
        dialogBuilder.setMessage(R.string.if_you_accept_this_offer);
        dialogBuilder.setPositiveButton(R.string.ok, (dialogInterface, i) -> onAcceptConfirmed(selectedOffer, dialogInterface, i));
        dialogBuilder.setNegativeButton(R.string.no, ExchangeOffersListFragment::dismissAcceptDialog);
        final AlertDialog acceptConfirmationDialog = dialogBuilder.create();
        acceptConfirmationDialog.setCancelable(true);
        acceptConfirmationDialog.setCanceledOnTouchOutside(false);
        try {
            if (isAdded()) {
                acceptConfirmationDialog.show();
                // The negative button is recolored after show, for the same reason as in
                // showCancelConfirmation.
                acceptConfirmationDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.greyish_brown));
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The dialog is dismissed before acceptOffer shows its loader.
     */
    private void onAcceptConfirmed(ExchangeOffer selectedOffer, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        acceptOffer(selectedOffer);
    }

    private static void dismissAcceptDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Returning true tells the touch system that the event was handled, so it does not reach the
     * views under the overlay.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
}
