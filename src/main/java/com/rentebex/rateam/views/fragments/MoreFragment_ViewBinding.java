package com.rentebex.rateam.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;

/**
 * Binds MoreFragment's views and routes its clicks; the three navigation buttons all go to the
 * same onClick.
 */
public class MoreFragment_ViewBinding implements Unbinder {
    private MoreFragment target;
    private View signInOrOutView;
    private View searchBranchesView;
    private View settingsView;
    private View manageExchangeView;
    private View editView;

    @UiThread
    public MoreFragment_ViewBinding(MoreFragment moreFragment, View view) {
        this.target = moreFragment;
        // Looked up once for both the field and the click handler; the reference is kept so
        // unbind() can remove the listener.
        View view2 = Utils.findRequiredView(view, R.id.signInOrOutButton, "field 'signInOrOutButton' and method 'onSignInOrOutClick'");
        moreFragment.signInOrOutButton = Utils.castView(view2, R.id.signInOrOutButton, "field 'signInOrOutButton'", Button.class);
        this.signInOrOutView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                moreFragment.onSignInOrOutClick();
            }
        });
        moreFragment.signOutedLayout = Utils.findRequiredViewAsType(view, R.id.signOutedLayout, "field 'signOutedLayout'", RelativeLayout.class);
        moreFragment.signInLayout = Utils.findRequiredViewAsType(view, R.id.signInLayout, "field 'signInLayout'", RelativeLayout.class);
        moreFragment.userBackgroundImageView = Utils.findRequiredViewAsType(view, R.id.userBackgroundImageView, "field 'userBackgroundImageView'", ImageView.class);
        moreFragment.userNameTextView = Utils.findRequiredViewAsType(view, R.id.userNameTextView, "field 'userNameTextView'", TextView.class);
        moreFragment.emailTextView = Utils.findRequiredViewAsType(view, R.id.emailTextView, "field 'emailTextView'", TextView.class);
        moreFragment.userAvatarRoundedImageView = Utils.findRequiredViewAsType(view, R.id.userAvatarRoundedImageView, "field 'userAvatarRoundedImageView'", RoundedImageView.class);
        // The navigation buttons have no fields on the fragment and exist here only to hold their
        // listeners; onClick tells them apart by view id.
        View view3 = Utils.findRequiredView(view, R.id.seachBranchesButton, "method 'onClick'");
        this.searchBranchesView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Passes the clicked view on, because onClick decides where to go with a switch on
                // its id.
                moreFragment.onClick(view);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.settingsButton, "method 'onClick'");
        this.settingsView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                moreFragment.onClick(view);
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.manageExchangePointsButton, "method 'onClick'");
        this.manageExchangeView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                moreFragment.onClick(view);
            }
        });
        View view6 = Utils.findRequiredView(view, R.id.editTextView, "method 'onEditClick'");
        this.editView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                moreFragment.onEditClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreFragment moreFragment = this.target;
        if (moreFragment != null) {
            // target is cleared first, so calling unbind again reaches the IllegalStateException.
            this.target = null;
            moreFragment.signInOrOutButton = null;
            moreFragment.signOutedLayout = null;
            moreFragment.signInLayout = null;
            moreFragment.userBackgroundImageView = null;
            moreFragment.userNameTextView = null;
            moreFragment.emailTextView = null;
            moreFragment.userAvatarRoundedImageView = null;
            this.signInOrOutView.setOnClickListener(null);
            this.signInOrOutView = null;
            this.searchBranchesView.setOnClickListener(null);
            this.searchBranchesView = null;
            this.settingsView.setOnClickListener(null);
            this.settingsView = null;
            this.manageExchangeView.setOnClickListener(null);
            this.manageExchangeView = null;
            this.editView.setOnClickListener(null);
            this.editView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
