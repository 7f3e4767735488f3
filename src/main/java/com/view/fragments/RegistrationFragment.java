/*
 * Drives the registration screen: it inflates the form, shows operator logos for partner sign-up,
 * builds a clickable terms and privacy notice, and routes every click through one onClick switch.
 * Submitting validates the form and passes email and password to the inherited view model. The
 * view model's redirect URL is observed once per fragment instance and either opened in the
 * browser or, when empty, shown as an error. Partner choices either swap a
 * PartnerRegistrationFragment into the activity's registration container or ask the view model for
 * a partner URL, depending on the country code.
 */
package com.view.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elviren.tv.R;
import com.app.util.ApiErrorHelper;
import com.app.util.BrowserLauncher;
import com.app.util.LocaleHelper;
import com.view.activities.RegistrationActivity;

public class RegistrationFragment extends RegistrationFormFragment implements View.OnClickListener {

    /**
     * Simple class name, usable as a fragment transaction tag.
     */
    public static final String TAG2 = RegistrationFragment.class.getSimpleName();

    @BindView(R.id.terms_and_conditions_link)
    TextView termsAndConditionsLink;

    @BindView(R.id.create_account_button)
    Button registrationContinueButton;

    @BindView(R.id.tele_2_layout)
    LinearLayout tele2layout;

    @BindView(R.id.bite_layout)
    LinearLayout biteLayout;

    @BindView(R.id.tvplay_home_layout)
    LinearLayout tvplayHomeLayout;

    @BindView(R.id.btn_arrow_favourites)
    AppCompatImageView btnArrowFavourites;

    @BindView(R.id.btn_arrow_continue_watching)
    AppCompatImageView btnArrowContinueWatching;

    @BindView(R.id.item_favourites_title)
    TextView titleFavourites;

    @BindView(R.id.item_continue_watching_title)
    TextView titleContinueWatching;

    @BindView(R.id.description_favourites)
    TextView descriptionFavourites;

    @BindView(R.id.description_continue_watching)
    TextView descriptionContinueWatching;

    /**
     * Set after the first redirect observer is registered, so repeated onActivityCreated calls on
     * the same instance add no second observer that would open the browser twice.
     */
    private boolean redirectObserved;


    public static RegistrationFragment newInstance() {
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        ButterKnife.bind(this, view);

        // For country code EE the BITE option is hidden; it still gets a logo and a click listener
        // below but cannot be tapped while gone.
        if(LocaleHelper.getCountryCode(getContext()).equals("EE")) {
            biteLayout.setVisibility(View.GONE);
        }

        setOperatorLogo(tele2layout, R.drawable.ic_tele_2_logo);
        setOperatorLogo(biteLayout, R.drawable.ic_bite);
        setOperatorLogo(tvplayHomeLayout, R.drawable.ic_tvp_home_b);
        // The HTML is parsed into styled text, and LinkMovementMethod makes its anchors respond to
        // taps; without it the links would render but not open.
        termsAndConditionsLink.setText(Html.fromHtml(buildTermsHtml()));
        termsAndConditionsLink.setMovementMethod(LinkMovementMethod.getInstance());
        bindListeners();
        hideKeyboard(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (redirectObserved) {
            return;
        }
        redirectObserved = true;
        // Observed with the fragment as lifecycle owner; an empty or null URL is treated as a
        // failed request and shows the API error instead.
        viewModel.getRedirectUrl().observe(this, url -> {
            if(!TextUtils.isEmpty(url)) {
                BrowserLauncher.openUrl(getActivity(), url);
            } else {
                ApiErrorHelper.showError(getActivity());
            }
        });
    }

    @Override
    protected void submitRegistration() {
        // Nothing is sent when validateForm returns false.
        if(validateForm()) {
            viewModel.register(emailTextInput.getText().toString(), passwordTextInput.getText().toString());
        }
    }

    /**
     * Replaces the registration container's content with the contact data step; getActivity() must
     * be a RegistrationActivity or the cast throws.
     */
    @Override
    protected void finishRegistration() {
        ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                ContactDataFragment.newInstance(), ContactDataFragment.TAG, true);
    }

