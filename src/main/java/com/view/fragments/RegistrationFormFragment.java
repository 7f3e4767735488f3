/*
 * Final step of registration. The user enters an email and password, accepts the terms and creates
 * the account through CodeViewModel, using the msisdn and partner name passed in as arguments.
 * onCreateView binds the views, wires the create button and renders the terms text as tappable
 * HTML links. A click runs validateForm, and only a valid form reaches viewModel.register. The
 * view model's loading and success LiveData then drive the spinner and a success dialog, whose
 * confirm button posts a completion event and closes the activity.
 */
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

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.events.RegistrationCompleteEvent;
import com.google.android.material.textfield.TextInputEditText;
import com.elviren.tv.R;
import com.app.util.Dialogs;
import com.app.util.InputValidator;
import com.viewmodel.CodeViewModel;

public class RegistrationFormFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = RegistrationFormFragment.class.getSimpleName();
    private static final String KEY_MSISDN = "msisdn";
    private static final String KEY_PARTNER_NAME = "partner_name";

    private String partnerName;
    /**
     * Both come from the arguments and stay null when none were set; submitRegistration passes
     * them to register unchanged.
     */
    private String msisdn;

    protected CodeViewModel viewModel;

    @BindView(R.id.create_account_button)
    Button createAccountButton;
    @BindView(R.id.terms_and_conditions_link)
    TextView termsAndConditionsLink;
    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.checkbox_terms_and_conditions)
    CheckBox checkBoxTermsAndConditions;
    @BindView(R.id.checkbox_allow_as_baltic)
    CheckBox checkBoxAllowAsBaltic;
    @BindView(R.id.terms_and_conditions_error_layout)
    RelativeLayout termsAndConditionsErrorLayout;
    @BindView(R.id.email)
    TextInputEditText emailTextInput;
    @BindView(R.id.password)
    TextInputEditText passwordTextInput;
    @BindView(R.id.repeatePassword)
    TextInputEditText repeatPasswordTextInput;
    @BindView(R.id.password_error_layout)
    RelativeLayout passwordErrorLayout;
    @BindView(R.id.repeat_password_error_layout)
    RelativeLayout repeatPasswordErrorLayout;
    @BindView(R.id.email_error_layout)
    RelativeLayout emailErrorLayout;

    /**
     * The four text parts and two URLs come from string resources; parts two and four become the
     * link texts for the terms and privacy URLs, each wrapped in a coloured font tag.
     */
    private String buildTermsHtml() {
        String part1 = getString(R.string.fragment_registration_terms_and_conditions_part_1);
        String part2 = getString(R.string.fragment_registration_terms_and_conditions_part_2);
        String part3 = getString(R.string.fragment_registration_terms_and_conditions_part_3);
        String part4 = getString(R.string.fragment_registration_terms_and_conditions_part_4);
        String termsUrl = getString(R.string.terms_and_conditions_url);
        String privacyUrl = getString(R.string.privacy_policy_url);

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
        fragment.setArguments(args);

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
     * Looks up the message view inside the given error layout by R.id.error_message, so each error
     * layout passed in must contain that child.
     */
    private void showErrorIfUnchecked(CheckBox checkBox, RelativeLayout errorLayout, int errorMessage) {
        if (!checkBox.isChecked()) {
            errorLayout.setVisibility(View.VISIBLE);
            ((TextView) errorLayout.findViewById(R.id.error_message)).setText(getString(errorMessage));
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    protected boolean validateForm() {
        // This check only decides pass or fail. When any part fails, all three validators run, so
        // every field shows its own state at once rather than just the first error. For example,
        // with terms checked, a valid password and a mismatched repeat, the condition is true, the
        // terms error layout is hidden, and false is returned.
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
     * The event is posted before getActivity() is finished.
     */
    protected void finishRegistration() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new RegistrationCompleteEvent());
        // getActivity() must still be attached when the dialog button is pressed.
        getActivity().finish();
    }

    protected void submitRegistration() {
        if (!validateForm()) {
            return;
        }

        // Sends the raw text of the email and password fields; the outcome arrives later through
        // getRegistrationSuccess.
        viewModel.register(partnerName, msisdn, emailTextInput.getText().toString(),
                passwordTextInput.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(CodeViewModel.class);
        // A null value counts as not loading.
        viewModel.getLoading().observe(this, loading -> setLoading(loading != null && loading));

        viewModel.getRegistrationSuccess().observe(this, success -> {
            // Only an explicit TRUE opens the dialog; confirming it calls finishRegistration.
            if (success == Boolean.TRUE) {
                Dialogs.showCancelableDialog(getActivity(), false, R.string.success,
                        R.string.fragment_registration_form_success_message, R.string.ok,
                        (dialog, which) -> finishRegistration());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Unlike the partner screen, missing arguments are tolerated here and leave both fields
        // null.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_form, container, false);
        ButterKnife.bind(this, view);
        bindListeners();

        // Html.fromHtml turns the anchor tags into link spans, and LinkMovementMethod makes those
        // spans respond to taps; without it the links would render but not open.
        termsAndConditionsLink.setText(Html.fromHtml(String.valueOf(buildTermsHtml())));
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());

        hideKeyboard(view);
        return view;
    }
}
