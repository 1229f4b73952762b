/*
 * OkHttp interceptor that checks connectivity before each request. When the device is offline and
 * the shared context is not SplashActivity, it posts the network error dialog to the UI thread.
 * The request is passed down the chain either way.
 */
package com.rentebex.rateam.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.rentebex.rateam.RateApplication;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.SplashActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class ConnectivityInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The dialog does not block the request; chain.proceed still runs below.
        if (!isNetworkAvailable() && !(RateApplication.getAppContext() instanceof SplashActivity)) {
            ((BaseActivity) RateApplication.getAppContext()).runOnUiThread(() -> showNoConnectionMessage());
        }
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    private static void showNoConnectionMessage() {
        DialogUtils.showNetworkErrorDialog(RateApplication.getAppContext());
    }

    /**
     * True only when an active network exists and reports being connected.
     */
    private static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) RateApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
