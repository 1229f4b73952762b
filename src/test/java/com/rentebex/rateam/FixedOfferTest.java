/*
 * The accepted offer and how it ends, run as a signed-in user runs them: Home
 * opens the fixed offer the server holds, then cancel with a reason, rating the deal, or the
 * exchange point canceling it; each step checked against the local server's state.
 */
package com.rentebex.rateam;

import static com.rentebex.rateam.ExchangeRequestTest.PHONE;
import static com.rentebex.rateam.ExchangeRequestTest.announceThroughApi;
import static com.rentebex.rateam.ExchangeRequestTest.idle;
import static com.rentebex.rateam.ExchangeRequestTest.inDealTab;
import static com.rentebex.rateam.ExchangeRequestTest.openHome;
import static com.rentebex.rateam.OfferRulesTest.tapStars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.firebase.messaging.RemoteMessage;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.rentebex.rateam.cloud_messaging.MyFirebaseMessagingService;
import com.rentebex.rateam.api.RateApi;
import com.rentebex.rateam.model.ExchangeAnnouncementResponse;
import com.rentebex.rateam.model.ExchangeOffer;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.model.enums.PageStatusEnum;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.OfferCanceledReasonActivity;
import com.rentebex.rateam.views.activity.RateFinishedTransactionByCustomerOrByExchangeActivity;
import com.rentebex.rateam.views.activity.TransactionCanceledByExchangeActivity;
import com.rentebex.rateam.views.activity.YourRateActivity;
import com.rentebex.rateam.views.fragments.FixedOfferFragment;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Every test starts with openFixedOffer, which fills the three fields below. At that point the
 * server holds one accepted offer for the signed-in user.
 */
public class FixedOfferTest extends AppTestBase {
    private String token;
    private HomeActivity home;
    /**
     * The id fixOffer returns, matched against the offer id the server stores with the cancel
     * comment.
     */
    private long offerId;

    @Test
    public void fixedOfferShowsTheDeal() {
        // openFixedOffer returns only once the lower content is visible, so the texts are filled.
        View view = openFixedOffer().getView();
        // 195,000 AMD is 500 × 390.
        assertTrue(texts(view).containsAll(Arrays.asList("Republic Square Change", "Anna Hakobyan", "I want to buy", "500 USD", "195,000 AMD")));
        ((MapView) view.findViewById(R.id.mapView)).getMapAsync(map ->
            assertEquals("Republic Square Change", map.getMarkers().get(0).getTitle()));
        TextView timer = view.findViewById(R.id.timerTextView);
        // seconds turns "59:37" into 3577.
        int left = seconds(timer.getText().toString());
        // More than 3000 and at most 3600 seconds: at most an hour left, with room for time that
        // has already run.
        assertTrue(left > 3000 && left <= 3600);
        // Sixty seconds of looper time must take exactly 60 off the timer, so 59:37 would become
        // 58:37.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(left - 60, seconds(timer.getText().toString()));
        view.findViewById(R.id.callButton).performClick();
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the accepted organization's phone as its scheme-specific part.
        assertEquals(server.announcements().get(0).accepted.organization.phone, call.getData().getSchemeSpecificPart());
        idle();
        // Finish only opens the rating screen, so the server's page stays FIXEDOFFER.
        view.findViewById(R.id.finishButton).performClick();
        Intent rate = nextStarted(home);
        assertEquals(RateFinishedTransactionByCustomerOrByExchangeActivity.class.getName(), rate.getComponent().getClassName());
        // The offer goes to the rating screen as the serializable "model" extra with the status
        // FINISHEDBYCUSTOMER.
        assertEquals(PageStatusEnum.FINISHEDBYCUSTOMER, ((ExchangeOffer) rate.getSerializableExtra("model")).getStatusCode());
        assertEquals("FIXEDOFFER", server.page(token));
    }

    @Test
    public void cancelWithReason() {
        View view = openFixedOffer().getView();
        view.findViewById(R.id.cancelButton).performClick();
        // The cancel button's intent from Home is built into the reason screen.
        OfferCanceledReasonActivity reason = Robolectric.buildActivity(OfferCanceledReasonActivity.class, nextStarted(home)).setup().get();
        ((EditText) reason.findViewById(R.id.commentEdittext)).setText(" Too far away ");
        reason.findViewById(R.id.confirmButton).performClick();
        idleUntil(reason::isFinishing);
        // " Too far away " is stored trimmed.
        assertEquals("Too far away", server.comments().get(0).comment);
        assertEquals(offerId, server.comments().get(0).offerId);
        // After the cancel, both the server's page and the locally stored user info are back to
        // DEFAULT, and the reason screen starts Home.
        assertEquals("DEFAULT", server.page(token));
        assertEquals(PageEnum.DEFAULT, SessionManager.getUserInfo().getPage());
        assertEquals(HomeActivity.class.getName(), nextStarted(reason).getComponent().getClassName());
    }

