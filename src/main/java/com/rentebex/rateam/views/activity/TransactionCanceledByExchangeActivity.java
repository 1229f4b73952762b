package com.rentebex.rateam.views.activity;

import android.content.Intent;

import com.rentebex.rateam.R;

/**
 * Tells the user that the exchange point canceled the accepted deal; its button and back return
 * to HomeActivity.
 */
public class TransactionCanceledByExchangeActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_transaction_canceled_by_exchange;
    }

    @Override
    protected void setUpViews() {
        findViewById(R.id.homeButton).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
