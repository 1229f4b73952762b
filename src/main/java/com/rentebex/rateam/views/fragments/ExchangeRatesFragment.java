package com.rentebex.rateam.views.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentebex.rateam.R;
import com.rentebex.rateam.views.adapters.FragmentArrayPagerAdapter;

/**
 * The rates page of the home screen: its own tabs for the banks (CompaniesTabFragment of type 0),
 * the exchange points (type 1) and the central bank rates.
 */
public class ExchangeRatesFragment extends BaseFragment {
    private static final int EXCHANGE_POINTS_TAB = 1;

    private ViewPager ratesViewPager;
    private FragmentArrayPagerAdapter pagerAdapter;
    /**
     * A tab asked for before the view exists; selected once the pager is set up.
     */
    private int requestedTab = -1;

    public static ExchangeRatesFragment newInstance() {
        return new ExchangeRatesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_rates, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ratesViewPager = view.findViewById(R.id.ratesViewPager);
        TabLayout ratesTabLayout = view.findViewById(R.id.ratesTabLayout);
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentArrayPagerAdapter(getChildFragmentManager(),
                CompaniesTabFragment.newInstance(typeArguments(0)),
                CompaniesTabFragment.newInstance(typeArguments(1)),
                CentralBankOfArmeniaFragment.newInstance());
        }
        ratesViewPager.setAdapter(pagerAdapter);
        // All three pages stay loaded, so switching tabs keeps their lists.
        ratesViewPager.setOffscreenPageLimit(2);
        ratesTabLayout.setupWithViewPager(ratesViewPager);
        int[] titles = {R.string.rates_tab_banks, R.string.rates_tab_exchange_points, R.string.rates_tab_central_bank};
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = ratesTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(titles[i]);
            }
        }
        if (requestedTab >= 0) {
            ratesViewPager.setCurrentItem(requestedTab);
            requestedTab = -1;
        }
    }

    private static Bundle typeArguments(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return bundle;
    }

    /**
     * Selects the exchange points tab.
     */
    public void showAllExchanges() {
        if (ratesViewPager != null) {
            ratesViewPager.setCurrentItem(EXCHANGE_POINTS_TAB);
        } else {
            requestedTab = EXCHANGE_POINTS_TAB;
        }
    }

    /**
     * Reloads the companies of the shown tab without the progress overlay.
     */
    @Override
    public void onRefreshRequested() {
        if (ratesViewPager == null) {
            return;
        }
        Fragment fragment = pagerAdapter.getItem(ratesViewPager.getCurrentItem());
        if (fragment instanceof CompaniesTabFragment && fragment.isAdded() && fragment.getView() != null) {
            ((CompaniesTabFragment) fragment).loadCompanies(true);
        }
    }
}
