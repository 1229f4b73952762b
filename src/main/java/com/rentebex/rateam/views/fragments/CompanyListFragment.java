/*
 * Shows companies with buy and sell values as a vertical list built by hand inside a LinearLayout,
 * with a separately titled old-rates section and advertisement WebViews placed between rows.
 * Callers pass data to showCompanies, which splits companies into current and outdated groups and
 * sorts both by the active sort field. It then inserts ad placeholders into copies of the two
 * groups and redraws every row. The three filter headers share one selection state: a tap changes
 * the sort field or flips its direction, then re-runs showCompanies on the stored lists, which
 * hold no ads. Pull-to-refresh asks a parent CompaniesTabFragment to reload, and tapping a row
 * opens a details screen.
 */
package com.rentebex.rateam.views.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.storage.StorageReference;
import com.rey.material.util.ThemeUtil;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.CompanyListsModel;
import com.rentebex.rateam.model.CompanyModel;
import com.rentebex.rateam.model.enums.SortingEnum;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.storage.StorageUtils;
import com.rentebex.rateam.utils.glide.GlideImageLoader;
import com.rentebex.rateam.views.activity.CompanyDetailsActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.component.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CompanyListFragment extends Fragment {

    public static final String className = CompanyListFragment.class.getName();
    private HomeActivity homeActivity;
    private LayoutInflater layoutInflater;
    private View rootView;
    /**
     * Read from the "type" argument. A value of 0 turns off the outdated split and makes rows load
     * logos from storage; any other value shows a generic icon.
     */
    private int type;
    /**
     * The active sort field and direction passed to CompanyModel.CompanyComparator. The direction
     * is 0 or 1 and flips when the selected filter is tapped again.
     */
    private SortingEnum sortingOrder = SortingEnum.DISTANCE;
    private int sortDirection = 0;
    /**
     * Resource id of the filter header tapped last. It is 0 until the first tap, so the first tap
     * on any header selects it with direction 0 instead of toggling.
     */
    private int selectedFilterId;
    @BindView(R.id.distanceFilterTextView)
    TextView distanceFilterTextView;
    @BindView(R.id.swipeRefreshLayout)
    CustomSwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.listLayout)
    LinearLayout listLayout;
    /**
     * The lists actually rendered, including ad placeholders; they are rebuilt on each
     * showCompanies call.
     */
    private CompanyListsModel groupedCompanies;
    /**
     * Sorted companies without ad placeholders, kept so applyFilter can re-sort and re-render
     * without loading new data.
     */
    List<CompanyModel> regularCompanies = new ArrayList<>();
    List<CompanyModel> oldRateCompanies = new ArrayList<>();

    //new instance
    public static CompanyListFragment newInstance(Bundle args) {
        CompanyListFragment fragment = new CompanyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_companies_list, container, false);
        ButterKnife.bind(this, root);
        // Kept to inflate row and header views later in renderList and renderCompanyItem.
        layoutInflater = inflater;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        homeActivity = (HomeActivity) getActivity();
        // Arguments must be set, as newInstance does; otherwise getArguments returns null and this
        // line throws.
        type = getArguments().getInt("type");
        sortingOrder = SortingEnum.DISTANCE;
        sortDirection = 0;

        // The distance sort header is offered only when the host activity has a last known
        // location.
        if (homeActivity.getLastLocation() != null) {
            distanceFilterTextView.setVisibility(View.VISIBLE);
        } else {
            distanceFilterTextView.setVisibility(View.GONE);
        }
        setupSwipeRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        homeActivity = (HomeActivity) context;
    }


    /**
     * Replaces the whole list. The input may be in any order and may be the stored lists merged
     * back by applyFilter, which is why both groups are cleared first. For type 0 every company
     * goes into the regular group and has its outdated flag reset, so no row is dimmed.
     */
    public void showCompanies(List<CompanyModel> companies) {
        // Grouping and sorting companies
        regularCompanies.clear();
        oldRateCompanies.clear();
        for (CompanyModel company : companies) {
            if (company.isOutdated() && type != 0) {
                oldRateCompanies.add(company);
            } else {
                company.setOutdated(false);
                regularCompanies.add(company);
            }
        }
        regularCompanies = sortCompanies(sortingOrder, sortDirection, regularCompanies);
        oldRateCompanies = sortCompanies(sortingOrder, sortDirection, oldRateCompanies);
        // Ad placeholders go into copies only. The stored lists must stay free of ads because
        // applyFilter feeds them back into this method, where placeholders would be sorted as
        // companies and given slots again.
        List<CompanyModel> companiesCopy = new ArrayList<>(regularCompanies);
        List<CompanyModel> otherCompaniesCopy = new ArrayList<>(oldRateCompanies);

        companiesCopy = insertAdSlots(companiesCopy);
        otherCompaniesCopy = insertAdSlots(otherCompaniesCopy);
        groupedCompanies = new CompanyListsModel(companiesCopy, otherCompaniesCopy);
        // Ends the pull-to-refresh spinner once new rows are about to be drawn.
        swipeRefreshLayout.setRefreshing(false);
        renderList();
    }

    /**
     * Rebuilds every row from scratch. Regular companies come first; then, only if there are any,
     * an old-rates title header followed by the old-rates rows.
     */
    private void renderList() {
        listLayout.removeAllViews();
        List<CompanyModel> regularCompanies = groupedCompanies.getCompanies();
        int i = 0;
        for (i = 0; i < regularCompanies.size(); i++) {
            renderCompanyItem(regularCompanies, i);
        }
        List<CompanyModel> oldRateCompanies = groupedCompanies.getOtherCompanies();
        if (!oldRateCompanies.isEmpty()) {
            View titleItem = layoutInflater.inflate(R.layout.company_item_group_view, null, false);
            TextView titleTextView = ButterKnife.findById(titleItem, R.id.textView);
            titleTextView.setText(getResources().getString(R.string.old_rates));
            listLayout.addView(titleTextView);
            for (i = 0; i < oldRateCompanies.size(); i++) {
                renderCompanyItem(oldRateCompanies, i);
            }
        }
    }

    private void renderCompanyItem(List<CompanyModel> companies, int position) {

        // Ad placeholders are CompanyModel objects whose selected flag was set by insertAdSlots;
        // every other entry is a real company row.
        CompanyModel company = companies.get(position);
        View item = layoutInflater.inflate(R.layout.company_item_view, null, false);
        LinearLayout modelLayout = ButterKnife.findById(item, R.id.modelLayout);
        ImageView companyAvatarImageView = ButterKnife.findById(item, R.id.companyImageView);
        TextView companyNameTextView = ButterKnife.findById(item, R.id.companyNameTextView);
        TextView companyDistanceTextView = ButterKnife.findById(item, R.id.companyDistanceTextView);
        TextView companyBuyTextView = ButterKnife.findById(item, R.id.companyBuyTextView);
        TextView companySellTextView = ButterKnife.findById(item, R.id.companySellTextView);
        WebView webview = ButterKnife.findById(item, R.id.webView);
        View opacityView = ButterKnife.findById(item, R.id.opacityView);
        if (company.isSelected()) {
            modelLayout.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            webview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.advertisement_height)));
            // Ad slots fall at positions 6, 13, 20…, so (position + 1) / 7 gives 1, 2, 3…. A short
            // list's single slot at its end gives box 0. The numbering restarts for the old-rates
            // list.
            loadAdvertisement(webview, (position + 1) / 7);
        } else {
            modelLayout.setVisibility(View.VISIBLE);
            // The row and its overlay both get a height of 56dp, so the overlay covers the whole
            // row.
            modelLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeUtil.dpToPx(homeActivity, 56)));
            opacityView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeUtil.dpToPx(homeActivity, 56)));
            webview.setVisibility(View.GONE);
            // The overlay is hidden first and shown only for outdated companies, which keep the
            // layout's default buy and sell styling. Otherwise, best buy and best sell values each
            // get the accent color and the SEGOEUI_Negreta typeface, and all other values get the
            // base color and SEGOEUI_Normal.
            opacityView.setVisibility(View.GONE);
            if (company.isOutdated()) {
                opacityView.setVisibility(View.VISIBLE);
            } else if (company.isBestBuy()) {
                companyBuyTextView.setTextColor(getResources().getColor(R.color.app_base_color));
                companyBuyTextView.setTypeface(AppUtils.getTypeface(homeActivity, "SEGOEUI_Negreta"));
            } else {
                companyBuyTextView.setTextColor(getResources().getColor(R.color.base_texts_color));
                companyBuyTextView.setTypeface(AppUtils.getTypeface(homeActivity, "SEGOEUI_Normal"));
            }
            if (company.isOutdated()) {
                opacityView.setVisibility(View.VISIBLE);
            } else if (company.isBestSell()) {
                companySellTextView.setTextColor(getResources().getColor(R.color.app_base_color));
                companySellTextView.setTypeface(AppUtils.getTypeface(homeActivity, "SEGOEUI_Negreta"));
            } else {
                companySellTextView.setTextColor(getResources().getColor(R.color.base_texts_color));
                companySellTextView.setTypeface(AppUtils.getTypeface(homeActivity, "SEGOEUI_Normal"));
            }
            if (type == 0) {
                // For type 0 the logo is fetched from storage by organization id, showing the
                // generic icon while loading, on error and for a null source. If no reference can
                // be built, the CurrencyUtils icon for the company's logo field is used instead.
                StorageReference storageReference = StorageUtils.getReference("android_icons/organization_logos/" + company.getOrganizationId() + ".png");
                if (storageReference != null) {
                    GlideImageLoader.with(this).load(storageReference).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_exchange_offices).error(R.drawable.icon_exchange_offices).fallback(R.drawable.icon_exchange_offices).into(companyAvatarImageView);

                } else {
                    companyAvatarImageView.setImageResource(CurrencyUtils.getBankIcon(company.getLogo()));
                }
            } else {
                companyAvatarImageView.setImageResource(R.drawable.icon_exchange_offices);
            }
            companyNameTextView.setText(company.getTitle().trim());
            // A negative distance hides the distance text.
            if (company.getDistance() >= 0) {
                companyDistanceTextView.setText(getResources().getString(R.string.distance, AppUtils.formatAmount(String.valueOf(company.getDistance()))));
                companyDistanceTextView.setVisibility(View.VISIBLE);
            } else {
                companyDistanceTextView.setVisibility(View.GONE);
            }
            companyBuyTextView.setText(AppUtils.formatAmount(String.valueOf(company.getBuy())));
            companySellTextView.setText(AppUtils.formatAmount(String.valueOf(company.getSell())));
            // The listener captures this row's company, so the details screen gets its id together
            // with the fragment's type.
            item.setOnClickListener(v -> onCompanyClick(company, v));
        }
        listLayout.addView(item);
    }

    /**
     * Passes the fragment's type and the company id to CompanyDetailsActivity as extras.
     */
    private void onCompanyClick(final CompanyModel company, final View view) {
        Intent intent = new Intent(homeActivity, CompanyDetailsActivity.class);
        intent.putExtra("company_type_extra", type);
        intent.putExtra("company_id_extra", company.getId());
        startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadAdvertisement(WebView webview, int box) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(String.format(Locale.getDefault(), "https://exchange.example/ws/mobile/ad/default.aspx?type=0&box=%d", box));
        webview.getSettings().setAppCacheMaxSize(5242880L);
        String path = homeActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(path);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.setPadding(0, 0, 0, 0);
        webview.setInitialScale(AppUtils.getWebViewScale(getResources().getDimensionPixelSize(R.dimen.advertisement_height), homeActivity));
    }

    // Adds an advertisement placeholder after every six companies, or one at the end of a shorter list
    private List<CompanyModel> insertAdSlots(List<CompanyModel> copyCompanies) {
        // An empty group gets no ad slot at all.
        if (!copyCompanies.isEmpty()) {
            int count = copyCompanies.size();
            if (count < 6) {
                CompanyModel model = new CompanyModel();
                model.setSelected(true);
                copyCompanies.add(copyCompanies.size(), model);
            } else {
                // Each insert index counts the slots already added, as i * 6 + (i - 1). For 14
                // companies, quantity is 2, so slots land at indexes 6 and 13 and the list grows
                // to 16 entries. A remainder of fewer than six companies gets no trailing slot.
                int quantity = count / 6;
                for (int i = 1; i <= quantity; i++) {
                    CompanyModel model = new CompanyModel();
                    model.setSelected(true);
                    copyCompanies.add(i * 6 + (i - 1), model);
                }
            }
        }
        return copyCompanies;
    }


    /**
     * Sorts the list in place and returns that same list, so callers that reassign the result keep
     * the same object.
     */
    private List<CompanyModel> sortCompanies(SortingEnum sortingType, int sortDirection, List<CompanyModel> companies) {
        Collections.sort(companies, new CompanyModel.CompanyComparator(sortingType, sortDirection));
        return companies;
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.app_base_color, android.R.color.white, R.color.app_base_color, android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this::onSwipeRefresh);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only a parent CompaniesTabFragment can reload the list; under any other parent, a pull does
     * nothing.
     */
    private void onSwipeRefresh() {
        if (getParentFragment() instanceof CompaniesTabFragment) {
            ((CompaniesTabFragment) getParentFragment()).loadCompanies(true);
        }
    }

    @OnClick(R.id.distanceFilterTextView)
    void onDistanceFilterClick(View view) {
        applyFilter(view);
    }

    @OnClick(R.id.buyFilterTextView)
    void onBuyFilterClick(View view) {
        applyFilter(view);
    }

    @OnClick(R.id.sellFilterTextView)
    void onSellFilterClick(View view) {
        applyFilter(view);
    }

    /**
     * Tapping the selected header flips sortDirection and its arrow. Tapping another header resets
     * the old one's arrow and color and selects the new one with direction 0. For example, tapping
     * buy, buy again, then sell gives BUY/0, BUY/1, then SELL/0.
     */
    private void applyFilter(View v) {
        TextView filterTextView = (TextView) v;
        if (filterTextView.getId() == selectedFilterId) {
            if (sortDirection == 0) {
                sortDirection = 1;
                filterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_active, 0);
            } else {
                sortDirection = 0;
                filterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_active, 0);
            }
        } else {
            if (selectedFilterId != 0) {
                TextView previousSelectedFilter = ButterKnife.findById(rootView, selectedFilterId);
                previousSelectedFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down_passwive, 0);
                previousSelectedFilter.setTextColor(Color.parseColor("#804a4a4a"));
            }
            selectedFilterId = filterTextView.getId();
            sortDirection = 0;
            filterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up_active, 0);
            filterTextView.setTextColor(getResources().getColor(R.color.greyish_brown));
        }

        switch (selectedFilterId) {
            case R.id.distanceFilterTextView:
                sortingOrder = SortingEnum.DISTANCE;
                break;
            case R.id.buyFilterTextView:
                sortingOrder = SortingEnum.BUY;
                break;
            case R.id.sellFilterTextView:
                sortingOrder = SortingEnum.SELL;
                break;
            default:
                break;
        }
        // Merging both stored groups lets showCompanies split them again by outdated flag and
        // re-sort them with the new settings.
        ArrayList<CompanyModel> companies = new ArrayList<>(regularCompanies);
        companies.addAll(oldRateCompanies);
        showCompanies(companies);
    }
}
