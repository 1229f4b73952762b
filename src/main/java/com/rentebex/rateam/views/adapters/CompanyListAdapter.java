/*
 * Feeds a list view with one row per branch model, showing its title, optionally a logo loaded
 * from cloud storage, and a check mark on the row equal to the preselected model. The list, the
 * logo flag and the selected model are all fixed at construction, so a different selection needs a
 * new adapter. getView binds each row from scratch because rows are recycled, and it resets every
 * image, visibility and background it touches.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.storage.StorageReference;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.model.BranchDetailModel;
import com.rentebex.rateam.utils.storage.StorageUtils;
import com.rentebex.rateam.utils.glide.GlideImageLoader;

import java.util.List;

public class CompanyListAdapter extends BaseAdapter {
    /**
     * MEMBERS
     */
    private final List<BranchDetailModel> companies;
    private final LayoutInflater inflater;
    /**
     * Compared with equals against each row in getView and dereferenced directly there, so it must
     * not be null.
     */
    private final BranchDetailModel selectedCompany;
    private final Context context;
    private final boolean showLogos;

    /**
     * CONSTRUCTOR
     */
    public CompanyListAdapter(final Context context, final List<BranchDetailModel> companies, final boolean showLogos, final BranchDetailModel selectedCompany) {
        this.showLogos = showLogos;
        this.companies = companies;
        this.selectedCompany = selectedCompany;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    //OVERRIDE METHODS
    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so ids do not stay with an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.calculator_company_item_view, parent, false);
        }
        // Child views are looked up on every call without a holder, whether the view was just
        // inflated or recycled.
        final View companyRootLayout = ButterKnife.findById(view, R.id.rootLayout);
        final ImageView companyImageView = ButterKnife.findById(view, R.id.companyImageView);
        final ImageView checkedImageView = ButterKnife.findById(view, R.id.checkedImageView);
        final TextView companyTextView = ButterKnife.findById(view, R.id.companyNameTextView);
        companyTextView.setText(companies.get(position).getTitle());
        if (showLogos) {
            // The storage path is built from the model id; for example, id 42 gives
            // android_icons/organization_logos/42.png.
            final StorageReference ref = StorageUtils.getReference("android_icons/organization_logos/" + companies.get(position).getId() + ".png");
            if (ref != null) {
                // Disk caching ALL keeps both the downloaded and the resized image, and the same
                // default icon is shown while loading, when loading fails and when the source is
                // null.
                GlideImageLoader.with(context)
                        .load(ref)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.icon_exchange_offices)
                        .error(R.drawable.icon_exchange_offices)
                        .fallback(R.drawable.icon_exchange_offices)
                        .into(companyImageView);
            } else {
                companyImageView.setImageResource(R.drawable.icon_exchange_offices);
            }

        } else {
            companyImageView.setImageResource(R.drawable.icon_exchange_offices);
        }
        // Both branches set the check mark and the background, because a recycled row may still
        // carry the selected look of another item.
        if (selectedCompany.equals(companies.get(position))) {
            checkedImageView.setVisibility(View.VISIBLE);
            companyRootLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        } else {
            checkedImageView.setVisibility(View.GONE);
            companyRootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        }


        return view;
    }
}
