/*
 * Shows central bank exchange rates as a pull-to-refresh list, with ad rows mixed in. `loadRates`
 * fetches the rates in the session language. On success it stores the body in `rates` and calls
 * `renderRates`. That method copies the list, lets `insertAds` add placeholder entries, then
 * inflates one row per entry: a rate row, or a web view ad row for a placeholder. Success and
 * failure both hide the progress layout and reset the swipe layout. A pull-to-refresh gesture runs
 * `loadRates` again, and the rows are rebuilt from scratch.
 */
package com.rentebex.rateam.views.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.CbaModel;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.component.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CentralBankOfArmeniaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.swipeRefreshLayout)
    CustomSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.cbaRatesLinearLayout)
    LinearLayout cbaRatesLinearLayout;

    /**
     * Set both in `onAttach` and `onViewCreated`. The cast throws unless the host is a
     * `HomeActivity`.
     */
    private HomeActivity activity;
    /**
     * The last successful response body. Ad placeholders are only added to copies of it.
     */
    private List<CbaModel> rates;

    public static CentralBankOfArmeniaFragment newInstance() {
        return new CentralBankOfArmeniaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_central_bank_of_armenia, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (HomeActivity) getActivity();
        loadRates();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeActivity) context;
    }

    private void loadRates() {
        // Requests and callbacks are not cancelled when the view goes away. isAdded guards the
        // callback; a failed request shows the rows there are, with pull to refresh to try again.
        BaseActivity.getRateApi(false).getCbaRates(SessionManager.getLanguage()).enqueue(new Callback<List<CbaModel>>() {
            @Override
            public void onResponse(final Call<List<CbaModel>> call, Response<List<CbaModel>> response) {
                if (isAdded()) {
                    if (response != null && response.body() != null && response.isSuccessful()) {
                        rates = response.body();
                        renderRates();
                    } else {
                        // An unsuccessful response or an empty body takes the same path as a
                        // network error, passing a null throwable. `onFailure` never reads the
                        // throwable.
                        onFailure(call, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CbaModel>> call, Throwable t) {
                if (isAdded()) {
                    progressLayout.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    setupSwipeRefresh();
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void renderRates() {
        progressLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        setupSwipeRefresh();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // The copy keeps the placeholders that `insertAds` adds out of `rates`.
        List<CbaModel> cbaModels = new ArrayList<>(rates);
        cbaModels = insertAds(cbaModels);
        // Old rows are removed first, so each reload replaces the list instead of adding to it.
        cbaRatesLinearLayout.removeAllViews();
        View view;
        for (int i = 0; i < cbaModels.size(); i++) {
            CbaModel item = cbaModels.get(i);
            // Entries with the selected flag set are the placeholders made by `insertAds`, and
            // they become ad rows.
            if (item.isSelected()) {
                view = layoutInflater.inflate(R.layout.ad_item_view, null, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.advertisement_height)));
                WebView webView = ButterKnife.findById(view, R.id.webView);
                // With ads at indices 6, 13, 20, (i + 1) / 7 gives box numbers 1, 2, 3. A lone ad
                // at the end of a short list gets box 0.
                setupAdView(webView, (i + 1) / 7);
            } else {
                view = layoutInflater.inflate(R.layout.cba_item_view, null, false);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.banks_list_item_height)));
                ImageView currencyImageView = ButterKnife.findById(view, R.id.currencyImageView);
                TextView currencyTextView = ButterKnife.findById(view, R.id.currencyTextView);
                TextView rateTextView = ButterKnife.findById(view, R.id.rateTextView);
                currencyImageView.setImageResource(CurrencyUtils.getCurrencyIcon(item.getCode()));
                // For example, a unit of 100 and its description give "100 " followed by that
                // description.
                currencyTextView.setText(String.format(Locale.getDefault(), "%d %s", item.getUnit(), item.getDescription()));
                // The rate is turned into a string and then formatted by `formatResultAmount` for
                // display.
                rateTextView.setText(AppUtils.formatResultAmount(String.valueOf(item.getRate())));
            }
            cbaRatesLinearLayout.addView(view);
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.app_base_color,
                android.R.color.white, R.color.app_base_color,
                android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Both outcomes of a load end here, so the pull-to-refresh spinner stops whether the
        // reload worked or not.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Inserts one placeholder after every six rates, or a single placeholder at the end when there
     * are fewer than six. For example, 14 rates give `adCount` 2, with ads at indices 6 and 13 and
     * a list of 16. Five rates give one ad at index 5. An empty list is returned as is.
     */
    private List<CbaModel> insertAds(List<CbaModel> data) {
        if (data.isEmpty()) {
            return data;
        }
        int dataLength = data.size();
        if (dataLength < 6) {
            CbaModel model = new CbaModel();
            model.setSelected(true);
            data.add(data.size(), model);
            return data;
        } else {
            int adCount = dataLength / 6;
            //add ads
            for (int i = 1; i <= adCount; i++) {
                CbaModel model = new CbaModel();
                model.setSelected(true);
                // Each earlier ad shifts later slots by one, which keeps six rates between ads.
                // For example, i = 2 gives 2 * 6 + 1 = 13.
                data.add((i * 6) + (i - 1), model);
            }
        }
        return data;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupAdView(WebView webView, int box) {
        webView.getSettings().setJavaScriptEnabled(true);
        String url = String.format(Locale.getDefault(), "https://ads.example/ws/mobile/ad/default.aspx?type=0&box=%d", box);

        // The cache settings are applied before the page is loaded.
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        // The cache is stored in the app's own cache directory.
        webView.getSettings().setAppCachePath(activity.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setPadding(0, 0, 0, 0);
        // This is the same dimension used for the ad row height, so the initial scale is worked
        // out for the row the page is shown in.
        int frameHeight = getResources().getDimensionPixelSize(R.dimen.advertisement_height);
        webView.setInitialScale(AppUtils.getWebViewScale(frameHeight, activity));

        // offline: serve the ad from cache
        if (!AppUtils.isNetworkAvailable(activity)) {
            // This replaces the `LOAD_DEFAULT` mode set above, so the cached copy is used when one
            // exists.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl(url);
    }

    @Override
    public void onRefresh() {
        loadRates();
    }
}
