/*
 * Collects a free-text reason for cancelling a fixed offer and sends it to the server. The offer
 * id arrives as the "extra_offer_id" intent extra. A confirm click builds a CommentModel and posts
 * it through cancelFixedOffer with the session access token. On success it resets the stored
 * profile's page to DEFAULT and returns to HomeActivity. The loader shown at the click is hidden
 * on both the success and the failure path.
 */
package com.rentebex.rateam.views.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.CommentModel;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.utils.SessionManager;

import java.util.HashMap;

public class OfferCanceledReasonActivity extends BaseActivity {

    @BindView(R.id.commentEdittext)
    EditText commentEdittext;

    @BindView(R.id.confirmButton)
    Button confirmButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_offer_canceled_reason;
    }

    @Override
    protected void setUpViews() {

    }

    @Override
    protected boolean shouldSetUpViews() {
        return false;
    }

    @OnClick(R.id.confirmButton)
    public void onClick() {
        showLoader();
        CommentModel comment = new CommentModel();
        // A missing extra yields id 0, which is sent as is.
        comment.setId(getIntent().getLongExtra("extra_offer_id", 0L));
        // Leading and trailing whitespace is trimmed, so a blank entry is sent as an empty
        // comment.
        comment.setComment(AppUtils.getText(commentEdittext).trim());
        ApiClient.enqueue(getRateApi().cancelFixedOffer(SessionManager.getAccessToken(), comment), new ApiSubscriber<Object>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> response) {
                UserProfile userProfile = SessionManager.getUserInfo();
                if (userProfile != null) {
                    userProfile.setPage(PageEnum.DEFAULT);
                    SessionManager.setUserInfo(userProfile);
                }
                hideLoader();
                Intent intent = new Intent(OfferCanceledReasonActivity.this, HomeActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeActivity in the task;
                // finish then drops this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                hideLoader();
            }
        });
    }
}
