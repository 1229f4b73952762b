package com.rentebex.rateam.views.activity;

import android.content.Intent;

import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.R;

/**
 * Launcher: on the first run it opens the entry screen, IntroActivity, and afterwards HomeActivity,
 * which opens the page stored in the user info. HomeActivity clears the first-run flag.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean shouldSetUpViews() {
        return true;
    }

    @Override
    protected void setUpViews() {
        boolean firstRun = Prefs.getBoolean("pref_app_is_running_first_time", true);
        startActivity(new Intent(this, firstRun ? IntroActivity.class : HomeActivity.class));
        finish();
    }
}