    @Test
    public void rateTheDeal() throws Exception {
        View view = openFixedOffer().getView();
        view.findViewById(R.id.finishButton).performClick();
        RateFinishedTransactionByCustomerOrByExchangeActivity rate =
            Robolectric.buildActivity(RateFinishedTransactionByCustomerOrByExchangeActivity.class, nextStarted(home)).setup().get();
        // The problem rows arrive after setup, so the test waits for at least one.
        idleUntil(() -> ((ViewGroup) rate.findViewById(R.id.problemsListLayout)).getChildCount() > 0);
        // Rate stays disabled until stars are given.
        assertFalse(rate.findViewById(R.id.rateButton).isEnabled());
        // Two stars, which is three or fewer, bring up the problems prompt with the organization's
        // name.
        tapStars(rate.findViewById(R.id.normalRatingBar), 2);
        assertTrue(screenText(rate).contains("Please state the issue | Republic Square Change"));
        ((ViewGroup) rate.findViewById(R.id.problemsListLayout)).getChildAt(0).performClick();
        ((EditText) rate.findViewById(R.id.commentEdittext)).setText("Slow");
        rate.findViewById(R.id.rateButton).performClick();
        idleUntil(() -> server.ratings().size() == 1);
        assertEquals(2, server.ratings().get(0).rating);
        // The first problem row is sent as LONG_WAIT.
        assertEquals(Collections.singletonList("LONG_WAIT"), server.ratings().get(0).reasons);
        assertEquals("Slow", server.ratings().get(0).comment);
        idleUntil(rate::isFinishing);
        // YourRateActivity is built from what the rating screen started once it finished.
        YourRateActivity yourRate = Robolectric.buildActivity(YourRateActivity.class, nextStarted(rate)).setup().get();
        assertEquals(2, ((SimpleRatingBar) yourRate.findViewById(R.id.ratingBar)).getRating(), 0);
        assertTrue(screenText(yourRate).contains("Republic Square Change"));
        // Looper time alone closes this screen after five seconds: still open at four, finishing
        // at five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(yourRate.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(yourRate.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(yourRate).getComponent().getClassName());
        // Home is started once and nothing follows it.
        assertNull(nextStarted(yourRate));
        assertEquals("DEFAULT", server.page(token));
        // Opened without the deal while the server fails, back still leaves the screen.
        answerEveryRequestWith(HttpURLConnection.HTTP_INTERNAL_ERROR);
        // Built with no intent, so no "model" extra reaches the screen.
        RateFinishedTransactionByCustomerOrByExchangeActivity unloaded =
            Robolectric.buildActivity(RateFinishedTransactionByCustomerOrByExchangeActivity.class).setup().get();
        // Gives the failing load time to be answered before back is pressed.
        idleFor(500);
        unloaded.onBackPressed();
        assertTrue(unloaded.isFinishing());
    }

    @Test
    public void canceledByExchange() {
        openFixedOffer();
        // The server cancels the offer first; the message below only tells the app.
        server.cancelByOrganization(token);
        Map<String, String> data = new HashMap<>();
        data.put("eventType", "OFFER_CANCELED_BY_ORGANIZATION");
        data.put("message", "The exchange point canceled the deal");
        // The message goes straight to the service, and its eventType selects the canceled screen.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("server", data, null));
        TransactionCanceledByExchangeActivity canceled = Robolectric.buildActivity(TransactionCanceledByExchangeActivity.class,
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        canceled.findViewById(R.id.homeButton).performClick();
        Intent back = nextStarted(canceled);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(canceled.isFinishing());
        assertEquals("DEFAULT", server.page(token));
        assertEquals(PageEnum.DEFAULT, SessionManager.getUserInfo().getPage());
        // Home is rebuilt from the intent the canceled screen started.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        idle();
        // With the page DEFAULT, Home shows no fixed offer.
        assertNull(inDealTab(again, FixedOfferFragment.TAG));
    }

    /** A fixed offer of 500 USD bought at the best rate, made on the server; Home then opens it. */
    private Fragment openFixedOffer() {
        // The offer is made with one sign-in's token, and the field keeps a second sign-in's token
        // for the same phone.
        offerId = fixOffer(signIn(PHONE));
        token = signIn(PHONE);
        home = openHome();
        // The check passes only once the fixed offer's lower content is visible.
        idleUntil(() -> inDealTab(home, FixedOfferFragment.TAG).getView().findViewById(R.id.belowContent).getVisibility() == View.VISIBLE);
        return inDealTab(home, FixedOfferFragment.TAG);
    }

    /** Requests 500 USD to buy through the API and accepts the best offer; its id. */
    static long fixOffer(String token) {
        RateApi api = BaseActivity.getRateApi();
        announceThroughApi(token, 500);
        ExchangeAnnouncementResponse accept = new ExchangeAnnouncementResponse();
        // The first offer in the customer's list is accepted by putting its offer id in as the
        // announcement id. That same id is returned.
        accept.setAnnouncementId(api.getListByCustomer(token).toBlocking().first().getEntityList().get(0).getOfferId());
        api.acceptOffer(token, accept).toBlocking().first();
        return accept.getAnnouncementId();
    }

    /** Seconds of a timer text: "59:37" or "1:00:00". */
    private static int seconds(String timer) {
        // Parts are read left to right, each multiplying the total by 60. So "1:00:00" gives 1,
        // then 60, then 3600, and "59:37" gives 59, then 59 × 60 + 37 = 3577.
        int seconds = 0;
        for (String part : timer.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part);
        }
        return seconds;
    }
}
