package com.rentebex.rateam.views.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.R;
import com.rentebex.rateam.RateApplication;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.RateApi;
import com.rentebex.rateam.helpers.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of every screen: sets the layout and binds it, sets up the optional toolbar, pager and
 * tabs, keeps itself as the application's current context, shows a blocking loader over the
 * content, hands back presses to fragments first, and gives the RateApi.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Analytics of the screen.
     */
    public MixpanelAPI mixpanel;

    @Nullable
    protected Toolbar toolbar;
    @Nullable
    protected TextView toolbarTitleTextView;
    @Nullable
    protected ViewPager viewPager;
    @Nullable
    protected TabLayout tabLayout;

    private FrameLayout loaderView;
    @Nullable
    private BackPressListener backPressListener;

    /**
     * The RateApi of the app API, or with false the one of the rate pages.
     */
    public static RateApi getRateApi(boolean... useApiUrl) {
        boolean apiUrl = useApiUrl.length == 0 || useApiUrl[0];
        Context context = RateApplication.getAppContext();
        return ApiClient.getRateApi(context.getString(apiUrl ? R.string.api_url : R.string.rates_url));
    }

    protected abstract int getLayoutResId();

    /**
     * True when onCreate should call setUpViews once the layout is bound.
     */
    protected boolean shouldSetUpViews() {
        return true;
    }

    protected abstract void setUpViews();

    /**
     * Runs at the end of every onResume.
     */
    protected void onResumeHook() {
    }

    /**
     * Called when a message dialog of this screen is closed with its OK button.
     */
    public void onCloseRequested() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocaleHelper.wrapWithSavedLanguage(newBase)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RateApplication.setAppContext(this);
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // The title is shown in toolbarTitleTextView.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        setToolbarTitle(getTitle());
        if (shouldSetUpViews()) {
            setUpViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RateApplication.setAppContext(this);
        onResumeHook();
    }

    public void setToolbarTitle(@StringRes int titleResId) {
        setToolbarTitle(getString(titleResId));
    }

    public void setToolbarTitle(CharSequence title) {
        if (toolbarTitleTextView != null) {
            toolbarTitleTextView.setText(title);
        }
    }

    @Nullable
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The currency picked in the settings, "usd" until one is picked.
     */
    public String getCurrency() {
        return Prefs.getString("pref_app_currency", "usd");
    }

    /**
     * Shows a progress bar over the whole content; it takes every touch until hideLoader.
     */
    public void showLoader() {
        if (loaderView == null) {
            loaderView = new FrameLayout(this);
            loaderView.setBackgroundColor(Color.argb(64, 0, 0, 0));
            loaderView.setClickable(true);
            loaderView.setFocusable(true);
            ProgressBar progressBar = new ProgressBar(this);
            loaderView.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(loaderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loaderView.setVisibility(View.VISIBLE);
        loaderView.bringToFront();
    }

    public void hideLoader() {
        if (loaderView != null) {
            loaderView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener gets the back presses while it is a fragment shown to the user.
     */
    public void setBackPressListener(@Nullable BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    @Override
    public void onBackPressed() {
        if (!handleFragmentBack(getSupportFragmentManager())) {
            super.onBackPressed();
        }
    }

    /**
     * Gives a back press to the shown back press listener, else pops the back stack of the shown
     * child fragments and then of the given manager. False when nothing took it.
     */
    protected boolean handleFragmentBack(FragmentManager fragmentManager) {
        if (backPressListener instanceof Fragment && isShown((Fragment) backPressListener)) {
            backPressListener.onBackPressedHandled();
            return true;
        }
        return popBackStack(fragmentManager);
    }

    private static boolean popBackStack(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && isShown(fragment) && popBackStack(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * A fragment is shown when it and its parents are visible and are the current page of a pager.
     */
    private static boolean isShown(Fragment fragment) {
        for (Fragment current = fragment; current != null; current = current.getParentFragment()) {
            if (!current.isVisible() || !current.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A fragment that handles the back press itself while it is shown.
     */
    public interface BackPressListener {
        void onBackPressedHandled();
    }
}
