package com.view.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.v;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.events.RegistrationCompleteEvent;
import com.google.android.material.textfield.TextInputEditText;
import com.elviren.tv.R;
import com.app.util.Dialogs;
import com.app.util.InputValidator;
import com.viewmodel.CodeViewModel;

/**
 * Final registration form: email, password and terms consent. On success it posts
 * RegistrationCompleteEvent and finishes the host.
 */
public class RegistrationFormFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = RegistrationFormFragment.class.getSimpleName();
    private static final String KEY_MSISDN = "msisdn";
    private static final String KEY_PARTNER_NAME = "partner_name";

    private String partnerName;
    private String msisdn;

    protected CodeViewModel viewModel;

    @BindView
    Button createAccountButton;
    @BindView
    TextView termsAndConditionsLink;
    @BindView
    View loadingView;
    @BindView
    CheckBox checkBoxTermsAndConditions;
    @BindView
    CheckBox checkBoxAllowAsBaltic;
    @BindView
    RelativeLayout termsAndConditionsErrorLayout;
    @BindView
    TextInputEditText emailTextInput;
    @BindView
    TextInputEditText passwordTextInput;
    @BindView
    TextInputEditText repeatPasswordTextInput;
    @BindView
    RelativeLayout passwordErrorLayout;
    @BindView
    RelativeLayout repeatPasswordErrorLayout;
    @BindView
    RelativeLayout emailErrorLayout;

    /**
     * Builds the consent sentence with part2 linked to the terms URL and part4 linked to the
     * privacy URL. The strings are inserted as-is, so any markup in them is read by Html.fromHtml.
     */
    private String buildTermsHtml() {
        String part1 = U(R.string.fragment_registration_terms_and_conditions_part_1);
        String part2 = U(R.string.fragment_registration_terms_and_conditions_part_2);
        String part3 = U(R.string.fragment_registration_terms_and_conditions_part_3);
        String part4 = U(R.string.fragment_registration_terms_and_conditions_part_4);
        String termsUrl = U(R.string.terms_and_conditions_url);
        String privacyUrl = U(R.string.privacy_policy_url);

        return part1 + " <font color='#AC2524'><a href=\"" + termsUrl + "\">" + part2 + "</a></font>  " + part3 + " <font color='#AC2524'><a href=\"" + privacyUrl + "\"> " + part4 + "</a></font>";
    }

    private void bindListeners() {
        createAccountButton.setOnClickListener(this);
    }

    public static RegistrationFormFragment newInstance(String msisdn, String partnerName) {
        RegistrationFormFragment fragment = new RegistrationFormFragment();

        Bundle args = new Bundle();
        args.putString(KEY_MSISDN, msisdn);
        args.putString(KEY_PARTNER_NAME, partnerName);
        fragment.u1(args);

        return fragment;
    }

    private void setLoading(boolean enabled) {
        if (enabled) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given message under an unchecked box and hides the error layout once the box is
     * checked.
     */
    private void showErrorIfUnchecked(CheckBox checkBox, RelativeLayout errorLayout, int errorMessage) {
        if (!checkBox.isChecked()) {
            errorLayout.setVisibility(View.VISIBLE);
            ((TextView) errorLayout.findViewById(R.id.error_message)).setText(U(errorMessage));
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If any check fails, all three validators run so every error shows at once, not just the
     * first. The email and the second checkbox are not part of this check.
     */
    protected boolean validateForm() {
        if (!checkBoxTermsAndConditions.isChecked() ||
                !InputValidator.isValidPassword(passwordTextInput.getText().toString())
                || !passwordTextInput.getText().toString().equals(repeatPasswordTextInput.getText().toString())) {
            InputValidator.validatePassword(passwordTextInput, passwordErrorLayout);
            InputValidator.validateRepeatPassword(passwordTextInput, repeatPasswordTextInput,
                    repeatPasswordErrorLayout);
            showErrorIfUnchecked(checkBoxTermsAndConditions, termsAndConditionsErrorLayout,
                    R.string.fragment_registration_form_error_terms);

            return false;
        }

        return true;
    }

    /**
     * The event is posted before u() is finished.
     */
    protected void finishRegistration() {
        org.greenrobot.eventbus.c_2.c().l(new RegistrationCompleteEvent());
        u().finish();
    }

    /**
     * The email goes to register exactly as typed; only the password and the terms checkbox are
     * checked first.
     */
    protected void submitRegistration() {
        if (!validateForm()) {
            return;
        }

        viewModel.register(partnerName, msisdn, emailTextInput.getText().toString(),
                passwordTextInput.getText().toString());
    }

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);

        viewModel = v.c(this).a(CodeViewModel.class);
        // Null loading counts as false.
        viewModel.getLoading().f(this, loading -> setLoading(loading != null && loading));

        viewModel.getRegistrationSuccess().f(this, success -> {
            // finishRegistration runs only from the dialog's button, not as soon as success
            // arrives.
            if (success == Boolean.TRUE) {
                Dialogs.showMessageDialog(u(), false, R.string.success,
                        R.string.fragment_registration_form_success_message, R.string.ok,
                        (dialog, which) -> finishRegistration());
            }
        });
    }

    @Override
    public void o0(Bundle savedInstanceState) {
        super.o0(savedInstanceState);

        Bundle args = z();

        // Without arguments, msisdn and partnerName stay null and are passed to register as null.
        if (args != null) {
            msisdn = args.getString(KEY_MSISDN);
            partnerName = args.getString(KEY_PARTNER_NAME);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_account_button:
                submitRegistration();
                break;
        }
    }

    @Override
    public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_form, container, false);
        ButterKnife.c(this, view);
        bindListeners();

        termsAndConditionsLink.setText(Html.fromHtml(String.valueOf(buildTermsHtml())));
        // Without LinkMovementMethod the links render but cannot be clicked.
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

        hideKeyboard(view);
        return view;
    }
}
