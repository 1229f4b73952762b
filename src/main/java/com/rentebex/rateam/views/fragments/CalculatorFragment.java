package com.rentebex.rateam.views.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.storage.StorageReference;
import com.pixplicity.easyprefs.library.Prefs;
import com.rey.material.widget.ImageButton;
import com.rey.material.widget.TextView;
import com.rentebex.rateam.R;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.enums.ExchangeTypeEnum;
import com.rentebex.rateam.model.enums.RateTypeEnum;
import com.rentebex.rateam.model.BranchDetailModel;
import com.rentebex.rateam.model.CurrencyRate;
import com.rentebex.rateam.model.CurrencyRates;
import com.rentebex.rateam.utils.CurrencyUtils;
import com.rentebex.rateam.utils.DialogUtils;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.utils.glide.GlideImageLoader;
import com.rentebex.rateam.utils.storage.StorageUtils;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.adapters.CompanyListAdapter;
import com.rentebex.rateam.views.adapters.CurrencyListAdapter;
import com.rentebex.rateam.views.component.TapTouchListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalculatorFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CalculatorFragment.class.getSimpleName();

    @BindView(R.id.companyNameTextView) TextView companyNameTextView;
    @BindView(R.id.companyImageView) ImageView companyImageView;
    @BindView(R.id.iHaveTextView) EditText iHaveTextView;
    @BindView(R.id.iWantTextView) EditText iWantTextView;
    @BindView(R.id.bestOfferCompanyTextView) TextView bestOfferCompanyTextView;
    @BindView(R.id.fromCurrencyImageView) ImageView fromCurrencyImageView;
    @BindView(R.id.fromCurrencyRateTextView) TextView fromCurrencyRateTextView;
    @BindView(R.id.toCurrencyImageView) ImageView toCurrencyImageView;
    @BindView(R.id.toCurrencyRateTextView) TextView toCurrencyRateTextView;
    @BindView(R.id.iHaveUnderLineView) View iHaveUnderLineView;
    @BindView(R.id.iWantUnderLineView) View iWantUnderLineView;
    @BindView(R.id.progressLayout) LinearLayout progressLayout;
    @BindView(R.id.companyTypeTextView) TextView companyTypeTextView;
    @BindView(R.id.rateTypeTextView) TextView rateTypeTextView;

    /**
     * Company lists per type, filled only by fetchCalculatorList responses and null until that
     * type's first successful fetch; getCurrentCompanies picks between them by companyType.
     */
    private List<BranchDetailModel> bankCompanies, retailCompanies;
    /**
     * Selections are kept per type, so switching types and back keeps the earlier choice, and null
     * makes getSelectedCompany fall back to the first company. bestOfferCompany is recomputed by
     * updateBestOffer and is null when no company qualifies.
     */
    private BranchDetailModel selectedBankCompany, selectedRetailCompany, bestOfferCompany;
    /**
     * companyType is the index picked in the company type dialog, 0 meaning bank and any other
     * value the non-bank list. rateType is only the index preselected in the rate type dialog,
     * while rateTypeId holds the code actually used to filter rates.
     */
    private int companyType, rateType;
    /**
     * Starts at the cash code to match the bank type and the cash label set in onViewCreated;
     * onCompanyTypeSelected resets it whenever the type changes.
     */
    private int rateTypeId = RateTypeEnum.CASH.getValue();
    /**
     * True when typing goes into iHaveTextView and results into iWantTextView; false swaps the two
     * roles, and recalculate swaps its rate formula to match.
     */
    private boolean iHaveActive = true;
    /**
     * Rebuilt together by rebuildCurrencyLists and holding the same CurrencyRate objects.
     * fromCurrencies ends with the AMD entry while toCurrencies begins with it, so swapping the
     * two selections keeps each one present in the other list.
     */
    private List<CurrencyRate> fromCurrencies, toCurrencies;
    private CurrencyRate fromCurrency, toCurrency;
    /**
     * Created on the first long press of backspace and then reused; onPause cancels it and
     * onResume restarts it, after which onFinish cancels again unless the button is still pressed.
     */
    private CountDownTimer repeatTimer;
    /**
     * True until the first reloadIfNeeded, so the first visit always fetches, even when a list is
     * already held.
     */
    private boolean needsReload = true;
    /**
     * Set both in onAttach and onViewCreated; used as the context for dialogs and list views and
     * to hide the loader after fetches.
     */
    private BaseActivity activity;
    /**
     * Kept so keypad buttons and the flip image can be looked up outside onCreateView.
     */
    private View rootView;

    public static CalculatorFragment newInstance() {
        return new CalculatorFragment();
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_calculator, container, false );
        // Binds the annotated view fields and @OnClick handlers to this layout; none of them is
        // usable before this call.
        ButterKnife.bind( this, view );
        return view;
    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        activity = (BaseActivity) getActivity();
        // rootView must be assigned before setupKeypad, which looks up every keypad button in it.
        rootView = view;
        setupKeypad();
        // These initial labels match companyType 0 and the cash rateTypeId, the field defaults.
        companyTypeTextView.setText( R.string.bank );
        rateTypeTextView.setText( R.string.cash );
        iHaveTextView.setFocusable( true );
        iHaveTextView.setFocusableInTouchMode( true );
        iHaveTextView.requestFocus();
        // Taps on either field go through TapTouchListener to make that field active, give it
        // focus and recompute the other field.
        iHaveTextView.setOnTouchListener( new TapTouchListener( v -> onIHaveTouched( v ), 5 ) );
        iWantTextView.setOnTouchListener( new TapTouchListener( v -> onIWantTouched( v ), 5 ) );
    }

    private void onIHaveTouched( View view ) {
        onIHaveClick();
        iHaveTextView.setFocusable( true );
        iHaveTextView.setFocusableInTouchMode( true );
        iHaveTextView.requestFocus();
    }

    private void onIWantTouched( View view ) {
        onIWantClick();
        iWantTextView.setFocusable( true );
        iWantTextView.setFocusableInTouchMode( true );
        iWantTextView.requestFocus();
    }

    @Override
    public void reloadIfNeeded() {
        // Fetches on the first call and whenever no bank list is held. The flag is cleared before
        // the request, so later calls refetch only while the bank list is still null or empty.
        if ( needsReload || bankCompanies == null || bankCompanies.isEmpty() ) {
            needsReload = false;
            fetchCalculatorList();
        }
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );
        activity = (BaseActivity) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running backspace repeat so it does not keep editing the field while the
        // fragment is paused.
        if ( repeatTimer != null ) {
            repeatTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( repeatTimer != null ) {
            // Restarting runs one more onFinish after 100 ms, which cancels itself unless the
            // button still reads as pressed.
            repeatTimer.start();
        }
    }

    /**
     * Every digit, clear and backspace button routes to onClick in this fragment, which edits the
     * active field and then recalculates.
     */
    private void setupKeypad() {
        ButterKnife.findById( rootView, R.id._0Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._1Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._2Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._3Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._4Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._5Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._6Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._7Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._8Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._9Button ).setOnClickListener( this );
        ButterKnife.findById( rootView, R.id._cButton ).setOnClickListener( this );
        final ImageButton backspaceImageButton = ButterKnife.findById( rootView, R.id.backspaceImageButton );
        backspaceImageButton.setOnClickListener( this );
        // A long press on backspace starts repeated deletion; a short press is handled by onClick.
        backspaceImageButton.setOnLongClickListener( v -> startBackspaceRepeat( backspaceImageButton, v ) );
    }

    /**
     * Repeats deletion every 100 ms while backspace is held. Each onFinish removes one character
     * from the active field, reformats the rest and restarts the timer, stopping once the field is
     * blank or the button is released. Returning false leaves the long click unconsumed.
     */
    private boolean startBackspaceRepeat( final ImageButton backspaceImageButton, View v ) {
        if ( repeatTimer == null ) {
            // Because the countdown and interval lengths are equal, the timer acts as a single 100
            // ms delay; onTick stays empty and all the work happens in onFinish.
            repeatTimer = new CountDownTimer( 100, 100 ) {
                @Override
                public void onTick( long millisUntilFinished ) {
                }

                @Override
                public void onFinish() {
                    if ( backspaceImageButton.isPressed() ) {
                        final String text = getActiveText();
                        if ( StringUtils.isBlank( text ) ) {
                            cancel();
                        } else {
                            final String replaced = removeLastChar( text );
                            // A blank remainder is set as it is rather than passed to
                            // formatInputAmount, the same as in deleteLastChar.
                            getActiveField().setText( !StringUtils.isBlank( replaced ) ? AppUtils.formatInputAmount( replaced ) : replaced );
                            // Restarting from inside onFinish is what makes the deletion repeat.
                            start();
                        }
                    } else {
                        cancel();
                    }
                }
            }.start();
        } else {
            repeatTimer.start();
        }
        return false;
    }

    @NonNull
    private static String removeLastChar( final String text ) {
        return text.substring( 0, text.length() - 1 );
    }

    /**
     * Updates the company, currencies and best offer and recomputes the result, but only once the
     * current type's list holds a company, because updateCompanyView reads the selected company
     * from it.
     */
    protected void refreshOffers() {
        if ( getCurrentCompanies() != null && !getCurrentCompanies().isEmpty() ) {
            updateCompanyView();
            recalculate();
        }
    }

    @Override
    public void onClick( View view ) {
        // Every keypad click, including one that leaves the field unchanged, ends with a
        // recalculation so the other field always reflects the active field's text.
        switch ( view.getId() ) {
            case R.id._0Button: {
                appendDigit( 0 );
                break;
            }
            case R.id._1Button:
                appendDigit( 1 );
                break;
            case R.id._2Button:
                appendDigit( 2 );
                break;
            case R.id._3Button:
                appendDigit( 3 );
                break;
            case R.id._4Button:
                appendDigit( 4 );
                break;
            case R.id._5Button:
                appendDigit( 5 );
                break;
            case R.id._6Button:
                appendDigit( 6 );
                break;
            case R.id._7Button:
                appendDigit( 7 );
                break;
            case R.id._8Button:
                appendDigit( 8 );
                break;
            case R.id._9Button:
                appendDigit( 9 );
                break;
            case R.id._cButton:
                clearInput();
                break;
            case R.id.backspaceImageButton:
                deleteLastChar();
                break;
        }
        recalculate();
    }

    /**
     * Loads the selected company's logo from Firebase Storage, keyed by its id, only for banks;
     * other types and a null storage reference show the default icon, which is also Glide's
     * placeholder, error and fallback image. The currency lists are then rebuilt from the
     * company's rates before the currency views read fromCurrency and toCurrency, and the best
     * offer scan runs last.
     */
    private void updateCompanyView() {
        if ( companyType == 0 ) {
            final StorageReference companyImageStorage = StorageUtils.getReference( "android_icons/organization_logos/" + getSelectedCompany().getId() + ".png" );
            if ( companyImageStorage != null ) {
                GlideImageLoader.with( this ).load( companyImageStorage ).diskCacheStrategy( DiskCacheStrategy.ALL ).placeholder( R.drawable.icon_exchange_offices ).error( R.drawable.icon_exchange_offices ).fallback( R.drawable.icon_exchange_offices ).into(
                        companyImageView );
            } else {
                companyImageView.setImageResource( R.drawable.icon_exchange_offices );
            }
        } else {
            companyImageView.setImageResource( R.drawable.icon_exchange_offices );
        }
        companyNameTextView.setText( getSelectedCompany().getTitle() );
        rebuildCurrencyLists();
        updateCurrencyViews();
        updateBestOffer();
    }

    /**
     * Requires fromCurrency and toCurrency to be non-null, which rebuildCurrencyLists sets
     * whenever it runs for a company.
     */
    private void updateCurrencyViews() {
        fromCurrencyImageView.setImageResource( CurrencyUtils.getCurrencyIcon( fromCurrency.getCurrency() ) );
        fromCurrencyRateTextView.setText( fromCurrency.getCurrency() );
        toCurrencyImageView.setImageResource( CurrencyUtils.getCurrencyIcon( toCurrency.getCurrency() ) );
        toCurrencyRateTextView.setText( toCurrency.getCurrency() );
    }

    /**
     * The requested list type is 0 for banks and 1 for every other company type. The response is
     * stored under the companyType it was requested for. Unsuccessful or empty responses, like
     * failures, only hide the loader: the progress layout stays over the views that need a list,
     * and the next reloadIfNeeded fetches it again.
     */
    private void fetchCalculatorList() {
        // The type is captured before the request so the response is stored in the list it was
        // requested for, even if companyType changes while the call is in flight.
        final int requestedType = companyType;
        BaseActivity.getRateApi( false ).getCalculatorList( requestedType == 0 ? 0 : 1, SessionManager.getLanguage() ).enqueue( new Callback<List<BranchDetailModel>>() {
            @Override
            public void onResponse( Call<List<BranchDetailModel>> call, Response<List<BranchDetailModel>> response ) {
                if ( response == null || response.body() == null || !response.isSuccessful() ) {
                    activity.hideLoader();
                    return;
                }
                if ( progressLayout != null ) {
                    progressLayout.setVisibility( View.GONE );
                }
                if ( requestedType == 0 ) {
                    bankCompanies = response.body();
                } else {
                    retailCompanies = response.body();
                }
                // refreshOffers reads the type that is current now, so a response for a type no
                // longer selected is stored but not shown.
                refreshOffers();
                activity.hideLoader();
            }

            @Override
            public void onFailure( Call<List<BranchDetailModel>> call, Throwable t ) {
                activity.hideLoader();
            }
        } );
    }

    /**
     * Appends one digit to the active field, then reformats it with AppUtils.formatInputAmount and
     * moves the cursor to its end. No digit is added when the trimmed text is exactly 15
     * characters long, and a zero is refused as the first character. Characters added by
     * formatting count toward the 15.
     */
    private void appendDigit( final int digit ) {
        if ( getActiveText().length() == 15 || ( digit == NumberUtils.INTEGER_ZERO && StringUtils.isBlank( getActiveText() ) ) ) {
            // Too large amount, won't support it
            // Also zero as a first digit isn't accepted
            return;
        }
        getActiveField().setText( AppUtils.formatInputAmount( String.format( "%s%s", getActiveText(), String.valueOf( digit ) ) ) );
        final String text = AppUtils.getText( getActiveField() );

        if ( StringUtils.isNotBlank( text ) ) {
            // setText resets the selection, so the cursor is moved back to the end to keep later
            // digits appended.
            getActiveField().setSelection( text.length() );
        }
    }

    private void clearInput() {
        // Clears only the active field; the recalculate that follows in onClick then blanks the
        // other field through setResultText("").
        getActiveField().setText( "" );
    }

    /**
     * Removes the last character of the trimmed text, reformats what remains unless it is blank,
     * and puts the cursor at the end; a blank field is left untouched.
     */
    private void deleteLastChar() {
        final String text = getActiveText();
        if ( !StringUtils.isBlank( text ) ) {
            final String replaced = removeLastChar( text );
            getActiveField().setText( !StringUtils.isBlank( replaced ) ? AppUtils.formatInputAmount( replaced ) : replaced );
        }
        final String remainingText = AppUtils.getText( getActiveField() );
        if ( StringUtils.isNotBlank( remainingText ) ) {
            getActiveField().setSelection( remainingText.length() );
        }
    }

    @NonNull
    private String getActiveText() {
        return getActiveField().getText().toString().trim();
    }

    private EditText getActiveField() {
        return iHaveActive ? iHaveTextView : iWantTextView;
    }

    /**
     * Returns the field that receives computed results, always the opposite of getActiveField.
     */
    private EditText getInactiveField() {
        return !iHaveActive ? iHaveTextView : iWantTextView;
    }

    private List<BranchDetailModel> getCurrentCompanies() {
        return companyType == 0 ? bankCompanies : retailCompanies;
    }

    /**
     * Falls back to the first company of the current type when none was picked, so the current
     * list must be non-null and non-empty.
     */
    private BranchDetailModel getSelectedCompany() {
        if ( companyType == 0 ) {
            return selectedBankCompany == null ? bankCompanies.get( 0 ) : selectedBankCompany;
        } else {
            return selectedRetailCompany == null ? retailCompanies.get( 0 ) : selectedRetailCompany;
        }
    }

    /**
     * Stores the company for the current type and rebuilds the currency lists for it; views are
     * not updated here, so callers follow with refreshAll.
     */
    private void setSelectedCompany( BranchDetailModel branchDetailModel ) {
        if ( companyType == 0 ) {
            selectedBankCompany = branchDetailModel;
        } else {
            selectedRetailCompany = branchDetailModel;
        }
        rebuildCurrencyLists();
    }

    /**
     * Picks the selected company's rate list. Banks use the cash or non-cash list according to
     * rateTypeId. Other types use the cash rates whose exchange type equals rateTypeId.
     */
    private void rebuildCurrencyLists() {
        final CurrencyRates rates = getSelectedCompany().getRates();
        fromCurrencies = new ArrayList<>();
        final List<CurrencyRate> selectedRates;

        if ( companyType == 0 ) { // Bank
            if ( rateTypeId == RateTypeEnum.CASH.getValue() ) {
                // Cash
                selectedRates = rates.getCashRates();
            } else {
                // Non-cash
                selectedRates = rates.getNonCashRates();
            }
        } else { // Retail
            selectedRates = new ArrayList<>();
            for ( final CurrencyRate currencyRate : rates.getCashRates() ) {
                if ( currencyRate.getCurrencyExchangeType() == rateTypeId ) {
                    selectedRates.add( currencyRate );
                }
            }
        }

        // Rates with a zero or negative buy or sell are kept out of both pickers, so recalculate
        // never divides by a zero rate taken from these lists.
        for ( int i = 0; i < selectedRates.size(); i++ ) {
            if ( selectedRates.get( i ).getSell() > 0 && selectedRates.get( i ).getBuy() > 0 ) {
                fromCurrencies.add( selectedRates.get( i ) );
            }
        }
        // Copies the references, so both lists hold the same CurrencyRate objects.
        toCurrencies = new ArrayList<>( fromCurrencies );

        final CurrencyRate baseCurrency = createBaseCurrency();

        // The AMD entry goes last in "from" and first in "to". When nothing else matches, index 0
        // yields the first listed rate as "from" and AMD as "to"; with no usable rates, both fall
        // back to AMD.
        fromCurrencies.add( baseCurrency );
        toCurrencies.add( 0, baseCurrency );

        // An existing pair is looked up again by currency code in the new lists so both selections
        // point at the new company's rates. A code the new company lacks falls back to index 0,
        // and with duplicate codes the last match wins.
        if ( fromCurrency != null && toCurrency != null ) {
            CurrencyRate newFrom = null;
            for ( int i = 0; i < fromCurrencies.size(); i++ ) {
                if ( fromCurrencies.get( i ).getCurrency().equalsIgnoreCase( fromCurrency.getCurrency() ) ) {
                    newFrom = fromCurrencies.get( i );
                }
            }

            CurrencyRate newTo = null;
            for ( int i = 0; i < toCurrencies.size(); i++ ) {
                if ( toCurrencies.get( i ).getCurrency().equalsIgnoreCase( toCurrency.getCurrency() ) ) {
                    newTo = toCurrencies.get( i );
                }
            }

            if ( newFrom != null ) {
                fromCurrency = newFrom;
            } else {
                fromCurrency = fromCurrencies.get( 0 );
            }

            if ( newTo != null ) {
                toCurrency = newTo;
            } else {
                toCurrency = toCurrencies.get( 0 );
            }
        } else {
            // We should set the user's currency as 'from'
            final String preferredCurrency = Prefs.getString( "pref_app_currency", "usd" );
            for ( CurrencyRate currencyRate : fromCurrencies ) {
                if ( currencyRate.getCurrency().equalsIgnoreCase( preferredCurrency ) ) {
                    fromCurrency = currencyRate;
                }
            }
            for ( CurrencyRate currencyRate : toCurrencies ) {
                if ( currencyRate.getCurrency().equalsIgnoreCase( "AMD" ) ) {
                    toCurrency = currencyRate;
                }
            }
            if ( fromCurrency == null )
                fromCurrency = fromCurrencies.get( 0 );
            if ( toCurrency == null )
                toCurrency = toCurrencies.get( 0 );
        }
    }

    @NonNull
    private CurrencyRate createBaseCurrency() {
        final CurrencyRate baseCurrency = new CurrencyRate();
        baseCurrency.setSell( 1.0 );
        baseCurrency.setBuy( 1.0 );
        baseCurrency.setCurrency( "AMD" );
        return baseCurrency;
    }

    /**
     * Offers the company types with the current one checked; a choice goes to
     * onCompanyTypeSelected and cancel only closes the dialog.
     */
    @OnClick(R.id.companyTypeTextView) void onCompanyTypeClick() {
        final AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        String[] types = getResources().getStringArray( R.array.company_types );
        builder.setTitle( getResources().getString( R.string.exchange_type ) )
                .setSingleChoiceItems( types, companyType, ( dialog, which ) -> onCompanyTypeSelected( types, dialog, which ) )
                .setNegativeButton( getResources().getString( R.string.cancel ), ( dialog, which ) -> dismissCompanyDialog( dialog, which ) );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Switching type resets rateTypeId to the cash code for banks or the retail code otherwise,
     * and rateType to the first dialog entry, so the label, filter code and preselection agree.
     * Views are not refreshed here; they update through refreshOffers when the fetched list
     * arrives.
     */
    private void onCompanyTypeSelected( String[] types, DialogInterface dialog, int which ) {
        companyType = which;
        companyTypeTextView.setText( types[ which ] );
        if ( which == 0 ) {
            rateTypeTextView.setText( R.string.cash );
        } else {
            rateTypeTextView.setText( R.string.retail );
        }
        if ( companyType == 0 ) {
            rateTypeId = RateTypeEnum.CASH.getValue();
        } else {
            rateTypeId = ExchangeTypeEnum.RETAIL.getValue();
        }
        rateType = 0;
        // The list is refetched on every type change, even when one is already held for that type.
        fetchCalculatorList();
        dialog.dismiss();
    }

    private static void dismissCompanyDialog( DialogInterface dialog, int which ) {
        dialog.dismiss();
    }

    /**
     * Offers cash or non-cash for banks and retail or wholesale for other types, with the rateType
     * index preselected.
     */
    @OnClick(R.id.rateTypeTextView) void onRateTypeClick() {
        final AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        final int[] rateTypeCodes = new int[] { RateTypeEnum.CASH.getValue(), RateTypeEnum.NON_CASH.getValue() };
        final int[] exchangeTypeCodes = new int[] { ExchangeTypeEnum.RETAIL.getValue(), ExchangeTypeEnum.WHOLESALE.getValue() };
        String[] types = companyType == 0 ? getResources().getStringArray( R.array.rate_types ) : getResources().getStringArray( R.array.exchange_types );
        builder.setTitle( getResources().getString( R.string.exchange_type ) )
                .setSingleChoiceItems( types, rateType, ( dialog, which ) -> onRateTypeSelected( types, rateTypeCodes, exchangeTypeCodes, dialog, which ) )
                .setNegativeButton( getResources().getString( R.string.cancel ), ( dialog, which ) -> dismissRateDialog( dialog, which ) );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * which is the dialog index. It maps to a rate type code for banks or an exchange type code
     * otherwise: index 0 gives cash or retail, and 1 gives non-cash or wholesale.
     */
    private void onRateTypeSelected( String[] types, int[] rateTypeCodes, int[] exchangeTypeCodes, DialogInterface dialog, int which ) {
        rateType = which;
        rateTypeTextView.setText( types[ which ] );
        if ( companyType == 0 ) {
            rateTypeId = rateTypeCodes[ which ];
        } else {
            rateTypeId = exchangeTypeCodes[ which ];
        }
        // refreshAll reads the selected company, so this relies on the current type's list being
        // loaded.
        refreshAll();
        dialog.dismiss();
    }

    private static void dismissRateDialog( DialogInterface dialog, int which ) {
        dialog.dismiss();
    }

    /**
     * updateCompanyView must run first because it rebuilds the currency lists and selections that
     * recalculate and updateBestOffer read. It already ends with a best-offer scan, which the
     * final call repeats after the result is recomputed.
     */
    private void refreshAll() {
        updateCompanyView();
        recalculate();
        updateBestOffer();
    }

    @OnClick(R.id.companyLayout) void onCompanySpinnerClick() {
        showCompanyPicker();
    }

    /**
     * Lists the current type's companies in a dialog from DialogUtils, with the selected one
     * marked; nothing is shown if DialogUtils returns null.
     */
    private void showCompanyPicker() {
        final ListView listView = new ListView( activity );
        final Dialog dialog = DialogUtils.createDialog( listView, activity );
        if ( dialog == null ) {
            return;
        }
        listView.setAdapter( new CompanyListAdapter( activity, getCurrentCompanies(), companyType == 0, getSelectedCompany() ) );
        listView.setBackgroundColor( getResources().getColor( android.R.color.white ) );
        listView.setDivider( null );
        listView.setOnItemClickListener( ( parent, view, position, id ) -> onCompanyPicked( dialog, parent, view, position, id ) );
    }

    /**
     * position indexes the current type's list as it was given to the adapter; the choice is
     * stored for this type only and the whole view is refreshed.
     */
    private void onCompanyPicked( Dialog dialog, AdapterView parent, View view, int position, long id ) {
        BranchDetailModel company = getCurrentCompanies().get( position );
        setSelectedCompany( company );
        refreshAll();
        dialog.dismiss();
    }

    @OnClick(R.id.flipImageView) void onFlipCurrencyClick() {
        final ImageView flipImageView = ButterKnife.findById( rootView, R.id.flipImageView );
        // Perform the flip animation
        final RotateAnimation ra = new RotateAnimation( 0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        ra.setDuration( 300 );
        ra.setInterpolator( new LinearInterpolator() );
        flipImageView.startAnimation( ra );

        // Perform the flip
        swapCurrencies();
        // After the swap, the other field is recomputed with the roles of the buy and sell rates
        // exchanged.
        updateCurrencyViews();
        recalculate();
        updateBestOffer();
    }

    /**
     * Both lists hold the same objects, so after the swap each selection is still an entry of the
     * list its picker shows.
     */
    private void swapCurrencies() {
        final CurrencyRate tempCurrency = fromCurrency;
        fromCurrency = toCurrency;
        toCurrency = tempCurrency;
    }

    @OnClick(R.id.fromCurrencyLayout) void onFromCurrencyClick() {
        showCurrencyPicker( fromCurrencies, fromCurrency, true );
    }

    @OnClick(R.id.toCurrencyLayout) void onToCurrencyClick() {
        showCurrencyPicker( toCurrencies, toCurrency, false );
    }

    /**
     * from says which selection the picked entry replaces; the list and current selection are
     * captured when the dialog opens.
     */
    private void showCurrencyPicker( List<CurrencyRate> currencies, CurrencyRate selectedCurrency, boolean from ) {
        final ListView listView = new ListView( activity );
        final Dialog dialog = DialogUtils.createDialog( listView, activity );
        if ( dialog == null ) {
            return;
        }
        listView.setAdapter( new CurrencyListAdapter( currencies, selectedCurrency, activity ) );
        listView.setBackgroundColor( getResources().getColor( android.R.color.white ) );
        listView.setDivider( null );
        listView.setOnItemClickListener( ( parent, view, position, id ) -> onCurrencyPicked( from, currencies, dialog, parent, view, position, id ) );
    }

    /**
     * Unlike a company change, this updates only one currency view, then recomputes the result and
     * best offer; the lists are not rebuilt.
     */
    private void onCurrencyPicked( boolean from, List<CurrencyRate> currencies, Dialog dialog, AdapterView parent, View view, int position, long id ) {
        if ( from ) {
            fromCurrency = currencies.get( position );
            fromCurrencyImageView.setImageResource( CurrencyUtils.getCurrencyIcon( fromCurrency.getCurrency() ) );
            fromCurrencyRateTextView.setText( fromCurrency.getCurrency() );
        } else {
            toCurrency = currencies.get( position );
            toCurrencyImageView.setImageResource( CurrencyUtils.getCurrencyIcon( toCurrency.getCurrency() ) );
            toCurrencyRateTextView.setText( toCurrency.getCurrency() );
        }
        dialog.dismiss();
        recalculate();
        updateBestOffer();
    }

    private void recalculate() {
        // Until a company list has loaded there are no currencies to convert between.
        if ( fromCurrency == null || toCurrency == null ) {
            return;
        }
        if ( StringUtils.isBlank( getActiveText() ) ) {
            setResultText( "" );
            return;
        }
        // Commas are removed before the text is parsed.
        final BigDecimal amount = new BigDecimal( getActiveText().replace( ",", "" ) );
        // When equals reports the two selections equal, the amount is copied without conversion or
        // rounding.
        if ( fromCurrency.equals( toCurrency ) ) {
            setResultText( amount.toString() );
            return;
        }
        BigDecimal numerator, denominator;
        if ( iHaveActive ) {
            numerator = BigDecimal.valueOf( fromCurrency.getBuy() ); // 'I have' currency's buy rate
            denominator = BigDecimal.valueOf( toCurrency.getSell() ); // 'I want' currency's sell rate
        } else {
            numerator = BigDecimal.valueOf( toCurrency.getSell() ); // 'I want' currency's sell rate
            denominator = BigDecimal.valueOf( fromCurrency.getBuy() ); // 'I have' currency's buy rate
        }
        // Divisors come from the picker lists, which hold only positive rates plus the 1.0 AMD
        // entry.
        final BigDecimal result = amount.multiply( numerator ).divide( denominator, 2, BigDecimal.ROUND_HALF_UP );
        setResultText( result.toString() );
    }

    private void setResultText( final String text ) {
        // A blank text clears the inactive field; any other text is formatted by
        // AppUtils.formatResultAmount.
        getInactiveField().setText( StringUtils.isBlank( text ) ? "" : AppUtils.formatResultAmount( text ) );
    }

    private void updateBestOffer() {
        // A company from an earlier type or currency pair is never kept as the best offer.
        bestOfferCompany = null;
        if ( getCurrentCompanies() != null && getCurrentCompanies().size() > 0 ) {
            BigDecimal bestRate = BigDecimal.ZERO;
            // The list is walked from the end and only a strictly higher rate replaces the best,
            // so among companies tied at the top the one nearest the end wins. With two companies
            // both at 480.0000000000, the later one is found first and the earlier one does not
            // beat it.
            for ( int i = getCurrentCompanies().size() - 1; i >= 0; i-- ) {
                final BranchDetailModel company = getCurrentCompanies().get( i );
                final List<CurrencyRate> companyRates;
                if ( companyType == 0 ) {
                    if ( rateTypeId == RateTypeEnum.CASH.getValue() ) {
                        // Cash
                        companyRates = company.getRates().getCashRates();
                    } else {
                        // Non-cash
                        companyRates = company.getRates().getNonCashRates();
                    }
                } else {
                    companyRates = new ArrayList<>();
                    for ( final CurrencyRate rate : company.getRates().getCashRates() ) {
                        if ( rate.getCurrencyExchangeType() == rateTypeId ) {
                            companyRates.add( rate );
                        }
                    }
                }

                companyRates.add( createBaseCurrency() );

                CurrencyRate fromRate = null, toRate = null;
                for ( int j = 0; j < companyRates.size(); j++ ) {
                    if ( companyRates.get( j ).getCurrency().equalsIgnoreCase(  ( iHaveActive ? fromCurrency : toCurrency ).getCurrency() ) ) {
                        fromRate = companyRates.get( j );
                    }
                    if ( companyRates.get( j ).getCurrency().equalsIgnoreCase( ( iHaveActive ? toCurrency : fromCurrency ).getCurrency() ) ) {
                        toRate = companyRates.get( j );
                    }
                }

                // A company is skipped if it lacks either currency or quotes a zero buy or sell
                // for it; because bestRate starts at zero, a company can only win with a positive
                // rate.
                if ( fromRate == null || toRate == null || fromRate.getBuy() == 0 || fromRate.getSell() == 0 || toRate.getBuy() == 0 || toRate.getSell() == 0 ) {
                    continue;
                }
                final BigDecimal rate = BigDecimal.ONE.multiply( BigDecimal.valueOf( fromRate.getBuy() ) ).divide(
                        BigDecimal.valueOf( toRate.getSell() ), 10, BigDecimal.ROUND_HALF_UP );
                if ( rate.compareTo( bestRate ) == 1 ) {
                    bestRate = rate;
                    bestOfferCompany = company;
                }
            }
        }

        // Shows the best company's title with its storage logo as the left compound drawable, or
        // the default icon when no storage reference exists; with no qualifying company, both text
        // and icon are cleared.
        if ( bestOfferCompany != null ) {
            bestOfferCompanyTextView.setText( bestOfferCompany.getTitle() );
            final StorageReference companyImageStorage = StorageUtils.getReference( "android_icons/organization_logos/" + bestOfferCompany.getId() + ".png" );
            if ( companyImageStorage != null ) {
                GlideImageLoader.with( this ).load( companyImageStorage ).diskCacheStrategy( DiskCacheStrategy.ALL ).placeholder( R.drawable.icon_exchange_offices ).error( R.drawable.icon_exchange_offices ).fallback( R.drawable.icon_exchange_offices ).into(
                        new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady( @NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition ) {
                                bestOfferCompanyTextView.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
                            }
                        } );
            } else {
                final Drawable d = getResources().getDrawable( R.drawable.icon_exchange_offices );
                bestOfferCompanyTextView.setCompoundDrawablesWithIntrinsicBounds( d, null, null, null );
            }
        } else {
            bestOfferCompanyTextView.setText( "" );
            bestOfferCompanyTextView.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );
        }
    }

    @OnClick(R.id.bestOfferLayout) void onBestOfferClick() {
        // Selects the best offer as the company for the current type, doing nothing when the scan
        // found none.
        if ( bestOfferCompany == null ) {
            return;
        }
        setSelectedCompany( bestOfferCompany );
        refreshAll();
    }

    @OnClick(R.id.iHaveTextView) void onIHaveClick() {
        iHaveUnderLineView.setBackgroundColor( getResources().getColor( R.color.colorAccent ) );
        iWantUnderLineView.setBackgroundColor( Color.parseColor( "#1f000000" ) );
        iHaveActive = true;
        recalculate();
        final String text = getActiveText();
        if ( StringUtils.isNotBlank( text ) ) {
            iHaveTextView.setSelection( text.length() );
        }
    }

    /**
     * Mirror of onIHaveClick; AppUtils.getText reads iWantTextView directly, which is now also the
     * active field.
     */
    @OnClick(R.id.iWantTextView) void onIWantClick() {
        iWantUnderLineView.setBackgroundColor( getResources().getColor( R.color.colorAccent ) );
        iHaveUnderLineView.setBackgroundColor( Color.parseColor( "#1f000000" ) );
        iHaveActive = false;
        recalculate();
        final String text = AppUtils.getText( iWantTextView );
        if ( StringUtils.isNotBlank( text ) ) {
            iWantTextView.setSelection( text.length() );
        }
    }

}
