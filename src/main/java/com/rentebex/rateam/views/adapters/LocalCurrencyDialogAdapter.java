/*
 * Lists currencies in a dialog for choosing a local currency, using either the resource arrays or
 * arrays the caller supplies. Unlike the preference-backed dialog adapter, it stores no pick. A
 * pick goes to an optional listener, and then the in-memory selection is updated, the list is
 * redrawn and the dialog is dismissed. The starting selection comes from the constructor and is
 * matched to the codes ignoring case.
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

import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.utils.CurrencyUtils;

public class LocalCurrencyDialogAdapter extends BaseAdapter {

    /**
     * Can be set or replaced at any time, and the listener current at click time is the one
     * notified.
     */
    public void setListener(final OnLocalCurrencyChangedListener listener) {
        this.listener = listener;
    }

    private OnLocalCurrencyChangedListener listener;

    /**
     * MEMBERS
     */
    private final Dialog dialog;
    private final LayoutInflater inflater;
    /**
     * If the constructor gets null, equalsIgnoreCase never matches, so no row starts checked.
     */
    private String selectedCurrency;
    private final String[] currencyNames;
    private final String[] currencyCodes;

    /**
     * CONSTRUCTOR
     */
    public LocalCurrencyDialogAdapter(final Context context, final Dialog dialog, final String localCurrency) {
        this.dialog = dialog;
        inflater = LayoutInflater.from(context);
        selectedCurrency = localCurrency;
        currencyNames = context.getResources().getStringArray(R.array.currency_names);
        currencyCodes = context.getResources().getStringArray(R.array.currency_code);
    }

    /**
     * The caller's arrays must be index-aligned, with names at least as long as codes, since
     * getCount and getView index both by position.
     */
    public LocalCurrencyDialogAdapter(final Context context, final Dialog dialog, final String localCurrency, final String[] currencyNames, final  String[] currencyCodes) {
        this.dialog = dialog;
        inflater = LayoutInflater.from(context);
        selectedCurrency = localCurrency;
        this.currencyNames = currencyNames;
        this.currencyCodes = currencyCodes;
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
        // Resetting the check mark and background in both branches keeps recycled rows from
        // showing another item's selection.
        if (currencyCodes[position].equalsIgnoreCase(selectedCurrency)) {
            checkedImageView.setVisibility(View.VISIBLE);
            currencyRootLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            checkedImageView.setVisibility(View.GONE);
            currencyRootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Rebinding the listener on every call ties a recycled row to its current position.
        currencyRootLayout.setOnClickListener(v -> onCurrencySelected(position, v));
        return view;
    }

    /**
     * Helper methods
     */
    private void onCurrencySelected(final int position, final View view) {
        // Without a listener, a click only moves the check mark and closes the dialog.
        if (listener != null) {
            listener.onLocalCurrencyChanged(currencyCodes[position]);
        }
        selectedCurrency = currencyCodes[position];
        notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * LISTENER
     */
    public interface OnLocalCurrencyChangedListener {
        /**
         * Receives the picked code exactly as it appears in the codes array, before the adapter
         * updates its own selection.
         */
        public void onLocalCurrencyChanged(final String changedLocalCurrency);
    }
}
