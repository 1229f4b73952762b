/*
 * Shows phone numbers in a dialog list. Tapping one places a call through the app helper, then
 * closes the dialog if one was given and is still showing. Each row is a single text view bound
 * directly, with no child lookups.
 */
package com.rentebex.rateam.views.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {
    /**
     * MEMBERS
     */
    private final Context context;
    /**
     * Optional; onPhoneSelected checks it for null before dismissing.
     */
    private final Dialog dialog;
    private final LayoutInflater inflater;
    private final List<String> phones;

    /**
     * CONSTRUCTOR
     */
    public PhoneListAdapter(final List<String> phones, final Context context, final Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.phones = phones;
        inflater = LayoutInflater.from(context);
    }

    /**
     * OVERRIDE METHODS
     */
    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(final int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.phone_item_layout, parent, false);
        }
        // The cast requires the root of phone_item_layout to be a text view of this material type.
        final TextView phoneNumberTextView = (TextView) view;
        final String phoneNumber = phones.get(position);
        phoneNumberTextView.setText(phoneNumber);
        // The number is captured on each bind, so a recycled row dials the number it currently
        // shows.
        phoneNumberTextView.setOnClickListener(v -> onPhoneSelected(phoneNumber, v));
        return phoneNumberTextView;
    }

    /**
     * Helper methods
     */

    private void onPhoneSelected(final String phone, final View view) {
        AppUtils.callPhoneNumber(phone, context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
