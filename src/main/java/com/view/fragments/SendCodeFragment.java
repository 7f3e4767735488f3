/*
 * Shows six one-character code fields and rebuilds the full code each time any field changes,
 * submitting it once all six hold text. Inside LoginActivity the code goes to RecoveryViewModel;
 * in any other host it goes to CodeViewModel with the partner name. onCreate reads the arguments
 * (msisdn, partner name, forgot-password flag, email), and these decide which request the resend
 * text sends. The LiveData observed from onActivityCreated drive the loading overlay, input
 * enabling, result dialogs and navigation. Error handlers clear the fields.
 */
package com.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.elviren.tv.R;
import com.app.util.ApiErrorHelper;
import com.app.util.Dialogs;
import com.view.activities.LoginActivity;
import com.view.activities.RegistrationActivity;
import com.view.activities.SplashScreenActivity;
import com.viewmodel.RecoveryViewModel;
import com.viewmodel.CodeViewModel;

import java.util.ArrayList;
import java.util.Objects;

// Fragment for entering received code
public class SendCodeFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    public static final String TAG = SendCodeFragment.class.getSimpleName();

    @BindView(R.id.txt_resend_code)
    TextView resendCodeTextButton;
    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.logo_image)
    ImageView smsPartnerLogoImage;
    @BindView(R.id.send_code_layout)
    LinearLayout sendCodeFieldsLayout;

    private Unbinder unbinder;

    private CodeViewModel codeViewModel;
    private RecoveryViewModel recoveryViewModel;

    /**
     * Filled by addCodeFields in screen order, so index 0 is the leftmost field; every loop in
     * this class assumes exactly six entries.
     */
    private ArrayList<TextInputEditText> codeInputs = new ArrayList<>();
    /**
     * Rebuilt from scratch on each text change; it holds the whole code only while all six fields
     * are non-empty and is emptied otherwise.
     */
    private StringBuilder enteredCode = new StringBuilder();
    private String msisdn;
    private String partnerName;

    // set when opened from the forgot password flow
    private boolean forgotPassword = false;
    private String email;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_code, container, false);

        // Binding must come first, because the next lines use resendCodeTextButton,
        // sendCodeFieldsLayout and smsPartnerLogoImage.
        unbinder = ButterKnife.bind(this, rootView);

        resendCodeTextButton.setOnClickListener(this);

        addCodeFields();
        smsPartnerLogoImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_logo_home));

        hideKeyboard(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Inflates the field layout six times, registers this fragment as the text watcher of each
     * input, and inserts each one at index i so the layout order matches codeInputs.
     */
    public void addCodeFields() {
        LayoutInflater layoutInflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        for (int i = 0; i < 6; i++) {
            View view = layoutInflater.inflate(R.layout.send_code_field_layout, sendCodeFieldsLayout, false);
            TextInputEditText editText = view.findViewById(R.id.send_code_input_field);
            editText.addTextChangedListener(this);
            codeInputs.add(editText);
            sendCodeFieldsLayout.addView(view, i);
        }
    }

    /**
     * Each setText("") fires onTextChanged, which finds an empty field and returns, so clearing
     * never submits a code; focus ends on the first field.
     */
    private void clearCodeInputs() {
        for (int i = 0; i < 6; i++) {
            codeInputs.get(i).setText("");
            codeInputs.get(0).requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        // The email path wins over SMS in forgot-password mode, for example flag true with email
        // "a@b" sends to email, flag true with a null email but an msisdn sends SMS, and flag
        // false always falls back to codeViewModel.resendCode.
        if (view.getId() == R.id.txt_resend_code) {
            if (forgotPassword && email != null && email.contains("@")) {
                sendRecoveryToEmail(email);
            } else if (forgotPassword && msisdn != null) {
                sendRecoveryToMsisdn(msisdn);
            } else {
                resendCode();
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called for every field. For "1","2","","4","5","6" the loop stops at index 2, empties the
     * buffer and returns; for six filled fields the buffer becomes "123456" and is submitted.
     * Editing any field while all six are full submits again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        enteredCode.setLength(0);
        for (int i = 0; i < 6; i++) {
            if (!codeInputs.get(i).getText().toString().isEmpty()) {
                enteredCode.append(codeInputs.get(i).getText().toString());
            } else {
                enteredCode.delete(0, enteredCode.length());
                return;
            }
        }

        // The target view model is chosen by the host activity type, not by the forgotPassword
        // argument.
        if (getActivity() instanceof LoginActivity) {
            verifyRecoveryCode();
        } else {
            verifyCode(partnerName);
        }
    }

    /**
     * Requests focus on the field after each non-empty one among indexes 0 to 4, so focus settles
     * after the last filled field; with fields 0 and 1 filled, focus moves to 1 and then ends on
     * 2.
     */
    @Override
    public void afterTextChanged(Editable s) {
        for (int i = 0; i < 6; i++) {
            if (!codeInputs.get(i).getText().toString().isEmpty() && i < 5) {
                codeInputs.get(i + 1).requestFocus();
            }
        }
    }

    private void verifyCode(String partnerName) {
        codeViewModel.verifyCode(enteredCode.toString(), partnerName);
    }

    private void resendCode() {
        codeViewModel.resendCode(partnerName, msisdn);
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Locks all six inputs and the resend text together, so no new code or resend can start while
     * a request is loading.
     */
    private void setInputsEnabled(boolean enabled) {
        for (int i = 0; i < 6; i++) {
            codeInputs.get(i).setEnabled(enabled);
        }

        resendCodeTextButton.setEnabled(enabled);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both view models are scoped to this fragment, so they are shared by its observers and
        // survive configuration changes.
        codeViewModel = ViewModelProviders.of(this).get(CodeViewModel.class);
        recoveryViewModel = ViewModelProviders.of(this).get(RecoveryViewModel.class);

        // A null value is neither TRUE nor FALSE, which hides the overlay but leaves the inputs
        // disabled.
        codeViewModel.getLoading().observe(this, (isLoading) -> {
            setLoading(isLoading == Boolean.TRUE);
            setInputsEnabled(isLoading == Boolean.FALSE);
        });

        codeViewModel.getResendSuccess().observe(this, (resendSuccess) -> {
            if (resendSuccess == Boolean.TRUE)
                Dialogs.showDialog(getActivity(), com.elviren.tv.R.string.success,
                        R.string.fragment_send_code_resend_success_message,
                        R.string.ok, null);
        });

        codeViewModel.getRegistrationError().observe(this, (registrationError) -> {
            if (getActivity() != null) {
                ApiErrorHelper.showRegistrationError(getActivity(),
                        registrationError,
                        partnerName);
            }
        });

        // For partner "AMB" (any case) the splash screen is started and the host finished; every
        // other partner goes through navigateAfterVerify.
        codeViewModel.getCodeVerified().observe(this, (codeVerified) -> {
            if (codeVerified == Boolean.TRUE) {
                if ("AMB".equalsIgnoreCase(partnerName)) {
                    startActivity(new Intent(getActivity(), SplashScreenActivity.class));
                    getActivity().finish();
                } else {
                    navigateAfterVerify();
                }
            }
        });

        // The error dialog's button resends through codeViewModel, and the inputs are cleared so
        // the user types the whole code again.
        codeViewModel.getCodeError().observe(this, (codeError) -> {
            if (getActivity() != null) {
                ApiErrorHelper.showWrongOtpError(getActivity(),
                        codeError,
                        (dialog, which) -> resendCode());
                clearCodeInputs();
            }
        });

        recoveryViewModel.getRecoveryVerified().observe(this, (recoveryVerified) -> {
            if (recoveryVerified == Boolean.TRUE) {
                navigateAfterVerify();
            }
        });

        // Handled like a code error: the same wrong-code dialog, with resendCode as the button
        // action, then cleared inputs.
        recoveryViewModel.getRecoveryError().observe(this, (recoveryError) -> {
            if (getActivity() != null) {
                ApiErrorHelper.showWrongOtpError(getActivity(),
                        recoveryError,
                        (dialog, which) -> resendCode());
                clearCodeInputs();
            }
        });

    }


    /**
     * isAdded guards against a result that arrives after the fragment is detached.
     * RegistrationActivity moves on to the registration form with msisdn and partner name; any
     * other host is cast to LoginActivity and shows the new-password screen.
     */
    private void navigateAfterVerify() {
        if (isAdded()) {
            if (getActivity() instanceof RegistrationActivity) {
                ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                        RegistrationFormFragment.newInstance(msisdn, partnerName),
                        RegistrationFormFragment.TAG, true);
            } else {
                ((LoginActivity) getActivity()).replaceFragment(R.id.login_container,
                        AddNewPasswordFragment.newInstance(),
                        "AddNewPasswordFragment",
                        true);
            }

        }

    }

    /**
     * Missing arguments throw IllegalStateException; keys that are absent from the bundle leave
     * null strings and a false flag.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            msisdn = args.getString("msisdn");
            partnerName = args.getString("partner_name");
            forgotPassword = args.getBoolean("FORGOT_PASSWORD_EXTRA");
            email = args.getString("EMAIL_EXTRA");
        } else {
            throw new IllegalStateException("No MSISDN and Partner Name provided.");
        }
    }

    private void verifyRecoveryCode() {
        recoveryViewModel.verifyRecoveryCode(enteredCode.toString());
    }


    /**
     * Only msisdn and partner name are stored, so fragments built here start with forgotPassword
     * false and a null email.
     */
    public static SendCodeFragment newInstance(String msisdn, String partnerName) {
        SendCodeFragment fragment = new SendCodeFragment();
        Bundle args = new Bundle();
        args.putString("msisdn", msisdn);
        args.putString("partner_name", partnerName);
        fragment.setArguments(args);
        return fragment;
    }


    private void sendRecoveryToEmail(String email) {
        recoveryViewModel.sendCodeToEmail(email);
    }

    private void sendRecoveryToMsisdn(String msisdn) {
        // Passes the context along with msisdn, unlike the email variant.
        recoveryViewModel.sendCodeToMsisdn(msisdn, getContext());
    }
}
