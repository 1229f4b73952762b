/*
 * Keeps the server's record of this device's push token current. When Firebase refreshes the
 * instance-ID token, onTokenRefresh stores it in preferences under "pref_fcm_reg_id" and passes it
 * to sendTokenToServer. That method calls registerDeviceInfo only while the session holds a
 * non-blank access token. registerDeviceInfo builds a DeviceInfo and sends it through
 * updateDeviceInfo. The callbacks do nothing, so whether that call succeeds or fails is ignored.
 */
package com.rentebex.rateam.cloud_messaging;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pixplicity.easyprefs.library.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.DeviceInfo;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token is saved before any network call, so it is kept even when no session exists
        // and nothing is sent.
        Prefs.putString("pref_fcm_reg_id", refreshedToken);
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        // Without a logged-in session nothing is sent, and nothing here tries again later.
        if (!StringUtils.isBlank(SessionManager.getAccessToken())) {
            registerDeviceInfo(token);
        }
    }

    private void registerDeviceInfo(String token) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Two classes named DeviceInfo are in play: the model being filled here and the utility in
        // the utils package, which gives the brand name and, from an instance, the device id.
        deviceInfo.setBrand(com.rentebex.rateam.utils.DeviceInfo.getDeviceName());
        deviceInfo.setModel(Build.MODEL);
        com.rentebex.rateam.utils.DeviceInfo deviceUtils = new com.rentebex.rateam.utils.DeviceInfo(getApplicationContext());
        deviceInfo.setDeviceUuid(deviceUtils.getDeviceId().toString());
        // The push token travels in the unique-id field, while the UUID field holds the device id
        // from the utility.
        deviceInfo.setDeviceUniqueId(token);

        // The call is authorised with the same session access token that was checked before this
        // method was called.
        ApiClient.execute(BaseActivity.getRateApi().updateDeviceInfo(SessionManager.getAccessToken(), deviceInfo),
                new ApiSubscriber<Object>(false) {
            // The empty handlers discard the server's answer, so a failed update is not reported
            // or retried here.
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> response) {
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
            }

        });
    }
}
