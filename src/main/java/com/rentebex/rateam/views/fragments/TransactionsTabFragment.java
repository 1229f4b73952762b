package com.rentebex.rateam.views.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentebex.rateam.R;

/**
 * First page of HomeActivity: a container (R.id.container) that holds DealFragment, tagged
 * "DealFragmentTag", in its child fragment manager; the offers list and the fixed offer are shown
 * over it in the same container.
 */
public class TransactionsTabFragment extends BaseFragment {

    public static TransactionsTabFragment newInstance() {
        return new TransactionsTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transactions_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added once and at once, so HomeActivity finds it by its tag right after the pager is set up.
        if (getChildFragmentManager().findFragmentByTag("DealFragmentTag") == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container, DealFragment.newInstance(), "DealFragmentTag").commitNow();
        }
    }
}
