/*
 * Binds the home screen's tutorial views. The overlay container, its pager, the circle indicator
 * and a plain overlay view are each looked up and stored on target. The skip text gets a debounced
 * listener that calls onSkipVisualTutorial. Field names differ from layout ids (tutorialLayout
 * becomes visualTutorialLayout), so renaming either side must keep this mapping.
 */
package com.rentebex.rateam.views.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rentebex.rateam.R;

import me.relex.circleindicator.CircleIndicator;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HomeActivity target;

  private View viewSkipTextView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.visualTutorialLayout = Utils.findRequiredViewAsType(source, R.id.tutorialLayout, "field 'visualTutorialLayout'", RelativeLayout.class);
    target.visualTutorialViewPager = Utils.findRequiredViewAsType(source, R.id.tutorialViewPager, "field 'visualTutorialViewPager'", ViewPager.class);
    target.circlePagerIndicator = Utils.findRequiredViewAsType(source, R.id.circlePagerIndicator, "field 'circlePagerIndicator'", CircleIndicator.class);
    // overlayView is declared as a plain View, so it is stored without a cast.
    target.overlayView = Utils.findRequiredView(source, R.id.overlayView, "field 'overlayView'");
    view = Utils.findRequiredView(source, R.id.skipTextView, "method 'onSkipVisualTutorial'");
    viewSkipTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipVisualTutorial();
      }
    });
  }
}
