/*
 * Lists every currency from two resource arrays inside a dialog and lets the user pick one. The
 * pick is written to the shared preference pref_app_currency, which the constructor reads back, so
 * the choice persists across dialog instances. Clicking a row stores the code, updates the
 * in-memory selection, redraws the list and closes the dialog, in that order.
 */
package com.rentebex.rateam.views.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.pixplicity.easyprefs.library.Prefs;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.utils.CurrencyUtils;

public class CurrencyDialogAdapter extends BaseAdapter {

    /**
     * MEMBERS
     */
    private final Dialog dialog;
    private final LayoutInflater inflater;
    /**
     * Starts as the stored preference, defaulting to usd, and changes only in onCurrencySelected.
     */
    private String selectedCurrency;
    private final String[] currencyNames;
    /**
     * Index-aligned with currencyNames; getCount uses this length, so the names array must be at
     * least as long.
     */
    private final String[] currencyCodes;

    /**
     * CONSTRUCTOR
     */
    public CurrencyDialogAdapter(final Context context, final Dialog dialog) {
        this.dialog = dialog;
        inflater = LayoutInflater.from(context);
        selectedCurrency = Prefs.getString("pref_app_currency", "usd");
        currencyNames = context.getResources().getStringArray(R.array.currency_names);
        currencyCodes = context.getResources().getStringArray(R.array.currency_code);
    }


    /**
     * OVERRIDE METHODS
     */
    @Override
    public int getCount() {
        return currencyCodes.length;
    }

    @Override
    public Object getItem(int position) {
        return currencyCodes[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.currency_item_layout, parent, false);
        }
        final View currencyRootLayout = ButterKnife.findById(view, R.id.rootLayout);
        final ImageView currencyImageView = ButterKnife.findById(view, R.id.currencyImageView);
        final ImageView checkedImageView = ButterKnife.findById(view, R.id.checkedImageView);
        final TextView shortNameTextView = ButterKnife.findById(view, R.id.shortCurrencyNameTextView);
        final TextView fullNameTextView = ButterKnife.findById(view, R.id.fullCurrencyNameTextView);
        fullNameTextView.setText(currencyNames[position]);
        shortNameTextView.setText(currencyCodes[position]);
        currencyImageView.setImageResource(CurrencyUtils.getCurrencyIcon(currencyCodes[position]));
        // The match ignores case, so a stored usd matches a code written as USD.
        if (currencyCodes[position].equalsIgnoreCase(selectedCurrency)) {
            checkedImageView.setVisibility(View.VISIBLE);
            currencyRootLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            checkedImageView.setVisibility(View.GONE);
            currencyRootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // The lambda captures this call's position, and setting it on every bind replaces the
        // listener left on a recycled row.
        currencyRootLayout.setOnClickListener(v -> onCurrencySelected(position,v));
        return view;
    }

    /**
     * Helper methods
     */
    private void onCurrencySelected(final int position, final View view) {
        Prefs.putString("pref_app_currency", currencyCodes[position]);
        selectedCurrency = currencyCodes[position];
        // Redrawing before dismissing moves the check mark to the new row while the list may still
        // be visible.
        notifyDataSetChanged();
        dialog.dismiss();
    }

}
