/*
 * Lets a user ask for a password-recovery code by e-mail or by phone number, then moves to the
 * code screen. The mode buttons toggle which input shows. The send button asks RecoveryViewModel
 * to send the code and marks the request, and a codeSent value seen while a request is marked
 * opens SendCodeFragment. Errors from the view model are shown through ApiErrorHelper.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elviren.tv.R;
import com.app.util.ApiErrorHelper;
import com.app.util.InputValidator;
import com.view.activities.LoginActivity;
import com.viewmodel.RecoveryViewModel;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.forgot_email_button)
    Button forgotEmailButton;
    @BindView(R.id.forgot_msisdn_button)
    Button forgotPhoneButton;
    @BindView(R.id.send_button)
    Button btnSend;
    @BindView(R.id.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.email)
    TextInputEditText emailTextInput;
    @BindView(R.id.phone)
    TextInputEditText phoneTextInput;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;

    public static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    private Unbinder unbinder;
    private RecoveryViewModel recoveryViewModel;

    // True while the code goes by e-mail, false while it goes by SMS.
    private boolean byEmail = true;

    // True from a send request until its send-code screen has been opened.
    private boolean codeRequested = false;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    /**
     * Shows the e-mail or the phone field, the one the code will be sent to.
     */
    private void showMode(boolean email) {
        byEmail = email;
        emailTextInputLayout.setVisibility(email ? View.VISIBLE : View.GONE);
        phoneTextInputLayout.setVisibility(email ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * The code goes out first; SendCodeFragment opens once the view model reports it sent. It runs
     * in the forgot-password flow, with the e-mail or the number its resend uses.
     */
    private void openSendCode() {
        // In e-mail mode the number passed on is null and the e-mail goes in EMAIL_EXTRA; in phone
        // mode it is the reverse.
        final String msisdn = byEmail ? null : phoneTextInput.getText().toString();
        final SendCodeFragment fragment = SendCodeFragment.newInstance(msisdn, null);
        fragment.getArguments().putBoolean("FORGOT_PASSWORD_EXTRA", true);
        fragment.getArguments().putString("EMAIL_EXTRA", byEmail ? emailTextInput.getText().toString() : null);
        ((LoginActivity) getActivity()).replaceFragment(R.id.login_container, fragment, SendCodeFragment.TAG, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it outlives view recreation and exists before the observers in
        // onActivityCreated.
        recoveryViewModel = ViewModelProviders.of(this).get(RecoveryViewModel.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observed with the view lifecycle. LiveData hands a new observer its latest value, so
        // without the codeRequested check a stale TRUE from an earlier send would reopen the code
        // screen; the flag is cleared before navigating.
        recoveryViewModel.getCodeSent().observe(getViewLifecycleOwner(), codeSent -> {
            if (codeSent == Boolean.TRUE && codeRequested) {
                codeRequested = false;
                openSendCode();
            }
        });

        recoveryViewModel.getError().observe(getViewLifecycleOwner(), apiResponse -> {
            // The error is shown only while the fragment is attached to an activity.
            if (getActivity() != null) {
                ApiErrorHelper.showTimeoutError(getActivity(), apiResponse, null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The mode buttons are optional bindings.
        if (forgotEmailButton != null) {
            forgotEmailButton.setOnClickListener(this);
        }
        if (forgotPhoneButton != null) {
            forgotPhoneButton.setOnClickListener(this);
        }
        btnSend.setOnClickListener(this);
        // Every new view starts in e-mail mode with the error hidden.
        showMode(true);

        hideKeyboard(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each view id maps to one action; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.forgot_email_button:
                showMode(true);
                break;
            case R.id.forgot_msisdn_button:
                showMode(false);
                break;
            case R.id.send_button:
                // An e-mail request goes out without a local check, and a phone request only when
                // validateShortPhone passes, which is given errorLayout. codeRequested is set only
                // for a request that is actually sent.
                if (byEmail) {
                    codeRequested = true;
                    recoveryViewModel.sendCodeToEmail(emailTextInput.getText().toString());
                } else if (InputValidator.validateShortPhone(phoneTextInput, errorLayout)) {
                    codeRequested = true;
                    recoveryViewModel.sendCodeToMsisdn(phoneTextInput.getText().toString(), getContext());
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls every bound view; a second unbind would throw.
        unbinder.unbind();
        super.onDestroyView();
    }
}
