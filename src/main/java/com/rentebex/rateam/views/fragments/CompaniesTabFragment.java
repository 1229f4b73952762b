/*
 * Shows companies of one kind as a list, or as a map, filtered by rate or exchange type and by
 * currency. `onViewCreated` reads `type` from the arguments and adds the list child fragment. It
 * then fills the rate-type arrays for that type, and finally sets the currency, which starts the
 * first load. `loadCompanies` needs those arrays and the currency to be set first. Results go to
 * whichever of the list and map child fragments exist, each found by a tag that ends in `type`.
 * The button toggles the map on the child back stack. The two dialogs change the filters, and each
 * change reloads.
 */
package com.rentebex.rateam.views.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.CompanyModel;
import com.rentebex.rateam.model.enums.ExchangeTypeEnum;
import com.rentebex.rateam.model.enums.RateTypeEnum;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.adapters.LocalCurrencyDialogAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompaniesTabFragment extends Fragment {
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.mapImageButton)
    ImageButton mapImageButton;
    @BindView(R.id.rateTypeTextView)
    TextView rateTypeTextView;
    @BindView(R.id.currencyTextView)
    TextView currencyTextView;

    private HomeActivity activity;
    /**
     * Read from the "type" argument. It is 0 for the cash/non-cash set; any other value selects
     * the retail/wholesale exchange set.
     */
    private int type;
    /**
     * Index into both `rateTypeNames` and `rateTypeValues`, starting at the first entry. It also
     * marks the checked choice in the dialog.
     */
    private int selectedRateIndex = 0;
    /**
     * The last successful result. It stays null until a load succeeds, and while it is null the
     * map toggle does nothing.
     */
    private List<CompanyModel> companies;
    /**
     * The latest companies request; answers to earlier ones are dropped.
     */
    private Call<List<CompanyModel>> companiesCall;
    private String[] rateTypeNames;
    private int[] rateTypeValues;
    private String currency;

    public static CompaniesTabFragment newInstance(@Nullable Bundle arguments) {
        CompaniesTabFragment fragment = new CompaniesTabFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_companies, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (HomeActivity) getActivity();
        // `getArguments` must hold "type". Without arguments this throws.
        type = getArguments().getInt("type");

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The tag includes `type`, so each tab's list can be found again through its own child
        // manager.
        AppUtils.addFragment(CompanyListFragment.newInstance(bundle), R.id.companiesFrameLayout, getChildFragmentManager(), CompanyListFragment.className + type);

        if (type == 0) {
            rateTypeNames = getResources().getStringArray(R.array.rate_types);
            rateTypeValues = new int[]{RateTypeEnum.CASH.getValue(), RateTypeEnum.NON_CASH.getValue()};
        } else {
            rateTypeNames = getResources().getStringArray(R.array.exchange_types);
            rateTypeValues = new int[]{ExchangeTypeEnum.RETAIL.getValue(), ExchangeTypeEnum.WHOLESALE.getValue()};
        }
        rateTypeTextView.setText(rateTypeNames[selectedRateIndex]);
        // Called last, because `setCurrency` triggers `loadCompanies`, which reads
        // `rateTypeValues` and `currency`.
        setCurrency(activity.getCurrency());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeActivity) context;
    }

    /**
     * Sends the current filters to the companies endpoint. If `isRequestSilent` is true, the
     * progress layout is not shown first, but it is still hidden when the answer arrives.
     */
    public void loadCompanies(boolean isRequestSilent) {
        if (!isRequestSilent) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        //bank or exchange type
        if (type == 1) {
            data.put("ratetype", 0);
            data.put("exchangetype", rateTypeValues[selectedRateIndex]);
        } else {
            data.put("ratetype", rateTypeValues[selectedRateIndex]);
        }
        data.put("currency", currency);
        // Coordinates are only sent when the activity has a last known location.
        if (activity.getLastLocation() != null) {
            data.put("lat", activity.getLastLocation().getLatitude());
            data.put("lng", activity.getLastLocation().getLongitude());
        }
        data.put("lang", SessionManager.getLanguage());

        companiesCall = BaseActivity.getRateApi(false).getCompaniesList(data);
        companiesCall.enqueue(new Callback<List<CompanyModel>>() {
            @Override
            public void onResponse(final Call<List<CompanyModel>> call, Response<List<CompanyModel>> response) {
                // Only the answer to the latest request is shown.
                if (isAdded() && call == companiesCall) {
                    progressLayout.setVisibility(View.GONE);
                    // A failed or empty response leaves the current list and map as they were.
                    if (response != null && response.body() != null && response.isSuccessful()) {
                        companies = response.body();
                        CompanyListFragment companyListFragment = (CompanyListFragment) getChildFragmentManager().findFragmentByTag(CompanyListFragment.className + type);
                        MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag(MapFragment.TAG + type);
                        // Each child may be absent; the map fragment only exists while the map is
                        // shown. Only the children that exist are updated.
                        if (companyListFragment != null) {
                            companyListFragment.showCompanies(companies);
                        }
                        if (mapFragment != null) {
                            mapFragment.showCompanies(companies);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CompanyModel>> call, Throwable t) {
                if (isAdded()) {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.mapImageButton)
    void onListOrMapClick() {
        // With no data yet, the button does nothing.
        if (companies == null) {
            return;
        }
        MapFragment mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag(MapFragment.TAG + type);
        if (mapFragment == null) {
            // The icon shows the view a tap would switch to: the list icon while the map is open.
            mapImageButton.setImageResource(R.drawable.ic_list);
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            // The map gets the current list through its arguments. Later loads reach it through
            // `showCompanies`.
            bundle.putSerializable("data", (Serializable) companies);

            AppUtils.addFragmentToBackStack(MapFragment.newInstance(bundle), R.id.companiesFrameLayout, getChildFragmentManager(), MapFragment.TAG + type);
        } else {
            mapImageButton.setImageResource(R.drawable.ic_map);
            // Popping the back stack removes the map and shows the list under it again.
            getChildFragmentManager().popBackStack();
        }
    }

    @OnClick(R.id.rateTypeTextView)
    void onRateOrExchangeTypeClick() {
        createRateTypeDialog().show();
    }

    /**
     * A single-choice dialog with the current type checked. Picking an entry applies it and closes
     * the dialog, and Cancel only closes it.
     */
    private Dialog createRateTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getResources().getString(R.string.exchange_type))
                .setSingleChoiceItems(rateTypeNames, selectedRateIndex, (di, i) -> {
                    onRateTypeSelected(di, i);
                })
                .setNegativeButton(getResources().getString(R.string.cancel), (di, i) -> dismissDialog(di, i));
        return builder.create();
    }

    private void onRateTypeSelected(DialogInterface di, int i) {
        selectedRateIndex = i;
        rateTypeTextView.setText(rateTypeNames[i]);
        // Every choice reloads with the progress layout shown, even if the same entry is picked
        // again.
        loadCompanies(false);
        di.dismiss();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @OnClick(R.id.currencyTextView)
    void onCurrencyClick() {
        showCurrencyDialog();
    }

    private void showCurrencyDialog() {
        ListView listView = new ListView(activity);
        Dialog dialog = DialogUtils.createDialog(listView, activity);
        // No dialog could be made, so nothing is shown.
        if (dialog == null) {
            return;
        }
        // The adapter receives the dialog and the current currency, and reports the picked
        // currency through the listener set below.
        LocalCurrencyDialogAdapter dialogAdapter = new LocalCurrencyDialogAdapter(activity, dialog, currency);
        listView.setAdapter(dialogAdapter);
        dialogAdapter.setListener(s -> onCurrencySelected(s));
        listView.setBackgroundColor(getResources().getColor(android.R.color.white));
        listView.setDivider(null);
    }

    private void onCurrencySelected(String value) {
        // Compared without case, so picking the currency already in use does not reload.
        if (!value.equalsIgnoreCase(currency)) {
            setCurrency(value);
        }
    }

    /**
     * `currency` must not be null, because it is upper-cased for the label. The currency icon goes
     * on the left and a down arrow on the right, and then a load with the progress layout runs.
     */
    private void setCurrency(String currency) {
        this.currency = currency;
        currencyTextView.setText(currency.toUpperCase());
        currencyTextView.setCompoundDrawablesWithIntrinsicBounds(CurrencyUtils.getCurrencyIcon(currency), 0,
                R.drawable.icon_arrow_down_active, 0);
        loadCompanies(false);

    }
}
