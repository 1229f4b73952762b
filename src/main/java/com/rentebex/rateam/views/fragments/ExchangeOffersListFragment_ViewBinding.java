/*
 * Binds the views of ExchangeOffersListFragment's layout to its fields and routes their clicks to
 * its handlers. The layout has three offer cards: a joined best-and-closest card, a best card and
 * a closest card. Each card has rate, result amount, name, address and distance labels, an accept
 * button wired to onAcceptOfferClick and a card layout wired to onViewOfferClick. Beside the cards
 * are the empty-page, time-out and list containers, plus two buttons that have click handlers but
 * no fields. Every clickable view is kept in a private field so unbind can remove its listener,
 * and unbind may run only once.
 */
package com.rentebex.rateam.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rey.material.widget.Button;
import com.rentebex.rateam.R;

public class ExchangeOffersListFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; once it is null, the binding counts as cleared.
     */
    private ExchangeOffersListFragment target;

    @UiThread
    public ExchangeOffersListFragment_ViewBinding(final ExchangeOffersListFragment target, View source) {
        this.target = target;
        // Reused for each view that needs both a field and a listener; it is reassigned before
        // each of those.
        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is
        // not a TextView, so a mismatch between layout and fields shows up as soon as the fragment
        // binds.
        target.wantToTextView = Utils.findRequiredViewAsType(source, R.id.wantToTextView, "field 'wantToTextView'", TextView.class);
        target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amountTextView, "field 'amountTextView'", TextView.class);
        target.timerTextView = Utils.findRequiredViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
        target.bestAndClosestJoinedExchangeRateTextView = Utils.findRequiredViewAsType(source, R.id.bestAndClosestJoinedExchangeRateTextView,
                "field 'bestAndClosestJoinedExchangeRateTextView'", TextView.class);
        target.bestAndClosestJoinedResultAmountTextView = Utils.findRequiredViewAsType(source, R.id.bestAndClosestJoinedResultAmountTextView,
                "field 'bestAndClosestJoinedResultAmountTextView'", TextView.class);
        target.bestAndClosestJoinedExchangeNameTextView = Utils.findRequiredViewAsType(source, R.id.bestAndClosestJoinedExchangeNameTextView,
                "field 'bestAndClosestJoinedExchangeNameTextView'", TextView.class);
        target.bestAndClosestJoinedAddressTextView = Utils.findRequiredViewAsType(source, R.id.bestAndClosestJoinedAddressTextView,
                "field 'bestAndClosestJoinedAddressTextView'", TextView.class);
        target.bestAndClosestJoinedDistanceTextView = Utils.findRequiredViewAsType(source, R.id.bestAndClosestJoinedDistanceTextView,
                "field 'bestAndClosestJoinedDistanceTextView'", TextView.class);
        // All three accept buttons call onAcceptOfferClick and pass the clicked view, so the
        // handler receives which button was tapped. The error text names both the field and the
        // method, because this id serves both.
        view = Utils.findRequiredView(source, R.id.bestAndClosestJoinedAcceptButton, "field 'bestAndClosestJoinedAcceptButton' and method 'onAcceptOfferClick'");
        target.bestAndClosestJoinedAcceptButton = Utils.castView(view, R.id.bestAndClosestJoinedAcceptButton,
                "field 'bestAndClosestJoinedAcceptButton'", Button.class);
        // Kept only so unbind can clear this listener.
        bestAndClosestJoinedAcceptClickView = view;
        // Debounced, so a quick double tap does not run the accept handler twice for one press.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAcceptOfferClick(v);
            }
        });
        // The card layout is itself a click target, separate from its accept button, and passes
        // its own view to onViewOfferClick.
        view = Utils.findRequiredView(source, R.id.bestAndClosestJoinedLayout, "field 'bestAndClosestJoinedLayout' and method 'onViewOfferClick'");
        target.bestAndClosestJoinedLayout = Utils.castView(view, R.id.bestAndClosestJoinedLayout,
                "field 'bestAndClosestJoinedLayout'", LinearLayout.class);
        bestAndClosestJoinedLayoutClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewOfferClick(v);
            }
        });
        // The best card repeats the joined card's pattern: five labels, then an accept button and
        // a clickable layout.
        target.bestExchangeRateTextView = Utils.findRequiredViewAsType(source, R.id.bestExchangeRateTextView,
                "field 'bestExchangeRateTextView'", TextView.class);
        target.bestResultAmountTextView = Utils.findRequiredViewAsType(source, R.id.bestResultAmountTextView,
                "field 'bestResultAmountTextView'", TextView.class);
        target.bestExchangeNameTextView = Utils.findRequiredViewAsType(source, R.id.bestExchangeNameTextView,
                "field 'bestExchangeNameTextView'", TextView.class);
        target.bestAddressTextView = Utils.findRequiredViewAsType(source, R.id.bestAddressTextView, "field 'bestAddressTextView'",
                TextView.class);
        target.bestDistanceTextView = Utils.findRequiredViewAsType(source, R.id.bestDistanceTextView, "field 'bestDistanceTextView'",
                TextView.class);
        // Same handler as the joined card's accept button; only the view passed in differs.
        view = Utils.findRequiredView(source, R.id.bestAcceptButton, "field 'bestAcceptButton' and method 'onAcceptOfferClick'");
        target.bestAcceptButton = Utils.castView(view, R.id.bestAcceptButton, "field 'bestAcceptButton'", Button.class);
        bestAcceptClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAcceptOfferClick(v);
            }
        });
        // Same onViewOfferClick handler, receiving the best card's layout view.
        view = Utils.findRequiredView(source, R.id.bestExchangeLayout, "field 'bestExchangeLayout' and method 'onViewOfferClick'");
        target.bestExchangeLayout = Utils.castView(view, R.id.bestExchangeLayout, "field 'bestExchangeLayout'",
                LinearLayout.class);
        bestExchangeLayoutClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewOfferClick(v);
            }
        });
        // The closest card follows the same five-label pattern as the other two.
        target.closestExchangeRateTextView = Utils.findRequiredViewAsType(source, R.id.closestExchangeRateTextView,
                "field 'closestExchangeRateTextView'", TextView.class);
        target.closestResultAmountTextView = Utils.findRequiredViewAsType(source, R.id.closestResultAmountTextView,
                "field 'closestResultAmountTextView'", TextView.class);
        target.closestExchangeNameTextView = Utils.findRequiredViewAsType(source, R.id.closestExchangeNameTextView,
                "field 'closestExchangeNameTextView'", TextView.class);
        target.closestAddressTextView = Utils.findRequiredViewAsType(source, R.id.closestAddressTextView,
                "field 'closestAddressTextView'", TextView.class);
        target.closestDistanceTextView = Utils.findRequiredViewAsType(source, R.id.closestDistanceTextView,
                "field 'closestDistanceTextView'", TextView.class);
        // The third and last accept button that routes to onAcceptOfferClick.
        view = Utils.findRequiredView(source, R.id.closestAcceptButton, "field 'closestAcceptButton' and method 'onAcceptOfferClick'");
        target.closestAcceptButton = Utils.castView(view, R.id.closestAcceptButton, "field 'closestAcceptButton'",
                Button.class);
        closestAcceptClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAcceptOfferClick(v);
            }
        });
        // The third and last layout that routes to onViewOfferClick.
        view = Utils.findRequiredView(source, R.id.closestExchangeLayout, "field 'closestExchangeLayout' and method 'onViewOfferClick'");
        target.closestExchangeLayout = Utils.castView(view, R.id.closestExchangeLayout,
                "field 'closestExchangeLayout'", LinearLayout.class);
        closestExchangeLayoutClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewOfferClick(v);
            }
        });
        target.ordinaryExchangesLayout = Utils.findRequiredViewAsType(source, R.id.ordinaryExchangesLayout,
                "field 'ordinaryExchangesLayout'", LinearLayout.class);
        target.otherOffersTextView = Utils.findRequiredViewAsType(source, R.id.otherOffersTextView,
                "field 'otherOffersTextView'", TextView.class);
        // Space here is the support library widget, as the imports show.
        target.spacer = Utils.findRequiredViewAsType(source, R.id.spacer, "field 'spacer'", Space.class);
        target.offersLayout = Utils.findRequiredViewAsType(source, R.id.offersLayout, "field 'offersLayout'", LinearLayout.class);
        target.emptyPageIWantToTextView = Utils.findRequiredViewAsType(source, R.id.emptyPageIWantToTextView,
                "field 'emptyPageIWantToTextView'", TextView.class);
        target.emptyPageAmountTextView = Utils.findRequiredViewAsType(source, R.id.emptyPageAmountTextView,
                "field 'emptyPageAmountTextView'", TextView.class);
        target.emptyPageNearbyExchangesLayout = Utils.findRequiredViewAsType(source, R.id.emptyPageNearbyExchangesLayout,
                "field 'emptyPageNearbyExchangesLayout'", LinearLayout.class);
        target.timeIsOverLayout = Utils.findRequiredViewAsType(source, R.id.timeIsOverLayout,
                "field 'timeIsOverLayout'", LinearLayout.class);
        target.emptyPageLayout = Utils.findRequiredViewAsType(source, R.id.emptyPageLayout,
                "field 'emptyPageLayout'", LinearLayout.class);
        target.offersListLayout = Utils.findRequiredViewAsType(source, R.id.offersListLayout,
                "field 'offersListLayout'", LinearLayout.class);
        // opacityView is a plain View, so it needs no type check or cast.
        target.opacityView = Utils.findRequiredView(source, R.id.opacityView, "field 'opacityView'");
        // The see-all and repeat-request buttons have no fields in the fragment; only their
        // listeners are bound, and their views are kept just for unbind.
        view = Utils.findRequiredView(source, R.id.seeAllExchangesButton, "method 'onSeeAllExchangesClick'");
        seeAllExchangesClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSeeAllExchangesClick();
            }
        });
        // onRepeatRequestClick takes no argument, unlike the card handlers, so the clicked view is
        // not passed on.
        view = Utils.findRequiredView(source, R.id.repeatRequestButton, "method 'onRepeatRequestClick'");
        repeatRequestClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRepeatRequestClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first, so the fields can be cleared after this.target is nulled.
        ExchangeOffersListFragment target = this.target;
        // A second unbind, or an unbind after a failed clear, throws here before any field is
        // touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled, including those that are also click
        // targets, so the fragment holds no view references after unbind.
        target.wantToTextView = null;
        target.amountTextView = null;
        target.timerTextView = null;
        target.bestAndClosestJoinedExchangeRateTextView = null;
        target.bestAndClosestJoinedResultAmountTextView = null;
        target.bestAndClosestJoinedExchangeNameTextView = null;
        target.bestAndClosestJoinedAddressTextView = null;
        target.bestAndClosestJoinedDistanceTextView = null;
        target.bestAndClosestJoinedAcceptButton = null;
        target.bestAndClosestJoinedLayout = null;
        target.bestExchangeRateTextView = null;
        target.bestResultAmountTextView = null;
        target.bestExchangeNameTextView = null;
        target.bestAddressTextView = null;
        target.bestDistanceTextView = null;
        target.bestAcceptButton = null;
        target.bestExchangeLayout = null;
        target.closestExchangeRateTextView = null;
        target.closestResultAmountTextView = null;
        target.closestExchangeNameTextView = null;
        target.closestAddressTextView = null;
        target.closestDistanceTextView = null;
        target.closestAcceptButton = null;
        target.closestExchangeLayout = null;
        target.ordinaryExchangesLayout = null;
        target.otherOffersTextView = null;
        target.spacer = null;
        target.offersLayout = null;
        target.emptyPageIWantToTextView = null;
        target.emptyPageAmountTextView = null;
        target.emptyPageNearbyExchangesLayout = null;
        target.timeIsOverLayout = null;
        target.emptyPageLayout = null;
        target.offersListLayout = null;
        target.opacityView = null;

        // Eight stored click views get their listener removed, one for each setOnClickListener
        // call in the constructor; each field is then nulled so the binding keeps no views either.
        bestAndClosestJoinedAcceptClickView.setOnClickListener(null);
        bestAndClosestJoinedAcceptClickView = null;
        bestAndClosestJoinedLayoutClickView.setOnClickListener(null);
        bestAndClosestJoinedLayoutClickView = null;
        bestAcceptClickView.setOnClickListener(null);
        bestAcceptClickView = null;
        bestExchangeLayoutClickView.setOnClickListener(null);
        bestExchangeLayoutClickView = null;
        closestAcceptClickView.setOnClickListener(null);
        closestAcceptClickView = null;
        closestExchangeLayoutClickView.setOnClickListener(null);
        closestExchangeLayoutClickView = null;
        seeAllExchangesClickView.setOnClickListener(null);
        seeAllExchangesClickView = null;
        repeatRequestClickView.setOnClickListener(null);
        repeatRequestClickView = null;
    }

    /**
     * Plain views kept for each registered listener; they are declared after the methods, which
     * Java allows for fields used anywhere in the class.
     */
    private View bestAndClosestJoinedAcceptClickView;

    private View bestAndClosestJoinedLayoutClickView;

    private View bestAcceptClickView;

    private View bestExchangeLayoutClickView;

    private View closestAcceptClickView;

    private View closestExchangeLayoutClickView;

    /**
     * The only references to the see-all and repeat buttons, which have no fields in the fragment.
     */
    private View seeAllExchangesClickView;

    private View repeatRequestClickView;
}
