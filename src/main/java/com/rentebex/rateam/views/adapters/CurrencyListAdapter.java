/*
 * Shows a list of currency rate models by code and icon only, and marks the one equal to a
 * preselected rate. The list and the selection are fixed at construction. Rows get no click
 * handling here, so picking a currency is left to whatever owns the list view. Every bind resets
 * the check mark and the background, so recycled rows keep no stale state.
 */
package com.rentebex.rateam.views.adapters;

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
import com.rentebex.rateam.model.CurrencyRate;
import com.rentebex.rateam.utils.CurrencyUtils;

import java.util.ArrayList;
import java.util.List;

public class CurrencyListAdapter extends BaseAdapter {

    /**
     * MEMBERS
     */
    private final List<CurrencyRate> currencies;
    private final LayoutInflater inflater;
    private final CurrencyRate selectedCurrency;

    /**
     * CONSTRUCTOR
     */
    public CurrencyListAdapter(final List<CurrencyRate> currencies,final  CurrencyRate selectedCurrency, final Context context) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.currencies = currencies == null ? new ArrayList<>() : currencies;
        // May be null, in which case no row is marked.
        this.selectedCurrency = selectedCurrency;
        inflater = LayoutInflater.from(context);
    }

    /**
     * OVERRIDE METHODS
     */

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return currencies.get(position);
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
        final CurrencyRate currencyRate = currencies.get(position);
        final View currencyRootLayout = ButterKnife.findById(view, R.id.rootLayout);
        final ImageView currencyImageView = ButterKnife.findById(view, R.id.currencyImageView);
        final ImageView checkedImageView = ButterKnife.findById(view, R.id.checkedImageView);
        final TextView shortNameTextView = ButterKnife.findById(view, R.id.shortCurrencyNameTextView);
        final TextView fullNameTextView = ButterKnife.findById(view, R.id.fullCurrencyNameTextView);
        // The layout is shared with the dialog adapters; the full-name field is hidden because a
        // rate supplies only its code.
        fullNameTextView.setVisibility(View.GONE);
        shortNameTextView.setText(currencyRate.getCurrency());
        currencyImageView.setImageResource(CurrencyUtils.getCurrencyIcon(currencyRate.getCurrency()));
        // The null check comes first so that a missing selection falls through to the unselected
        // look; the match itself relies on the model's equals.
        if (selectedCurrency !=null && currencyRate.equals(selectedCurrency)) {
            checkedImageView.setVisibility(View.VISIBLE);
            currencyRootLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            checkedImageView.setVisibility(View.GONE);
            currencyRootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return view;
    }
}
