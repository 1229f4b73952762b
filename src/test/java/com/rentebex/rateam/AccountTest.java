/*
 * The account screens as a user uses them from Home's More tab: sign-up, the profile with
 * sign-out, editing the profile and the settings.
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.server.RatesState;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.EditUserInfoActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.IntroActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;
import com.rentebex.rateam.views.activity.SettingsActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user flows run against the test server object inherited from AppTestBase, whose state the
 * assertions read back; signIn, texts, nextStarted and idleUntil come from there too.
 */
public class AccountTest extends AppTestBase {
    /**
     * The four SMS code boxes; the sign-up test types each digit into whichever box has focus.
     */
    private static final int[] DIGITS = {R.id.smsFirstDigitEdittext, R.id.smsSecondDigitEdittext,
        R.id.smsThirdDigitEdittext, R.id.smsFourthDigitEdittext};

    @Test
    public void signUpFromMoreStoresTokenAndProfileAndThanksOnIntro() {
        // A fixed secure device id is set before sign-up, and the test later checks that the
        // server received a device uuid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d4c0ffee01");
        HomeActivity home = homeOnMore();
        // From the signed-out More page this button starts RegistrationActivity, which is then
        // built from the intent home started.
        more(home).findViewById(R.id.signInOrOutButton).performClick();
        Activity sign = Robolectric.buildActivity(RegistrationActivity.class, started(home, RegistrationActivity.class)).setup().get();
        ((EditText) sign.findViewById(R.id.phoneEdittext)).setText("091234567");
        sign.findViewById(R.id.continueButton).performClick();
        // The code boxes appear only after the server answers the phone step.
        idleUntil(() -> sign.findViewById(R.id.smsFirstDigitEdittext) != null);
        // The code is read from the test server under the phone number in international form;
        // typing into the focused box relies on the screen moving focus on after each digit, and a
        // digit with no focused box is dropped.
        for (char digit : server.lastSmsCode("+37491234567").toCharArray()) {
            for (int id : DIGITS) {
                if (sign.findViewById(id).isFocused()) {
                    ((EditText) sign.findViewById(id)).setText(String.valueOf(digit));
                    break;
                }
            }
        }
        sign.findViewById(R.id.continueButton).performClick();
        // The screen finishing marks the end of sign-up.
        idleUntil(sign::isFinishing);
        // The entered local number, with its leading 0, is expected stored in international form.
        assertEquals("+37491234567", server.user(SessionManager.getAccessToken()).phone);
        assertEquals(1001L, SessionManager.getUserInfo().getUserId().longValue());
        assertNotNull(server.deviceInfos().get(0).deviceUuid);
        // IntroActivity is built from the intent the registration screen started and should show
        // the thanks dialog.
        Robolectric.buildActivity(IntroActivity.class, started(sign, IntroActivity.class)).setup();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Thank you for registering!"));
    }

