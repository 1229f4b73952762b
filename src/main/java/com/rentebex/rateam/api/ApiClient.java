package com.rentebex.rateam.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds the Retrofit RateApi for a base URL (Gson bodies, Rx calls, the connectivity check on
 * every request), one per base URL, and runs Rx calls into an ApiSubscriber: the request on the io
 * scheduler, the result on the main thread.
 */
public final class ApiClient {

    private static final Map<String, RateApi> RATE_APIS = new HashMap<>();

    private ApiClient() {
    }

    /**
     * The RateApi on the given base URL; built at the first call and reused after that.
     */
    public static synchronized RateApi getRateApi(String baseUrl) {
        RateApi rateApi = RATE_APIS.get(baseUrl);
        if (rateApi == null) {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new ConnectivityInterceptor())
                .build();
            rateApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                // Call.enqueue answers on the main thread, as the screens that use it update views.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RateApi.class);
            RATE_APIS.put(baseUrl, rateApi);
        }
        return rateApi;
    }

    /**
     * Subscribes the subscriber to the call: the request runs on the io scheduler and the
     * subscriber hears the response or the error on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static <T> Subscription execute(Observable<T> call, ApiSubscriber<?> subscriber) {
        return call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber);
    }

    /**
     * Same as execute: the call runs in the background and the subscriber hears it on the main
     * thread.
     */
    public static <T> Subscription enqueue(Observable<T> call, ApiSubscriber<?> subscriber) {
        return execute(call, subscriber);
    }
}
