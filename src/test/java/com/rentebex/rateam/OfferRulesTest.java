/*
 * Rules the exchange request and its offers rest on: the ranking of offers into slots, the
 * countdown, an offer that is gone, no offers, the amount and its limits, and the rating rules.
 * Offers reach the list as the search hands them to DealFragment.
 */
package com.rentebex.rateam;

import static com.rentebex.rateam.ExchangeRequestTest.PHONE;
import static com.rentebex.rateam.ExchangeRequestTest.announceThroughApi;
import static com.rentebex.rateam.ExchangeRequestTest.clickDialog;
import static com.rentebex.rateam.ExchangeRequestTest.idle;
import static com.rentebex.rateam.ExchangeRequestTest.inDealTab;
import static com.rentebex.rateam.ExchangeRequestTest.openHome;
import static com.rentebex.rateam.ExchangeRequestTest.search;
import static com.rentebex.rateam.StartAndHomeTest.storePage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.ExchangeOffer;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.server.RatesState;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.RateFinishedTransactionByCustomerOrByExchangeActivity;
import com.rentebex.rateam.views.activity.SearchExchangesActivity;
import com.rentebex.rateam.views.activity.ViewOfferActivity;
import com.rentebex.rateam.views.fragments.ExchangeOffersListFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * showOffers opens Home only while the field is null. Several showOffers calls in one test
 * therefore feed the same Home and the same list.
 */
public class OfferRulesTest extends AppTestBase {
    private HomeActivity home;
    private String token;

    @Test
    public void offersAreRankedIntoSlots() {
        // BEST takes the joined slot; a CLOSEST before it and a BESTRATE after it are ordinary.
        View list = showOffers(offer(1, "CLOSEST", 600), offer(2, "BEST", 600), offer(3, "BESTRATE", 600));
        assertEquals(View.VISIBLE, list.findViewById(R.id.bestAndClosestJoinedLayout).getVisibility());
        // Index 1 of the slot's texts is the organization name.
        assertEquals("Exchange 2", texts(list.findViewById(R.id.bestAndClosestJoinedLayout)).get(1));
        // While BEST fills the joined slot, the separate best slot stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.bestExchangeLayout).getVisibility());
        // Ordinary offers keep the order they were given in.
        assertEquals(Arrays.asList("Exchange 1", "Exchange 3"), ordinaryNames(list));
        // Without BEST: the first BESTRATE and the first CLOSEST get their own slots, the rest is ordinary.
        list = showOffers(offer(1, "ORDINARY", 600), offer(2, "CLOSEST", 600), offer(3, "BESTRATE", 600), offer(4, "CLOSEST", 600));
        // Without a BEST offer, the joined slot is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.bestAndClosestJoinedLayout).getVisibility());
        assertEquals("Exchange 3", texts(list.findViewById(R.id.bestExchangeLayout)).get(1));
        assertEquals("Exchange 2", texts(list.findViewById(R.id.closestExchangeLayout)).get(1));
        // The spacer is visible here, where both separate slots are filled.
        assertEquals(View.VISIBLE, list.findViewById(R.id.spacer).getVisibility());
        assertEquals(Arrays.asList("Exchange 1", "Exchange 4"), ordinaryNames(list));
        // 39,000 AMD is the offer's own exchangedAmount, and its distance of 1500 is shown as 1.5
        // km.
        assertTrue(texts(list).containsAll(Arrays.asList("I want to buy", "100 USD", "39,000 AMD", "1.5 km")));
    }

