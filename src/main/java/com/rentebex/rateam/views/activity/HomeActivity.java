/*
 * Main tabbed screen, built from a ViewPager of four fragments (transactions, rates, calculator,
 * more) with custom tabs in tabLayout and a visual tutorial overlay. onCreate clears the first-run
 * flag and, once per process, asks the server whether this build is still compatible. setUpViews
 * builds the pager and then posts openRequestedPage. That method reads the launching intent or the
 * user's stored page and either selects a tab, hands a repeat request to DealFragment, or opens
 * another screen. Selecting a page schedules a delayed reload of its fragment. Results of started
 * activities are passed on to DealFragment.
 */
package com.rentebex.rateam.views.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.VersionCompatibility;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.adapters.FragmentArrayPagerAdapter;
import com.rentebex.rateam.views.adapters.TutorialPagerAdapter;
import com.rentebex.rateam.views.fragments.BaseFragment;
import com.rentebex.rateam.views.fragments.CalculatorFragment;
import com.rentebex.rateam.views.fragments.DealFragment;
import com.rentebex.rateam.views.fragments.ExchangeOffersListFragment;
import com.rentebex.rateam.views.fragments.ExchangeRatesFragment;
import com.rentebex.rateam.views.fragments.MoreFragment;
import com.rentebex.rateam.views.fragments.TransactionsTabFragment;