    /**
     * Each operator layout must contain a child with id logo_operator, and the drawable is loaded
     * with the fragment's context, so this must run while the fragment is attached.
     */
    private void setOperatorLogo(LinearLayout layout, int logoId) {
        ImageView logo = layout.findViewById(R.id.logo_operator);
        logo.setImageDrawable(ContextCompat.getDrawable(getContext(), logoId));
    }

    private void bindListeners() {
        tele2layout.setOnClickListener(this);
        biteLayout.setOnClickListener(this);
        tvplayHomeLayout.setOnClickListener(this);
        registrationContinueButton.setOnClickListener(this);
        btnArrowFavourites.setOnClickListener(this);
        btnArrowContinueWatching.setOnClickListener(this);
        titleFavourites.setOnClickListener(this);
        titleContinueWatching.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tele_2_layout: {
                String countryCode = LocaleHelper.getCountryCode(getContext());
                // Outside EE and LT the partner form is shown; there the view model handles it
                if(!countryCode.equals("EE") && !countryCode.equals("LT")) {
                    ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                            PartnerRegistrationFragment.newInstance("T2"), PartnerRegistrationFragment.TAG, true);
                } else {
                    viewModel.requestPartnerUrl("T2");
                }
                break;
            }
            // BITE always opens the partner form, whatever the country.
            case R.id.bite_layout:
                ((RegistrationActivity) getActivity()).replaceFragment(R.id.registration_container,
                        PartnerRegistrationFragment.newInstance("BITE"), PartnerRegistrationFragment.TAG, true);
                break;
            case R.id.tvplay_home_layout:
                // TVPlay Home registration happens outside the app, at the link held in string
                // resources.
                BrowserLauncher.openUrl(getActivity(), getString(R.string.tvplayhome_registration_link));
                break;
            case R.id.create_account_button:
                submitRegistration();
                break;
            // Arrow and title share a handler, so tapping either one expands or collapses the same
            // description.
            case R.id.btn_arrow_favourites:
            case R.id.item_favourites_title:
                toggleDescription(btnArrowFavourites, descriptionFavourites);
                break;
            case R.id.btn_arrow_continue_watching:
            case R.id.item_continue_watching_title:
                toggleDescription(btnArrowContinueWatching, descriptionContinueWatching);
                break;
        }
    }

    /**
     * The arrow's rotation doubles as the expanded state: 270 means expanded and any other value
     * counts as collapsed. Example: an arrow at 90 is turned to 270 and the description is shown;
     * the next tap sets 90 and hides it again.
     */
    private static void toggleDescription(AppCompatImageView arrow, TextView description) {
        if (arrow.getRotation() != 270F) {
            arrow.setRotation(270);
            description.setVisibility(View.VISIBLE);
        } else {
            arrow.setRotation(90);
            description.setVisibility(View.GONE);
        }
    }

    /**
     * Concatenates four localized parts into one HTML string in which parts 2 and 4 become colored
     * links to the terms and privacy policy URLs. The string values are inserted as they are, so
     * any markup characters in them are parsed as HTML.
     */
    private String buildTermsHtml() {
        return getString(R.string.fragment_registration_terms_and_conditions_part_1)
                + " <font color='#AC2524'>"
                + "<a href=\"" + getString(R.string.terms_and_conditions_url) + "\">"
                + getString(R.string.fragment_registration_terms_and_conditions_part_2)
                + "</a></font>"
                + "  " + getString(R.string.fragment_registration_terms_and_conditions_part_3)
                + " <font color='#AC2524'>"
                + "<a href=\"" + getString(R.string.privacy_policy_url) + "\"> "
                + getString(R.string.fragment_registration_terms_and_conditions_part_4)
                + "</a></font>";
    }
}
