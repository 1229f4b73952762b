/*
 * Starts from the request model extra by creating an announcement, or, without that extra, by
 * loading the current one. Both paths meet in waitForOffers, which stores the announcement id,
 * shows the asked count and runs a CountDownTimer. When the time is up, or already up, loadOffers
 * fetches the offers and returnOffers hands them back as the result. cancelAnnouncement is reached
 * by the cancel button and by back; it stops the timer and ends the announcement on the server
 * when an id is known. setPage writes the page reached into the stored profile at each step.
 */
package com.rentebex.rateam.views.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.model.ExchangeOffer;
import com.rentebex.rateam.model.MixedPageInitialData;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Sends the exchange request of the "extra_request_model" extra to the exchange points (an
 * exchange announcement at "extra_lat"/"extra_long"), shows how many of them were asked and counts
 * down the time they have to answer, then loads the offers and returns them as "extra_offers".
 * Opened without a request it resumes the user's current announcement. Cancel and back end the
 * announcement.
 */
public class SearchExchangesActivity extends BaseActivity {

    private TextView requestsCountTextView;
    private TextView timerTextView;
    /**
     * Null until waitForOffers starts a countdown; it stays null when no time is left.
     */
    private CountDownTimer timer;
    /**
     * 0 until an announcement arrives; while it is 0, cancelAnnouncement has nothing to end on the
     * server.
     */
    private long announcementId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_exchanges;
    }

    @Override
    protected void setUpViews() {
        setToolbarTitle(R.string.get_offers);
        requestsCountTextView = findViewById(R.id.requestsCountTextView);
        timerTextView = findViewById(R.id.timerTextView);
        findViewById(R.id.cancelButton).setOnClickListener(view -> cancelAnnouncement());
        CurrencyExchangeModel requestModel = (CurrencyExchangeModel) getIntent().getSerializableExtra("extra_request_model");
        // Without the extra, this screen is reopened for an announcement that already exists.
        if (requestModel == null) {
            loadCurrentAnnouncement();
        } else {
            // 0 and 0 stand for an unknown position; the request then keeps its own.
            double latitude = getIntent().getDoubleExtra("extra_lat", 0);
            double longitude = getIntent().getDoubleExtra("extra_long", 0);
            // One non-zero coordinate is enough; for example, 40.18 and 0 are both set.
            if (latitude != 0 || longitude != 0) {
                requestModel.setLatitude(latitude);
                requestModel.setLongitude(longitude);
            }
            createAnnouncement(requestModel);
        }
    }

    private void createAnnouncement(CurrencyExchangeModel requestModel) {
        showLoader();
        // With errors shown, the amount limits and an already active announcement are told in a
        // dialog whose OK closes this screen.
        ApiClient.enqueue(getRateApi().createExchangeAnnouncement(SessionManager.getAccessToken(), requestModel),
            new ApiSubscriber<ExchangeAnnouncementResponse>(true) {
                @Override
                public void onSuccess(@NonNull ApiResponse<ExchangeAnnouncementResponse> response) {
                    hideLoader();
                    // Stored before the wait starts, so the announcement page is what a later
                    // start finds while offers are pending.
                    setPage(PageEnum.ANNOUNCEMENT);
                    ExchangeAnnouncementResponse announcement = response.getEntity();
                    waitForOffers(announcement.getAnnouncementId(), announcement.getRequestsCount(), announcement.getSecondsUntil());
                }

                @Override
                public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                    hideLoader();
                }
            });
    }

    private void loadCurrentAnnouncement() {
        showLoader();
        ApiClient.enqueue(getRateApi().getInitialPageData(SessionManager.getAccessToken(), PageEnum.ANNOUNCEMENT),
            new ApiSubscriber<MixedPageInitialData>(true) {
                @Override
                public void onSuccess(@NonNull ApiResponse<MixedPageInitialData> response) {
                    hideLoader();
                    MixedPageInitialData announcement = response.getEntity();
                    waitForOffers(announcement.getExchangeAnnouncementId(), announcement.getRequestsCount(), announcement.getSecondsUntil());
                }

                @Override
                public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                    hideLoader();
                    // No announcement is running any more.
                    if (errors != null && errors.containsKey(ApiErrorCode.NO_DATA_FOUND)) {
                        setPage(PageEnum.DEFAULT);
                        finish();
                    }
                }
            });
    }

    /**
     * Shows the asked exchange points and the countdown; the offers are loaded once it is over.
     */
    private void waitForOffers(long id, int requestsCount, long secondsUntil) {
        announcementId = id;
        requestsCountTextView.setText(getString(R.string.request_sent_to_exchange_points, requestsCount));
        // A countdown that is already over skips the timer and loads the offers at once.
        if (secondsUntil <= 0) {
            showTimeLeft(0);
            loadOffers();
            return;
        }
        // For example, 90 seconds gives a 90000 ms timer that ticks every second.
        timer = new CountDownTimer(secondsUntil * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTimeLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTimeLeft(0);
                loadOffers();
            }
        }.start();
    }

    private void showTimeLeft(long millis) {
        // Rounds up to whole seconds: 61500 ms gives (61500 + 999) / 1000 = 62, shown as "01:02",
        // and 0 shows "00:00".
        long seconds = (millis + 999) / 1000;
        timerTextView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private void loadOffers() {
        showLoader();
        ApiClient.enqueue(getRateApi().getListByCustomer(SessionManager.getAccessToken()), new ApiSubscriber<ExchangeOffer>(true) {
            @Override
            public void onSuccess(@NonNull ApiResponse<ExchangeOffer> response) {
                hideLoader();
                returnOffers(response.getEntityList());
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                hideLoader();
                // Without error codes the screen closes with no result set; codes other than the
                // two below leave it open.
                if (errors == null) {
                    finish();
                } else if (errors.containsKey(ApiErrorCode.NO_OFFERS_FOUND) || errors.containsKey(ApiErrorCode.NO_DATA_FOUND)) {
                    // No exchange point answered: the offers page shows the nearby ones instead.
                    returnOffers(null);
                }
            }
        });
    }

    /**
     * The offers page is stored before closing. The list is copied into an ArrayList so it can go
     * as a Serializable extra, and null becomes an empty list.
     */
    private void returnOffers(@Nullable List<ExchangeOffer> offers) {
        setPage(PageEnum.OFFERS);
        Intent data = new Intent();
        data.putExtra("extra_offers", offers == null ? new ArrayList<ExchangeOffer>() : new ArrayList<>(offers));
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancelAnnouncement() {
        // Stopped first so the countdown cannot load offers while the cancel is in progress.
        if (timer != null) {
            timer.cancel();
        }
        // No id was received, so only the screen closes.
        if (announcementId == 0) {
            finish();
            return;
        }
        // The cancel call needs only the id, so a response model is filled with it and sent as the
        // request.
        ExchangeAnnouncementResponse announcement = new ExchangeAnnouncementResponse();
        announcement.setAnnouncementId(announcementId);
        showLoader();
        ApiClient.enqueue(getRateApi().cancelExchangeAnnouncement(SessionManager.getAccessToken(), announcement), new ApiSubscriber<Object>(true) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> response) {
                hideLoader();
                setPage(PageEnum.DEFAULT);
                finish();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                hideLoader();
                // A shown error closes the screen with its OK; otherwise it closes here.
                if (errors == null || errors.containsValue(0)) {
                    finish();
                }
            }
        });
    }

    /**
     * Keeps the page of the stored profile, which HomeActivity opens at the next start.
     */
    private static void setPage(PageEnum page) {
        // Without a stored profile nothing is kept.
        UserProfile userProfile = SessionManager.getUserInfo();
        if (userProfile != null) {
            userProfile.setPage(page);
            SessionManager.setUserInfo(userProfile);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never takes the default path; it always goes through the cancel and its server
        // call.
        cancelAnnouncement();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish does not load offers for a closed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
