/*
 * Fills the name and email fields and the avatar from the profile in SessionManager and lets the
 * user replace the avatar with an image picked from another app. On save it sends the three
 * trimmed texts and the picked image bytes, if any, in one multipart call, and finishes with
 * RESULT_OK when that call succeeds. Picked images and the Facebook sign-in both come back through
 * onActivityResult. There the Facebook CallbackManager gets the result first, and the image branch
 * runs only when the manager does not consume it. avatarBytes is the state shared between picking
 * and saving.
 */
package com.rentebex.rateam.views.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.utils.glide.GlideImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Edits the user's first and last name, email and avatar: the stored profile fills the fields, the
 * avatar is picked from the images on the device, and save sends them all to the server and ends
 * with RESULT_OK. The Facebook button runs the Facebook sign-in.
 */
public class EditUserInfoActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to know the result comes from the image picker
     * started in onPickImageClick.
     */
    private static final int PICK_IMAGE_REQUEST = 1;

    Button loginButton;
    RoundedImageView uploadAvatarRoundedImageView;
    EditText userFirstNameEdittext;
    EditText userLastNameEdittext;
    EditText userEmailEdittext;

    /**
     * Created only on a Facebook click, so it stays null until then and onActivityResult skips it.
     */
    private CallbackManager callbackManager;
    /**
     * The whole picked file, held in memory for the upload; null until an image is read
     * successfully, and a failed read keeps the earlier value.
     */
    @Nullable
    private byte[] avatarBytes;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void setUpViews() {
        setToolbarTitle(R.string.edit_profile);
        UserProfile userProfile = SessionManager.getUserInfo();
        // Without a stored profile the fields stay empty and the avatar keeps its layout image.
        if (userProfile != null) {
            userFirstNameEdittext.setText(userProfile.getFirstName());
            userLastNameEdittext.setText(userProfile.getLastName());
            userEmailEdittext.setText(userProfile.getEmail());
            if (userProfile.getUserId() != null) {
                // The avatar is fetched by user id; the camera icon shows while it loads and when
                // the load fails.
                GlideImageLoader.with(this).load(AppUtils.getAvatarUrl(userProfile.getUserId()))
                    .placeholder(android.R.drawable.ic_menu_camera).error(android.R.drawable.ic_menu_camera).into(uploadAvatarRoundedImageView);
            }
        }
    }

    void onPickImageClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    void onClick() {
        // Without a picked image the image argument stays null, so only the three text parts carry
        // data.
        MultipartBody.Part image = null;
        if (avatarBytes != null) {
            image = MultipartBody.Part.createFormData("image", "avatar.jpg", RequestBody.create(MediaType.parse("image/jpeg"), avatarBytes));
        }
        showLoader();
        ApiClient.enqueue(getRateApi().updateUserInitialInfo(SessionManager.getAccessToken(), textPart(userFirstNameEdittext),
            textPart(userLastNameEdittext), textPart(userEmailEdittext), image), new ApiSubscriber<Object>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> response) {
                hideLoader();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                hideLoader();
            }
        });
    }

    /**
     * Wraps the field's text, trimmed at both ends, as a plain-text part; for example "  Ann " is
     * sent as "Ann".
     */
    private static RequestBody textPart(EditText editText) {
        return RequestBody.create(MediaType.parse("text/plain"), AppUtils.getText(editText).trim());
    }

    void onFbClick() {
        // A new manager on every click is registered with the shared LoginManager and replaces the
        // one an earlier click made.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The sign-in gives no profile data that the fields could take.
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                DialogUtils.showMessageDialog("", error.getMessage(), EditUserInfoActivity.this, false);
            }
        });
        // Starts the sign-in; its result reaches onActivityResult, which hands it to
        // callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook result is handled first; when the manager consumes it, the image check
        // below is skipped.
        if (callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // A canceled pick, or one without a content URI, changes nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            showPickedImage(data.getData());
        }
    }

    /**
     * Reads the picked image for the upload and shows it as the avatar.
     */
    private void showPickedImage(Uri uri) {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                return;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1, so an image of any size is read
            // whole.
            for (int read; (read = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, read);
            }
            avatarBytes = outputStream.toByteArray();
            // The stored avatar, if it is still loading, must not replace the picked one.
            Glide.with(this).clear(uploadAvatarRoundedImageView);
            uploadAvatarRoundedImageView.setImageBitmap(BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length));
        } catch (IOException e) {
            DialogUtils.showMessageDialog("", getString(R.string.general_error_msg), this, false);
        }
    }
}
