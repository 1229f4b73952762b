/*
 * Builds the three tutorial pages of a view pager from parallel resource tables. instantiateItem
 * inflates a page, fills in the image and texts for its position, adds it to the container and
 * returns the view itself as the page key. isViewFromObject compares against that key, and
 * destroyItem removes the same view.
 */
package com.rentebex.rateam.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;

public class TutorialPagerAdapter extends PagerAdapter {
    /**
     * CONSTANTS
     */
    private static final int[] titleDescriptionIds = {R.string.tutorial_title_description_1, R.string.tutorial_title_description_2, R.string.tutorial_title_description_3};
    private static final int[] descriptionIds = {R.string.tutorial_description_1, R.string.tutorial_description_2, R.string.tutorial_description_3};
    private static final int[] imageIds = {R.drawable.ic_tutorial_1, R.drawable.ic_tutorial_2, R.drawable.ic_tutorial_3};

    /**
     * MEMBERS
     */
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * CONSTRUCTOR
     */
    public TutorialPagerAdapter(final Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * OVERRIDE METHODS
     */
    @Override
    public int getCount() {
        // Must match the length of the three tables, or instantiateItem reads past their end.
        return 3;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.home_tutorial_page_item, container, false);
        final ImageView tutorialImageView = ButterKnife.findById(itemView, R.id.tutorialImageView);
        final TextView tutorialTitleTextView = ButterKnife.findById(itemView, R.id.tutorialTitleTextView);
        final TextView tutorialTitleDescriptionTextView = ButterKnife.findById(itemView, R.id.tutorialTitleDescriptionTextView);
        final TextView tutorialDescriptionTextView = ButterKnife.findById(itemView, R.id.tutorialDescriptionTextView);
        tutorialImageView.setImageResource(imageIds[position]);
        // Every page shows the same heading; only the image, the subtitle and the description
        // change per page.
        tutorialTitleTextView.setText(R.string.tutorial_title);
        tutorialTitleDescriptionTextView.setText(context.getResources().getString(titleDescriptionIds[position]));
        tutorialDescriptionTextView.setText(descriptionIds[position]);
        // The pager expects the adapter to attach each page, so the view is added here before it
        // is returned.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(final ViewGroup collection, final int position, final Object object) {
        View page = (View) object;
        // Removing the view takes the page out of the container once the pager discards it.
        if (page != null) {
            collection.removeView(page);
        }
    }
}
