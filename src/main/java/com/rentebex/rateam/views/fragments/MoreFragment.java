/*
 * Shows the account area of a HomeActivity: a signed-in or signed-out layout, the cached user
 * profile with an avatar and a blurred copy as background, and links to branch search, settings,
 * an external portal and profile editing. Whether an access token exists in SessionManager decides
 * the initial layout and what the sign-in/out button does. A confirmed logout flips the UI and
 * removes the stored token and user info. The profile is re-fetched from the API on refresh and
 * after a successful edit, and each fetch both stores and redisplays it.
 */
package com.rentebex.rateam.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pixplicity.easyprefs.library.Prefs;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.utils.glide.GlideImageLoader;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.EditUserInfoActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;
import com.rentebex.rateam.views.activity.SearchBranchesActivity;
import com.rentebex.rateam.views.activity.SettingsActivity;

import java.util.HashMap;

import jp.wasabeef.blurry.Blurry;

import org.apache.commons.lang3.StringUtils;

public class MoreFragment extends BaseFragment {
    private static final String TAG = "MoreFragment";
    @BindView(R.id.userAvatarRoundedImageView)
    RoundedImageView userAvatarRoundedImageView;
    @BindView(R.id.userBackgroundImageView)
    ImageView userBackgroundImageView;
    @BindView(R.id.userNameTextView)
    TextView userNameTextView;
    @BindView(R.id.emailTextView)
    TextView emailTextView;
    @BindView(R.id.signInOrOutButton)
    Button signInOrOutButton;
    @BindView(R.id.signInLayout)
    RelativeLayout signInLayout;
    @BindView(R.id.signOutedLayout)
    RelativeLayout signOutedLayout;
    /**
     * Host activity, set from the attach context and again in onViewCreated. Every dialog, intent
     * and blur here uses it as context, and both casts throw ClassCastException unless the host is
     * a HomeActivity.
     */
    private HomeActivity homeActivity;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here fills the @BindView fields and wires the @OnClick methods, which
        // onViewCreated needs immediately.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        // The token check picks the state. With a token the button offers sign-out and
        // signInLayout is shown; otherwise it offers sign-in and signOutedLayout is shown. Only
        // the chosen layout's visibility is set here.
        if (SessionManager.hasAccessToken()) {
            signInOrOutButton.setText(R.string.sign_out);
            signInOrOutButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_logout, 0, 0, 0);
            signInLayout.setVisibility(View.VISIBLE);
        } else {
            signInOrOutButton.setText(R.string.sign_in);
            signInOrOutButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login, 0, 0, 0);
            signOutedLayout.setVisibility(View.VISIBLE);

        }
        // The cached profile from SessionManager is shown straight away with no network call. A
        // fresh copy comes only through loadUserInfo.
        showUserInfo(SessionManager.getUserInfo());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        homeActivity = (HomeActivity) context;
    }


    @Override
    public void onRefreshRequested() {
        // Reached through BaseFragment's refresh hook. It re-fetches the profile, which updates
        // the views on success.
        loadUserInfo();
    }

    private void showUserInfo(final UserProfile userProfile) {
        // A null profile leaves the views untouched. Blank names become empty strings, so a
        // profile with only the last name "Doe" renders as " Doe" with a leading space. When the
        // email is blank, the phone number is shown in the email view instead.
        if (userProfile == null) {
            return;
        }

        final String firstName = StringUtils.isBlank(userProfile.getFirstName()) ? "" : userProfile.getFirstName();
        final String lastName = StringUtils.isBlank(userProfile.getLastName()) ? "" : userProfile.getLastName();
        userNameTextView.setText(String.format("%s %s", firstName, lastName));
        emailTextView.setText(StringUtils.isBlank(userProfile.getEmail()) ? userProfile.getPhoneNumber() : userProfile.getEmail());

        // No avatar request is made without a user id, so the previous images stay in place.
        if (userProfile.getUserId() != null) {
            // A time-based signature forces the avatar to be fetched again on every load
            GlideImageLoader.with(this)
                    .asBitmap()
                    .load(AppUtils.getAvatarUrl(userProfile.getUserId()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // One downloaded bitmap feeds both views: it is set as the avatar and
                            // then blurred by Blurry into the header background. The background
                            // therefore changes only when an avatar actually loads.
                            userAvatarRoundedImageView.setImageBitmap(resource);
                            Blurry
                                    .with(homeActivity)
                                    .from(resource)
                                    .into(userBackgroundImageView);
                        }
                    });
        }
    }

    private void loadUserInfo() {
        // Does nothing without an access token. On success the profile is saved to SessionManager
        // before it is displayed, so a later onViewCreated shows the same data from the cache.
        // Failures are ignored and the old values stay on screen.
        if (SessionManager.hasAccessToken()) {
            ApiClient.execute(BaseActivity.getRateApi().getUserInitialInfo(SessionManager.getAccessToken()), new ApiSubscriber<UserProfile>(false) {
                @Override
                public void onSuccess(@NonNull ApiResponse<UserProfile> response) {
                    SessionManager.setUserInfo(response.getEntity());
                    showUserInfo(response.getEntity());
                }

                @Override
                public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errorMap, @Nullable Throwable throwable) {

                }
            });
        }
    }

    @OnClick(R.id.signInOrOutButton)
    void onSignInOrOutClick() {
        // With a token, sign-out goes through a confirmation dialog; without one the button just
        // opens RegistrationActivity.
        if (SessionManager.hasAccessToken()) {
            AlertDialog.Builder logoutDialogBuilder = new AlertDialog.Builder(homeActivity);
            logoutDialogBuilder.setTitle(R.string.log_out);
            logoutDialogBuilder.setMessage(R.string.are_you_sure_you_want_to_log_out);
            logoutDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> onLogoutConfirmed(dialog, which));
            logoutDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> onLogoutCancelled(dialog, which));
            final AlertDialog logoutDialog = logoutDialogBuilder.create();
            // The back key can dismiss the dialog, but a tap outside it cannot.
            logoutDialog.setCancelable(true);
            logoutDialog.setCanceledOnTouchOutside(false);
            try {
                // The dialog is shown only while the fragment is attached. The negative button can
                // be recoloured only after show, because AlertDialog creates its buttons then and
                // getButton returns null before.
                if (isAdded()) {
                    logoutDialog.show();
                    logoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.greyish_brown));
                }
            } catch (Exception e) {
            }
        } else {
            startActivity(new Intent(homeActivity, RegistrationActivity.class));
        }
    }

    /**
     * Switches the UI to the signed-out state in place, then removes the two stored preference
     * entries pref_access_token and pref_user_info.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        signInOrOutButton.setText(R.string.sign_in);
        signInOrOutButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login, 0, 0, 0);
        signInLayout.setVisibility(View.GONE);
        signOutedLayout.setVisibility(View.VISIBLE);
        Prefs.remove("pref_access_token");
        Prefs.remove("pref_user_info");
    }

    private static void onLogoutCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @OnClick({R.id.seachBranchesButton, R.id.settingsButton, R.id.manageExchangePointsButton})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.manageExchangePointsButton:
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(homeActivity, Uri.parse("https://portal.example"));
                break;
            case R.id.seachBranchesButton:
                intent = new Intent(homeActivity, SearchBranchesActivity.class);
                break;
            case R.id.settingsButton:
                intent = new Intent(homeActivity, SettingsActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @OnClick(R.id.editTextView)
    void onEditClick() {
        final Intent intent = new Intent(homeActivity, EditUserInfoActivity.class);
        // Request code 111 must match the check in onActivityResult, or the profile will not
        // reload after editing.
        startActivityForResult(intent, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the edit screen reloads the profile. A cancelled edit
        // leaves the shown data as it is.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            loadUserInfo();
        }
    }
}
