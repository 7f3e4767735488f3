/*
 * Collects a phone number for partner-based registration and asks CodeViewModel to send a code. It
 * moves to SendCodeFragment once the view model reports that the request was made. The partner
 * name is read from the arguments in onCreate, picks the logo, title and hint in onCreateView, and
 * is handed to the view model in onActivityCreated, so that call order matters. The continue
 * button validates the short number, adds the country code and calls requestCode. Loading, the
 * detected phone, permission to change it, request completion and registration errors all come
 * back through LiveData observers tied to the view lifecycle.
 */
package com.view.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elviren.tv.R;
import com.app.util.ApiErrorHelper;
import com.app.util.InputValidator;
import com.app.util.LocaleHelper;
import com.view.activities.RegistrationActivity;
import com.viewmodel.CodeViewModel;

public class PartnerRegistrationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PartnerRegistrationFragment.class.getSimpleName();
    private static final String KEY_PARTNER_NAME = "partner_name";

    private Unbinder unbinder;

    private CodeViewModel viewModel;
    private String partnerName;
    private String countryCode;
    /**
     * Latch for the codeRequested observer. It is reset before each requestCode and set on the
     * first TRUE, so one request leads to at most one navigation even if the LiveData value is
     * delivered again.
     */
    private boolean codeScreenOpened;

    @BindView(R.id.progress_bar)
    View loadingView;
    @BindView(R.id.logo_operator)
    ImageView logoPartnerImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.continue_button)
    Button continueButton;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.phone)
    TextInputEditText phoneEditText;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
    @BindView(R.id.registration_detect_phone_layout)
    RelativeLayout detectedLayout;
    @BindView(R.id.registration_subtitle_allow_phone)
    TextView detectPhoneEnterDifferentTextView;
    @BindView(R.id.phone_country_code)
    TextView phoneCountryCode;

    /**
     * Navigation only happens when isAdded() holds. SendCodeFragment receives the typed number without
     * the country code prefix.
     */
    private void openSendCodeScreen() {
        if (isAdded()) {
            ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                    SendCodeFragment.newInstance(phoneEditText.getText().toString(), partnerName), SendCodeFragment.TAG,
                    true);
        }
    }

    private void bindListeners() {
        continueButton.setOnClickListener(this);
    }

    /**
     * The partner name goes under KEY_PARTNER_NAME. onCreate throws if the arguments are absent.
     */
    public static PartnerRegistrationFragment newInstance(String partnerName) {
        PartnerRegistrationFragment fragment = new PartnerRegistrationFragment();

        Bundle args = new Bundle();
        args.putString(KEY_PARTNER_NAME, partnerName);
        fragment.setArguments(args);

        return fragment;
    }

    private void setInputEnabled(boolean enabled) {
        phoneEditText.setEnabled(enabled);
        continueButton.setEnabled(enabled);
    }

    private void setLoading(boolean enabled) {
        if (enabled) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void bindPartnerInfo() {
        // partnerName must be non-null here because equals is called on it. A name that matches
        // neither branch keeps the layout's default logo, title and hint but still gets a country
        // code.
        if (partnerName.equals("T2")) {
            String operator = getString(R.string.partnerTele2);
            logoPartnerImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_tele_2_logo));

            titleTextView.setText(getString(R.string.fragment_partner_registration_title, operator));
            phoneEditText.setHint(getString(R.string.fragment_partner_registration_hint, operator));
        } else if (partnerName.equals("BITE")) {
            getString(R.string.partnerBite);
            logoPartnerImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_bite));
            titleTextView.setText(getString(R.string.fragment_bite_partner_registration_title));
            phoneEditText.setHint(getString(R.string.fragment_bite_partner_registration_hint));
        }
        // For example, a phone code of 44 gives "+44"; the same string is shown beside the field
        // and put in front of the number in onClick.
        countryCode = String.format("+%s", LocaleHelper.getMobilePhoneCode(getContext()));
        phoneCountryCode.setText(countryCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CodeViewModel.class);
        // Runs after onCreate has read partnerName, so the view model receives the argument value.
        viewModel.setPartnerName(partnerName);

        viewModel.getLoading().observe(getViewLifecycleOwner(), loading -> {
            // A null loading value hides the spinner and also disables input, since null equals
            // neither TRUE nor FALSE.
            setLoading(loading == Boolean.TRUE);
            setInputEnabled(loading == Boolean.FALSE);
        });

        // Null or empty phones are ignored. A detected number fills the field, switches the hint,
        // shows the detected banner and hides the country code.
        viewModel.getDetectedPhone().observe(getViewLifecycleOwner(), phone -> {
            if (!TextUtils.isEmpty(phone)) {
                phoneEditText.setText(phone);
                phoneTextInputLayout.setHint(getText(R.string.fragment_partner_registration_hint_detected));
                detectedLayout.setVisibility(View.VISIBLE);
                phoneCountryCode.setVisibility(View.GONE);
            }
        });

        viewModel.getAllowDifferentPhone().observe(getViewLifecycleOwner(), allowed -> {
            // Both this observer and the loading one set phoneEditText's enabled state, so
            // whichever fires last decides it.
            phoneEditText.setEnabled(allowed == Boolean.TRUE);
            // TRUE shows the enter-different text and hides the country code; FALSE or null does
            // the reverse.
            detectPhoneEnterDifferentTextView.setVisibility(allowed == Boolean.TRUE ? View.VISIBLE : View.GONE);
            phoneCountryCode.setVisibility(allowed == Boolean.TRUE ? View.GONE : View.VISIBLE);
        });

        viewModel.getCodeRequested().observe(getViewLifecycleOwner(), requested -> {
            // Only an explicit TRUE navigates, once per request; FALSE and null do nothing.
            if (requested == Boolean.TRUE && !codeScreenOpened) {
                codeScreenOpened = true;
                openSendCodeScreen();
            }
        });

        viewModel.getRegistrationError().observe(getViewLifecycleOwner(), apiException -> {
            // Errors are dropped when getActivity() is null.
            if (getActivity() != null) {
                ApiErrorHelper.showRegistrationError(getActivity(), apiException, partnerName);
            }
        });

        // Request errors are observed but produce no UI change.
        viewModel.getRequestError().observe(getViewLifecycleOwner(), apiException -> {
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args == null) {
            // Arguments are required; newInstance always sets them, so this only trips when the
            // fragment is constructed another way.
            throw new IllegalStateException("No Partner Name provided.");
        }

        partnerName = args.getString(KEY_PARTNER_NAME);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                // validateShortPhone checks the field and reports problems in errorLayout; on
                // failure nothing is sent and the latch is left as it was.
                if (InputValidator.validateShortPhone(phoneEditText, errorLayout)) {
                    codeScreenOpened = false;
                    // For example, countryCode "+44" and typed "12345" send "+4412345", while
                    // openSendCodeScreen later passes only "12345".
                    viewModel.requestCode(partnerName, countryCode + phoneEditText.getText().toString());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_registration, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow binding because it writes to the bound logo, title, hint and country code
        // views.
        bindPartnerInfo();
        bindListeners();

        hideKeyboard(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Bound fields are cleared before super.onDestroyView() runs.
        unbinder.unbind();
        super.onDestroyView();
    }
}
