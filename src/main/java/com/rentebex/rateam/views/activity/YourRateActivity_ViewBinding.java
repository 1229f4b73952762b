/*
 * Binds the rating screen's two text views and rating bar into YourRateActivity's fields by id. A
 * tap anywhere on the content layout calls onContentClick, which leaves the screen before its
 * timer runs out.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.rentebex.rateam.R;

public class YourRateActivity_ViewBinding extends BaseActivity_ViewBinding {

    private YourRateActivity activity;

    private View contentLayoutView;

    @UiThread
    public YourRateActivity_ViewBinding(final YourRateActivity activity, View view) {
        super(activity, view);

        this.activity = activity;

        // Locating the views
        activity.exchangeNameTextView = Utils.findRequiredViewAsType(view, R.id.exchangeNameTextView, "field 'exchangeNameTextView'", TextView.class);
        activity.exchangeAddressTextView = Utils.findRequiredViewAsType(view, R.id.exchangeAddressTextView, "field 'exchangeAddressTextView'", TextView.class);
        activity.ratingBar = Utils.findRequiredViewAsType(view, R.id.ratingBar, "field 'ratingBar'", SimpleRatingBar.class);

        // The content layout is looked up only for its click, and a missing id throws here naming
        // onContentClick. The debounced listener keeps a double tap from calling it twice.
        contentLayoutView = Utils.findRequiredView(view, R.id.contentLayout, "method 'onContentClick'");
        contentLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onContentClick();
            }
        });
    }
}