import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends LocationActivity implements LocationActivity.LocationCallback {
  private static final String LOG_TAG = HomeActivity.class.getSimpleName();
  /**
   * Static, so the version check runs once per process rather than once per HomeActivity instance.
   * It is set before the request is sent, so a failed request is not tried again until the process
   * restarts.
   */
  private static boolean versionChecked = false;
  /**
   * Null until setupViewPager runs, and stays null when viewPager is absent. Every use checks it
   * first.
   */
  @Nullable
  private FragmentArrayPagerAdapter pagerAdapter;

  @Nullable
  public FragmentArrayPagerAdapter getPagerAdapter() {
    return pagerAdapter;
  }

  @BindView(R.id.overlayView)
  View overlayView;
  @BindView(R.id.tutorialLayout)
  RelativeLayout visualTutorialLayout;
  @BindView(R.id.tutorialViewPager)
  ViewPager visualTutorialViewPager;
  @BindView(R.id.circlePagerIndicator)
  CircleIndicator circlePagerIndicator;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_home;
  }

  @Override
  protected boolean shouldSetUpViews() {
    return true;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Written on every creation, so this flag reads false once the home screen has been shown.
    Prefs.putBoolean("pref_app_is_running_first_time", false);
    if (!versionChecked) {
      versionChecked = true;
      checkAppVersion();
    }
  }

  @Override
  protected void setUpViews() {
    setLocationCallback(this);
    setupViewPager();
    setupVisualTutorial();
    if (viewPager != null) {
      // Posted rather than called directly, so it runs on a later pass of the message queue, after
      // the pager and tabs set up below are in place.
      viewPager.post(this::openRequestedPage);
    }
  }

  /**
   * Only the first matching branch acts. An explicit "tab" extra wins, then the repeat or
   * send-request flags, then the page stored in the user info. For example, an intent with tab=1
   * selects the rates page even when the user's page is RATING.
   */
  private void openRequestedPage() {
    if (getIntent().hasExtra("tab")) {
      // hasExtra was checked, so the default 0 is never used here. The index follows the adapter
      // order: 0 transactions, 1 rates, 2 calculator, 3 more.
      viewPager.setCurrentItem(getIntent().getIntExtra("tab", 0));
    } else if (getIntent().getBooleanExtra("extra_repeat_transaction", false) ||
        getIntent().getBooleanExtra("extra_is_send_exchange_request", false)) {
      if (pagerAdapter != null) {
        // Position 0 holds the TransactionsTabFragment. DealFragment sits in that fragment's child
        // manager under a fixed tag, so if it is not attached yet, nothing is sent.
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment instanceof TransactionsTabFragment) {
          Fragment dealsFragment = fragment.getChildFragmentManager().findFragmentByTag("DealFragmentTag");
          if (dealsFragment instanceof DealFragment) {
            ((DealFragment) dealsFragment).sendExchangeRequest(SessionManager.getLastTransaction());
          }
        }
      }
    } else if (SessionManager.getUserInfo() != null && SessionManager.getUserInfo().getPage() != PageEnum.DEFAULT) {
      if (SessionManager.getUserInfo().getPage() == PageEnum.RATING) {
        startActivity(new Intent(this, RateFinishedTransactionByCustomerOrByExchangeActivity.class));
      } else if (SessionManager.getUserInfo().getPage() == PageEnum.ANNOUNCEMENT) {
        // The result of this request comes back through onActivityResult, which forwards it to
        // DealFragment.
        startActivityForResult(new Intent(this, SearchExchangesActivity.class), 1);
      } else if (SessionManager.getUserInfo().getPage() == PageEnum.OFFERS) {
        AppUtils.replaceFragmentWithBackStack(ExchangeOffersListFragment.newInstance(null), R.id.container, getSupportFragmentManager(), ExchangeOffersListFragment.TAG);
      }
    }
  }

  /**
   * The order of fragments in the adapter defines tab positions 0 to 3. The tab click handlers,
   * the "tab" intent extra and the reload lookup all depend on that order.
   */
  private void setupViewPager() {
    if (viewPager != null) {
      pagerAdapter = new FragmentArrayPagerAdapter(getSupportFragmentManager(),
          TransactionsTabFragment.newInstance(),
          ExchangeRatesFragment.newInstance(),
          CalculatorFragment.newInstance(),
          MoreFragment.newInstance());
      viewPager.setAdapter(pagerAdapter);
      ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
          // Each selection schedules its own reload one second later with the captured position. A
          // later swipe does not cancel an earlier pending reload, so both run.
          new Handler().postDelayed(() -> {
            reloadPage(position);
          }, 1000L);
        }

        private void reloadPage(int position) {
          // The cast expects every page to be a BaseFragment. The isAdded check skips a fragment
          // that is no longer attached when the delayed reload fires.
          BaseFragment baseFragment = (BaseFragment) pagerAdapter.getItem(position);
          if (baseFragment != null && baseFragment.isAdded()) {
            baseFragment.reloadIfNeeded();
          }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
      };
      viewPager.addOnPageChangeListener(onPageChangeListener);
      // ViewPager does not report the initial page to a newly added listener. Pushing the current
      // item through onPageSelected once gives the first page the same delayed reload.
      viewPager.post(() -> notifyPageSelected(onPageChangeListener));
      if (tabLayout != null) {
        tabLayout.setupWithViewPager(viewPager);
        AppUtils.addTab(tabLayout, R.drawable.transaction_drawable, getString(R.string.deal), true, 0, this);
        AppUtils.addTab(tabLayout, R.drawable.exchange_drawable, getString(R.string.exchange_rates), false, 1, this);
        AppUtils.addTab(tabLayout, R.drawable.calculator_drawable, getString(R.string.calculator), false, 2, this);
        AppUtils.addTab(tabLayout, R.drawable.more_drawable, getString(R.string.more), false, 3, this);
        // Listeners are attached by index, so tabs must sit in the order they were added above. A
        // tab without a custom view keeps the default click behavior.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null && tab.getCustomView() != null) {
          tab.getCustomView().setOnClickListener(this::onDealTabClick);
        }
        tab = tabLayout.getTabAt(1);
        if (tab != null && tab.getCustomView() != null) {
          tab.getCustomView().setOnClickListener(this::onRatesTabClick);
        }
        tab = tabLayout.getTabAt(2);
        if (tab != null && tab.getCustomView() != null) {
          tab.getCustomView().setOnClickListener(this::onCalculatorTabClick);
        }
        tab = tabLayout.getTabAt(3);
        if (tab != null && tab.getCustomView() != null) {
          tab.getCustomView().setOnClickListener(this::onMoreTabClick);
        }
      }
    }
  }

  /**
   * The tutorial overlay shows while the stored flag is true (the default); onSkipVisualTutorial
   * hides it and stores false.
   */
  private void setupVisualTutorial() {
    if (Prefs.getBoolean("pref_app_is_show_tutorial", true)) {
      visualTutorialViewPager.setAdapter(new TutorialPagerAdapter(this));
      circlePagerIndicator.setViewPager(visualTutorialViewPager);
      visualTutorialLayout.setVisibility(View.VISIBLE);
    } else {
      visualTutorialLayout.setVisibility(View.GONE);
    }
  }

  private void notifyPageSelected(ViewPager.OnPageChangeListener onPageChangeListener) {
    onPageChangeListener.onPageSelected(viewPager.getCurrentItem());
  }

  /**
   * Each tab handler switches the page first and then logs a "Navigation used" event. If building
   * the properties throws JSONException, it is logged and the event is skipped, but the page has
   * already changed.
   */
  private void onDealTabClick(final View view) {
    viewPager.setCurrentItem(0);
    try {
      JSONObject propertyInfo = new JSONObject();
      propertyInfo.put("Type", "Nav bar");
      propertyInfo.put("Name", "Send offer");
      mixpanel.track("Navigation used", propertyInfo);
    } catch (JSONException e) {
      Log.e(LOG_TAG, e.getLocalizedMessage(), e);
    }
  }

  private void onRatesTabClick(final View view) {
    viewPager.setCurrentItem(1);
    try {
      JSONObject propertyInfo = new JSONObject();
      propertyInfo.put("Type", "Nav bar");
      propertyInfo.put("Name", "Exchange Rates");
      mixpanel.track("Navigation used", propertyInfo);
    } catch (JSONException e) {
      Log.e(LOG_TAG, e.getLocalizedMessage(), e);
    }
  }

  private void onCalculatorTabClick(final View view) {
    viewPager.setCurrentItem(2);
    try {
      JSONObject propertyInfo = new JSONObject();
      propertyInfo.put("Type", "Nav bar");
      propertyInfo.put("Name", "Calculator");
      mixpanel.track("Navigation used", propertyInfo);
    } catch (JSONException e) {
      Log.e(LOG_TAG, e.getLocalizedMessage(), e);
    }
  }

  private void onMoreTabClick(final View view) {
    viewPager.setCurrentItem(3);
    try {
      JSONObject propertyInfo = new JSONObject();
      propertyInfo.put("Type", "Nav bar");
      propertyInfo.put("Name", "More");
      mixpanel.track("Navigation used", propertyInfo);
    } catch (JSONException e) {
      Log.e(LOG_TAG, e.getLocalizedMessage(), e);
    }
  }

  @Override
  protected void onResumeHook() {
    super.onResumeHook();
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // The result is forwarded only when both the transactions fragment and its DealFragment are
    // attached, so a result that arrives while either is detached is dropped.
    super.onActivityResult(requestCode, resultCode, data);
    if (pagerAdapter != null) {
      Fragment fragment = pagerAdapter.getItem(0);
      if (fragment instanceof TransactionsTabFragment && !fragment.isDetached() && fragment.isAdded()) {
        Fragment dealsFragment = fragment.getChildFragmentManager().findFragmentByTag("DealFragmentTag");
        if (dealsFragment instanceof DealFragment && dealsFragment.isAdded() && !dealsFragment.isDetached()) {
          dealsFragment.onActivityResult(requestCode, resultCode, data);
        }
      }
    }
  }

  /**
   * Fire and forget. A failed call or a non-success response does nothing. Only an entity marked
   * incompatible shows the blocking update dialog.
   */
  private void checkAppVersion() {
    ApiClient.execute(getRateApi().checkVersion(16),
        new ApiSubscriber<VersionCompatibility>(false) {
          @Override
          public void onSuccess(@NonNull ApiResponse<VersionCompatibility> apiResponse) {
            if (!apiResponse.isSuccess()) {
              return;
            }
            VersionCompatibility versionCompatibility = apiResponse.getEntity();
            if (!versionCompatibility.isCompatible()) {
              AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
              builder.setTitle(R.string.update_is_required);
              builder.setMessage(R.string.your_version_of_is_obsolete);
              builder.setPositiveButton(getResources().getString(R.string.ok),
                  (dialog, which) -> onUpdateConfirmed(dialog, which));
              AlertDialog updateDialog = builder.create();
              // Back and outside touches cannot cancel the dialog, so the OK button is the only
              // way out.
              updateDialog.setCancelable(false);
              updateDialog.setCanceledOnTouchOutside(false);
              // show() is skipped while the activity is finishing, and any exception it throws is
              // swallowed, so a late response cannot crash the screen.
              try {
                if (!isFinishing()) {
                  updateDialog.show();
                }
              } catch (Exception e) {
              }
            }
          }

          // Dismisses the dialog, asks AppUtils.restartApp to restart, finishes this activity and
          // then ends the process with exit code 0. Nothing placed after System.exit would run.
          private void onUpdateConfirmed(DialogInterface dialog, int which) {
            dialog.dismiss();
            AppUtils.restartApp(HomeActivity.this);
            finish();
            System.exit(0);
          }

          @Override
          public void onFailure(@Nullable final HashMap<ApiErrorCode, Integer> errors, @Nullable final Throwable e) {
          }
        });
  }

  @OnClick(R.id.skipTextView)
  void onSkipVisualTutorial() {
    // Hides the overlay, stores the preference with false, and returns the pager to the first tab.
    visualTutorialLayout.setVisibility(View.GONE);
    Prefs.putBoolean("pref_app_is_show_tutorial", false);
    if (viewPager != null) {
      viewPager.setCurrentItem(0);
    }
  }

  /**
   * HomeActivity registers itself as the location callback in setUpViews, but both callbacks are
   * empty, so location updates and unavailability have no effect here.
   */
  @Override
  public void onLocationUpdated(Location location) {

  }

  @Override
  public void onLocationUnavailable() {

  }
}
