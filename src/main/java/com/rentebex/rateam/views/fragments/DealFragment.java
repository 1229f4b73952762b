/*
 * Shows the deal screen: the user picks buy or sell, a currency and an amount, and the fragment
 * then gets location permission and a location before building a CurrencyExchangeModel for the
 * exchange search. ButterKnife binds the views in onCreateView, and onViewCreated then wires the
 * listeners, sets USD as the starting currency, loads the banner image and sets up the
 * advertisement web view. The host must be a HomeActivity, which supplies the last known location,
 * the loader, the location callback and the analytics tracker. Without an access token the request
 * leads to registration; otherwise SearchExchangesActivity is started with request code 1. Its
 * offers come back through onActivityResult, which opens the offers list from the transaction
 * saved in SessionManager.
 */
package com.rentebex.rateam.views.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.storage.StorageReference;
import com.rey.material.widget.Button;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.CurrencyExchangeModel;
import com.rentebex.rateam.model.enums.PageEnum;
import com.rentebex.rateam.model.enums.TransactionTypeEnum;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.utils.storage.StorageUtils;
import com.rentebex.rateam.utils.glide.GlideImageLoader;
import com.rentebex.rateam.views.activity.EnableGeoLocationActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.LocationActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;
import com.rentebex.rateam.views.activity.SearchExchangesActivity;
import com.rentebex.rateam.views.adapters.LocalCurrencyDialogAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DealFragment extends Fragment {

    /**
     * Takes no arguments and sets no bundle, so all screen state is built later, when the view is
     * created.
     */
    public static DealFragment newInstance() {
        DealFragment fragment = new DealFragment();
        return fragment;
    }

    @BindView(R.id.buyRadioButton)
    RadioButton buyRadioButton;
    @BindView(R.id.sellRadioButton)
    RadioButton sellRadioButton;
    @BindView(R.id.currencyTextView)
    TextView currencyTextView;
    @BindView(R.id.getOffersButton)
    Button getOffersButton;
    @BindView(R.id.amountEdittext)
    EditText amountEdittext;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * Selected currency code, stored exactly as passed to setCurrency; it starts as the
     * R.string.usd value, and picker results are compared with it ignoring case.
     */
    private String currency;
    /**
     * Kept in a field so the watcher can detach itself and reattach itself while it rewrites the
     * amount text.
     */
    private TextWatcher amountWatcher;
    /**
     * Assigned in onAttach and again in onViewCreated; the cast throws ClassCastException if the
     * host is not a HomeActivity.
     */
    private HomeActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View inflateView = inflater.inflate(R.layout.fragment_deal, container, false);
        // Binding has to finish here, because onViewCreated calls setupViews, which uses the bound
        // views straight away.
        ButterKnife.bind(this, inflateView);
        return inflateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity must be set before setupWebView, which reads the cache directory and the scale
        // through it.
        activity = (HomeActivity) getActivity();
        setupViews();
        setupWebView();

        // getUserInfo is called twice, and the null check guards the second call. For a FIXEDOFFER
        // page, FixedOfferFragment is added to R.id.container over this screen.
        if (SessionManager.getUserInfo() != null && SessionManager.getUserInfo().getPage() == PageEnum.FIXEDOFFER) {
            Fragment fragment = FixedOfferFragment.newInstance();
            AppUtils.addFragment(fragment, R.id.container, getFragmentManager(), FixedOfferFragment.TAG);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeActivity) context;
    }

    private void setupViews() {
        // Sets both the field and the label, so the picker always receives a current value and
        // onCurrencySelected always has something to compare with.
        setCurrency(getResources().getString(R.string.usd));
        // Each listener unchecks the other button when its own button becomes checked, so at most
        // one of the two stays checked.
        buyRadioButton.setOnCheckedChangeListener(this::onBuyCheckedChanged);
        sellRadioButton.setOnCheckedChangeListener(this::onSellCheckedChanged);
        amountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-blank text enables the offers button and rewrites the text with
                // AppUtils.formatAmount; blank or whitespace-only text disables it, so the button
                // state follows every edit.
                if (!StringUtils.isBlank(AppUtils.getText(amountEdittext))) {
                    getOffersButton.setEnabled(true);
                    // reformat without re-triggering this watcher
                    amountEdittext.removeTextChangedListener(amountWatcher);
                    amountEdittext.setText(AppUtils.formatAmount(AppUtils.getText(amountEdittext)));
                    // setText resets the selection, so the cursor is moved back to the end of the
                    // reformatted amount.
                    amountEdittext.setSelection(AppUtils.getText(amountEdittext).length());
                    // Reattached only once the text and cursor are final, so the next edit by the
                    // user is seen again.
                    amountEdittext.addTextChangedListener(amountWatcher);
                } else {
                    getOffersButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        amountEdittext.addTextChangedListener(amountWatcher);
        // A null reference skips the load, and the image view keeps whatever the layout gives it.
        StorageReference imageReference = StorageUtils.getReference("home_banner.jpg");
        if (imageReference != null) {
            // Disk and memory caching are both off, so the banner is fetched again each time the
            // view is set up; ic_deal_bg is shown while it loads, on error and when the source is
            // null.
            GlideImageLoader.with(this).load(imageReference).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .placeholder(R.drawable.ic_deal_bg).error(R.drawable.ic_deal_bg).fallback(R.drawable.ic_deal_bg).into(imageView);
        }
    }

    private void onBuyCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the checked case acts. The uncheck this causes on the other button reaches its
        // listener with isChecked false and does nothing, so the two listeners do not bounce.
        if (isChecked) sellRadioButton.setChecked(false);
    }

    private void onSellCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) buyRadioButton.setChecked(false);
    }

    @OnClick(R.id.currencyTextView)
    void onCurrencyClick() {
        showCurrencyPicker();
    }

    /**
     * Builds a list dialog of the exchangeable currencies from the two resource arrays, names and
     * codes, and passes the current currency to the adapter. If DialogUtils cannot create the
     * dialog, nothing happens.
     */
    private void showCurrencyPicker() {
        final ListView listView = new ListView(activity);
        final Dialog dialog = DialogUtils.createDialog(listView, activity);
        if (dialog == null) return;

        final LocalCurrencyDialogAdapter adapter = new LocalCurrencyDialogAdapter(activity, dialog, currency,
                getResources().getStringArray(R.array.exchangeable_currency_names), getResources()
                .getStringArray(R.array.exchangeable_currency));

        listView.setAdapter(adapter);
        // A chosen currency reaches onCurrencySelected.
        adapter.setListener(this::onCurrencySelected);
        // White background and no divider, since the ListView is created in code rather than taken
        // from a layout.
        listView.setBackgroundColor(getResources().getColor(android.R.color.white));
        listView.setDivider(null);
    }

    private void onCurrencySelected(String selectedCurrency) {
        // The comparison ignores case, so choosing the current currency again, even in another
        // case, leaves the label untouched. selectedCurrency must not be null.
        if (!selectedCurrency.equalsIgnoreCase(currency))
            setCurrency(selectedCurrency);
    }

    private void setCurrency(String selectedCurrency) {
        currency = selectedCurrency;
        // The label shows the code in upper case, for example usd becomes USD.
        currencyTextView.setText(selectedCurrency.toUpperCase());
        // The left drawable is the currency icon from CurrencyUtils and the right one is the
        // dropdown arrow; 0 means no drawable at the top and bottom.
        currencyTextView.setCompoundDrawablesWithIntrinsicBounds(CurrencyUtils.getCurrencyIcon(selectedCurrency),
                0, R.drawable.icon_arrow_down_active, 0);
    }

    @OnClick(R.id.getOffersButton)
    public void onClick() {
        // RxPermissions emits one Boolean for the pair, and it is true only when both location
        // permissions are granted.
        new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(this::onLocationPermissionResult);
    }

    /**
     * With permission, a cached location is used at once. If there is none and GPS is off, the GPS
     * dialog is shown. Otherwise the loader is shown and the activity is asked for a fix. Without
     * permission, EnableGeoLocationActivity opens with the offers flag.
     */
    private void onLocationPermissionResult(Boolean granted) {
        if (granted) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (activity.getLastLocation() != null) {
                submitDealRequest();
            } else if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                DialogUtils.showGpsDisabledDialog(activity);
            } else {
                activity.showLoader();
                // The callback is registered before buildGoogleApiClient, so a location that
                // arrives at once still reaches it.
                activity.setLocationCallback(new LocationActivity.LocationCallback() {
                    @Override
                    public void onLocationUpdated(Location lastLocation) {
                        //Nullify location callback
                        activity.setLocationCallback(null);
                        // Because the callback was cleared first, later location updates do not
                        // submit the deal again.
                        activity.hideLoader();
                        submitDealRequest();
                    }

                    @Override
                    public void onLocationUnavailable() {
                        // Without a location only the loader is hidden; nothing is submitted, and
                        // the user has to tap the offers button again.
                        activity.hideLoader();
                    }
                });
                activity.buildGoogleApiClient();
            }
        } else {
            Intent intent = new Intent(activity, EnableGeoLocationActivity.class);
            intent.putExtra("geolocation_for_offers", true);
            startActivity(intent);
        }
    }

    /**
     * A null model is ignored. The model is saved as the last transaction before either branch,
     * because onActivityResult later reads currency, direction and amount back from
     * SessionManager.
     */
    public void sendExchangeRequest(CurrencyExchangeModel requestModel) {
        if (requestModel != null) {
            SessionManager.setLastTransaction(requestModel);
            // Without an access token the request is tracked with the phone set to the literal
            // text NULL, and registration opens with a flag marking a pending exchange request.
            if (!SessionManager.hasAccessToken()) {
                try {
                    JSONObject mixpanelData = new JSONObject();
                    mixpanelData.put("Type", requestModel.getExchangeType() == TransactionTypeEnum.BUY ? "Buy" : "Sell");
                    mixpanelData.put("Currency", currency);
                    mixpanelData.put("Amount", requestModel.getAmount());
                    mixpanelData.put("User phone", "NULL");

                    // track the request sent event
                    activity.mixpanel.track("Request sent", mixpanelData);
                } catch (JSONException e) {
                    // A JSON error only skips tracking; registration still opens.
                    Log.e("DealFragmentTag", e.getLocalizedMessage(), e);
                }
                Intent signUpIntent = new Intent(activity, RegistrationActivity.class);
                signUpIntent.putExtra("extra_is_send_exchange_request", true);
                startActivity(signUpIntent);
            } else {
                Intent searchExchanges = new Intent(activity, SearchExchangesActivity.class);
                searchExchanges.putExtra("extra_request_model", requestModel);
                // Latitude and longitude fall back to 0 when no location is cached; the int 0 is
                // widened, so the extra is a double in both cases.
                searchExchanges.putExtra("extra_lat", activity.getLastLocation() == null ? 0 : activity.getLastLocation().getLatitude());
                searchExchanges.putExtra("extra_long", activity.getLastLocation() == null ? 0 : activity.getLastLocation().getLongitude());
                // Request code 1 is the one that onActivityResult handles.
                startActivityForResult(searchExchanges, 1);
            }
        }
    }

    /**
     * Builds the request from the form and the cached location, then hands it to
     * sendExchangeRequest.
     */
    private void submitDealRequest() {
        CurrencyExchangeModel requestModel = new CurrencyExchangeModel();
        // Commas are stripped so that formatted text parses, for example 1,250.50 becomes 1250.5;
        // text that is still not a number makes parseDouble throw NumberFormatException.
        requestModel.setAmount(Double.parseDouble(AppUtils.getText(amountEdittext).replace(",", "")));
        // SELL is chosen whenever buy is not checked, including when neither button is checked.
        requestModel.setExchangeType(buyRadioButton.isChecked() ? TransactionTypeEnum.BUY : TransactionTypeEnum.SELL);
        requestModel.setCurrencyId(CurrencyUtils.getCurrencyNumber(currency));
        requestModel.setLatitude(activity.getLastLocation().getLatitude());
        requestModel.setLongitude(activity.getLastLocation().getLongitude());
        sendExchangeRequest(requestModel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled search leaves the deal screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    //Open offers list fragment
                    Serializable offers = data.getSerializableExtra("extra_offers");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_offers", offers);
                    // Currency, direction and amount come from the saved last transaction, not
                    // from the form's current fields. When none is saved, the returned offers are
                    // dropped and nothing opens.
                    CurrencyExchangeModel lastTransaction = SessionManager.getLastTransaction();
                    if (lastTransaction == null) return;
                    // The currency id is mapped back to a code; extra_transaction_type is true for
                    // buy and false for sell.
                    bundle.putSerializable("extra_currency", CurrencyUtils.getCurrencyCodeByNumber(lastTransaction.getCurrencyId()));
                    bundle.putBoolean("extra_transaction_type", lastTransaction.getExchangeType() == TransactionTypeEnum.BUY);
                    bundle.putDouble("extra_amount", lastTransaction.getAmount());
                    Fragment offersListFragment = ExchangeOffersListFragment.newInstance(bundle);
                    // Uses the back-stack variant of the add helper, unlike the FixedOfferFragment
                    // case in onViewCreated.
                    AppUtils.addFragmentToBackStack(offersListFragment, R.id.container, getFragmentManager(), ExchangeOffersListFragment.TAG);
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        //setup cache to store 5 Mb of information on that web view
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        // The app cache is stored in the application's cache directory.
        webView.getSettings().setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached content by the normal HTTP rules while online.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setPadding(0, 0, 0, 0);
        // The initial scale is derived from the advertisement_height dimension in pixels.
        int size = getResources().getDimensionPixelSize(R.dimen.advertisement_height);
        webView.setInitialScale(AppUtils.getWebViewScale(size, activity));

        // Offline, cached pages are shown without checking the network first. This is set before
        // the page is loaded.
        if (!AppUtils.isNetworkAvailable(activity)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The ad page loads last, so every setting above, the offline cache mode included, applies
        // to the first load.
        webView.loadUrl("https://www.exchange-ads.example/ws/mobile/ad/default.aspx?type=0&box=0");

    }
}
