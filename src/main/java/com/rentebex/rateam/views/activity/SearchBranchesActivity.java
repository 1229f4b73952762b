/*
 * Finds bank and exchange-office branches near the device for a chosen currency and radius, and
 * shows them in a list fragment or a map fragment sharing one frame. onCreate prepares the radius
 * control and views, then the permission result leads, once GPS is on, to a GoogleApiClient whose
 * callbacks are this activity. The first connection with a location calls setCurrency, which shows
 * the loader and calls loadBranches. The response is stored in branches and pushed to whichever
 * fragments are attached after a 200 ms delay. Radio buttons, the currency picker and the radius
 * seek bar all change state shared through the fields below and trigger a refresh or a reload.
 */
package com.rentebex.rateam.views.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.pixplicity.easyprefs.library.Prefs;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.TextView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.SearchBranch;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.views.adapters.LocalCurrencyDialogAdapter;
import com.rentebex.rateam.views.fragments.BranchMapFragment;
import com.rentebex.rateam.views.fragments.SearchBranchesListFragment;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchBranchesActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Radius granularity in meters: seek bar progress is snapped to multiples of this, and the
     * radius sent to the API is progress plus one step, so progress 0 means 250 m.
     */
    private static final int SEARCH_RADIUS_STEP = 250;
    @BindView(R.id.banksRadioButton)
    RadioButton banksRadioButton;
    @BindView(R.id.exchangeOfficesRadioButton)
    RadioButton exchangeOfficesRadioButton;
    @BindView(R.id.allRadioButton)
    RadioButton allRadioButton;
    @BindView(R.id.currencyTextView)
    TextView currencyTextView;
    @BindView(R.id.mapImageButton)
    ImageButton mapImageButton;
    @BindView(R.id.searchRadiusSeekbar)
    SeekBar searchRadiusSeekbar;
    @BindView(R.id.searchRadiusValueTextView)
    TextView searchRadiusValueTextView;

    // 0 = banks, 1 = exchange offices, 3 = all
    private int searchType = 3;
    /**
     * Stays null until permission is granted and GPS is on, which is why onStart and onStop check
     * for null.
     */
    private GoogleApiClient apiClient;
    /**
     * Both coordinates stay 0.0 until a location arrives, and onConnected treats a latitude of 0.0
     * as having no location.
     */
    private double latitude;
    private double longitude;
    /**
     * Null until the first successful response; the list/map toggle and the radius reload do
     * nothing while it is null.
     */
    private List<SearchBranch> branches;
    private String currency;
    /**
     * Always the seek bar progress plus SEARCH_RADIUS_STEP once setupSearchRadius has run.
     */
    private int searchRadius;

    /**
     * Holds 0, 1 or 3, as set by the three radio handlers.
     */
    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * setupSearchRadius runs before any request can be made, so searchRadius already includes the
     * step when loadBranches first reads it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoader();
        setToolbarTitle();
        setupSearchRadius();
        currency = getCurrency();
        setUpViews();
        // The Boolean passed to this callback decides, in handlePermissionResult, whether location
        // setup goes on or the screen is replaced.
        new RxPermissions(this).request(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(granted -> {
            handlePermissionResult(granted);
        });
    }

    /**
     * On true with GPS off, a dialog is shown and GPS is checked again when it is dismissed; with
     * GPS on, the client is built with this activity as both callback and failure listener and
     * connected. On false, EnableGeoLocationActivity replaces this screen.
     */
    private void handlePermissionResult(Boolean granted) {
        if (granted) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                DialogUtils.showGpsDisabledDialog(this).setOnDismissListener(dialogInterface -> onGpsDialogDismissed(locationManager, dialogInterface));
            } else {
                apiClient = new GoogleApiClient.Builder(this, this, this).addApi(LocationServices.API).build();
                apiClient.connect();
            }
        } else {
            hideLoader();
            startActivity(new Intent(this, EnableGeoLocationActivity.class));
            finish();
        }
    }

    /**
     * The screen is closed if GPS is still off when the dialog goes away; once it is on, the
     * location client is connected as after a granted permission.
     */
    private void onGpsDialogDismissed(LocationManager locationManager, DialogInterface dialogInterface) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            hideLoader();
            finish();
        } else {
            handlePermissionResult(true);
        }
    }

    /**
     * The list fragment is added under the same tag that pushBranchesToFragments looks up;
     * shouldSetUpViews returns false, so onCreate calls this itself.
     */
    @Override
    protected void setUpViews() {
        AppUtils.replaceFragment(SearchBranchesListFragment.newInstance(), R.id.searchBranchesFrameLayout, getSupportFragmentManager(), "searchBranchesList");
        banksRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onBanksChecked(buttonView, isChecked));
        exchangeOfficesRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onExchangeOfficesChecked(buttonView, isChecked));
        allRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onAllChecked(buttonView, isChecked));
    }

    /**
     * Each radio handler acts only when its button becomes checked and unchecks the other two by
     * hand; those unchecks call the other listeners with false, which they ignore, so the calls do
     * not loop.
     */
    private void onBanksChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setSearchType(0);
            exchangeOfficesRadioButton.setChecked(false);
            allRadioButton.setChecked(false);
            refreshFragments();
        }
    }

    private void onExchangeOfficesChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setSearchType(1);
            banksRadioButton.setChecked(false);
            allRadioButton.setChecked(false);
            refreshFragments();
        }
    }

    private void onAllChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setSearchType(3);
            banksRadioButton.setChecked(false);
            exchangeOfficesRadioButton.setChecked(false);
            refreshFragments();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the client does not exist yet; this reconnects it after a stop.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_branches;
    }

    @Override
    protected boolean shouldSetUpViews() {
        return false;
    }

    private void setToolbarTitle() {
        this.setToolbarTitle(R.string.branch_search);
    }

    /**
     * Both permissions are checked again, since the client can connect later than the grant. The
     * first connection (branches still null) starts the load through setCurrency; later reconnects
     * only restart location updates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            // Covers both a null last location and a fix never received, since latitude then keeps
            // its initial 0.0.
            if (latitude == 0.0) {
                hideLoader();
                DialogUtils.showMessageDialog("Error", getResources().getString(R.string.please_enable_location_services_to_search_branches), this, false);
            } else {
                if (branches == null) {
                    setCurrency(getCurrency());
                }
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        hideLoader();
        DialogUtils.showMessageDialog("Error", getResources().getString(R.string.please_enable_location_services_to_search_branches), this, false);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        hideLoader();
        DialogUtils.showMessageDialog("Error", getResources().getString(R.string.please_enable_location_services_to_search_branches), this, false);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Sends currency, coordinates and searchRadius to the rate API. The loader is hidden on every
     * answer; a successful non-null body replaces branches and refreshes the fragments.
     */
    public void loadBranches() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 3);
        map.put("currency", currency);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("lang", currency);
        map.put("r", searchRadius);

        getRateApi(false).searchBranches(map).enqueue(new Callback<List<SearchBranch>>() {
            @Override
            public void onResponse(Call<List<SearchBranch>> call, Response<List<SearchBranch>> response) {
                hideLoader();
                if (response == null) return;
                if (response.body() == null) return;
                if (!response.isSuccessful()) return;
                branches = response.body();
                refreshFragments();
            }

            @Override
            public void onFailure(Call<List<SearchBranch>> call, Throwable t) {
                hideLoader();
            }
        });
    }

    /**
     * The push runs 200 ms later through a Handler bound to the calling thread's looper, here the
     * main thread.
     */
    private void refreshFragments() {
        new Handler().postDelayed(() -> pushBranchesToFragments(), 200);
    }

    /**
     * Only fragments currently attached under their tags receive the list; instanceof also fails
     * on null, so a missing map fragment is skipped.
     */
    private void pushBranchesToFragments() {
        Fragment searchBranchesListFragment = getSupportFragmentManager().findFragmentByTag("searchBranchesList");
        if (searchBranchesListFragment instanceof SearchBranchesListFragment) {
            ((SearchBranchesListFragment) searchBranchesListFragment).setBranches(branches);
        }
        Fragment mapFragment = getSupportFragmentManager().findFragmentByTag(BranchMapFragment.FRAGMENT_TAG);
        if (mapFragment instanceof BranchMapFragment) {
            ((BranchMapFragment) mapFragment).setBranches(branches);
        }
    }

    /**
     * With no map fragment attached, the map is pushed onto the back stack with branches under
     * "data" and the icon switches to the list; otherwise the back stack is popped back to the
     * list.
     */
    @OnClick(R.id.mapImageButton)
    void onListOrMapClick() {
        if (branches == null) return;

        BranchMapFragment branchMapFragment = (BranchMapFragment) getSupportFragmentManager().findFragmentByTag(BranchMapFragment.FRAGMENT_TAG);
        if (branchMapFragment == null) {
            mapImageButton.setImageResource(R.drawable.ic_list);
            Bundle args = new Bundle();
            args.putSerializable("data", (Serializable) branches);
            AppUtils.replaceFragmentWithBackStack(BranchMapFragment.newInstance(args), R.id.searchBranchesFrameLayout, getSupportFragmentManager(), BranchMapFragment.FRAGMENT_TAG);
        } else {
            mapImageButton.setImageResource(R.drawable.ic_map);
            getSupportFragmentManager().popBackStack();
        }
    }

    @OnClick(R.id.currencyTextView)
    void onCurrencyToolbarClick() {
        showCurrencyPicker();
    }

    /**
     * Nothing is shown if createDialog returns null. The adapter gets the current currency, and a
     * selection is routed to onCurrencySelected.
     */
    private void showCurrencyPicker() {
        ListView listView = new ListView(this);
        Dialog dialog = DialogUtils.createDialog(listView, this);
        if (dialog == null) return;
        LocalCurrencyDialogAdapter adapter = new LocalCurrencyDialogAdapter(this, dialog, currency);
        listView.setAdapter(adapter);
        adapter.setListener(s -> onCurrencySelected(s));
        listView.setAdapter(adapter);
        listView.setBackgroundColor(getResources().getColor(android.R.color.white));
        listView.setDivider(null);
    }

    private void onCurrencySelected(String code) {
        // A case-insensitive match with the current code skips a reload, so picking "USD" while on
        // "usd" does nothing.
        if (!code.equalsIgnoreCase(currency)) {
            setCurrency(code);
        }
    }

    /**
     * The label shows the code in upper case, e.g. "amd" becomes "AMD", before the loader appears
     * and the branches are reloaded.
     */
    private void setCurrency(String code) {
        currency = code;
        currencyTextView.setText(code.toUpperCase());
        currencyTextView.setCompoundDrawablesWithIntrinsicBounds(CurrencyUtils.getCurrencyIcon(code), 0, R.drawable.icon_arrow_down_active, 0);
        showLoader();
        loadBranches();
    }

    private void startLocationUpdates() {
        // High accuracy, about every 10 s, at most every 2 s; results go to onLocationChanged.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(2000);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);
    }

    /**
     * Example: a stored 1000 puts the seek bar at 1000, the label shows "1,250" and searchRadius
     * becomes 1250.
     */
    private void setupSearchRadius() {
        // the stored seek bar progress is one step below the actual radius
        searchRadius = Prefs.getInt("pref_app_search_radius", 1000);

        searchRadiusValueTextView.setText(getResources().getString(R.string.radius_with_meters, NumberFormat.getIntegerInstance(Locale.US).format(searchRadius + SEARCH_RADIUS_STEP)));
        searchRadiusSeekbar.setProgress(searchRadius);
        searchRadius += SEARCH_RADIUS_STEP;

        searchRadiusSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division truncates before rounding, so 1130 / 250 = 4 and the progress
                // snaps to 1000, shown as 1,250.
                progress = Math.round(progress / SEARCH_RADIUS_STEP) * SEARCH_RADIUS_STEP;
                seekBar.setProgress(progress);
                searchRadiusValueTextView.setText(getResources().getString(R.string.radius_with_meters, NumberFormat.getIntegerInstance(Locale.US).format(progress + SEARCH_RADIUS_STEP)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Runs only when the user releases the bar, so dragging triggers no requests; a reload
            // happens only after the first load has filled branches.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: progress 1000 with searchRadius 1250 means no change, so nothing is
                // stored or reloaded.
                if (searchRadius == seekBar.getProgress() + SEARCH_RADIUS_STEP) {
                    return;
                }
                searchRadius = seekBar.getProgress() + SEARCH_RADIUS_STEP;
                // Stores the raw progress, not the radius, matching what setupSearchRadius reads
                // back and then adds the step to.
                Prefs.putInt("pref_app_search_radius", seekBar.getProgress());
                if (branches != null) {
                    showLoader();
                    loadBranches();
                }
            }
        });
    }

    @Override
    public void onCloseRequested() {
        super.onCloseRequested();
        finish();
    }
}
