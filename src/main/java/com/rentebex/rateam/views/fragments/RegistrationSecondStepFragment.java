/*
 * Drives the second registration screen, where the user types a four-digit SMS code into four
 * single-character fields. Text, focus and backspace callbacks keep focus on the first blank field
 * and highlight its underline, and they enable the continue button only when all four fields hold
 * text. Continue runs three requests in a fixed order: check the code, register with the phone
 * number as login and the code as password, then load the profile and open the next screen. The
 * loader stays visible across that chain and is hidden on the last success or on the first
 * failure. A 30-second countdown keeps the resend link disabled until it finishes.
 */
package com.rentebex.rateam.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.pixplicity.easyprefs.library.Prefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.rey.material.widget.Button;
import com.rentebex.rateam.R;
import com.rentebex.rateam.api.ApiClient;
import com.rentebex.rateam.api.ApiErrorCode;
import com.rentebex.rateam.api.ApiSubscriber;
import com.rentebex.rateam.helpers.AppUtils;
import com.rentebex.rateam.model.ApiResponse;
import com.rentebex.rateam.model.PhoneNumber;
import com.rentebex.rateam.model.RegistrationRequest;
import com.rentebex.rateam.model.SmsCodeModel;
import com.rentebex.rateam.model.TokenPage;
import com.rentebex.rateam.model.UserProfile;
import com.rentebex.rateam.utils.DeviceInfo;
import com.rentebex.rateam.utils.SessionManager;
import com.rentebex.rateam.views.activity.BaseActivity;
import com.rentebex.rateam.views.activity.HomeActivity;
import com.rentebex.rateam.views.activity.IntroActivity;
import com.rentebex.rateam.views.activity.RegistrationActivity;
import com.rentebex.rateam.views.component.UnClosableEditText;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered as the backspace listener of all four digit fields in setUpViews. The host must be a
 * RegistrationActivity, because both onAttach and onViewCreated cast the activity to that type.
 */
public class RegistrationSecondStepFragment extends Fragment implements UnClosableEditText.OnBackSpaceListener {

    /**
     * Defines new instance of registration second step fragment
     */
    public static RegistrationSecondStepFragment newInstance(@Nullable Bundle bundle) {
        // The bundle must be non-null and hold a PhoneNumber under the key "phoneNumber", because
        // onViewCreated reads that entry straight from getArguments().
        RegistrationSecondStepFragment registrationFragment = new RegistrationSecondStepFragment();
        registrationFragment.setArguments(bundle);
        return registrationFragment;
    }

    @BindView(R.id.smsFirstDigitEdittext) UnClosableEditText smsFirstDigitEdittext;
    @BindView(R.id.smsSecondDigitEdittext) UnClosableEditText smsSecondDigitEdittext;
    @BindView(R.id.smsThirdDigitEdittext) UnClosableEditText smsThirdDigitEdittext;
    @BindView(R.id.smsFourthDigitEdittext) UnClosableEditText smsFourthDigitEdittext;
    @BindView(R.id.smsFirstDigitUnderLineEdittext) View smsFirstDigitUnderLineEdittext;
    @BindView(R.id.smsSecondDigitUnderLineEdittext) View smsSecondDigitUnderLineEdittext;
    @BindView(R.id.smsThirdDigitUnderLineEdittext) View smsThirdDigitUnderLineEdittext;
    @BindView(R.id.smsFourthDigitUnderLineEdittext) View smsFourthDigitUnderLineEdittext;
    @BindView(R.id.continueButton) Button continueButton;
    @BindView(R.id.userPhoneNumberTextView) TextView userPhoneNumberTextView;
    @BindView(R.id.resendCodeTextView) TextView resendCodeTextView;
    @BindView(R.id.wrongSmsCodeTextView) TextView wrongSmsCodeTextView;