    @Test
    public void moreShowsProfileWithAvatarAndSignsOutAfterConfirmation() throws Exception {
        String token = signIn("+37491111111");
        // The profile is set straight through the API and awaited, so the More page has names and
        // an avatar to load; the email part is empty.
        BaseActivity.getRateApi().updateUserInitialInfo(token, text("Ani"), text("Petrosyan"), text(""),
            MultipartBody.Part.createFormData("image", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), avatar()))).toBlocking().first();
        View more = more(homeOnMore());
        ImageView background = more.findViewById(R.id.userBackgroundImageView);
        // Waits for both the background image and the name, since they load separately.
        idleUntil(() -> background.getDrawable() != null && texts(more).contains("Ani Petrosyan"));
        assertTrue(texts(more).contains("+37491111111"));
        assertNotNull(((ImageView) more.findViewById(R.id.userAvatarRoundedImageView)).getDrawable());
        more.findViewById(R.id.signInOrOutButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Are you sure you want to log out?"));
        // Confirming the dialog signs out; idle then runs the queued work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(SessionManager.hasAccessToken());
        assertNull(SessionManager.getUserInfo());
        // After sign-out the page switches to its signed-out layout in place.
        assertEquals(View.VISIBLE, more.findViewById(R.id.signOutedLayout).getVisibility());
        assertEquals("Sign in", ((TextView) more.findViewById(R.id.signInOrOutButton)).getText().toString());
    }

    @Test
    public void editProfileSavesNamesEmailAndAvatarThenMoreReloads() throws Exception {
        String token = signIn("+37491111112");
        HomeActivity home = homeOnMore();
        View more = more(home);
        more.findViewById(R.id.editTextView).performClick();
        Intent editIntent = started(home, EditUserInfoActivity.class);
        Activity edit = Robolectric.buildActivity(EditUserInfoActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.userFirstNameEdittext)).setText("Aram");
        ((EditText) edit.findViewById(R.id.userLastNameEdittext)).setText("Hakobyan");
        ((EditText) edit.findViewById(R.id.userEmailEdittext)).setText("aram@example.com");
        // The only check after this click is that the edit screen stays open.
        edit.findViewById(R.id.facebookLoginButton).performClick();
        idle();
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.uploadAvatarRoundedImageView).performClick();
        // The avatar tap must start a content picker.
        Intent pick = nextStarted(edit);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        idle();
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked image is served from a content uri, and the result is delivered as a picker
        // would deliver it.
        shadowOf(edit.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(avatar()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        edit.findViewById(R.id.saveImageView).performClick();
        idleUntil(edit::isFinishing);
        RatesState.User user = server.user(token);
        assertEquals(Arrays.asList("Aram", "Hakobyan", "aram@example.com"), Arrays.asList(user.firstName, user.lastName, user.email));
        // The server must hold the exact bytes under the user's id.
        assertArrayEquals(avatar(), server.storedFile("avatars/" + user.id + ".jpg"));
        // Hands the edit screen's result back to home so the More page reloads the profile.
        shadowOf(home).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        idleUntil(() -> texts(more).containsAll(Arrays.asList("Aram Hakobyan", "aram@example.com")));
    }

    @Test
    public void settingsApplyLanguageSavedOnServerAndDefaultCurrencyUsedByRatesAndCalculator() {
        String token = signIn("+37491111113");
        HomeActivity home = homeOnMore();
        more(home).findViewById(R.id.settingsButton).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, started(home, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.currencyTextView).performClick();
        // The currency dialog holds its list as the first child of its content view; the row at
        // index 1 is expected to be EUR, which is checked in prefs and on screen.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        list.getAdapter().getView(1, null, list).findViewById(R.id.rootLayout).performClick();
        idle();
        assertEquals("EUR", Prefs.getString("pref_app_currency", null));
        assertEquals("EUR", ((TextView) settings.findViewById(R.id.currencyTextView)).getText().toString());
        // Choosing Russian saves the language on the server and finishes the screen.
        settings.findViewById(R.id.russianRadioButton).performClick();
        idleUntil(settings::isFinishing);
        assertEquals("ru", server.user(token).language);
        assertEquals("ru", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        // Home is reopened from the intent settings started, on tab 2.
        HomeActivity again = home(started(settings, HomeActivity.class), 2);
        // Pager index 2 is the calculator and 1 the rates page; both must pick up the default
        // currency, the rates page with its Russian name.
        View calculator = again.getPagerAdapter().getItem(2).getView();
        idleUntil(() -> "EUR".equals(((TextView) calculator.findViewById(R.id.fromCurrencyRateTextView)).getText().toString()));
        View rates = again.getPagerAdapter().getItem(1).getView();
        idleUntil(() -> texts(rates).containsAll(Arrays.asList("EUR", "1 Евро")));
    }

    private HomeActivity homeOnMore() {
        // Tab 3 is the More page.
        return home(new Intent(), 3);
    }

    /** Home with the tutorial skipped, switched to the tab by its tab view as a user does. */
    private HomeActivity home(Intent intent, int tab) {
        // The tutorial is turned off first so home opens straight on its tabs.
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Tabs are clicked only once all four exist.
        idleUntil(() -> ((TabLayout) home.findViewById(R.id.tabLayout)).getTabCount() == 4);
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).getCustomView().performClick();
        // Runs tasks posted up to two seconds ahead, beyond what idle alone would run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    private static View more(HomeActivity home) {
        return home.getPagerAdapter().getItem(3).getView();
    }

    /** The next screen of that class the activity started, passing over other intents. */
    private static Intent started(Activity activity, Class<?> screen) {
        // Intents of other screens are consumed and dropped while searching; when none are left
        // the test fails.
        for (Intent intent = nextStarted(activity); intent != null; intent = nextStarted(activity)) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static byte[] avatar() throws Exception {
        // Read relative to the test's working directory.
        return Files.readAllBytes(Paths.get("stubs/server/storage/avatars/502.jpg"));
    }

    private static void idle() {
        // Runs only tasks already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
