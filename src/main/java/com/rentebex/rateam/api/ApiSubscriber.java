/*
 * Base class for Rx subscribers to the RateApi observables, which turns each outcome into one
 * onSuccess or onFailure call. onNext casts the item to ApiResponse and routes it on isSuccess.
 * For a failed response, mapErrors turns the server's error codes into string resource ids and may
 * show a dialog. onError treats HTTP 401 as a logout: it clears the stored token and user info and
 * opens RegistrationActivity. Every other throwable goes to onFailure. Both paths unsubscribe
 * afterwards, so each subscription handles one result.
 */
package com.rentebex.rateam.api;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.R;
import com.rentebex.rateam.RateApplication;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * Extends the raw Subscriber, so onNext receives Object; M only types the cast in onNext and the
 * callbacks.
 */
public abstract class ApiSubscriber<M> extends Subscriber {

    /**
     * Passed as the last argument to DialogUtils.showMessageDialog whenever mapErrors shows a
     * dialog.
     */
    private boolean showErrors;

    public ApiSubscriber(boolean showErrors) {
        this.showErrors = showErrors;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Only a 401 HttpException logs out. The finish cast needs the shared context to be an
        // Activity.
        if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Prefs.remove("pref_access_token");
            Prefs.remove("pref_user_info");
            RateApplication.getAppContext().startActivity(new Intent(RateApplication.getAppContext(), RegistrationActivity.class));
            ((Activity) RateApplication.getAppContext()).finish();
        } else {
            // Network failures and non-401 HTTP errors both arrive here with a null error map.
            onFailure(null, e);
        }
        unsubscribe();
    }

    public void handleResponse(ApiResponse<M> data) {
        // A failed response with no error list gives mapErrors a null result, so onFailure can
        // receive null for both arguments.
        if (data.isSuccess()) {
            onSuccess(data);
        } else {
            onFailure(mapErrors(data), null);
        }
        unsubscribe();
    }

    @Override
    public void onNext(Object o) {
        handleResponse((ApiResponse<M>) o);
    }

    @Nullable
    private HashMap<ApiErrorCode, Integer> mapErrors(ApiResponse<M> data) {
        HashMap<ApiErrorCode, Object> errors = data.getErrorList();
        if (errors != null && !errors.isEmpty()) {
            HashMap<ApiErrorCode, Integer> newErrors = new HashMap<>();
            String additionalMessage = null;
            for (ApiErrorCode code : errors.keySet()) {
                switch (code) {
                    case REGISTRATION_CODE_LIMIT:
                        newErrors.put(code, R.string.you_can_not_request_more_than_10_sms_codes_per_day);
                        break;
                    case WRONG_ACTIVATION_CODE:
                        newErrors.put(code, R.string.security_code_is_wrong);
                        break;
                    case ACTIVE_REGISTRATION_CODE:
                        newErrors.put(code, 0);
                        break;
                    case INCORRECT_RECORD_STATUS:
                        newErrors.put(code, 0);
                        break;
                    case NO_DATA_FOUND:
                        newErrors.put(code, 0);
                        break;
                    case NO_OFFERS_FOUND:
                        newErrors.put(code, 0);
                        break;
                    case INVALID_EXCHANGE_RATE_AMOUNT:
                        // The entity is read as ExchangeAnnouncementResponse. The min and max
                        // limits are each formatted with AppUtils.formatAmount and followed by a
                        // space and the currency code.
                        ExchangeAnnouncementResponse exchangeAnnouncementResponse = (ExchangeAnnouncementResponse) data.getEntity();
                        newErrors.put(code, 0);
                        additionalMessage = RateApplication.getAppContext().getString(
                                R.string.request_amount_could_be_from_minlimit_currency_code_to_maxlimit_currency_code,
                                String.format("%s %s", AppUtils.formatAmount(String.valueOf(exchangeAnnouncementResponse.getMin())), exchangeAnnouncementResponse.getCurrencyCode()),
                                String.format("%s %s", AppUtils.formatAmount(String.valueOf(exchangeAnnouncementResponse.getMax())), exchangeAnnouncementResponse.getCurrencyCode())
                        );
                        break;
                    case GENERAL_ERROR:
                        // A null or blank GENERAL_ERROR value falls back to the generic text.
                        // Otherwise the server's own text becomes the dialog message and the code
                        // maps to 0.
                        if (errors.get(ApiErrorCode.GENERAL_ERROR) == null ||
                                StringUtils.isBlank(errors.get(ApiErrorCode.GENERAL_ERROR).toString())) {
                            newErrors.put(code, R.string.general_error_msg);
                        } else {
                            newErrors.put(code, 0);
                            additionalMessage = errors.get(ApiErrorCode.GENERAL_ERROR).toString();
                        }
                        break;
                    default:
                        newErrors.put(code, R.string.general_error_msg);
                        break;
                }
            }
            if (additionalMessage != null) {
                DialogUtils.showMessageDialog("", additionalMessage, (BaseActivity) RateApplication.getAppContext(), showErrors);
            } else if (!newErrors.isEmpty() && !newErrors.containsValue(0)) {
                // Uses the first value in HashMap iteration order, which need not match the order
                // the server sent.
                DialogUtils.showMessageDialog("", RateApplication.getAppContext().getResources().getString(newErrors.values().toArray(new Integer[0])[0]), (BaseActivity) RateApplication.getAppContext(), showErrors);
            }
            return newErrors;
        }
        return null;
    }

    public abstract void onSuccess(@NonNull ApiResponse<M> response);

    /**
     * errors is non-null only on the response path, and throwable only on the onError path.
     */
    public abstract void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable);
}
