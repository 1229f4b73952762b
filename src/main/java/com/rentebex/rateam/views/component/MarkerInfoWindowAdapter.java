/*
 * Builds the content of map info windows for markers tagged with a CompanyModel. One layout is
 * inflated in the constructor and reused: each call to getInfoContents looks up its child views,
 * refills them from the marker's model and returns that same view. For a model at position 0 the
 * company logo is fetched from storage by organization id through Glide; other models, and loads
 * still in progress, show a default icon. The buy and sell lines appear only for positive rates.
 */
package com.rentebex.rateam.views.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.storage.StorageReference;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.CompanyModel;
import com.rentebex.rateam.utils.storage.StorageUtils;
import com.rentebex.rateam.utils.glide.GlideImageLoader;

/**
 * Handle CompanyModels info window on the map
 */

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Context context;
    /**
     * Shared by every marker, so each call must set every child it uses, or an earlier marker's
     * values would remain.
     */
    private final View infoContentView;

    @SuppressLint("InflateParams")
    public MarkerInfoWindowAdapter(Context context) {
        this.context = context;
        // Inflated without a parent because the map supplies the window frame; the lint check for
        // that is suppressed.
        infoContentView = LayoutInflater.from(context).inflate(R.layout.custom_map_info_content, null, false);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default window frame and call getInfoContents for
        // what goes inside it.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        ImageView companyImageView = ButterKnife.findById(infoContentView, R.id.companyImageView);
        TextView companyTitleTextView = ButterKnife.findById(infoContentView, R.id.companyTitleTextView);
        TextView buyTextView = ButterKnife.findById(infoContentView, R.id.buyTextView);
        TextView sellTextView = ButterKnife.findById(infoContentView, R.id.sellTextView);

        // Without a marker or tag, the view is returned as last filled. The tag is cast without a
        // check, so a tag that is not a CompanyModel throws ClassCastException.
        if (marker != null && marker.getTag() != null) {
            CompanyModel model = (CompanyModel) marker.getTag();
            if (model.getPosition() == 0) {
                // A null reference from StorageUtils falls back to the default icon below.
                StorageReference logoRef = StorageUtils.getReference("android_icons/organization_logos/" + model.getOrganizationId() + ".png");
                if (logoRef != null) {
                    // The default icon shows until this marker's logo arrives, so no earlier
                    // marker's logo stays in the shared view.
                    companyImageView.setImageResource(R.drawable.icon_exchange_offices);
                    // A one-element array, so the anonymous target can read a flag that this
                    // method sets after into() returns.
                    final boolean[] viewReturned = {false};
                    GlideImageLoader.with(context)
                            .load(logoRef)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_exchange_offices)
                            .error(R.drawable.icon_exchange_offices)
                            .fallback(R.drawable.icon_exchange_offices)
                            .into(new SimpleTarget<Drawable>() {
                                // A cached image arrives at once. One that arrives after this
                                // method has returned the view, which the map has already drawn,
                                // is left out of the shared view; while this marker's window is
                                // open, the window is shown again and takes it from the cache.
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    if (!viewReturned[0]) {
                                        companyImageView.setImageDrawable(resource);
                                    } else if (marker.isInfoWindowShown()) {
                                        marker.showInfoWindow();
                                    }
                                }
                            });
                    // Set right after into() returns, so the flag is still false only when Glide
                    // delivers the image synchronously during that call.
                    viewReturned[0] = true;
                } else {
                    companyImageView.setImageResource(R.drawable.icon_exchange_offices);
                }
            } else {
                companyImageView.setImageResource(R.drawable.icon_exchange_offices);
            }

            companyTitleTextView.setText(model.getTitle());
            // Zero or a negative rate hides the line; for example, buy 0 with sell above zero
            // shows only the sell line.
            if (model.getBuy() > 0) {
                buyTextView.setVisibility(View.VISIBLE);
                buyTextView.setText(context.getResources().getString(R.string.buy_with_value, AppUtils.formatAmount(String.valueOf(model.getBuy()))));
            } else {
                buyTextView.setVisibility(View.GONE);
            }
            if (model.getSell() > 0) {
                sellTextView.setVisibility(View.VISIBLE);
                sellTextView.setText(context.getResources().getString(R.string.sell_with_value, AppUtils.formatAmount(String.valueOf(model.getSell()))));
            } else {
                sellTextView.setVisibility(View.GONE);
            }
        }

        return infoContentView;
    }
}
