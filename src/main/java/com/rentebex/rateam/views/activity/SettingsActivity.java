/*
 * Shows the stored currency and language and checks the radio button of that language. A change of
 * language is applied to the application at once and saved on the server when there is an access
 * token. After that the task is rebuilt from HomeActivity. The currency text opens a list dialog,
 * and closing that dialog refreshes the shown currency.
 */
package com.rentebex.rateam.views.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentebex.rateam.R;
import com.rentebex.rateam.RateApplication;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.LanguageModel;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.adapters.CurrencyDialogAdapter;

import java.util.HashMap;

/**
 * The app's language (am, en, ru), applied to the app and, for a signed-in user, saved on the
 * server, after which the home screen opens again in it; and the default currency, picked with
 * CurrencyDialogAdapter, which stores it for the calculator and the rates.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Parallel to LANGUAGE_BUTTON_IDS: the code at an index belongs to the button at the same
     * index.
     */
    private static final String[] LANGUAGES = {"am", "en", "ru"};
    private static final int[] LANGUAGE_BUTTON_IDS = {R.id.armenianRadioButton, R.id.englishRadioButton, R.id.russianRadioButton};

    private TextView currencyTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void setUpViews() {
        setToolbarTitle(R.string.settings);
        currencyTextView = findViewById(R.id.currencyTextView);
        currencyTextView.setOnClickListener(view -> showCurrencyPicker());
        showCurrency();
        RadioGroup languageRadioGroup = findViewById(R.id.languageRadioGroup);
        for (int i = 0; i < LANGUAGES.length; i++) {
            // The match ignores case; a stored language outside the list leaves no button checked.
            if (LANGUAGES[i].equalsIgnoreCase(SessionManager.getLanguage())) {
                languageRadioGroup.check(LANGUAGE_BUTTON_IDS[i]);
            }
        }
        // Set after the check above, so checking the stored language does not itself call
        // changeLanguage.
        languageRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < LANGUAGES.length; i++) {
                if (LANGUAGE_BUTTON_IDS[i] == checkedId) {
                    changeLanguage(LANGUAGES[i]);
                }
            }
        });
    }

    private void changeLanguage(String language) {
        ((RateApplication) getApplication()).setLanguage(language);
        // Without a token nothing is sent and the screens are rebuilt at once.
        if (!SessionManager.hasAccessToken()) {
            reopenHome();
            return;
        }
        showLoader();
        ApiClient.enqueue(getRateApi().saveUserSettings(SessionManager.getAccessToken(), new LanguageModel().setLanguage(language)),
            new ApiSubscriber<Object>(false) {
                @Override
                public void onSuccess(@NonNull ApiResponse<Object> response) {
                    hideLoader();
                    reopenHome();
                }

                @Override
                public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errors, @Nullable Throwable throwable) {
                    // On failure the language stays applied to the application, but the screens
                    // are not rebuilt.
                    hideLoader();
                }
            });
    }

    /**
     * Builds the screens again in the new language, on the More tab that settings were opened from.
     */
    private void reopenHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("tab", 3);
        // Clearing the task closes every screen, so each one is built again in the new language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showCurrencyPicker() {
        ListView listView = new ListView(this);
        Dialog dialog = DialogUtils.createDialog(listView, this);
        // Without a dialog the picker does not open.
        if (dialog == null) {
            return;
        }
        listView.setAdapter(new CurrencyDialogAdapter(this, dialog));
        listView.setBackgroundColor(getResources().getColor(android.R.color.white));
        listView.setDivider(null);
        // The adapter stores the picked currency and closes the dialog.
        dialog.setOnDismissListener(dialogInterface -> showCurrency());
    }

    private void showCurrency() {
        String currency = getCurrency();
        // For example, "usd" is shown as "USD", with its currency icon on the left and the arrow
        // on the right.
        currencyTextView.setText(currency.toUpperCase());
        currencyTextView.setCompoundDrawablesWithIntrinsicBounds(CurrencyUtils.getCurrencyIcon(currency), 0, R.drawable.icon_arrow_down_active, 0);
    }
}
