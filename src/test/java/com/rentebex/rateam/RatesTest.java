/*
 * Rates page of Home as a user opens it: banks and exchange points lists, their map, the
 * central bank rates and a company's details, read against the local server's seed; then the
 * list's rules (ad slots, sorting, the outdated split).
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.model.CompanyModel;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.CompanyDetailsActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.fragments.CompanyListFragment;
import com.rentebex.rateam.views.fragments.MapFragment;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RatesTest extends AppTestBase {
    /**
     * Set by home(). Every helper that reads it needs home() or companyList() to run first in the
     * test.
     */
    private HomeActivity home;

    @Test
    public void bankRatesMarkBestOffersAndShowDistances() {
        // Index 0 is the banks tab. Its rows load with no location until the fix below arrives.
        View list = companyList(0);
        idleUntil(() -> texts(list).contains("Masis Savings Bank"));
        // A fix arrives; selecting the page reloads it a second later, now with the location.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> texts(list).contains("0.07 km"));
        // A row's texts in order are name, distance, buy rate and sell rate.
        assertEquals(Arrays.asList("Ararat Valley Bank", "0.07 km", "386", "391"), texts(row(list, "Ararat Valley Bank")));
        // The best rate in each column is coloured app_base_color. Masis has the best buy and
        // Sevan the best sell, while Sevan's buy is not coloured, so the highlight is set column
        // by column.
        int best = home.getResources().getColor(R.color.app_base_color);
        assertEquals(best, buy(row(list, "Masis Savings Bank")).getCurrentTextColor());
        assertEquals(best, sell(row(list, "Sevan Credit Bank")).getCurrentTextColor());
        assertFalse(best == buy(row(list, "Sevan Credit Bank")).getCurrentTextColor());
        // Four banks and one ad row.
        assertEquals(5, ((ViewGroup) list.findViewById(R.id.listLayout)).getChildCount());
        View tab = tab(0).getView();
        // Choosing a rate type or currency in its dialog reloads the rows. idleUntil waits for
        // Masis's rates to change to the new values.
        tab.findViewById(R.id.rateTypeTextView).performClick();
        pick("Non-cash");
        idleUntil(() -> texts(row(list, "Masis Savings Bank")).contains("388"));
        tab.findViewById(R.id.currencyTextView).performClick();
        pick("EUR");
        idleUntil(() -> texts(row(list, "Masis Savings Bank")).contains("417"));
        assertEquals("EUR", ((TextView) tab.findViewById(R.id.currencyTextView)).getText().toString());
    }

    @Test
    public void exchangePointsListOutdatedUnderOldRates() {
        // Index 1 is the exchange points tab. Unlike banks, it sorts outdated companies under an
        // "Old rates" heading.
        View list = companyList(1);
        idleUntil(() -> texts(list).contains("Old rates"));
        // names() strips rates, headers and distances, leaving names and headings in screen order.
        // Two points sit above the heading and two below.
        assertEquals(Arrays.asList("Kaskad Exchange", "Republic Square Change", "Old rates", "Zvartnots Exchange", "Vernissage Change"),
            names(texts(list)));
        // The opacity overlay is visible on a point below the heading and gone on one above it.
        assertEquals(View.VISIBLE, row(list, "Vernissage Change").findViewById(R.id.opacityView).getVisibility());
        assertEquals(View.GONE, row(list, "Kaskad Exchange").findViewById(R.id.opacityView).getVisibility());
        int best = home.getResources().getColor(R.color.app_base_color);
        assertEquals(best, buy(row(list, "Kaskad Exchange")).getCurrentTextColor());
        assertEquals(best, sell(row(list, "Republic Square Change")).getCurrentTextColor());
        tab(1).getView().findViewById(R.id.rateTypeTextView).performClick();
        // Wholesale rates replace the cash ones in the rows once the reload finishes.
        pick("Wholesale");
        idleUntil(() -> texts(row(list, "Kaskad Exchange")).contains("389.8"));
    }

    @Test
    public void mapShowsAMarkerPerCompanyWithItsRates() throws Exception {
        View list = companyList(0);
        idleUntil(() -> texts(list).contains("Masis Savings Bank"));
        View button = tab(0).getView().findViewById(R.id.mapImageButton);
        // The click adds the map fragment. The looper is idled so the transaction commits before
        // the fragment is looked up by MapFragment.TAG plus the tab index.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment map = tab(0).getChildFragmentManager().findFragmentByTag(MapFragment.TAG + 0);
        MapView mapView = map.getView().findViewById(R.id.mapView);
        List<Marker> markers = new ArrayList<>();
        // The assertion right after relies on the callback having run by the time getMapAsync
        // returns.
        mapView.getMapAsync(googleMap -> markers.addAll(googleMap.getMarkers()));
        assertEquals(4, markers.size());
        // Markers come in the order they were added, which puts Masis at index 2 and Ararat at
        // index 0.
        Marker masis = markers.get(2);
        assertEquals("Masis Savings Bank", masis.getTitle());
        Marker ararat = markers.get(0);
        assertEquals("Ararat Valley Bank", ararat.getTitle());
        // Clearing Glide's memory cache forces a real load, so the icon_exchange_offices
        // placeholder shows first and idleUntil can wait for the logo to replace it.
        Glide.get(home).clearMemory();
        masis.showInfoWindow();
        assertTrue(texts(mapView).containsAll(Arrays.asList("Masis Savings Bank", "Buy: 387", "Sell: 392")));
        ImageView logo = mapView.findViewById(R.id.companyImageView);
        idleUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.icon_exchange_offices);
        Bitmap masisLogo = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Ararat's logo, asked for when its window opened, arrives after Masis's window took its place.
        ararat.showInfoWindow();
        masis.showInfoWindow();
        // 1500 ms gives Ararat's stale request time to finish. The same-bitmap check then shows a
        // late result does not overwrite the window now shown.
        idleFor(1500);
        assertSame(masisLogo, ((BitmapDrawable) logo.getDrawable()).getBitmap());
        shadowOf(Looper.getMainLooper()).idle();
        // A second click on the same button removes the map fragment again.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tab(0).getChildFragmentManager().findFragmentByTag(MapFragment.TAG + 0));
    }

    @Test
    public void centralBankRatesWithAnAdAfterSixRows() throws Exception {
        home();
        // Index 2 among the rates page's child fragments is the central bank rates.
        Fragment cba = ratesPage().getChildFragmentManager().getFragments().get(2);
        ViewGroup rows = cba.getView().findViewById(R.id.cbaRatesLinearLayout);
        idleUntil(() -> rows.getChildCount() > 0);
        // Ten children: nine currency rows plus an ad slot at index 6, after the first six rows.
        // The rows go on at index 7.
        assertEquals(10, rows.getChildCount());
        assertEquals(Arrays.asList("1 US Dollar", "388.75"), texts(rows.getChildAt(0)));
        assertTrue(rows.getChildAt(6).findViewById(R.id.webView) != null);
        assertEquals(Arrays.asList("10 Japanese Yen", "26.10"), texts(rows.getChildAt(7)));
        // A refresh the server answers with an error stops the spinner and keeps the rows.
        answerEveryRequestWith(HttpURLConnection.HTTP_INTERNAL_ERROR);
        SwipeRefreshLayout swipe = cba.getView().findViewById(R.id.swipeRefreshLayout);
        // The spinner is set by hand and onRefresh called directly, as a pull would. The fragment
        // must clear the spinner even when the request fails.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) cba).onRefresh();
        idleUntil(() -> !swipe.isRefreshing());
        assertEquals(10, rows.getChildCount());
        // A first load that fails leaves the progress for the list, where a pull tries again.
        home();
        View failed = ratesPage().getChildFragmentManager().getFragments().get(2).getView();
        idleUntil(() -> failed.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    @Test
    public void companyDetailsShowBranchHoursPhonesAndRates() {
        View list = companyList(0);
        idleUntil(() -> texts(list).contains("Masis Savings Bank"));
        row(list, "Masis Savings Bank").performClick();
        // Tapping a row starts CompanyDetailsActivity. Building the activity from that same intent
        // passes the company's extras on.
        Intent intent = nextStarted(home);
        assertEquals(CompanyDetailsActivity.class.getName(), intent.getComponent().getClassName());
        CompanyDetailsActivity details = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        idleUntil(() -> screenText(details).contains("Northern"));
        String text = screenText(details);
        assertTrue(text, text.contains("Masis Savings Bank | Head office | Masis Savings Bank | 3 Northern Ave, Yerevan"));
        assertTrue(text, text.contains("Mon - Fri  09:30-17:00 | Sat - Sun  11:00-15:00"));
        assertTrue(text, text.contains("USD | 387 | 392"));
        details.findViewById(R.id.callButton).performClick();
        // The branch lists two numbers, the second after a comma and a space.
        pick("+37410543301");
        Intent call = nextStarted(details);
        // The dial intent's scheme-specific part must be the second number alone, without the
        // space that followed the comma.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("+37410543301", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void listRulesAdsSortingAndOutdatedSplit() {
        View list = companyList(0);
        idleUntil(() -> texts(list).contains("Masis Savings Bank"));
        CompanyListFragment banks = (CompanyListFragment) tab(0).getChildFragmentManager().getFragments().get(0);
        // showCompanies replaces the list with C1..C13 straight away, with no idle needed.
        banks.showCompanies(companies(1));
        ViewGroup rows = list.findViewById(R.id.listLayout);
        // Banks keep outdated ones in the list: 13 rows and ads after the 6th and 12th company.
        assertEquals(15, rows.getChildCount());
        // Children 0-5 are C1..C6 and child 6 is the first ad. Children 7-12 are C7..C12 and child
        // 13 is the second ad; C13 at 14 gives 15 children.
        assertEquals(View.VISIBLE, rows.getChildAt(6).findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(13).findViewById(R.id.webView).getVisibility());
        assertFalse(texts(list).contains("Old rates"));
        // Buy rates run from 100 (C13) to 112 (C11). The first click sorts ascending, putting 100
        // on top, and the second reverses the order, putting 112 on top. The outdated C13 sorts
        // among the others.
        list.findViewById(R.id.buyFilterTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", buy(rows.getChildAt(0)).getText().toString());
        list.findViewById(R.id.buyFilterTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("112", buy(rows.getChildAt(0)).getText().toString());
        // Sell rates fall from 199 (C1) to 187 (C13). C13 on top shows the first click on sell
        // sorts ascending.
        list.findViewById(R.id.sellFilterTextView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C13", texts(rows.getChildAt(0)).get(0));
        // Exchange points split the outdated ones off under their own heading, with their own ad.
        CompanyListFragment points = (CompanyListFragment) tab(1).getChildFragmentManager().getFragments().get(0);
        idleUntil(() -> texts(points.getView()).contains("Old rates"));
        // For C7..C13, the six fresh companies stay above the heading and C13, the only outdated
        // one, goes below it.
        points.showCompanies(companies(7));
        assertEquals(Arrays.asList("C7", "C8", "C9", "C10", "C11", "C12", "Old rates", "C13"), names(texts(points.getView())));
    }

    /** Companies C{from}..C13 with mixed buy rates, falling sell rates, the last one outdated. */
    private static List<CompanyModel> companies(int from) {
        // Since 7 and 13 share no factor, (i*7)%13 for i = 1..13 hits every value 0..12 once. From
        // 1, buy rates are therefore distinct, from 100 (i=13) to 112 (i=11); sell is 200 - i,
        // from 199 down to 187.
        List<CompanyModel> companies = new ArrayList<>();
        for (int i = from; i <= 13; i++) {
            companies.add(new CompanyModel().setTitle("C" + i).setBuy(100 + (i * 7) % 13).setSell(200 - i).setOutdated(i == 13));
        }
        return companies;
    }

    private void home() {
        // English makes the labels match the literals in the tests. Granting both location
        // permissions lets the page use the simulated fix.
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        SessionManager.setLanguage("en");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        // The tab extra is 1, the same pager index that ratesPage() reads.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 1)).setup().get();
    }

    static Location location() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.1792);
        location.setLongitude(44.5086);
        // The current time stamps the fix as fresh.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private Fragment ratesPage() {
        return home.getPagerAdapter().getItem(1);
    }

    /**
     * Index 0 is banks and index 1 is exchange points, as the tests use them.
     */
    private Fragment tab(int type) {
        return ratesPage().getChildFragmentManager().getFragments().get(type);
    }

    private View companyList(int type) {
        // Each call builds a new Home, so a test calls it once and keeps the returned list.
        home();
        return tab(type).getChildFragmentManager().findFragmentByTag(CompanyListFragment.className + type).getView();
    }

    private static View row(View list, String name) {
        ViewGroup rows = list.findViewById(R.id.listLayout);
        // Only direct children of listLayout are scanned. Ads and headings have no
        // companyNameTextView and are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.companyNameTextView);
            if (title != null && title.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    private static TextView buy(View row) {
        return row.findViewById(R.id.companyBuyTextView);
    }

    private static TextView sell(View row) {
        return row.findViewById(R.id.companySellTextView);
    }

    /** The company names and headings of a list's texts (rates and headers left out). */
    private static List<String> names(List<String> texts) {
        List<String> names = new ArrayList<>();
        for (String text : texts) {
            // Drops texts made only of digits, dots and commas, the Distance, Buy and Sell
            // headers, and anything ending in " km".
            if (!text.matches("[\\d.,]+|Distance|Buy|Sell|.* km")) {
                names.add(text);
            }
        }
        return names;
    }

    /** Clicks the entry of the shown list dialog that has the text. */
    static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView listView = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Item views come from the adapter, not the list, so items work even if the dialog's
            // list was never laid out.
            View item = listView.getAdapter().getView(i, null, listView);
            if (texts(item).contains(text)) {
                View root = item.findViewById(R.id.rootLayout);
                // performClick returns false when no click listener is set. The fallback then
                // reaches an OnItemClickListener on the list, and the looper is idled so the
                // choice takes effect.
                if (!(root != null ? root : item).performClick()) {
                    listView.performItemClick(item, i, i);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the dialog");
    }

    /**
     * Depth-first, parents before children. Returns the first match, or null when the tree has
     * none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
