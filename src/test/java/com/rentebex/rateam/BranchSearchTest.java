/*
 * Branch search opened from More as a user opens it, with the device's location, GPS and
 * permission states, and the enable-location screen; then the radius rules.
 */
package com.rentebex.rateam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.pixplicity.easyprefs.library.Prefs;
import com.rentebex.rateam.views.activity.EnableGeoLocationActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.SearchBranchesActivity;
import com.rentebex.rateam.views.fragments.BranchMapFragment;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every search is reached through search(), which sets the permission and GPS state before the
 * home screen exists.
 */
public class BranchSearchTest extends AppTestBase {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void searchListsAndMapsBranchesNearTheLocation() {
        SearchBranchesActivity search = search(true, true);
        View list = search.findViewById(R.id.branchesLinearLayout);
        // Results appear 200 ms after they arrive, hence waitFor instead of a plain idle.
        waitFor(() -> !texts(list).isEmpty());
        // The branches within 1,250 m of the fix, nearest first.
        assertEquals(Arrays.asList("Ararat Valley Bank", "Republic Square Change", "Masis Savings Bank", "Sevan Credit Bank",
            "Kaskad Exchange", "Vernissage Change", "Hrazdan Trust Bank", "Kaskad Exchange"), titles(list));
        assertTrue(texts(list).containsAll(Arrays.asList("10 Amiryan St, Yerevan", "0.07 km", "Buy: 386", "Sell: 391")));
        // The banks filter keeps the same distance order, dropping the other entries after the 200
        // ms refresh.
        search.findViewById(R.id.banksRadioButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> banks = Arrays.asList("Ararat Valley Bank", "Masis Savings Bank", "Sevan Credit Bank", "Hrazdan Trust Bank");
        assertEquals(banks, titles(list));
        search.findViewById(R.id.mapImageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapView mapView = search.getSupportFragmentManager().findFragmentByTag(BranchMapFragment.FRAGMENT_TAG).getView()
            .findViewById(R.id.mapView);
        List<Marker> markers = new ArrayList<>();
        // The assertion right after this relies on the callback having run within the getMapAsync
        // call.
        mapView.getMapAsync(map -> markers.addAll(map.getMarkers()));
        // Four markers, one for each bank the filter left.
        assertEquals(4, markers.size());
        // Markers follow the list order, so the third marker's info window shows the third bank
        // with its own rates.
        markers.get(2).showInfoWindow();
        assertEquals(Arrays.asList(banks.get(2), "Buy: 385.5", "Sell: 390.5"), texts(mapView));
    }

    @Test
    public void searchWithoutPermissionGpsOrLocation() throws Exception {
        // Permission denied: the enable-location screen replaces the search.
        ActivityController<SearchBranchesActivity> denied = Robolectric.buildActivity(SearchBranchesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The request code is read back from the shadow, so the reply matches the request the
        // screen made. Both permissions are denied.
        int request = shadowOf(denied.get()).getLastRequestedPermission().requestCode;
        denied.get().onRequestPermissionsResult(request, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EnableGeoLocationActivity.class.getName(), nextStarted(denied.get()).getComponent().getClassName());
        assertTrue(denied.get().isFinishing());
        // GPS off: the dialog, and the search closes when it is dismissed with GPS still off.
        SearchBranchesActivity gpsOff = search(false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("GPS is disabled. Do you want to enable it?"));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gpsOff.isFinishing());
        // GPS turned on before the dialog goes away: the search goes on.
        SearchBranchesActivity gpsOn = search(false, true);
        // GPS is enabled while the dialog is still showing, and the state is checked on dismissal,
        // so the search continues.
        shadowOf((LocationManager) gpsOn.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> !texts(gpsOn.findViewById(R.id.branchesLinearLayout)).isEmpty());
        assertFalse(gpsOn.isFinishing());
        // No fix: the error.
        search(true, false);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
            .contains("Please enable location services to search branches."));
        // A search the server answers with an error hides the loader.
        answerEveryRequestWith(HttpURLConnection.HTTP_INTERNAL_ERROR);
        View loader = loader(search(true, true));
        waitFor(() -> loader.getVisibility() == View.GONE);
    }

