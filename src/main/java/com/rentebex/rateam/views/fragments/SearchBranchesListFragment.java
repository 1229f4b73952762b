/*
 * Lists SearchBranchesActivity's found branches of the activity's search type, sorted with the
 * distance comparator, as rows inflated into a LinearLayout. setBranches always stores the list
 * but draws only while the view exists and the host is SearchBranchesActivity; onViewCreated
 * redraws a stored list, so branches set while the view was gone appear once it comes back. Each
 * row shows logo, title, address, distance and both rates, with the best rates coloured.
 */
package com.rentebex.rateam.views.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.SearchBranch;
import com.rentebex.rateam.model.enums.SortingEnum;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.views.activity.SearchBranchesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The found branches of SearchBranchesActivity as a list, nearest first: the branches of the
 * activity's search type, each with its logo, title, address, distance and rates.
 */
public class SearchBranchesListFragment extends Fragment {
    private LinearLayout branchesLinearLayout;
    /**
     * Outlives the view, so a list set while the view is destroyed is kept for onViewCreated.
     */
    private List<SearchBranch> branches;

    public static SearchBranchesListFragment newInstance() {
        return new SearchBranchesListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_branches_list, container, false);
        branchesLinearLayout = view.findViewById(R.id.branchesLinearLayout);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Coming back from the map shows the branches that were set meanwhile.
        if (branches != null) {
            setBranches(branches);
        }
    }

    /**
     * Keeps the branches and, while the view exists, shows those of the current search type (0
     * banks, 1 exchange points, 3 all) by distance.
     */
    public void setBranches(List<SearchBranch> branches) {
        this.branches = branches;
        // Without a view there is no layout to fill; the host supplies the search type.
        if (getView() == null || !(getActivity() instanceof SearchBranchesActivity)) {
            return;
        }
        int searchType = ((SearchBranchesActivity) getActivity()).getSearchType();
        List<SearchBranch> shown = new ArrayList<>();
        for (SearchBranch branch : branches) {
            // With search type 0 only branches of type 0 are kept; type 3 keeps all.
            if (searchType == 3 || branch.getType() == searchType) {
                shown.add(branch);
            }
        }
        // The sort works on the filtered copy, so the caller's list keeps its order.
        Collections.sort(shown, new SearchBranch.SearchBranchComparator(SortingEnum.DISTANCE, 0));
        // Old rows are removed so repeated calls replace the list instead of appending to it.
        branchesLinearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (SearchBranch branch : shown) {
            branchesLinearLayout.addView(createBranchView(inflater, branch));
        }
    }

    /**
     * Inflates one row without attaching it, since setBranches adds it; type 0 branches get the
     * bank icon picked by their logo, all others the exchange office icon.
     */
    private View createBranchView(LayoutInflater inflater, SearchBranch branch) {
        View item = inflater.inflate(R.layout.search_branch_item_view, branchesLinearLayout, false);
        ((ImageView) item.findViewById(R.id.logoImageView)).setImageResource(
            branch.getType() == 0 ? CurrencyUtils.getBankIcon(branch.getLogo()) : R.drawable.icon_exchange_offices);
        ((TextView) item.findViewById(R.id.titleTextView)).setText(branch.getTitle());
        ((TextView) item.findViewById(R.id.addressTextView)).setText(branch.getAddress());
        ((TextView) item.findViewById(R.id.distanceTextView)).setText(
            getString(R.string.distance, AppUtils.formatAmount(String.valueOf(branch.getDistance()))));
        TextView buyTextView = item.findViewById(R.id.buyTextView);
        // Buy and sell values are formatted through AppUtils.formatAmount from their string form.
        buyTextView.setText(getString(R.string.buy_with_value, AppUtils.formatAmount(String.valueOf(branch.getBuy()))));
        TextView sellTextView = item.findViewById(R.id.sellTextView);
        sellTextView.setText(getString(R.string.sell_with_value, AppUtils.formatAmount(String.valueOf(branch.getSell()))));
        // The best rates are marked as in the company lists.
        if (branch.isBestBuy()) {
            // A freshly inflated row has the layout's default colour, so only the best rates need
            // setting.
            buyTextView.setTextColor(getResources().getColor(R.color.app_base_color));
        }
        if (branch.isBestSell()) {
            sellTextView.setTextColor(getResources().getColor(R.color.app_base_color));
        }
        return item;
    }
}
