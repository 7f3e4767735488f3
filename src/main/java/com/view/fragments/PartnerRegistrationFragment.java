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

import androidx.lifecycle.v;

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

/**
 * Phone entry step of partner registration. It requests a code through CodeViewModel and moves to
 * SendCodeFragment once one is requested.
 */
public class PartnerRegistrationFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PartnerRegistrationFragment.class.getSimpleName();
    private static final String KEY_PARTNER_NAME = "partner_name";

    private Unbinder unbinder;

    private CodeViewModel viewModel;
    private String partnerName;
    private String countryCode;

    @BindView
    View loadingView;
    @BindView
    ImageView logoPartnerImageView;
    @BindView
    TextView titleTextView;
    @BindView
    Button continueButton;
    @BindView
    TextInputLayout phoneTextInputLayout;
    @BindView
    TextInputEditText phoneEditText;
    @BindView
    RelativeLayout errorLayout;
    @BindView
    RelativeLayout detectedLayout;
    @BindView
    TextView detectPhoneEnterDifferentTextView;
    @BindView
    TextView phoneCountryCode;

    /**
     * Navigation only happens when c0() holds. SendCodeFragment receives the typed number without
     * the country code prefix.
     */
    private void openSendCodeScreen() {
        if (c0()) {
            ((RegistrationActivity) u()).replaceFragment(R.id.registration_container,
                    SendCodeFragment.newInstance(phoneEditText.getText().toString(), partnerName), SendCodeFragment.TAG,
                    true);
        }
    }

    private void bindListeners() {
        continueButton.setOnClickListener(this);
    }

    /**
     * The partner name goes under KEY_PARTNER_NAME. o0 throws if the arguments are absent.
     */
    public static PartnerRegistrationFragment newInstance(String partnerName) {
        PartnerRegistrationFragment fragment = new PartnerRegistrationFragment();

        Bundle args = new Bundle();
        args.putString(KEY_PARTNER_NAME, partnerName);
        fragment.u1(args);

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

    /**
     * Only the two recognised partner names change the logo, title and hint; any other name leaves
     * the layout's defaults. The country code is set for every partner.
     */
    private void bindPartnerInfo() {
        if (partnerName.equals("T2")) {
            String operator = U(R.string.partnerTele2);
            logoPartnerImageView.setImageDrawable(O().getDrawable(R.drawable.ic_tele_2_logo));

            titleTextView.setText(V(R.string.fragment_partner_registration_title, operator));
            phoneEditText.setHint(V(R.string.fragment_partner_registration_hint, operator));
        } else if (partnerName.equals("BITE")) {
            U(R.string.partnerBite);
            logoPartnerImageView.setImageDrawable(O().getDrawable(R.drawable.ic_bite));
            titleTextView.setText(U(R.string.fragment_bite_partner_registration_title));
            phoneEditText.setHint(U(R.string.fragment_bite_partner_registration_hint));
        }
        // A phone code of "44" gives "+44". onClick needs countryCode to be set before it builds
        // the number.
        countryCode = String.format("+%s", LocaleHelper.getMobilePhoneCode(B()));
        phoneCountryCode.setText(countryCode);
    }

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);
        viewModel = v.c(this).a(CodeViewModel.class);
        viewModel.setPartnerName(partnerName);

        // Null counts as not loading for the spinner, but the input is only enabled on an explicit
        // FALSE. So null hides the spinner and still disables input.
        viewModel.getLoading().f(this, loading -> {
            setLoading(loading == Boolean.TRUE);
            setInputEnabled(loading == Boolean.FALSE);
        });

        // A null or empty phone is ignored. A detected phone fills the field and hides the country
        // code prefix.
        viewModel.getDetectedPhone().f(this, phone -> {
            if (!TextUtils.isEmpty(phone)) {
                phoneEditText.setText(phone);
                phoneTextInputLayout.setHint(X(R.string.fragment_partner_registration_hint_detected));
                detectedLayout.setVisibility(View.VISIBLE);
                phoneCountryCode.setVisibility(View.GONE);
            }
        });

        // Only an explicit TRUE enables editing; null counts as not allowed. This also shows or
        // hides the prefix, which can undo the detected-phone branch.
        viewModel.getAllowDifferentPhone().f(this, allowed -> {
            phoneEditText.setEnabled(allowed == Boolean.TRUE);
            detectPhoneEnterDifferentTextView.setVisibility(allowed == Boolean.TRUE ? View.VISIBLE : View.GONE);
            phoneCountryCode.setVisibility(allowed == Boolean.TRUE ? View.GONE : View.VISIBLE);
        });

        viewModel.getCodeRequested().f(this, requested -> {
            // Only an explicit TRUE navigates; FALSE and null do nothing.
            if (requested == Boolean.TRUE) {
                openSendCodeScreen();
            }
        });

        viewModel.getRegistrationError().f(this, apiException -> {
            // Errors are dropped when u() is null.
            if (u() != null) {
                ApiErrorHelper.showRegistrationError(u(), apiException, partnerName);
            }
        });

        viewModel.getRequestError().f(this, apiException -> {
        });
    }

    /**
     * Missing arguments throw. A present bundle without the key still leaves partnerName null.
     */
    @Override
    public void o0(Bundle savedInstanceState) {
        super.o0(savedInstanceState);

        Bundle args = z();

        if (args == null) {
            throw new IllegalStateException("No Partner Name provided.");
        }

        partnerName = args.getString(KEY_PARTNER_NAME);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.continue_button:
                // The code is requested only after validation passes. The number sent is prefix
                // plus input, e.g. "+44" + "123456" gives "+44123456".
                if (InputValidator.validateShortPhone(phoneEditText, errorLayout)) {
                    viewModel.requestCode(partnerName, countryCode + phoneEditText.getText().toString());
                }
                break;
        }
    }

    @Override
    public View s0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partner_registration, container, false);
        unbinder = ButterKnife.c(this, view);
        // This writes to bound views, so it must run after binding.
        bindPartnerInfo();
        bindListeners();

        hideKeyboard(view);
        return view;
    }

    @Override
    public void t0() {
        // Bound fields are cleared before super.t0() runs.
        unbinder.a();
        super.t0();
    }
}
