/*
 * Shows the exchange-point management portal in a WebView with cookies, JavaScript, DOM storage
 * and caching turned on. A loader is shown at creation and hidden when a page finishes loading. On
 * a fresh start the settings and clients are applied and the portal address is loaded. After
 * recreation, the WebView's saved back/forward state is restored instead, and every state save
 * writes it back into the bundle. Cookie syncing runs only while the activity is resumed.
 */
package com.rentebex.rateam.views.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.rentebex.rateam.R;

public class ManageExchangePointsActivity extends BaseActivity {

    @BindView(R.id.manageExchangePointsWebView)
    WebView manageExchangePointsWebView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoader();
        setToolbarTitle(R.string.manage_exchange_points);
        // createInstance sets up the sync manager that onResume and onPause start and stop.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);

        // Third-party cookie control exists only from API 21 (LOLLIPOP), so older versions
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(manageExchangePointsWebView, true);
        }
        manageExchangePointsWebView.getSettings().setJavaScriptEnabled(true);
        manageExchangePointsWebView.getSettings().setAppCacheEnabled(true);
        manageExchangePointsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        manageExchangePointsWebView.getSettings().setSupportMultipleWindows(true);
        manageExchangePointsWebView.getSettings().setDomStorageEnabled(true);
        manageExchangePointsWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        manageExchangePointsWebView.setWebViewClient(new ExchangePointsWebClient());
        manageExchangePointsWebView.setWebChromeClient(new WebChromeClient());
        // Settings and clients apply on every creation; a recreated screen restores its saved
        // history instead of loading the portal address.
        if (savedInstanceState == null) {
            manageExchangePointsWebView.loadUrl("https://portal.exchange-service.example");
        } else {
        // The same bundle is restored again in onRestoreInstanceState, which runs after onStart.
        manageExchangePointsWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState writes the WebView's back/forward list into the bundle that is restored on
        // recreation.
        manageExchangePointsWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        manageExchangePointsWebView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_manage_exchange_points;
    }

    @Override
    protected boolean shouldSetUpViews() {
        return true;
    }

    @Override
    protected void setUpViews() {
    }

    public class ExchangePointsWebClient extends WebViewClient {

        /**
         * Any navigation the page starts is loaded in this WebView. Returning true stops the
         * system from handing the link to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoader();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on an invalid certificate.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
