/*
 * Lets the user rate a finished fixed-offer transaction with stars, an optional comment and, for
 * low ratings, a set of problem reasons. The transaction comes from the "model" intent extra or,
 * when that is absent, from the server's RATING initial page. Only once it is set do setUpViews,
 * setupViews and loadRateReasons run, because they read its page status. Two rating bars sit in
 * separate layouts: a rating of 3 or less shows the bad layout with the reason list, and a rating
 * above 3 shows the normal one. The rate button posts an OfferRating and, on success, opens
 * YourRateActivity.
 */
package com.rentebex.rateam.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.MixedPageInitialData;
import com.rentebex.rateam.model.OfferRating;
import com.rentebex.rateam.model.ReasonTexts;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.model.enums.PageStatusEnum;
import com.rentebex.rateam.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RateFinishedTransactionByCustomerOrByExchangeActivity extends BaseActivity {

    /**
     * All views are optional bindings and may stay null when the layout lacks them; only
     * problemsListLayout is checked before use.
     */
    @Nullable
    @BindView(R.id.normalRatingLayout)
    LinearLayout normalRatingLayout;

    @Nullable
    @BindView(R.id.badRatingLayout)
    LinearLayout badRatingLayout;

    @Nullable
    @BindView(R.id.problemsListLayout)
    LinearLayout problemsListLayout;

    @Nullable
    @BindView(R.id.normalRatingBar)
    SimpleRatingBar normalRatingBar;

    @Nullable
    @BindView(R.id.badRatingBar)
    SimpleRatingBar badRatingBar;

    @Nullable
    @BindView(R.id.rateFinishedTransactionTitleTextView)
    TextView rateFinishedTransactionTitleTextView;

    @Nullable
    @BindView(R.id.pleaseRateTextView)
    TextView pleaseRateTextView;

    @Nullable
    @BindView(R.id.rateFinishedTransactionTitleImageView)
    ImageView rateFinishedTransactionTitleImageView;

    @Nullable
    @BindView(R.id.exchangeNameTextView)
    TextView exchangeNameTextView;

    @Nullable
    @BindView(R.id.exchangeAddressTextView)
    TextView exchangeAddressTextView;

    @Nullable
    @BindView(R.id.commentEdittext)
    EditText commentEdittext;

    @Nullable
    @BindView(R.id.rateButton)
    Button rateButton;

    /**
     * Whole-star rating last picked by the user on either bar, 0 until one is picked; fractional
     * values are truncated, so 3.5 becomes 3.
     */
    private int stars;
    /**
     * Page data for the transaction being rated, set in onCreate or by loadInitialPage before any
     * view setup reads it.
     */
    private MixedPageInitialData transaction;
    /**
     * Codes of the reasons currently ticked, kept free of duplicates by toggleReason and sent only
     * when stars is 3 or less.
     */
    private List<String> selectedReasonIds = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rate_finished_transaction_by_customer_or_by_exchange;
    }

    @Override
    protected boolean shouldSetUpViews() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transaction = (MixedPageInitialData) getIntent().getSerializableExtra("model");
        // Without the extra, the fields stay unset until the server answers, and setUpViews is
        // called from that success callback instead.
        if (transaction == null) {
            loadInitialPage();
        } else {
            setUpViews();
        }
    }

    @Override
    protected void setUpViews() {
        // Page-status views are set first; the reason rows are added later, when the
        // loadRateReasons request succeeds.
        setupViews();
        loadRateReasons();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen for FINISHEDBYCUSTOMER, and when no transaction could be loaded;
        // for every other status the press is ignored and the user stays here.
        if (transaction == null || transaction.getStatusCode() == PageStatusEnum.FINISHEDBYCUSTOMER) {
            super.onBackPressed();
        }
    }

    private void loadInitialPage() {
        ApiClient.enqueue(getRateApi().getInitialPageData(SessionManager.getAccessToken(), PageEnum.RATING),
                          new ApiSubscriber<MixedPageInitialData>(true) {

                              @Override
                              public void onSuccess(@NonNull ApiResponse<MixedPageInitialData> response) {
                                  hideLoader();
                                  // An unsuccessful response closes the screen because there is no
                                  // transaction to rate; onFailure only hides the loader.
                                  if (!response.isSuccess()) {
                                      finish();
                                  } else {
                                      transaction = response.getEntity();
                                      setUpViews();
                                  }
                              }

                              @Override
                              public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                                  hideLoader();
                              }
                          });
    }

    private void loadRateReasons() {
        ApiClient.enqueue(getRateApi().getRateReasons(SessionManager.getAccessToken()), new ApiSubscriber<ReasonTexts>(true) {
            @Override
            public void onSuccess(@NonNull ApiResponse<ReasonTexts> response) {
                hideLoader();
                // A failed reasons response closes the whole screen, even though the transaction
                // itself has loaded.
                if (!response.isSuccess()) {
                    finish();
                } else {
                    showProblemReasons(response.getEntityList());
                }
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                hideLoader();
            }
        });
    }

    @OnClick(R.id.rateButton)
    public void onClick() {
        showLoader();
        // The comment is sent untrimmed. Above 3 stars an empty reason list is sent instead, so
        // reasons ticked during an earlier low rating are dropped: picking 2, ticking two reasons
        // and then raising to 5 sends an empty list.
        OfferRating rating = new OfferRating().setOfferId(transaction.getOfferId()).setComment(AppUtils.getText(commentEdittext)).setRating(stars)
                                              .setRatingReasons(stars > 3 ? new ArrayList<>() : selectedReasonIds);
        ApiClient.enqueue(getRateApi().finishFixedOffer(SessionManager.getAccessToken(), rating), new ApiSubscriber<Object>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> response) {
                hideLoader();
                // An unsuccessful response only hides the loader and leaves the user on this
                // screen to retry.
                if (!response.isSuccess()) {
                    return;
                }
                // The stored profile's page is reset to DEFAULT before leaving, the same step the
                // cancel screen takes.
                UserProfile userProfile = SessionManager.getUserInfo();
                if (userProfile != null) {
                    userProfile.setPage(PageEnum.DEFAULT);
                    SessionManager.setUserInfo(userProfile);
                }
                Intent intent = new Intent(RateFinishedTransactionByCustomerOrByExchangeActivity.this, YourRateActivity.class);
                intent.putExtra("model", transaction);
                intent.putExtra("stars", stars);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                hideLoader();
            }
        });
    }

    private void setupViews() {
        // The normal bar feeds onLowRatingChanged and the bad bar feeds onHighRatingChanged; each
        // handler switches to the other layout when the value crosses the 3-star threshold.
        normalRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onLowRatingChanged(ratingBar, rating, fromUser));
        badRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onHighRatingChanged(ratingBar, rating, fromUser));

        // Statuses other than these three leave the title text and image as the layout defines
        // them.
        if (transaction.getStatusCode() == PageStatusEnum.FINISHED) {
            rateFinishedTransactionTitleImageView.setImageResource(R.drawable.ic_rate_check);
            rateFinishedTransactionTitleTextView.setText(R.string.the_transaction_was_closed);
        } else if (transaction.getStatusCode() == PageStatusEnum.FINISHEDBYCUSTOMER) {
            rateFinishedTransactionTitleTextView.setText(R.string.rate_the_exchange_point);
            pleaseRateTextView.setVisibility(View.GONE);
            rateFinishedTransactionTitleImageView.setImageResource(R.drawable.ic_rate_change);
        } else if (transaction.getStatusCode() == PageStatusEnum.FINISHEDBYTIMEOUT) {
            rateFinishedTransactionTitleTextView.setText(R.string.the_time_for_this_transaction_is_out);
            rateFinishedTransactionTitleImageView.setImageResource(R.drawable.ic_rate_time);
        }
        exchangeNameTextView.setText(transaction.getOrganizationName());
        exchangeAddressTextView.setText(transaction.getOrganizationAddress());
    }

    private void onLowRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
        // Only changes reported as made by the user are handled; all others are ignored.
        if (fromUser) {
            stars = (int) rating;
            // A value of zero disables the rate button, so a rating must be picked before anything
            // can be sent.
            if (rating > 0) {
                rateButton.setEnabled(true);
            } else {
                rateButton.setEnabled(false);
            }
            // For example, dragging the normal bar to 2 sets stars to 2 and sets the bad bar to 2,
            // and the bad layout then replaces the normal one with the issue prompt as title.
            // Values above 3 leave the layout as it is.
            if (rating <= 3) {
                badRatingBar.setRating(rating);
                normalRatingLayout.setVisibility(View.GONE);
                badRatingLayout.setVisibility(View.VISIBLE);
                rateFinishedTransactionTitleTextView.setText(R.string.please_state_the_issue);
            }
        }
    }

    private void onHighRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            stars = (int) rating;
            if (rating > 0) {
                rateButton.setEnabled(true);
            } else {
                rateButton.setEnabled(false);
            }
            // This mirrors onLowRatingChanged: at 4 or 5 the normal layout returns with the value
            // copied over. The title then follows the page status: FINISHED also shows the
            // please-rate line, and other statuses get the rate-the-exchange-point text and image.
            if (rating > 3) {
                normalRatingBar.setRating(rating);
                normalRatingLayout.setVisibility(View.VISIBLE);
                badRatingLayout.setVisibility(View.GONE);
                if (transaction.getStatusCode() == PageStatusEnum.FINISHED) {
                    rateFinishedTransactionTitleTextView.setText(R.string.the_transaction_was_closed);
                    pleaseRateTextView.setVisibility(View.VISIBLE);
                    pleaseRateTextView.setText(R.string.please_rate);
                } else {
                    rateFinishedTransactionTitleTextView.setText(R.string.rate_the_exchange_point);
                    pleaseRateTextView.setVisibility(View.GONE);
                    rateFinishedTransactionTitleImageView.setImageResource(R.drawable.ic_rate_change);
                }
            }
        }
    }

    private void showProblemReasons(List<ReasonTexts> reasonTextsList) {
        // The reason list exists only in layouts that include problemsListLayout; otherwise no
        // rows are built.
        if (problemsListLayout == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (ReasonTexts reasonTexts : reasonTextsList) {
            // The row is inflated without a parent, so its root's layout params are not applied
            // before addView.
            View reasonView = inflater.inflate(R.layout.item_rate_reason, null, false);
            ImageView checkImageView = ButterKnife.findById(reasonView, R.id.checkImageView);
            TextView textView = ButterKnife.findById(reasonView, R.id.textView);
            // The label is looked up in the reason's text map under "text" followed by StringUtils.capitalize applied
            // to the session language.
            textView.setText(reasonTexts.getReasonTexts().get("text" + StringUtils.capitalize(SessionManager.getLanguage())));
            // Each row's listener captures its own reason and check icon, so toggling one row
            // never touches another.
            reasonView.setOnClickListener(view -> toggleReason(reasonTexts, checkImageView, view));
            problemsListLayout.addView(reasonView);
        }
    }

    private void toggleReason(ReasonTexts reasonTexts, ImageView checkImageView, View view) {
        // Membership is by code: a present code is removed and shown unchecked, an absent one is
        // added and shown checked, so the list never holds a code twice.
        if (selectedReasonIds.contains(reasonTexts.getCode())) {
            selectedReasonIds.remove(reasonTexts.getCode());
            checkImageView.setImageResource(R.drawable.icon_check_passive);
        } else {
            selectedReasonIds.add(reasonTexts.getCode());
            checkImageView.setImageResource(R.drawable.icon_check_active);
        }
    }
}
