/*
 * Reads the branch type, wires the call button and starts one request for the branch details. The
 * loader blocks the screen until a callback hides it. The Retrofit callback arrives on the main
 * thread through ApiClient's callback executor, so it updates views directly. showDetails fills
 * the header, working hours, first phone and rate sections, and stores the phone list that
 * showPhones later offers. type and phones are the state shared between the request, the rendering
 * and the dialog.
 */
package com.rentebex.rateam.views.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.BranchDetailModel;
import com.rentebex.rateam.model.CurrencyRate;
import com.rentebex.rateam.model.CurrencyRates;
import com.rentebex.rateam.model.WorkingHoursModel;
import com.rentebex.rateam.model.enums.ExchangeTypeEnum;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.adapters.PhoneListAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of a bank (type 0) or exchange point (type 1) branch, from the extras
 * "company_type_extra" and "company_id_extra": title, organisation, address, working hours, its
 * phones to call and its rates per currency.
 */
public class CompanyDetailsActivity extends BaseActivity {
    /**
     * 0 means a bank. Any other value is treated as an exchange point, since the code only tests
     * type == 0. A missing extra gives 0.
     */
    private int type;
    /**
     * Empty until a successful response replaces it, so showPhones before then lists nothing.
     */
    private List<String> phones = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company_details;
    }

    @Override
    protected void setUpViews() {
        // Must be set before loadDetails, because both the request and showDetails read it.
        type = getIntent().getIntExtra("company_type_extra", 0);
        findViewById(R.id.callButton).setOnClickListener(view -> showPhones());
        loadDetails(getIntent().getStringExtra("company_id_extra"));
    }

    private void loadDetails(String id) {
        showLoader();
        // getRateApi(false) uses the rates URL. The branch type and the saved language go with the
        // id.
        getRateApi(false).getCompanyDetails(id, SessionManager.getLanguage(), type).enqueue(new Callback<BranchDetailModel>() {
            @Override
            public void onResponse(Call<BranchDetailModel> call, Response<BranchDetailModel> response) {
                // A closing screen skips every view update, and the loader is left as it is.
                if (isFinishing()) {
                    return;
                }
                hideLoader();
                // A failed status or an empty body only hides the loader: the views keep their
                // layout contents and no message is shown.
                if (response.isSuccessful() && response.body() != null) {
                    showDetails(response.body());
                }
            }

            @Override
            public void onFailure(Call<BranchDetailModel> call, Throwable t) {
                // A network failure is also silent apart from hiding the loader.
                hideLoader();
            }
        });
    }

    private void showDetails(BranchDetailModel details) {
        setToolbarTitle(details.getOrgTitle());
        ((ImageView) findViewById(R.id.logoImageView)).setImageResource(
            type == 0 ? CurrencyUtils.getBankBigIcon(details.getLogo()) : R.drawable.icon_exchange_offices);
        ((TextView) findViewById(R.id.titleTextView)).setText(details.getTitle());
        ((TextView) findViewById(R.id.organizationTextView)).setText(details.getOrgTitle());
        ((TextView) findViewById(R.id.addressTextView)).setText(details.getAddress());

        // The full-day label shows only for the value 1. Any other value hides it.
        findViewById(R.id.fullDayTextView).setVisibility(details.getFullDay() == 1 ? View.VISIBLE : View.GONE);
        LinearLayout workingHoursLayout = findViewById(R.id.workingHoursLayout);
        // Rows are cleared first, so rendering again replaces them instead of adding duplicates.
        workingHoursLayout.removeAllViews();
        if (details.getWorkingHours() != null) {
            for (WorkingHoursModel hours : details.getWorkingHours()) {
                TextView hoursTextView = new TextView(this);
                hoursTextView.setText(CurrencyUtils.getDayOfWeekLabel(hours.getDays(), this) + "  " + hours.getHours());
                hoursTextView.setTextColor(getResources().getColor(R.color.base_texts_color));
                workingHoursLayout.addView(hoursTextView);
            }
        }

        // The first number is shown formatted, e.g. "+37491234567" becomes "+374 91 234 567". An
        // empty list blanks the text and hides the call button.
        phones = details.getPhoneNumbers();
        TextView phoneTextView = findViewById(R.id.phoneTextView);
        phoneTextView.setText(phones.isEmpty() ? "" : AppUtils.formatPhoneNumber(phones.get(0)));
        findViewById(R.id.callButton).setVisibility(phones.isEmpty() ? View.GONE : View.VISIBLE);

        LinearLayout ratesLayout = findViewById(R.id.ratesLinearLayout);
        ratesLayout.removeAllViews();
        CurrencyRates rates = details.getRates();
        // Null rates leave both sections empty after the clear above.
        if (rates == null) {
            return;
        }
        // Banks have cash and non-cash rates; exchange points have retail and wholesale cash rates.
        if (type == 0) {
            // Element order in the string arrays must match the sections: index 0 heads the first
            // list, index 1 the second.
            String[] names = getResources().getStringArray(R.array.rate_types);
            addRates(ratesLayout, names[0], rates.getCashRates());
            addRates(ratesLayout, names[1], rates.getNonCashRates());
        } else {
            String[] names = getResources().getStringArray(R.array.exchange_types);
            // Exchange points split only the cash rates, by exchange type. Their non-cash rates
            // are not shown.
            addRates(ratesLayout, names[0], ratesOfType(rates.getCashRates(), ExchangeTypeEnum.RETAIL));
            addRates(ratesLayout, names[1], ratesOfType(rates.getCashRates(), ExchangeTypeEnum.WHOLESALE));
        }
    }

    private static List<CurrencyRate> ratesOfType(List<CurrencyRate> rates, ExchangeTypeEnum exchangeType) {
        List<CurrencyRate> result = new ArrayList<>();
        for (CurrencyRate rate : rates) {
            // The rate stores the exchange type as an int, so it is compared with the enum's
            // value.
            if (rate.getCurrencyExchangeType() == exchangeType.getValue()) {
                result.add(rate);
            }
        }
        return result;
    }

    /**
     * A heading row with the section's name over the buy and sell columns, then a row per currency.
     */
    private void addRates(LinearLayout ratesLayout, String name, List<CurrencyRate> rates) {
        // An empty section adds nothing, not even its heading.
        if (rates.isEmpty()) {
            return;
        }
        View heading = createRateRow(ratesLayout, name, getString(R.string.details_buy), getString(R.string.details_sell));
        // INVISIBLE rather than GONE keeps the icon's space, so the heading's buy and sell columns
        // line up with the currency rows below.
        heading.findViewById(R.id.currencyImageView).setVisibility(View.INVISIBLE);
        ratesLayout.addView(heading);
        for (CurrencyRate rate : rates) {
            // E.g. "usd" becomes "USD", and a buy of 1234.0 goes through "1234.0" to "1,234" under
            // formatAmount.
            View row = createRateRow(ratesLayout, rate.getCurrency().toUpperCase(),
                AppUtils.formatAmount(String.valueOf(rate.getBuy())), AppUtils.formatAmount(String.valueOf(rate.getSell())));
            ((ImageView) row.findViewById(R.id.currencyImageView)).setImageResource(CurrencyUtils.getCurrencyIcon(rate.getCurrency()));
            ratesLayout.addView(row);
        }
    }

    private View createRateRow(LinearLayout parent, String currency, String buy, String sell) {
        // Inflated against the parent for its layout params but not attached; the caller adds the
        // row in order.
        View row = LayoutInflater.from(this).inflate(R.layout.company_details_rate_item, parent, false);
        ((TextView) row.findViewById(R.id.currencyTextView)).setText(currency);
        ((TextView) row.findViewById(R.id.buyTextView)).setText(buy);
        ((TextView) row.findViewById(R.id.sellTextView)).setText(sell);
        return row;
    }

    /**
     * A dialog of the branch's phones; a tap on one dials it.
     */
    private void showPhones() {
        ListView listView = new ListView(this);
        Dialog dialog = DialogUtils.createDialog(listView, this);
        // A null dialog means nothing is shown and the adapter is never set.
        if (dialog == null) {
            return;
        }
        // The adapter also gets the dialog that holds the list.
        listView.setAdapter(new PhoneListAdapter(phones, this, dialog));
        listView.setBackgroundColor(getResources().getColor(android.R.color.white));
        listView.setDivider(null);
    }
}
