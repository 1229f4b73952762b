/*
 * Asks the user to enable location, with wording and toolbar title chosen from the launching
 * intent, and a button that opens the system location settings. Each time the screen resumes, it
 * closes itself as soon as either location permission is held.
 */
package com.rentebex.rateam.views.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;

public class EnableGeoLocationActivity extends BaseActivity {
  // region Views
  @BindView(R.id.descriptionTextView)
  TextView descriptionTextView;
  // endregion

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_enable_geolocation;
  }

  @Override
  protected boolean shouldSetUpViews() {
    return true;
  }

  @Override
  protected void setUpViews() {
    // Only the presence of the extra matters, not its value. Without it the screen uses the
    // branch-search wording.
    if (getIntent().hasExtra("geolocation_for_offers")) {
      descriptionTextView.setText(R.string.get_exchange_offers_please_enable_location_services);
      setToolbarTitle(R.string.get_offers);
    } else {
      descriptionTextView.setText(R.string.to_search_branches_please_enable_location_services);
      setToolbarTitle(R.string.branch_search);
    }
  }

  @OnClick(R.id.enableButton)
  public void onClick() {
    AppUtils.openLocationSettings(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Fine or coarse permission is enough. The check also runs on the first resume, so the screen
    // closes at once if permission was already granted when it opened.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      finish();
    }
  }
}
