/*
 * Binds the three views the rates fragment needs, looking each one up by id and casting it into
 * the fragment's package-visible fields. `unbind` clears them again. It must follow a completed
 * bind, and it throws on a second call because the target is already null.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentebex.rateam.R;
import com.rentebex.rateam.views.component.CustomSwipeRefreshLayout;

import java.util.Objects;

public class CentralBankOfArmeniaFragment_ViewBinding implements Unbinder {
    private CentralBankOfArmeniaFragment target;

    @UiThread
    public CentralBankOfArmeniaFragment_ViewBinding(CentralBankOfArmeniaFragment target, View source) {
        this.target = target;

        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", CustomSwipeRefreshLayout.class);
        target.cbaRatesLinearLayout = Utils.findRequiredViewAsType(source, R.id.cbaRatesLinearLayout, "field 'cbaRatesLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CentralBankOfArmeniaFragment target = this.target;
        // Throws if `unbind` runs a second time.
        Objects.requireNonNull(target);
        this.target = null;

        target.progressLayout = null;
        target.swipeRefreshLayout = null;
        target.cbaRatesLinearLayout = null;
    }
}
