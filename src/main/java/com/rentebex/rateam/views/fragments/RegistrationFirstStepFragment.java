/*
 * First registration step: the user types a phone number, which is reformatted on every change,
 * and a continue button stays disabled until the number has exactly 8 non-space characters. Below
 * it, a sentence gets coloured, clickable spans on the terms phrase that open a terms page.
 * Continue sends a registration SMS request for the number with +374 prepended. On success, or on
 * one specific error code, it replaces this fragment with RegistrationSecondStepFragment and
 * passes the PhoneNumber along in a Bundle.
 */
package com.rentebex.rateam.views.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.PhoneNumber;
import com.rentebex.rateam.utils.ClickableTextBuilder;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.component.UnClosableEditText;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class RegistrationFirstStepFragment extends Fragment {
    @BindView(R.id.continueButton)
    Button continueButton;
    @BindView(R.id.phoneEdittext)
    UnClosableEditText phoneEdittext;
    @BindView(R.id.termsAndConditionTextView)
    TextView termsAndConditionTextView;
    /**
     * Host activity, set in onAttach and again in onViewCreated. Both casts need a BaseActivity
     * host; it provides the loader and the context for opening the terms link.
     */
    private BaseActivity activity;
    /**
     * Kept in a field so onTextChanged can remove and re-add this same instance around its own
     * setText.
     */
    private TextWatcher phoneTextWatcher;

    public static RegistrationFirstStepFragment newInstance() {
        return new RegistrationFirstStepFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_first_step, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (BaseActivity) getActivity();
        phoneEdittext.setFocusableInTouchMode(true);
        // Focus goes to the phone field as soon as the view exists, so typing can start there.
        phoneEdittext.requestFocus();
        // LinkMovementMethod routes taps on the text to the ClickableSpan. Without it, the terms
        // phrase would not react to taps.
        termsAndConditionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        final ClickableTextBuilder clickableTextBuilder = new ClickableTextBuilder(getResources().getString(R.string.by_signing_up_you_agree_with_rate_am_terms_and_conditions));

        // Each match of the terms phrase in the sentence gets three spans: red colour, a click
        // that opens the terms page, and an underline span. Each call hands the builder a lambda
        // that creates a span, not a single instance.
        clickableTextBuilder.applySpanToMatches(getResources().getString(R.string.terms_and_conditions), () -> createTermsColorSpan());
        clickableTextBuilder.applySpanToMatches(getResources().getString(R.string.terms_and_conditions), () -> createTermsLinkSpan());
        clickableTextBuilder.applySpanToMatches(getResources().getString(R.string.terms_and_conditions), () -> createUnderlineSpan());

        termsAndConditionTextView.setText(clickableTextBuilder);

        phoneTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Reformat without leading zeros while detached, so the change does not re-enter this watcher
                phoneEdittext.removeTextChangedListener(phoneTextWatcher);
                phoneEdittext.setText(AppUtils.formatPhone(StringUtils.stripStart(AppUtils.getText(phoneEdittext), "0")));
                final String phone = AppUtils.getText(phoneEdittext);
                // The button is enabled only when the text without spaces has exactly 8
                // characters. For example, "12 345 678" gives 8 and enables it, and a ninth
                // character disables it again.
                continueButton.setEnabled(phone.replace(" ", "").length() == 8);
                // setText puts the cursor at the start, so it is moved back to the end of the new
                // text.
                phoneEdittext.setSelection(phone.length());
                phoneEdittext.addTextChangedListener(phoneTextWatcher);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        };

        phoneEdittext.addTextChangedListener(phoneTextWatcher);
    }

    private static Object createTermsColorSpan() {
        return new ForegroundColorSpan(Color.RED);
    }

    private Object createTermsLinkSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.openUrl("https://site.example/terms-and-conditions", activity);
            }
        };
    }

    /**
     * Although it is an UnderlineSpan, it applies the parent's state and then clears the underline
     * flag, so it draws no underline on the matched text. A null paint is skipped.
     */
    private Object createUnderlineSpan() {
        return new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint tp) {
                if (tp != null) {
                    super.updateDrawState(tp);
                    tp.setUnderlineText(false);
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @OnClick(R.id.continueButton)
    void onContinueClick() {
        activity.showLoader();
        final PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.setPhoneNumber(String.format("+374%s", AppUtils.getText(phoneEdittext).replace(" ", "")));
        ApiClient.execute(BaseActivity.getRateApi().sendRegistrationSms(phoneNumber), new ApiSubscriber<Object>(false) {
            @Override
            public void onSuccess(@NonNull ApiResponse<Object> result) {
                activity.hideLoader();
                final Bundle bundle = new Bundle();
                // The PhoneNumber reaches the second step as a Serializable under the key
                // phoneNumber. replaceFragment puts that fragment into registrationFrameLayout.
                bundle.putSerializable("phoneNumber", phoneNumber);
                AppUtils.replaceFragment(RegistrationSecondStepFragment.newInstance(bundle), R.id.registrationFrameLayout, getFragmentManager(), null);
            }

            @Override
            public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> errorCodeMap, @Nullable Throwable e) {
                // The loader is hidden on both paths. A failure whose error map holds
                // ACTIVE_REGISTRATION_CODE is handled like success and moves to the second step
                // with the same number. Any other failure, or a null map, only hides the loader.
                activity.hideLoader();
                if (errorCodeMap != null && errorCodeMap.containsKey(ApiErrorCode.ACTIVE_REGISTRATION_CODE)) {
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("phoneNumber", phoneNumber);
                    AppUtils.replaceFragment(RegistrationSecondStepFragment.newInstance(bundle), R.id.registrationFrameLayout, getFragmentManager(), null);
                }
            }
        });
    }

}