    @Test
    public void countdownEndsInTimeOver() {
        // 65 seconds left shows as 01:05.
        View list = showOffers(offer(1, "BEST", 65));
        TextView timer = list.findViewById(R.id.timerTextView);
        assertEquals("01:05", timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds later, 65 − 6 = 59 shows as 00:59.
        assertEquals("00:59", timer.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.timeIsOverLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Sixty more seconds stop the timer at 00:00 and bring up the time-over overlay with its
        // opacity view.
        assertEquals("00:00", timer.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.timeIsOverLayout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.opacityView).getVisibility());
        // Repeat sends the same request again from a new Home.
        list.findViewById(R.id.repeatRequestButton).performClick();
        Intent repeat = nextStarted(home);
        // Repeat starts a new Home and finishes this one.
        assertTrue(home.isFinishing());
        Robolectric.buildActivity(HomeActivity.class, repeat).setup();
        idle();
        // The new Home, built from the repeat intent, starts the search at once.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchExchangesActivity.class.getName(), search.getComponent().getClassName());
        // The amount is the 100 that showOffers stored as the last transaction.
        assertEquals(100, ((CurrencyExchangeModel) search.getSerializableExtra("extra_request_model")).getAmount(), 0);
    }

    @Test
    public void goneOfferIsRemoved() {
        // These offers come from the server, so a withdrawal made on the server makes the accept
        // fail.
        List<ExchangeOffer> offers = announce();
        View list = showOffers(offers.toArray(new ExchangeOffer[0]));
        // The first offer is the one in the joined slot, whose accept button is clicked next.
        server.withdrawOffer(offers.get(0).getOfferId());
        list.findViewById(R.id.bestAndClosestJoinedAcceptButton).performClick();
        idle();
        // Confirming the accept is what reaches the server and brings up the gone-offer message.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("Please select another offer.");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The withdrawn offer leaves the joined slot, which hides; the other three stay ordinary.
        assertEquals(View.GONE, list.findViewById(R.id.bestAndClosestJoinedLayout).getVisibility());
        assertEquals(Arrays.asList("Kaskad Exchange", "Vernissage Change", "Zvartnots Exchange"), ordinaryNames(list));
        // Gone while its details were open: the details report it and the list drops it.
        server.withdrawOffer(offers.get(1).getOfferId());
        ((ViewGroup) list.findViewById(R.id.ordinaryExchangesLayout)).getChildAt(0).performClick();
        Intent details = nextStarted(home);
        ViewOfferActivity offerActivity = Robolectric.buildActivity(ViewOfferActivity.class, details).setup().get();
        idle();
        offerActivity.findViewById(R.id.acceptButton).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        awaitDialog("Please select another offer.");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The details screen's result tells Home which offer went, and the list then drops it.
        shadowOf(home).receiveResult(details, shadowOf(offerActivity).getResultCode(), shadowOf(offerActivity).getResultIntent());
        idle();
        assertEquals(Arrays.asList("Vernissage Change", "Zvartnots Exchange"), ordinaryNames(list));
        // Losing offers does not move the server's page off OFFERS.
        assertEquals("OFFERS", server.page(token));
        // Back asks before the offers are turned down.
        home.onBackPressed();
        // The positive button turns the offers down; the server's page becomes DEFAULT and the
        // list is removed.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "DEFAULT".equals(server.page(token)));
        assertNull(inDealTab(home, ExchangeOffersListFragment.TAG));
    }

    @Test
    public void backWaitsWhileTheOffersLoad() {
        // An open announcement plus a stored OFFERS page make Home open on the offers list and
        // load it.
        token = signIn(PHONE);
        announceThroughApi(token, 500);
        storePage(PageEnum.OFFERS);
        // The requests wait until the test lets them run.
        TestScheduler requests = new TestScheduler();
        // Every io scheduler is swapped for the test scheduler, so requests queue until
        // triggerActions.
        RxJavaHooks.setOnIOScheduler(scheduler -> requests);
        try {
            home = openHome();
            home.onBackPressed();
            idle();
        } finally {
            // Reset in finally, so the hook is removed even when opening Home throws.
            RxJavaHooks.reset();
        }
        // The queued requests run only after back was pressed; the list must still appear.
        requests.triggerActions();
        // Here the list is looked up in Home's own fragment manager rather than the deal tab's.
        idleUntil(() -> texts(home.getSupportFragmentManager().findFragmentByTag(ExchangeOffersListFragment.TAG).getView())
            .contains("500 USD"));
    }

    @Test
    public void noOffersShowsNearbyExchanges() {
        token = signIn(PHONE);
        home = openHome();
        SearchExchangesActivity search = search(home, "1500");
        // The countdown starts when the server's answer is in.
        idleUntil(() -> screenText(search).contains("Your request was sent to"));
        // Every offer is withdrawn after the server's answer but before the countdown ends, so the
        // search returns none.
        for (RatesState.Offer offer : server.offers()) {
            server.withdrawOffer(offer.id);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idleUntil(search::isFinishing);
        shadowOf(home).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // With no offers, the list shows eight nearby exchange rows.
        idleUntil(() -> ((ViewGroup) inDealTab(home, ExchangeOffersListFragment.TAG).getView().findViewById(R.id.emptyPageNearbyExchangesLayout)).getChildCount() == 8);
        View list = inDealTab(home, ExchangeOffersListFragment.TAG).getView();
        assertEquals(View.GONE, list.findViewById(R.id.offersLayout).getVisibility());
        List<String> nearest = texts(((ViewGroup) list.findViewById(R.id.emptyPageNearbyExchangesLayout)).getChildAt(0));
        // The nearest row shows rate 390 and 585,000 AMD, which is 1,500 × 390.
        assertEquals(Arrays.asList("Republic Square Change", "390", "585,000 AMD"), nearest.subList(0, 3));
        assertTrue(texts(list).containsAll(Arrays.asList("I want to buy", "1,500 USD")));
        list.findViewById(R.id.seeAllExchangesButton).performClick();
        idle();
        // See all moves the pager to page 1 and drops the offers list from the deal tab.
        assertEquals(1, home.getViewPager().getCurrentItem());
        assertNull(inDealTab(home, ExchangeOffersListFragment.TAG));
    }

    @Test
    public void amountIsParsedAndLimited() {
        token = signIn(PHONE);
        home = openHome();
        View deal = inDealTab(home, "DealFragmentTag").getView();
        EditText amount = deal.findViewById(R.id.amountEdittext);
        amount.setText("1234567.5");
        // The amount is grouped by thousands and keeps its decimal part.
        assertEquals("1,234,567.5", amount.getText().toString());
        assertTrue(deal.findViewById(R.id.getOffersButton).isEnabled());
        amount.setText("");
        // An empty amount disables the button.
        assertFalse(deal.findViewById(R.id.getOffersButton).isEnabled());
        // EUR from the currency picker; 20 is under its limit.
        deal.findViewById(R.id.currencyTextView).performClick();
        idle();
        ListView currencies = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the dialog's content is the currency list, and its row 1 gives the
        // currency asserted next.
        currencies.getChildAt(1).performClick();
        assertEquals("EUR", ((TextView) deal.findViewById(R.id.currencyTextView)).getText().toString());
        SearchExchangesActivity search = search(home, "20");
        awaitDialog("The request amount can be from 50 EUR to 10,000 EUR.");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Under the limit, the search closes after the dialog and nothing reaches the server.
        assertTrue(search.isFinishing());
        assertTrue(server.announcements().isEmpty());
        // The grouped text "1,250.5" is sent as 1250.5.
        search(home, "1,250.5");
        idleUntil(() -> server.announcements().size() == 1);
        assertEquals(1250.5, server.announcements().get(0).amount, 0);
        assertEquals("EUR", server.announcements().get(0).currencyCode);
        // A second request while one runs.
        search = search(home, "100");
        // A second request while one runs fails with the general error, and the server keeps one
        // announcement.
        awaitDialog("Something went wrong. Please try again.");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(search.isFinishing());
        assertEquals(1, server.announcements().size());
    }

    @Test
    public void reasonsOnlyForThreeStarsOrLess() {
        token = signIn(PHONE);
        // The offer is accepted through the API, and then the organization finishes it on the
        // server.
        FixedOfferTest.fixOffer(token);
        server.finishByOrganization(token);
        // Built with no intent, the rating screen finds the finished deal on its own.
        RateFinishedTransactionByCustomerOrByExchangeActivity rate =
            Robolectric.buildActivity(RateFinishedTransactionByCustomerOrByExchangeActivity.class).setup().get();
        ViewGroup reasons = rate.findViewById(R.id.problemsListLayout);
        // The reasons arrive after setup; this deal has five.
        idleUntil(() -> reasons.getChildCount() == 5);
        assertTrue(screenText(rate).contains("The transaction was closed"));
        assertFalse(rate.findViewById(R.id.rateButton).isEnabled());
        rate.onBackPressed();
        // Back does nothing before a rating is given.
        assertFalse(rate.isFinishing());
        tapStars(rate.findViewById(R.id.normalRatingBar), 3);
        // Three stars swap the normal layout for the one with reasons.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.badRatingLayout).getVisibility());
        assertEquals(View.GONE, rate.findViewById(R.id.normalRatingLayout).getVisibility());
        reasons.getChildAt(0).performClick();
        reasons.getChildAt(1).performClick();
        // A second click on a row unticks it: row 0 is ticked, row 1 is ticked, then row 0 is
        // unticked.
        reasons.getChildAt(0).performClick();
        // Up to 4 stars: the normal layout again, and the ticked reasons are not sent.
        tapStars(rate.findViewById(R.id.badRatingBar), 4);
        // Four stars bring back the normal layout.
        assertEquals(View.VISIBLE, rate.findViewById(R.id.normalRatingLayout).getVisibility());
        assertTrue(screenText(rate).contains("Please rate"));
        rate.findViewById(R.id.rateButton).performClick();
        idleUntil(() -> server.ratings().size() == 1);
        assertEquals(4, server.ratings().get(0).rating);
        assertEquals(Collections.emptyList(), server.ratings().get(0).reasons);
        // The rating carries FINISHED, because the organization closed the deal.
        assertEquals("FINISHED", server.ratings().get(0).statusCode);
    }

    /** The offers handed to DealFragment as the search does, for 100 USD to buy; the list shown. */
    private View showOffers(ExchangeOffer... offers) {
        // Only the first call signs in and opens Home.
        if (home == null) {
            token = signIn(PHONE);
            home = openHome();
        }
        CurrencyExchangeModel request = new CurrencyExchangeModel();
        request.setCurrencyId(48);
        request.setExchangeType(TransactionTypeEnum.BUY);
        request.setAmount(100);
        // The request is stored as the last transaction, as the search would leave it.
        SessionManager.setLastTransaction(request);
        // DealFragment's onActivityResult is called directly with request code 1, RESULT_OK and
        // the offers under extra_offers, with no search screen involved.
        inDealTab(home, "DealFragmentTag").onActivityResult(1, Activity.RESULT_OK,
            new Intent().putExtra("extra_offers", new ArrayList<>(Arrays.asList(offers))));
        idle();
        // The list fragment is looked up after an idle, once DealFragment has shown it.
        return inDealTab(home, ExchangeOffersListFragment.TAG).getView();
    }

    private static ExchangeOffer offer(long id, String rank, long timeLeft) {
        // Gson reads the unquoted keys here. Each offer is named "Exchange " plus its id, and all
        // share amount 100, rate 390, 39,000 AMD and distance 1500.
        return new Gson().fromJson("{offerId:" + id + ",rank:" + rank + ",timeLeft:" + timeLeft + ",organizationName:'Exchange " + id
            + "',currencyCode:'usd',amount:100,offeredRate:390,exchangedAmount:39000,distance:1500}", ExchangeOffer.class);
    }

    /** 1,500 USD to buy asked through the API; the offers the server gives. */
    private List<ExchangeOffer> announce() {
        token = signIn(PHONE);
        home = openHome();
        announceThroughApi(token, 1500);
        // The customer's offers as the API lists them after the announcement.
        return BaseActivity.getRateApi().getListByCustomer(token).toBlocking().first().getEntityList();
    }

    private static List<String> ordinaryNames(View list) {
        List<String> names = new ArrayList<>();
        ViewGroup rows = list.findViewById(R.id.ordinaryExchangesLayout);
        // Only even-indexed children are read: six children give three names.
        for (int i = 0; i < rows.getChildCount(); i += 2) {
            // The first text of a row is its organization name.
            names.add(texts(rows.getChildAt(i)).get(0));
        }
        return names;
    }

    private static void awaitDialog(String message) {
        // Passes only when the latest dialog is showing with exactly this message; a dialog
        // already on screen with another message does not count.
        idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
            && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(message));
    }

    /** A tap on the given star of a rating bar. */
    static void tapStars(View bar, int stars) {
        // The x aims at the middle of the given star out of five. For a width of 500 with no
        // padding and two stars, x = 500 × 1.5 / 5 = 150, the middle of the second fifth.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (stars - 0.5f) / 5;
        // A down and an up at the same point, y = 1, make one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        // Runs what the tap posted before the caller checks the layouts.
        idle();
    }
}
