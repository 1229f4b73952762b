/*
 * Binds MoreFragment's seven view fields and routes five clickable views to its handlers,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by id in the
 * fragment's root and keeps every clickable view here. unbind later uses those references to
 * detach the listeners and clear the fragment's fields.
 */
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

public class MoreFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. unbind nulls it, and a null value marks the binder as already cleared.
     */
    private MoreFragment target;
    /**
     * Each of these holds a view that got a click listener, so unbind can detach it. The listeners
     * capture the fragment directly.
     */
    private View signInOrOutView;
    private View searchBranchesView;
    private View settingsView;
    private View manageExchangeView;
    private View editView;

    @UiThread
    public MoreFragment_ViewBinding(MoreFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.signInOrOutButton, "field 'signInOrOutButton' and method 'onSignInOrOutClick'");
        target.signInOrOutButton = Utils.castView(view, R.id.signInOrOutButton, "field 'signInOrOutButton'", Button.class);
        this.signInOrOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSignInOrOutClick();
            }
        });
        target.signOutedLayout = Utils.findRequiredViewAsType(source, R.id.signOutedLayout, "field 'signOutedLayout'", RelativeLayout.class);
        target.signInLayout = Utils.findRequiredViewAsType(source, R.id.signInLayout, "field 'signInLayout'", RelativeLayout.class);
        target.userBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.userBackgroundImageView, "field 'userBackgroundImageView'", ImageView.class);
        target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.userNameTextView, "field 'userNameTextView'", TextView.class);
        target.emailTextView = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", TextView.class);
        target.userAvatarRoundedImageView = Utils.findRequiredViewAsType(source, R.id.userAvatarRoundedImageView, "field 'userAvatarRoundedImageView'", RoundedImageView.class);
        // Three buttons share MoreFragment.onClick and pass the clicked view through. The fragment
        // uses that view's id to tell them apart.
        view = Utils.findRequiredView(source, R.id.seachBranchesButton, "method 'onClick'");
        this.searchBranchesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.settingsButton, "method 'onClick'");
        this.settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.manageExchangePointsButton, "method 'onClick'");
        this.manageExchangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // editTextView has no field on the fragment; only its click is routed to onEditClick.
        view = Utils.findRequiredView(source, R.id.editTextView, "method 'onEditClick'");
        this.editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onEditClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.signInOrOutButton = null;
            target.signOutedLayout = null;
            target.signInLayout = null;
            target.userBackgroundImageView = null;
            target.userNameTextView = null;
            target.emailTextView = null;
            target.userAvatarRoundedImageView = null;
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
