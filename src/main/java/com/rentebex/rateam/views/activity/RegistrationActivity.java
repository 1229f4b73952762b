/*
 * Hosts the registration flow: it sets the toolbar title and places the first registration step
 * fragment into registrationFrameLayout.
 */
package com.rentebex.rateam.views.activity;

import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.views.fragments.RegistrationFirstStepFragment;

public class RegistrationActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_registration;
    }

    @Override
    protected boolean shouldSetUpViews() {
        // Returns true here, unlike the rating and cancel screens, which return false.
        return true;
    }

    @Override
    protected void setUpViews() {
        setToolbarTitle(R.string.sign_in);
        AppUtils.addFragment(RegistrationFirstStepFragment.newInstance(), R.id.registrationFrameLayout, getSupportFragmentManager(), null);
    }
}
