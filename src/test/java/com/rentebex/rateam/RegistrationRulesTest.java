/*
 * The rules that sign-up and sign-out rest on: the phone entry and its 8 digits, the code fields'
 * focus and backspace, a wrong code and the resend, the daily SMS limit, the pending request sent
 * from Home, and the sign-out confirmation.
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.PhoneNumber;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.utils.DeviceInfo;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;
import com.rentebex.rateam.views.activity.SearchExchangesActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationRulesTest extends AppTestBase {
    /**
     * The four code fields in their focus order; focused() searches them in this order and
     * digits() joins their text first to fourth, so "12" means the first two fields hold 1 and 2.
     */
    private static final int[] DIGITS = {R.id.smsFirstDigitEdittext, R.id.smsSecondDigitEdittext,
        R.id.smsThirdDigitEdittext, R.id.smsFourthDigitEdittext};

    @Test
    public void phoneEntryDropsLeadingZeroAndNeedsEightDigits() {
        Activity sign = registration(new Intent());
        EditText phone = sign.findViewById(R.id.phoneEdittext);
        View next = sign.findViewById(R.id.continueButton);
        // Each setText below replaces the whole entry, so every case is checked on its own: a lone
        // leading 0 is dropped and leaves the field empty.
        phone.setText("0");
        assertEquals("", phone.getText().toString());
        // Seven digits ("9123456") and nine digits ("912345678") both leave Continue disabled;
        // only exactly eight digits enable it.
        phone.setText("9123456");
        assertFalse(next.isEnabled());
        phone.setText("912345678");
        assertFalse(next.isEnabled());
        // "091234567" loses its leading 0, which leaves the eight digits 91234567, shown grouped
        // 2-3-3 as "91 234 567".
        phone.setText("091234567");
        assertEquals("91 234 567", phone.getText().toString());
        assertTrue(next.isEnabled());
        next.performClick();
        idleUntil(() -> sign.findViewById(R.id.userPhoneNumberTextView) != null);
        // The number reaches the server with +374 before the eight digits, so 91234567 is sent as
        // +37491234567, and the code screen shows it as "+374 91 234 567".
        assertNotNull(server.lastSmsCode("+37491234567"));
        assertTrue(screenText(sign).contains("+374 91 234 567"));
    }

    @Test
    public void aDeviceWithoutAndroidIdGetsAnIdWhenPhoneStateIsDenied() throws Exception {
        // deviceId is static, since it is set on a null target; it is cleared so that an id cached
        // by an earlier test cannot satisfy the final assertion.
        Field deviceId = DeviceInfo.class.getDeclaredField("deviceId");
        deviceId.setAccessible(true);
        deviceId.set(null, null);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        RegistrationActivity sign = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The shadow refuses READ_PHONE_STATE, so the phone state cannot be the source of the id
        // either.
        shadowOf((TelephonyManager) sign.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        DeviceInfo info = new DeviceInfo(sign);
        shadowOf(Looper.getMainLooper()).idle();
        // getLastRequestedPermission is only non-null if the idle above let DeviceInfo ask for the
        // permission; the denial is answered with that request's own code, as the system would.
        sign.onRequestPermissionsResult(shadowOf(sign).getLastRequestedPermission().requestCode,
            new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNotNull(info.getDeviceId());
    }

    @Test
    public void codeFieldsFillInOrderAndBackspaceClearsFromTheEnd() {
        Activity sign = codeStep(new Intent(), "91234567");
        View next = sign.findViewById(R.id.continueButton);
        // type() writes into whichever field has the focus, so the focus reaching the third field
        // shows that each digit moved it forward.
        type(sign, "12");
        assertTrue(sign.findViewById(R.id.smsThirdDigitEdittext).isFocused());
        // Backspace in the empty third field clears the second digit and moves the focus back to
        // it, which leaves "1".
        backspace(sign);
        assertEquals("1", digits(sign));
        assertTrue(sign.findViewById(R.id.smsSecondDigitEdittext).isFocused());
        type(sign, "234");
        assertEquals("1234", digits(sign));
        assertTrue(next.isEnabled());
        // Two backspaces from the full code remove the last two digits, which leaves "12" with the
        // focus on the third field; Continue turns off again because the code is incomplete.
        backspace(sign);
        backspace(sign);
        assertEquals("12", digits(sign));
        assertTrue(sign.findViewById(R.id.smsThirdDigitEdittext).isFocused());
        assertFalse(next.isEnabled());
    }

    @Test
    public void wrongCodeShowsTheErrorAndResendWaitsThirtySeconds() {
        // Each test uses its own number (…67, …68, …69, …70, …71), so codes and send counts on the
        // server stay apart between tests.
        Activity sign = codeStep(new Intent(), "91234568");
        TextView wrong = sign.findViewById(R.id.wrongSmsCodeTextView);
        TextView resend = sign.findViewById(R.id.resendCodeTextView);
        String code = server.lastSmsCode("+37491234568");
        // Only the first digit is changed, so the code is always wrong: 9 becomes 0 and any other
        // digit becomes 9, e.g. "5731" is sent as "9731" and "9731" as "0731".
        type(sign, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        sign.findViewById(R.id.continueButton).performClick();
        idleUntil(() -> wrong.getVisibility() == View.VISIBLE);
        assertEquals(sign.getResources().getColor(R.color.salmon), ((TextView) sign.findViewById(R.id.smsFirstDigitEdittext)).getCurrentTextColor());
        // A wrong code keeps the registration screen open for another try.
        assertFalse(sign.isFinishing());
        // Editing the code again hides the error; the wait for Resend is still running.
        backspace(sign);
        assertEquals(View.INVISIBLE, wrong.getVisibility());
        assertFalse(resend.isEnabled());
        // Resend stays disabled until 30 seconds of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(resend.isEnabled());
        assertEquals("Resend code ", resend.getText().toString());
        // Idling the looper moves only the app's timer; the test server keeps its own clock, which
        // is moved forward by the same 30 seconds before the resend.
        server.advanceTime(30);
        resend.performClick();
        idleUntil(() -> !resend.isEnabled());
        // After a resend the countdown starts again, shown with "00:".
        assertTrue(resend.getText().toString().contains("00:"));
    }

    @Test
    public void eleventhSmsOfTheDayShowsTheLimitMessage() {
        PhoneNumber phone = new PhoneNumber();
        phone.setPhoneNumber("+37491234569");
        // Ten codes are sent straight through the API, each 31 seconds of server time after the
        // last, which is longer than the 30-second resend wait; all ten must succeed.
        for (int sent = 0; sent < 10; sent++) {
            assertTrue(BaseActivity.getRateApi().sendRegistrationSms(phone).toBlocking().first().isSuccess());
            server.advanceTime(31);
        }
        Activity sign = registration(new Intent());
        ((EditText) sign.findViewById(R.id.phoneEdittext)).setText("91234569");
        sign.findViewById(R.id.continueButton).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
            .contains("You cannot request more than 10 SMS codes per day."));
        assertNull(sign.findViewById(R.id.smsFirstDigitEdittext));
    }

    @Test
    public void signUpForAGuestRequestSendsItFromHome() {
        // A guest's unsent request: currency 48, buy, amount 500, kept in SessionManager until the
        // user has signed up.
        CurrencyExchangeModel request = new CurrencyExchangeModel();
        request.setCurrencyId(48);
        request.setExchangeType(TransactionTypeEnum.BUY);
        request.setAmount(500);
        SessionManager.setLastTransaction(request);
        // The extra tells registration that a request is waiting to be sent after sign-up.
        Activity sign = codeStep(new Intent().putExtra("extra_is_send_exchange_request", true), "91234570");
        type(sign, server.lastSmsCode("+37491234570"));
        sign.findViewById(R.id.continueButton).performClick();
        // A correct code ends the registration screen.
        idleUntil(sign::isFinishing);
        // Turning the tutorial off keeps Home's tutorial overlay out of the way.
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        // Home is built from the intent that registration started, extras included.
        Activity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(sign)).setup().get();
        // Home must start SearchExchangesActivity carrying the stored request; its amount of 500
        // shows that it is the same request.
        idleUntil(() -> {
            Intent search = nextStarted(home);
            return search != null && SearchExchangesActivity.class.getName().equals(search.getComponent().getClassName())
                && ((CurrencyExchangeModel) search.getSerializableExtra("extra_request_model")).getAmount() == 500;
        });
    }

    @Test
    public void signOutNeedsConfirmationAndThenOffersSignIn() {
        signIn("+37491234571");
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tab count is polled because the tabs may not all be there right after setup.
        idleUntil(() -> ((TabLayout) home.findViewById(R.id.tabLayout)).getTabCount() == 4);
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).getCustomView().performClick();
        // The button lives in the fourth pager page, the one the tab at index 3 opens.
        View button = home.getPagerAdapter().getItem(3).getView().findViewById(R.id.signInOrOutButton);
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SessionManager.hasAccessToken());
        button.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionManager.hasAccessToken());
        // Drains every intent Home has started so far, so the next nextStarted() can only come
        // from the button press below.
        while (nextStarted(home) != null) {
            // earlier screens
        }
        button.performClick();
        // Once signed out, the same button starts registration instead.
        assertEquals(RegistrationActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    private static Activity registration(Intent intent) {
        // A fixed, non-null ANDROID_ID gives registration a device id, unlike the test above that
        // sets it to null.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d4c0ffee02");
        return Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
    }

    /** The code step after the phone was sent. */
    private static Activity codeStep(Intent intent, String phone) {
        // The phone is sent from the phone step, and the code step counts as shown once the first
        // code field exists.
        Activity sign = registration(intent);
        ((EditText) sign.findViewById(R.id.phoneEdittext)).setText(phone);
        sign.findViewById(R.id.continueButton).performClick();
        idleUntil(() -> sign.findViewById(R.id.smsFirstDigitEdittext) != null);
        return sign;
    }

    private static EditText focused(Activity sign) {
        // Returns the first field with the focus and throws if there is none, so type() and
        // backspace() fail at once when the focus leaves the code fields.
        for (int id : DIGITS) {
            if (sign.findViewById(id).isFocused()) {
                return sign.findViewById(id);
            }
        }
        throw new AssertionError("no code field has the focus");
    }

    /** Types each digit into the field that has the focus, as the keyboard does. */
    private static void type(Activity sign, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each call puts a single character into the focused field; moving the focus to the
            // next field is left to the app.
            focused(sign).setText(String.valueOf(digit));
        }
    }

    private static void backspace(Activity sign) {
        // Only the key-down is sent, as the code fields get it from a hardware backspace.
        focused(sign).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    private static String digits(Activity sign) {
        // Empty fields add nothing, so a half-filled code gives a shorter string, e.g. "1" for the
        // first field alone.
        StringBuilder out = new StringBuilder();
        for (int id : DIGITS) {
            out.append(((TextView) sign.findViewById(id)).getText());
        }
        return out.toString();
    }
}
