/*
 * Exchange request, offers and offer details, run as the user runs them: Home's
 * deal tab, the search screen, the offers list and the offer details, each step checked against
 * the local server's state. Its static helpers serve FixedOfferTest and OfferRulesTest too.
 */
package com.rentebex.rateam;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.server.RatesState;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.LocationActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;
import com.rentebex.rateam.views.activity.SearchExchangesActivity;
import com.rentebex.rateam.views.activity.ViewOfferActivity;
import com.rentebex.rateam.views.fragments.ExchangeOffersListFragment;
import com.rentebex.rateam.views.fragments.FixedOfferFragment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tests in this class keep Home and the sign-in token in the two fields below, and each test
 * sets them itself. The static helpers keep no state and take Home as an argument, so
 * FixedOfferTest and OfferRulesTest can drive their own Home with them.
 */
public class ExchangeRequestTest extends AppTestBase {
    /**
     * The one phone number the tests of all three classes sign in with.
     */
    static final String PHONE = "+37491234567";
    private HomeActivity home;
    private String token;

    @Test
    public void exchangeRequestReturnsOffers() {
        // Home is opened before any sign-in. The deal page's button therefore starts registration
        // rather than the search, as the next two checks show.
        home = openHome();
        Intent signUp = fillDeal(home, "1500");
        assertEquals(RegistrationActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("extra_is_send_exchange_request", false));
        // Even before sign-up, the amount typed is already stored as the session's last
        // transaction.
        assertEquals(1500, SessionManager.getLastTransaction().getAmount(), 0);
        // The token from this sign-in is the one the server's page checks below use. The search
        // then runs fillDeal again, now for a signed-in user.
        token = signIn(PHONE);
        SearchExchangesActivity search = search(home, "1500");
        // The search screen sends the request on its own, so the test waits for the server to
        // record it before reading its fields.
        idleUntil(() -> server.announcements().size() == 1);
        RatesState.Announcement announcement = server.announcements().get(0);
        assertEquals(1500, announcement.amount, 0);
        assertEquals("USD", announcement.currencyCode);
        assertEquals("BUY", announcement.exchangeType);
        assertEquals(40.1792, announcement.latitude, 1e-6);
        // The user's page on the server is ANNOUNCEMENT while the search waits. It becomes OFFERS
        // only after returnOffers has handed the offers to Home.
        assertEquals("ANNOUNCEMENT", server.page(token));
        // The server's answer may still be on its way; it counts the seconds left on its own clock.
        idleUntil(() -> screenText(search).matches(".*Your request was sent to 4 exchange points \\| Waiting for their offers \\| 00:(10|09).*"));
        // The search and Home are built as separate activities, so returnOffers passes the
        // search's result to Home by hand.
        returnOffers(search);
        assertEquals("OFFERS", server.page(token));
        // The check is for presence, not order; 585,000 AMD is 1,500 × 390.
        assertTrue(texts(offersList().getView()).containsAll(Arrays.asList("I want to buy", "1,500 USD", "Republic Square Change", "585,000 AMD")));
    }

    @Test
    public void acceptedOfferBecomesFixed() {
        requestOffers();
        View list = offersList().getView();
        // A BEST offer takes the joined best-and-closest slot.
        assertEquals(View.VISIBLE, list.findViewById(R.id.bestAndClosestJoinedLayout).getVisibility());
        assertEquals("Republic Square Change", texts(list.findViewById(R.id.bestAndClosestJoinedLayout)).get(1));
        // Six children here, which OfferRulesTest.ordinaryNames would read as three offers because
        // it takes every second child.
        assertEquals(6, ((ViewGroup) list.findViewById(R.id.ordinaryExchangesLayout)).getChildCount());
        list.findViewById(R.id.bestAndClosestJoinedAcceptButton).performClick();
        idle();
        // Accept alone only asks for confirmation, so the page stays OFFERS until the positive
        // button is clicked.
        assertEquals("OFFERS", server.page(token));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The fixed offer replaces the list inside the deal tab, so it is looked up there by its
        // tag.
        idleUntil(() -> inDealTab(home, FixedOfferFragment.TAG) != null);
        assertEquals("FIXEDOFFER", server.page(token));
        assertEquals("Republic Square Change", server.announcements().get(0).accepted.organization.title);
    }