    /**
     * Assigned in onAttach and again in onViewCreated. It shows and hides the loader, supplies the
     * launch intent that loadUserInfo inspects, and is finished once the profile has loaded.
     */
    private RegistrationActivity activity;
    /**
     * The one timer used for the whole screen: setUpViews starts it and a successful resend
     * restarts it. onDestroy cancels it so that ticks stop updating views.
     */
    private CountDownTimer resendTimer;
    /**
     * The number the code was sent to. It is shown in the prompt, sent with the code check, used
     * as the login, and sent again by the resend link.
     */
    private PhoneNumber phoneNumber;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View currentFragmentView = inflater.inflate(R.layout.fragment_registration_second_step, container, false);
        // Fields and listeners must be bound here, before onViewCreated and setUpViews touch any
        // view.
        ButterKnife.bind(this, currentFragmentView);
        return currentFragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.activity = (RegistrationActivity) getActivity();
        // Throws if the argument is absent; see newInstance.
        this.phoneNumber = (PhoneNumber) getArguments().getSerializable("phoneNumber");
        setUpViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when setUpViews never ran, for example if the fragment was destroyed
        // before its view was created.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    /**
     * set up ui views
     */
    private void setUpViews() {

        //load phone number to text view
        userPhoneNumberTextView.setText(getResources().getString(R.string.please_enter_4_digits_code_which_was_sent_to_your_phone_number, AppUtils.formatPhoneNumber(phoneNumber.getPhoneNumber())));

        //to add on backspace listener
        smsFirstDigitEdittext.setOnKeyboardBackSpaceClicked(this);
        smsSecondDigitEdittext.setOnKeyboardBackSpaceClicked(this);
        smsThirdDigitEdittext.setOnKeyboardBackSpaceClicked(this);
        smsFourthDigitEdittext.setOnKeyboardBackSpaceClicked(this);

        //to set focus on first sms code digit edit text
        smsFirstDigitEdittext.requestFocus();
        // Focus starts on the first field, so its underline gets the highlight colour.
        smsFirstDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        // The timer runs 30,000 ms with a tick every 1,000 ms, so the label updates about once a
        // second until onFinish re-enables the link.
        resendTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long[] timeParts = AppUtils.getTimeParts(millisUntilFinished);
                // Parts 2 and 3 of getTimeParts fill the minute and second slots. Each is padded
                // to two digits: 7 becomes "07" and 12 stays "12", giving a suffix such as "(
                // 00:07 )".
                String minutes = timeParts[2] < 10 ? String.format(Locale.getDefault(), "0%d", timeParts[2]) : String.valueOf(timeParts[2]);
                String seconds = timeParts[3] < 10 ? String.format(Locale.getDefault(), "0%d", timeParts[3]) : String.valueOf(timeParts[3]);
                resendCodeTextView.setText(getResources().getString(R.string.resend_code, String.format(Locale.getDefault(), "( %s:%s )", minutes, seconds)));

                // The link is disabled on every tick, which also keeps it off after a resend
                // restarts the timer.
                resendCodeTextView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // An empty argument drops the countdown suffix from the label.
                resendCodeTextView.setText(getResources().getString(R.string.resend_code, ""));
                resendCodeTextView.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here fails at once if the fragment is attached to any other activity type.
        activity = (RegistrationActivity) context;
    }

