/*
 * Entry screen with two buttons that open HomeActivity on the transactions or rates tab through
 * the "tab" extra, logging an analytics event for each. On creation it may show a thank-you dialog
 * after registration for two seconds. It goes straight to HomeActivity when the stored user info
 * names a page. Back presses go to fragments first; otherwise a second press within two seconds
 * sends the user to the device home screen.
 */
package com.rentebex.rateam.views.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import butterknife.OnClick;

import com.rentebex.rateam.R;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends BaseActivity {
  private static final String LOG_TAG = IntroActivity.class.getSimpleName();
  /**
   * Time of the last unhandled back press in milliseconds. It starts at 0, so the first press only
   * records the time.
   */
  private long lastBackPressTime;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_intro;
  }

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getIntent().getBooleanExtra("isRegistered", false) && SessionManager.hasAccessToken()) {
      Dialog dialog = DialogUtils.createDialog(R.layout.thank_you_for_register_layout, this);
      if (dialog != null) {
        // The dialog is dismissed two seconds later by a posted callback.
        new Handler().postDelayed(dialog::dismiss, 2000L);
      }
    }
    // HomeActivity reads the same page value in openRequestedPage and opens the matching screen.
    // This activity is not finished, so it stays beneath HomeActivity.
    if (SessionManager.getUserInfo() != null && SessionManager.getUserInfo().getPage() != PageEnum.DEFAULT) {
      startActivity(new Intent(this, HomeActivity.class));
    }
  }

  // region View listener
  @OnClick({R.id.ratesButton, R.id.transactionButton})
  public void onClick(final View view) {
    Intent intent = new Intent(this, HomeActivity.class);
    // An id other than the two buttons still starts HomeActivity, only without a "tab" extra.
    switch (view.getId()) {
      case R.id.transactionButton: {
        try {
          JSONObject propertyInfo = new JSONObject();
          propertyInfo.put("Type", " Intro screen");
          propertyInfo.put("Name", "Send offer");
          mixpanel.track("Navigation used", propertyInfo);
        } catch (JSONException e) {
          Log.e(LOG_TAG, e.getLocalizedMessage(), e);
        }
        intent.putExtra("tab", 0);
        break;
      }
      case R.id.ratesButton: {
        try {
          JSONObject propertyInfo = new JSONObject();
          propertyInfo.put("Type", " Intro screen");
          propertyInfo.put("Name", "Exchange Rates");
          mixpanel.track("Navigation used", propertyInfo);
        } catch (JSONException e) {
          Log.e(LOG_TAG, e.getLocalizedMessage(), e);
        }
        intent.putExtra("tab", 1);
        break;
      }
    }
    startActivity(intent);
  }
  // endregion

  @Override
  public void onBackPressed() {
    if (!handleFragmentBack(getSupportFragmentManager())) {
      // Example: a press at t=10,000 ms records the time. A second press at 11,500 ms meets 12,000
      // > 11,500 and opens the home screen. A second press at 12,500 ms only records the new time.
      if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // The activity is not finished. The intent only brings the launcher's home screen to the
        // front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } else {
        lastBackPressTime = System.currentTimeMillis();
      }
    }
  }

  @Override
  protected boolean shouldSetUpViews() {
    return false;
  }

  @Override
  protected void setUpViews() {
  }
}