    @Test
    public void enableLocationScreen() {
        EnableGeoLocationActivity screen = Robolectric.buildActivity(EnableGeoLocationActivity.class).setup().get();
        assertTrue(screenText(screen).contains("To search branches, please enable location services."));
        // The button opens the system location settings without closing the screen.
        screen.findViewById(R.id.enableButton).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(screen).getAction());
        assertFalse(screen.isFinishing());
        EnableGeoLocationActivity offers = Robolectric.buildActivity(EnableGeoLocationActivity.class,
            new Intent().putExtra("geolocation_for_offers", true)).setup().get();
        assertTrue(screenText(offers).contains("To get exchange offers, please enable location services."));
        // Back from the settings with the permission held, the screen closes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        ActivityController<EnableGeoLocationActivity> controller = Robolectric.buildActivity(EnableGeoLocationActivity.class).setup();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void radiusSnapsTo250MetreStepsAndIsStored() {
        SearchBranchesActivity search = search(true, true);
        View list = search.findViewById(R.id.branchesLinearLayout);
        waitFor(() -> !texts(list).isEmpty());
        // Count of branches at the default radius, kept so the narrower search can be recognised
        // once it has run.
        int found = titles(list).size();
        SeekBar seekBar = search.findViewById(R.id.searchRadiusSeekbar);
        TextView radius = search.findViewById(R.id.searchRadiusValueTextView);
        // The label runs 250 m ahead of the progress: progress 1000 reads "1,250 m". Setting 1130
        // drops to 1000 and 130 drops to 0, the lower 250 step each time, and 0 reads "250 m".
        assertEquals("1,250 m", radius.getText().toString());
        seekBar.setProgress(1130);
        assertEquals(1000, seekBar.getProgress());
        seekBar.setProgress(130);
        assertEquals(0, seekBar.getProgress());
        assertEquals("250 m", radius.getText().toString());
        // Storing and re-searching are driven by the stop-tracking callback, called here as a
        // finished drag would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // The progress (0) is stored, not the metres. The default 1000 only tells a missing value
        // apart.
        assertEquals(0, Prefs.getInt("pref_app_search_radius", 1000));
        waitFor(() -> titles(list).size() < found);
        assertEquals(Arrays.asList("Ararat Valley Bank"), titles(list));
        // A fresh search reads the stored radius back into its label.
        SearchBranchesActivity again = search(true, true);
        assertEquals("250 m", ((TextView) again.findViewById(R.id.searchRadiusValueTextView)).getText().toString());
    }

    /** SearchBranchesActivity as More's search button starts it, on a device with the given GPS state and fix. */
    private SearchBranchesActivity search(boolean gpsOn, boolean located) {
        Prefs.putBoolean("pref_app_is_show_tutorial", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(gpsOn);
        // The extra opens the pager on tab 3, whose fragment holds the search button that the next
        // line clicks.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        home.getPagerAdapter().getItem(3).getView().findViewById(R.id.seachBranchesButton).performClick();
        ActivityController<SearchBranchesActivity> controller = Robolectric.buildActivity(SearchBranchesActivity.class, nextStarted(home));
        // Only create runs first, so the location is in place before start and resume. With
        // located false there is no last known location.
        controller.create();
        LocationManager manager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        if (located) {
            shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, RatesTest.location());
        }
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the main looper in steps of 200 ms (the search shows its results 200 ms after they come). */
    private static void waitFor(Callable<Boolean> condition) {
        idleUntil(() -> {
            // Each round moves the looper clock on by 200 ms, since a plain idle does not advance
            // time for delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    private static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // Every row must hold a titleTextView, or this throws.
            titles.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        return titles;
    }
}
