/*
 * Tests of the start, the intro screen and the home tabs, run from the launcher
 * and the screens as the app starts them.
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.IntroActivity;
import com.rentebex.rateam.views.activity.RateFinishedTransactionByCustomerOrByExchangeActivity;
import com.rentebex.rateam.views.activity.SearchExchangesActivity;
import com.rentebex.rateam.views.fragments.ExchangeOffersListFragment;
import com.rentebex.rateam.views.fragments.FixedOfferFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartAndHomeTest extends AppTestBase {

    /** The launcher activity of the manifest, then the screen it starts. */
    private static Activity launch() throws Exception {
        // The manifest's launcher activity is found from the package and built first; the activity
        // it starts is then built and returned. A launcher that starts nothing during setup makes
        // next null and throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = nextStarted(splash);
        return Robolectric.buildActivity(
            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static Intent started(Activity activity) {
        // A one-element array holds the intent, because a lambda cannot assign a local variable;
        // the loop polls until the activity has started something.
        Intent[] out = new Intent[1];
        idleUntil(() -> (out[0] = nextStarted(activity)) != null);
        return out[0];
    }

    static void storePage(PageEnum page) {
        // Reads the stored profile, changes its page and stores it back; a null profile would
        // throw, so the tests call this after signIn.
        UserProfile profile = SessionManager.getUserInfo();
        profile.setPage(page);
        SessionManager.setUserInfo(profile);
    }

    @Test
    public void launcherOpensIntroOnFirstRunThenHomeWithTheStoredPage() throws Exception {
        // On the first run the launcher leads to Intro, and the default locale becomes "hy".
        assertTrue(launch() instanceof IntroActivity);
        assertEquals("hy", Locale.getDefault().getLanguage());
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The returned token is used for the direct API calls below.
        String token = signIn("91234567");
        // The stored page decides what the launched screen opens next: RATING opens the rating
        // activity and ANNOUNCEMENT opens the exchange search.
        storePage(PageEnum.RATING);
        assertEquals(RateFinishedTransactionByCustomerOrByExchangeActivity.class.getName(),
            started(launch()).getComponent().getClassName());
        storePage(PageEnum.ANNOUNCEMENT);
        assertEquals(SearchExchangesActivity.class.getName(), started(launch()).getComponent().getClassName());
        CurrencyExchangeModel request = new CurrencyExchangeModel();
        request.setCurrencyId(48);
        request.setExchangeType(TransactionTypeEnum.BUY);
        request.setAmount(500);
        // With a request of 500 on the server, the OFFERS page shows it in the offers list as "500
        // USD".
        BaseActivity.getRateApi().createExchangeAnnouncement(token, request).toBlocking().first();
        storePage(PageEnum.OFFERS);
        HomeActivity offers = (HomeActivity) launch();
        idleUntil(() -> texts(offers.getSupportFragmentManager().findFragmentByTag(ExchangeOffersListFragment.TAG)
            .getView()).contains("500 USD"));
        ExchangeAnnouncementResponse accept = new ExchangeAnnouncementResponse();
        // Accepting the first server offer moves the user on to a fixed offer, shown by a fragment
        // inside the first pager page's child fragments.
        accept.setAnnouncementId(server.offers().get(0).id);
        BaseActivity.getRateApi().acceptOffer(token, accept).toBlocking().first();
        storePage(PageEnum.FIXEDOFFER);
        HomeActivity fixed = (HomeActivity) launch();
        idleUntil(() -> texts(fixed.getPagerAdapter().getItem(0).getChildFragmentManager()
            .findFragmentByTag(FixedOfferFragment.TAG).getView()).contains("500 USD"));
    }

    @Test
    public void introButtonsOpenHomeTabsAfterTheThankYouAndDoubleBackGoesHome() {
        signIn("91234567");
        // isRegistered makes Intro open with the thank-you dialog.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class).putExtra("isRegistered", true)).setup().get();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertTrue(texts(thanks.getWindow().getDecorView()).contains(intro.getString(R.string.label_thank_you_for_registering)));
        // The thank-you dialog closes by itself within 2 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(thanks.isShowing());
        // Each Intro button opens Home on its own tab: transactions on tab 0 and rates on tab 1,
        // passed in the "tab" extra.
        intro.findViewById(R.id.transactionButton).performClick();
        Intent deal = nextStarted(intro);
        assertEquals(HomeActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(0, deal.getIntExtra("tab", -1));
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.ratesButton).performClick();
        assertEquals(1, nextStarted(intro).getIntExtra("tab", -1));
        // The first back press starts nothing; the second starts a home-category intent, which
        // leaves the app for the launcher.
        intro.onBackPressed();
        assertNull(nextStarted(intro));
        intro.onBackPressed();
        assertTrue(nextStarted(intro).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void homeHasFourTabsShowsTheTutorialUntilSkippedAndBlocksAnOldVersion() throws Exception {
        // versionChecked is static, so it is reset to let this test run the version check again.
        Field versionChecked = HomeActivity.class.getDeclaredField("versionChecked");
        versionChecked.setAccessible(true);
        versionChecked.set(null, false);
        // With the server demanding version 17, Home ends by showing the obsolete-version dialog
        // checked below.
        server.setLowestCompatibleVersion(17);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertTrue(texts(tabs.getTabAt(3).getCustomView()).contains(home.getString(R.string.more)));
        // The tutorial is visible because this test never turned it off.
        tabs.getTabAt(2).getCustomView().performClick();
        assertEquals(2, home.getViewPager().getCurrentItem());
        View tutorial = home.findViewById(R.id.tutorialLayout);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // Skip hides the tutorial, stores false so it is not shown again, and returns to the first
        // page.
        home.findViewById(R.id.skipTextView).performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        assertFalse(Prefs.getBoolean("pref_app_is_show_tutorial", true));
        assertEquals(0, home.getViewPager().getCurrentItem());
        String obsolete = home.getString(R.string.your_version_of_is_obsolete);
        idleUntil(() -> obsolete.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
            .toString()) && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        // The obsolete-version dialog cannot be dismissed.
        assertFalse(shadowOf(update).isCancelable());
    }
}