    @Test
    public void offerDetailsAccept() throws Exception {
        requestOffers();
        ((ViewGroup) offersList().getView().findViewById(R.id.ordinaryExchangesLayout)).getChildAt(0).performClick();
        // The tapped row starts ViewOfferActivity through Home; that intent is built into a real
        // activity so the details can be checked.
        Intent details = nextStarted(home);
        ViewOfferActivity offerActivity = Robolectric.buildActivity(ViewOfferActivity.class, details).setup().get();
        idle();
        // The texts are joined with " | ", and the trailing separator leaves the field after the
        // distance unchecked.
        assertTrue(screenText(offerActivity).contains("Kaskad Exchange | 40 Mashtots Ave, Yerevan | 0.81 km | "));
        // Minutes and seconds: 10:00, or 09:xx once a tick has passed.
        assertTrue(((TextView) offerActivity.findViewById(R.id.timerTextView)).getText().toString().matches("(10|09):\\d\\d"));
        // 585,750 AMD is 1,500 × 390.5.
        assertTrue(screenText(offerActivity).contains("390.5 | Amount | 1,500 USD | Total | 585,750 AMD | Accept"));
        // A one-slot array lets the lambda hand the map out; the next line relies on the callback
        // having already run.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) offerActivity.findViewById(R.id.mapView)).getMapAsync(googleMap -> map[0] = googleMap);
        assertEquals("Kaskad Exchange", map[0].getMarkers().get(0).getTitle());
        // A fix is fed before the my-location button is pressed, so the camera has a position to
        // move to.
        feedLocation(offerActivity);
        offerActivity.findViewById(R.id.myLocationButton).performClick();
        // The camera target is read through reflection to see where the button moved the camera.
        Method cameraTarget = GoogleMap.class.getDeclaredMethod("getCameraTarget");
        cameraTarget.setAccessible(true);
        assertEquals(40.1792, ((LatLng) cameraTarget.invoke(map[0])).latitude, 1e-6);
        idle();
        offerActivity.findViewById(R.id.acceptButton).performClick();
        // Confirms the accept in its dialog.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The details screen finishes once the accept has gone through; only then is the server's
        // page checked.
        idleUntil(offerActivity::isFinishing);
        assertEquals("FIXEDOFFER", server.page(token));
        assertEquals("Kaskad Exchange", server.announcements().get(0).accepted.organization.title);
        // As with the search, the result is passed to Home by hand so that Home can show the fixed
        // offer.
        shadowOf(home).receiveResult(details, shadowOf(offerActivity).getResultCode(), shadowOf(offerActivity).getResultIntent());
        idleUntil(() -> inDealTab(home, FixedOfferFragment.TAG) != null);
    }

    /** The flow of a signed-in user to the offers list: 1,500 USD to buy. */
    private void requestOffers() {
        // Here sign-in comes before Home opens, so fillDeal goes straight to the search.
        token = signIn(PHONE);
        home = openHome();
        returnOffers(search(home, "1500"));
    }

    /** Waits out the search's countdown and hands its result to Home. */
    private void returnOffers(SearchExchangesActivity search) {
        // The countdown starts when the server's answer is in.
        idleUntil(() -> screenText(search).contains("Your request was sent to"));
        // Eleven seconds outlasts the countdown that starts at 00:10, so the search then finishes
        // on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idleUntil(search::isFinishing);
        // search.getIntent() is the intent Home started, which lets the shadow match this result
        // to Home's request.
        shadowOf(home).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The list is visible only after Home has handled the result.
        idleUntil(() -> offersList() != null && offersList().isVisible());
    }

    private Fragment offersList() {
        // Null until Home has handled the search's result.
        return inDealTab(home, ExchangeOffersListFragment.TAG);
    }

    // Helpers shared with FixedOfferTest and OfferRulesTest.

    static void idle() {
        // Runs the tasks due on the main looper now without moving its clock; anything timed later
        // needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** HomeActivity as the app starts it, tutorial skipped, location permission granted. */
    static HomeActivity openHome() {
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        // Both location permissions are granted before the activity is built, so they are in place
        // from its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        idle();
        return home;
    }

    /** A fragment of the deal tab (TransactionsTabFragment) by its tag. */
    static Fragment inDealTab(HomeActivity home, String tag) {
        // Page 0 of the pager is the deal tab, and its fragments live in that page's child
        // manager, not in Home's. Null is returned while no fragment with the tag is there.
        return home.getPagerAdapter().getItem(0).getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Buys USD for the amount on the deal page, giving a location fix when asked; the screen started. */
    static Intent fillDeal(HomeActivity home, String amount) {
        View deal = inDealTab(home, "DealFragmentTag").getView();
        deal.findViewById(R.id.buyRadioButton).performClick();
        ((EditText) deal.findViewById(R.id.amountEdittext)).setText(amount);
        // Idles after the text change so the amount is settled before the button is clicked.
        idle();
        deal.findViewById(R.id.getOffersButton).performClick();
        idle();
        // Without a fix the click starts nothing yet. Once feedLocation supplies one, the pending
        // request starts the next screen.
        if (home.getLastLocation() == null) {
            assertEquals(null, nextStarted(home));
            feedLocation(home);
        }
        // This is registration when the user is not signed in, and the search when they are.
        return nextStarted(home);
    }

    /** fillDeal of a signed-in user: the search screen it opens. */
    static SearchExchangesActivity search(HomeActivity home, String amount) {
        // The intent fillDeal got is built into the search activity, so the search's own request
        // runs on setup.
        return Robolectric.buildActivity(SearchExchangesActivity.class, fillDeal(home, amount)).setup().get();
    }

    /** Asks for offers to buy the amount in USD in the centre of Yerevan, through the API as the search does. */
    static void announceThroughApi(String token, double amount) {
        CurrencyExchangeModel request = new CurrencyExchangeModel();
        request.setCurrencyId(48);
        request.setExchangeType(TransactionTypeEnum.BUY);
        request.setAmount(amount);
        request.setLatitude(40.1792);
        request.setLongitude(44.5086);
        // toBlocking().first() waits for the API's answer, so the announcement is already on the
        // server when this returns.
        BaseActivity.getRateApi().createExchangeAnnouncement(token, request).toBlocking().first();
    }

    /** A GPS fix in the centre of Yerevan, given to the activity's LocationManager. */
    static void feedLocation(LocationActivity activity) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.1792);
        location.setLongitude(44.5086);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled on the shadow before the fix is simulated.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
        // Runs the listener callbacks the simulated fix posted.
        idle();
    }
}