    /**
     * Runs on every change in any of the four digit fields, including changes made by setText in
     * onBackSpace. It clears the wrong-code state first, so any edit after a rejected code removes
     * the red colours. It then resets all underlines and lets isAnyDigitEmpty highlight the right
     * one.
     */
    @OnTextChanged
    void onTextChanged() {
        //set default view color
        setCodeFieldsError(false);
        smsFirstDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.sms_code_underline_deselected_color));
        smsSecondDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.sms_code_underline_deselected_color));
        smsThirdDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.sms_code_underline_deselected_color));
        smsFourthDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.sms_code_underline_deselected_color));

        //check if any field is empty
        if (isAnyDigitEmpty()) {
            return;
        }
        //enable continue button
        continueButton.setEnabled(true);
    }

    /**
     * check if any digit field is empty
     *
     * @return true if a digit field is empty
     */
    private boolean isAnyDigitEmpty() {
        // This check has side effects. For the first blank field, scanning from first to fourth,
        // it disables continue, focuses that field and highlights its underline. For example, the
        // fields "5", "", "8", "" move focus to the second field and return true.
        if (StringUtils.isBlank(AppUtils.getText(smsFirstDigitEdittext))) {
            continueButton.setEnabled(false);
            smsFirstDigitEdittext.requestFocus();
            smsFirstDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.app_base_color));

            return true;
        } else if (StringUtils.isBlank(AppUtils.getText(smsSecondDigitEdittext))) {
            continueButton.setEnabled(false);
            smsSecondDigitEdittext.requestFocus();
            smsSecondDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.app_base_color));

            return true;
        } else if (StringUtils.isBlank(AppUtils.getText(smsThirdDigitEdittext))) {
            continueButton.setEnabled(false);
            smsThirdDigitEdittext.requestFocus();
            smsThirdDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.app_base_color));

            return true;
        } else if (StringUtils.isBlank(AppUtils.getText(smsFourthDigitEdittext))) {
            continueButton.setEnabled(false);
            smsFourthDigitEdittext.requestFocus();
            smsFourthDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.app_base_color));

            return true;
        }
        // All four fields hold text at this point, so the last field's underline is the one left
        // highlighted.
        smsFourthDigitUnderLineEdittext.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        return false;
    }

    /**
     * Bound to the fragment's root view rather than to a digit field. Whenever that focus changes,
     * focus is pushed back to the first blank field, so the fields are filled in order. When all
     * four hold text, nothing moves.
     */
    @OnFocusChange
    void onFocusChanged() {
        if (StringUtils.isBlank(AppUtils.getText(smsFirstDigitEdittext))) {
            smsFirstDigitEdittext.requestFocus();
        } else if (StringUtils.isBlank(AppUtils.getText(smsSecondDigitEdittext))) {
            smsSecondDigitEdittext.requestFocus();
        } else if (StringUtils.isBlank(AppUtils.getText(smsThirdDigitEdittext))) {
            smsThirdDigitEdittext.requestFocus();
        } else if (StringUtils.isBlank(AppUtils.getText(smsFourthDigitEdittext))) {
            smsFourthDigitEdittext.requestFocus();
        }
    }

    /**
     * Clears the last non-blank field, scanning from fourth back to first, whichever field
     * reported the key. For example, "1", "2", "", "" clears the second field. That text change
     * triggers onTextChanged, which refocuses the new first blank field. When all fields are
     * blank, nothing happens.
     */
    @Override
    public void onBackSpace() {
        if (!StringUtils.isBlank(AppUtils.getText(smsFourthDigitEdittext))) {
            smsFourthDigitEdittext.setText("");
        } else if (!StringUtils.isBlank(AppUtils.getText(smsThirdDigitEdittext))) {
            smsThirdDigitEdittext.setText("");
        } else if (!StringUtils.isBlank(AppUtils.getText(smsSecondDigitEdittext))) {
            smsSecondDigitEdittext.setText("");
        } else if (!StringUtils.isBlank(AppUtils.getText(smsFirstDigitEdittext))) {
            smsFirstDigitEdittext.setText("");
        }
    }

    /**
     * show error for code fields. If hasError is false, remove error and set default color to all fields.
     */
    private void setCodeFieldsError(boolean hasError) {
        // With true, text and underlines of all four fields turn salmon, and the caller shows the
        // message. With false, the message is hidden and only the text colour is restored, because
        // onTextChanged resets the underlines right after this call.
        int errorColor = getResources().getColor(R.color.salmon);
        int defaultColor = getResources().getColor(R.color.greyish_brown);

        if (hasError) {
            smsFirstDigitEdittext.setTextColor(errorColor);
            smsSecondDigitEdittext.setTextColor(errorColor);
            smsThirdDigitEdittext.setTextColor(errorColor);
            smsFourthDigitEdittext.setTextColor(errorColor);

            smsFirstDigitUnderLineEdittext.setBackgroundColor(errorColor);
            smsSecondDigitUnderLineEdittext.setBackgroundColor(errorColor);
            smsThirdDigitUnderLineEdittext.setBackgroundColor(errorColor);
            smsFourthDigitUnderLineEdittext.setBackgroundColor(errorColor);
        } else {
            wrongSmsCodeTextView.setVisibility(View.INVISIBLE);
            smsFirstDigitEdittext.setTextColor(defaultColor);
            smsSecondDigitEdittext.setTextColor(defaultColor);
            smsThirdDigitEdittext.setTextColor(defaultColor);
            smsFourthDigitEdittext.setTextColor(defaultColor);
        }
    }

    /**
     * The loader is shown here and hidden only by a failure at any step or by loadUserInfo's
     * success, so the three chained requests read as one operation.
     */
    @OnClick(R.id.continueButton)
    void onContinueClick() {
        activity.showLoader();
        final SmsCodeModel smsCodeModel = new SmsCodeModel();
        smsCodeModel.setPhoneNumber(phoneNumber.getPhoneNumber());
        // A four-character string such as "1234"; continue is enabled only when every field holds
        // text.
        smsCodeModel.setSmsCode(getEnteredCode());

        //check sms code
        ApiClient.enqueue(
                BaseActivity.getRateApi().checkRegistrationSms(smsCodeModel),
                new ApiSubscriber<Object>(false) {
                    @Override
                    public void onSuccess(@NonNull ApiResponse response) {
                        // The loader stays visible here. The same model is passed on, so the login
                        // and password match the number and code that were just accepted.
                        registerUser(smsCodeModel);
                    }

                    @Override
                    public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> httpErrors, @Nullable Throwable networkError) {
                        // Only a WRONG_ACTIVATION_CODE error shows the message and red fields. Any
                        // other HTTP or network failure just hides the loader and leaves the
                        // fields as typed.
                        activity.hideLoader();
                        //if error is regarding sms code, for example: code is wrong
                        if (httpErrors != null && httpErrors.containsKey(ApiErrorCode.WRONG_ACTIVATION_CODE)) {
                            wrongSmsCodeTextView.setVisibility(View.VISIBLE);
                            setCodeFieldsError(true);
                        }
                    }
                });
    }

    /**
     * Registers the user with the confirmed sms code
     */
    private void registerUser(SmsCodeModel smsCodeModel) {
        // Runs only after the code check succeeds. The phone number becomes the login and the
        // four-digit SMS code becomes the password.
        RegistrationRequest registrationModel = new RegistrationRequest();
        registrationModel.setLogin(smsCodeModel.getPhoneNumber());
        registrationModel.setPassword(smsCodeModel.getSmsCode());
        registrationModel.setBrand(DeviceInfo.getDeviceName());
        // The same device fields that MyFirebaseInstanceIDService sends: name, model, id and token.
        registrationModel.setModel(Build.MODEL);
        // The device id comes from DeviceInfo built on the host activity.
        registrationModel.setDeviceUuid(new DeviceInfo(activity).getDeviceId().toString());

        // Use the stored FCM token, fetching it if missing
        String token = Prefs.getString("pref_fcm_reg_id", null);
        // When the token stored under "pref_fcm_reg_id" is absent or blank, it is read from
        // FirebaseInstanceId and saved under that key, so later calls reuse it.
        if (StringUtils.isBlank(token)) {
            token = FirebaseInstanceId.getInstance().getToken();
            Prefs.putString("pref_fcm_reg_id", token);
        }
        registrationModel.setDeviceUniqueId(token);

        //register by phone number
        ApiClient.enqueue(
                BaseActivity.getRateApi().register(registrationModel),
                new ApiSubscriber<TokenPage>(false) {
                    // The access token is saved before loadUserInfo is called, and loadUserInfo
                    // then requests the profile with SessionManager.getAccessToken().
                    @Override
                    public void onSuccess(@NonNull ApiResponse<TokenPage> response) {
                        //save access token
                        Prefs.putString("pref_access_token", response.getEntity().getToken());
                        //load user info
                        loadUserInfo();
                    }

                    @Override
                    public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> httpErrors, @Nullable Throwable networkError) {
                        // A failure here ends the chain: no token is saved and the screen stays
                        // open.
                        activity.hideLoader();
                    }
                });
    }

    /**
     * The final step of the continue chain. On success it stores the profile, hides the loader and
     * chooses the next screen from the host activity's launch intent.
     */
    private void loadUserInfo() {
        // Load user info
        ApiClient.enqueue(
                BaseActivity.getRateApi().getUserInitialInfo(SessionManager.getAccessToken()),
                new ApiSubscriber<UserProfile>(false) {
                    @Override
                    public void onSuccess(@NonNull ApiResponse<UserProfile> response) {
                        // Save the loaded user profile
                        SessionManager.setUserInfo(response.getEntity());
                        activity.hideLoader();

                        // Launch home if an exchange request should be sent
                        if (activity.getIntent().getBooleanExtra("extra_is_send_exchange_request", false)) {
                            // If the registration screen was opened with
                            // "extra_is_send_exchange_request" set to true, that flag is passed on
                            // to HomeActivity. Otherwise IntroActivity opens with "isRegistered"
                            // set to true.
                            Intent startIntent = new Intent(activity, HomeActivity.class);
                            startIntent.putExtra("extra_is_send_exchange_request", true);
                            startActivity(startIntent);
                        }
                        // open intro page for registered user
                        else {
                            Intent intent = new Intent(activity, IntroActivity.class);
                            intent.putExtra("isRegistered", true);
                            startActivity(intent);
                        }

                        // Finishing the host removes the registration screens, so back does not
                        // return to them.
                        activity.finish();
                    }

                    @Override
                    public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> httpErrors, @Nullable Throwable networkError) {
                        // On failure the profile is not stored, and the user stays on this screen
                        // with the access token already saved.
                        activity.hideLoader();
                    }
                });
    }

    /**
     * Joins the four fields in order, with no separator or trimming: "1", "2", "3", "4" gives
     * "1234".
     */
    private String getEnteredCode() {
        return AppUtils.getText(smsFirstDigitEdittext) +
                AppUtils.getText(smsSecondDigitEdittext) +
                AppUtils.getText(smsThirdDigitEdittext) +
                AppUtils.getText(smsFourthDigitEdittext);
    }

    /**
     * The link is clickable only after the countdown ends, because every tick disables it. On
     * success the same timer restarts from a full 30 seconds and the link is disabled at once. On
     * failure only the loader is hidden, so the link stays enabled for another try.
     */
    @OnClick(R.id.resendCodeTextView)
    void onResendCodeClick() {
        activity.showLoader();
        //send registration sms
        ApiClient.enqueue(
                BaseActivity.getRateApi().sendRegistrationSms(phoneNumber),
                new ApiSubscriber<Object>(false) {
                    @Override
                    public void onSuccess(@NonNull ApiResponse response) {
                        activity.hideLoader();
                        resendTimer.start();
                        resendCodeTextView.setEnabled(false);
                    }

                    @Override
                    public void onFailure(@Nullable HashMap<ApiErrorCode, Integer> httpErrors, @Nullable Throwable networkError) {
                        activity.hideLoader();
                    }
                });
    }
}
