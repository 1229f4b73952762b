/*
 * Tests of the session and network errors and of the rules the screens rest on: the error
 * messages of ApiSubscriber, amount and phone formatting, the language mapping and the currency
 * lookups.
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.IntroActivity;
import com.rentebex.rateam.views.activity.RateFinishedTransactionByCustomerOrByExchangeActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Two of the tests build IntroActivity before anything else, so that getString can resolve the
 * expected texts and the dialogs have a screen to show over; the formatting and lookup test needs
 * no activity.
 */
public class ApiRulesTest extends AppTestBase {

    /** The subscriber of a screen; keeps what onSuccess or onFailure got. */
    private static class Recorder<M> extends ApiSubscriber<M> {
        /**
         * Keyed "success" or "errors". A key is present as soon as its callback has run, even when
         * the stored value is null, which is why the waits below use containsKey rather than get.
         */
        final Map<String, Object> heard = new HashMap<>();

        Recorder() {
            super(false);
        }

        @Override
        public void onSuccess(@NonNull ApiResponse<M> response) {
            heard.put("success", response);
        }

        @Override
        public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
            // The throwable is dropped because the tests compare only the mapped codes. A null map
            // is still stored under its key.
            heard.put("errors", errors);
        }
    }

    /**
     * Reads the message view of the most recently shown dialog, so each check must follow the call
     * that raised its dialog. If no dialog was shown yet, getLatestDialog gives null and this
     * throws.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void serverErrorsShowTheirMessageUnknownTokenOpensSignUpAndOfflineWarnsOnce() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        CurrencyExchangeModel request = new CurrencyExchangeModel();
        // Number 48 is USD, as the lookup test below confirms. An amount of 10 lies under the 50
        // USD minimum, so the server refuses it and the dialog reports the range with grouping:
        // "50 USD" to "10,000 USD".
        request.setCurrencyId(48);
        request.setExchangeType(TransactionTypeEnum.BUY);
        request.setAmount(10);
        Recorder<ExchangeAnnouncementResponse> create = new Recorder<>();
        // signIn registers the phone on the local server and stores the token, so the request
        // reaches validation instead of failing on authorisation.
        ApiClient.execute(BaseActivity.getRateApi().createExchangeAnnouncement(signIn("91234567"), request), create);
        idleUntil(() -> create.heard.containsKey("errors"));
        assertEquals(intro.getString(R.string.request_amount_could_be_from_minlimit_currency_code_to_maxlimit_currency_code,
            "50 USD", "10,000 USD"), dialogMessage());

        // The field is static, so the Field calls take null as their target object.
        Field networkDialog = DialogUtils.class.getDeclaredField("activeDialog");
        networkDialog.setAccessible(true);
        networkDialog.set(null, null); // a dialog left by an earlier test of this process
        ConnectivityManager connectivity = (ConnectivityManager) intro.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the Wi-Fi network as disconnected, so the app's connectivity check sees no
        // network while the local server still answers.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Recorder<Object> first = new Recorder<>();
        Recorder<Object> second = new Recorder<>();
        // Both calls still reach onSuccess because the reported state does not stop the requests.
        // What is checked is the count of warnings they raise.
        ApiClient.execute(BaseActivity.getRateApi().checkVersion(16), first);
        ApiClient.execute(BaseActivity.getRateApi().checkVersion(16), second);
        idleUntil(() -> first.heard.containsKey("success") && second.heard.containsKey("success"));
        // Exactly one showing dialog carries the network error text, so the second call reused the
        // first warning instead of stacking another. Dialogs without a message view are skipped by
        // the null check.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()
            && dialog.findViewById(android.R.id.message) != null
            && intro.getString(R.string.network_error_description).equals(
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString())).count());

        // A token the server does not know, set before the rating screen makes its first request.
        Prefs.putString("pref_access_token", "bad");
        Activity rating = Robolectric.buildActivity(RateFinishedTransactionByCustomerOrByExchangeActivity.class).setup().get();
        // The rating screen finishes itself once the server rejects the token.
        idleUntil(rating::isFinishing);
        // It then starts sign-up and clears both the stored token and the profile.
        assertEquals(RegistrationActivity.class.getName(), nextStarted(rating).getComponent().getClassName());
        assertNull(SessionManager.getAccessToken());
        assertNull(SessionManager.getUserInfo());
    }

    /**
     * Delivers a parsed response straight to onNext, with no network involved. Gson's lenient
     * parsing accepts the unquoted keys and single quotes. The entity's min 3000 and max 700000
     * RUR become "3,000 RUR" and "700,000 RUR" in the amount message. errorList is pasted in raw,
     * so it must be JSON object text.
     */
    private static Recorder<ExchangeAnnouncementResponse> answer(String errorList) {
        Recorder<ExchangeAnnouncementResponse> recorder = new Recorder<>();
        recorder.onNext(new Gson().fromJson("{success:false,entity:{min:3000,max:700000,currencyCode:'RUR'},errorList:"
            + errorList + "}", new TypeToken<ApiResponse<ExchangeAnnouncementResponse>>() { }.getType()));
        return recorder;
    }

    /**
     * Unchecked cast. It throws on a null map, so it is used only with non-empty error lists.
     */
    private static Integer mapped(String errorList, ApiErrorCode code) {
        return ((Map<ApiErrorCode, Integer>) answer(errorList).heard.get("errors")).get(code);
    }

    @Test
    public void errorCodesMapToTheirMessages() {
        Activity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(R.string.you_can_not_request_more_than_10_sms_codes_per_day,
            (int) mapped("{REGISTRATION_CODE_LIMIT:''}", ApiErrorCode.REGISTRATION_CODE_LIMIT));
        assertEquals(intro.getString(R.string.you_can_not_request_more_than_10_sms_codes_per_day), dialogMessage());
        assertEquals(R.string.security_code_is_wrong, (int) mapped("{WRONG_ACTIVATION_CODE:''}", ApiErrorCode.WRONG_ACTIVATION_CODE));
        assertEquals(intro.getString(R.string.security_code_is_wrong), dialogMessage());
        // A message of a single space counts as blank and falls back to the general text with its
        // resource id.
        assertEquals(R.string.general_error_msg, (int) mapped("{GENERAL_ERROR:' '}", ApiErrorCode.GENERAL_ERROR));
        assertEquals(intro.getString(R.string.general_error_msg), dialogMessage());
        // A non-blank server message maps to 0 and is shown verbatim.
        assertEquals(0, (int) mapped("{GENERAL_ERROR:'Try tomorrow'}", ApiErrorCode.GENERAL_ERROR));
        assertEquals("Try tomorrow", dialogMessage());
        // Maps to 0, and the message is built from the entity's limits instead of a fixed string.
        assertEquals(0, (int) mapped("{INVALID_EXCHANGE_RATE_AMOUNT:''}", ApiErrorCode.INVALID_EXCHANGE_RATE_AMOUNT));
        assertEquals(intro.getString(R.string.request_amount_could_be_from_minlimit_currency_code_to_maxlimit_currency_code,
            "3,000 RUR", "700,000 RUR"), dialogMessage());
        Dialog last = ShadowDialog.getLatestDialog();
        // NO_DATA_FOUND also maps to 0 but raises no dialog: the latest dialog is still the same
        // object.
        assertEquals(0, (int) mapped("{NO_DATA_FOUND:''}", ApiErrorCode.NO_DATA_FOUND));
        assertSame(last, ShadowDialog.getLatestDialog());
        // An empty error list ends with a null map.
        assertTrue(answer("{}").heard.get("errors") == null);
    }

    @Test
    public void amountsAndPhonesAreFormattedAsTheScreensShowThem() {
        assertEquals("1,234,567.5", AppUtils.formatAmount("1234567.5"));
        // "1,2345" is regrouped after its comma is ignored, giving "12,345".
        assertEquals("12,345", AppUtils.formatAmount("1,234" + "5"));
        // "500.0" loses its zero fraction and becomes "500".
        assertEquals("500", AppUtils.formatAmount(String.valueOf(500.0)));
        assertEquals("", AppUtils.formatAmount(""));
        // Result amounts keep two decimals: 1234.5 gives "1,234.50" and 403.1 gives "403.10".
        assertEquals("1,234.50", AppUtils.formatResultAmount("1234.5"));
        assertEquals("12,345", AppUtils.formatInputAmount("1,234" + "5"));
        assertEquals("403.10", AppUtils.formatResultAmount("403.1"));
        // With the leading zero stripped, "91234567" is grouped 2-3-3. Partial input such as "912"
        // is grouped as far as it goes.
        assertEquals("91 234 567", AppUtils.formatPhone("091234567".replaceFirst("^0+", "")));
        assertEquals("91 2", AppUtils.formatPhone("912"));
        // The +374 prefix is split off before the same grouping.
        assertEquals("+374 91 234 567", AppUtils.formatPhoneNumber("+37491234567"));
    }

    @Test
    public void languagesAndCurrenciesMapBothWays() {
        // "am" is the default before any choice is made.
        assertEquals("am", SessionManager.getLanguage());
        ((RateApplication) RuntimeEnvironment.getApplication()).setLanguage("am");
        assertEquals("hy", Prefs.getString("pref_app_language", null));
        assertEquals("hy", Locale.getDefault().getLanguage());
        assertEquals("am", SessionManager.getLanguage());
        SessionManager.setLanguage("ru");
        assertEquals("ru", SessionManager.getLanguage());

        assertEquals(R.drawable.usd, CurrencyUtils.getCurrencyIcon("usd"));
        // Unknown codes and bank file names fall back to generic icons; "1.gif" does not match the
        // way "1.png" does.
        assertEquals(R.drawable.icon_default_currency, CurrencyUtils.getCurrencyIcon("xyz"));
        assertEquals(R.drawable.acba, CurrencyUtils.getBankIcon("1.png"));
        assertEquals(R.drawable.icon_banks, CurrencyUtils.getBankIcon("1.gif"));
        assertEquals(15, (int) CurrencyUtils.getCurrencyNumber("eur"));
        assertNull(CurrencyUtils.getCurrencyNumber("GBP"));
        // 48 is USD and 37 is RUR; 16 has no code and gives null.
        assertEquals("USD", CurrencyUtils.getCurrencyCodeByNumber(48));
        assertEquals("RUR", CurrencyUtils.findCurrencyCodeByNumber(37));
        assertNull(CurrencyUtils.getCurrencyCodeByNumber(16));
        Context context = RuntimeEnvironment.getApplication();
        // "1-5" gives the Monday-to-Friday label and "7" gives Sunday. A range without a label,
        // such as "1-4", gives an empty string.
        assertEquals(context.getString(R.string.mon_fri), CurrencyUtils.getDayOfWeekLabel("1-5", context));
        assertEquals(context.getString(R.string.sunday), CurrencyUtils.getDayOfWeekLabel("7", context));
        assertEquals("", CurrencyUtils.getDayOfWeekLabel("1-4", context));
    }
}
