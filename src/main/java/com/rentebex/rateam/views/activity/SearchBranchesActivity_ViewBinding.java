/*
 * Binds the activity's annotated view fields from the inflated source view by resource id, and
 * wires the currency text and the map button to onCurrencyToolbarClick and onListOrMapClick. The
 * base binding constructor runs first for inherited fields, and the fields here must be assigned
 * before onCreate's setup code uses them.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.ImageButton;
import com.rey.material.widget.RadioButton;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;

public class SearchBranchesActivity_ViewBinding extends BaseActivity_ViewBinding {

    private SearchBranchesActivity target;

    @UiThread
    public SearchBranchesActivity_ViewBinding(SearchBranchesActivity target, View source) {
        super(target, source);
        this.target = target;

        target.banksRadioButton = Utils.findRequiredViewAsType(source, R.id.banksRadioButton, "field 'banksRadioButton'", RadioButton.class);
        target.exchangeOfficesRadioButton = Utils.findRequiredViewAsType(source, R.id.exchangeOfficesRadioButton, "field 'exchangeOfficesRadioButton'", RadioButton.class);
        target.allRadioButton = Utils.findRequiredViewAsType(source, R.id.allRadioButton, "field 'allRadioButton'", RadioButton.class);
        // The currency view is looked up once, kept in currencyView, then cast to the field type;
        // a click calls onCurrencyToolbarClick on the target.
        View view = Utils.findRequiredView(source, R.id.currencyTextView, "field 'currencyTextView' and method 'onCurrencyToolbarClick'");
        target.currencyTextView = Utils.castView(view, R.id.currencyTextView, "field 'currencyTextView'", TextView.class);
        currencyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCurrencyToolbarClick();
            }
        });
        // Same pattern for the map button: kept in mapImageButtonView, and a click toggles between
        // list and map through onListOrMapClick.
        view = Utils.findRequiredView(source, R.id.mapImageButton, "field 'mapImageButton' and method 'onListOrMapClick'");
        target.mapImageButton = Utils.castView(view, R.id.mapImageButton, "field 'mapImageButton'", ImageButton.class);
        mapImageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onListOrMapClick();
            }
        });
        target.searchRadiusSeekbar = Utils.findRequiredViewAsType(source, R.id.searchRadiusSeekbar, "field 'searchRadiusSeekbar'", SeekBar.class);
        target.searchRadiusValueTextView = Utils.findRequiredViewAsType(source, R.id.searchRadiusValueTextView, "field 'searchRadiusValueTextView'", TextView.class);
    }

    private View currencyView;
    private View mapImageButtonView;

}
