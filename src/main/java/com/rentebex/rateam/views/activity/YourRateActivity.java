package com.rentebex.rateam.views.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.rentebex.rateam.R;
import com.rentebex.rateam.model.ExchangeOffer;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.utils.SessionManager;

/**
 * Shows the rating given to an exchange offer for a few seconds, then returns to the home screen.
 */

public class YourRateActivity extends BaseActivity {

    /**
     * Views
     */
    @BindView(R.id.exchangeNameTextView)
    TextView exchangeNameTextView;
    @BindView(R.id.exchangeAddressTextView)
    TextView exchangeAddressTextView;
    @BindView(R.id.ratingBar)
    SimpleRatingBar ratingBar;

    /**
     * Local Variables
     */
    private CountDownTimer countDownTimer;

    @Override
    protected boolean shouldSetUpViews() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_your_rate;
    }

    /**
     * The page marker is reset and saved before the screen is filled in, so the stored session no
     * longer points at this flow.
     */
    @Override
    protected void setUpViews() {
        // User
        UserProfile currentUser = SessionManager.getUserInfo();
        if (currentUser != null) {
            // Reset the page
            currentUser.setPage(PageEnum.DEFAULT);
            SessionManager.setUserInfo(currentUser);
        }

        // Exchange offer model
        ExchangeOffer exchangeOffer = (ExchangeOffer) getIntent().getSerializableExtra("model");
        // With no "stars" extra the bar shows zero stars. It is disabled so the user can't change
        // a rating that is only being displayed.
        int stars = getIntent().getIntExtra("stars", 0);
        ratingBar.setRating(stars);
        ratingBar.setEnabled(false);

        exchangeNameTextView.setText(exchangeOffer.getOrganizationName());
        exchangeAddressTextView.setText(exchangeOffer.getOrganizationAddress());

        // A five second timer with a five second tick interval, so it fires onFinish once and has
        // no useful ticks. onResume starts it; started here as well, it would open Home twice.
        countDownTimer = new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                redirectToHome();
                finish();
            }
        };
    }

    /**
     * A tap on the content layout goes home at once.
     */
    @OnClick(R.id.contentLayout)
    void onContentClick() {
        // The timer is cancelled first so it can't start a second redirect after this one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        redirectToHome();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starting again restarts the full five seconds, so a pause and resume resets the
        // countdown.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        redirectToHome();
        finish();
    }

    /**
     * Redirect to HomeActivity
     */
    private void redirectToHome() {
        Intent intent = new Intent(YourRateActivity.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
