package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elviren.tv.R;

/**
 * Looks up every view PartnerRegistrationFragment uses by id and assigns it. a() clears them all.
 */
public class PartnerRegistrationFragment_ViewBinding implements Unbinder {
  private PartnerRegistrationFragment target;

  public PartnerRegistrationFragment_ViewBinding(PartnerRegistrationFragment target, View source) {
    this.target = target;

    // loadingView is the progress_bar view, kept as a plain View with no cast.
    target.loadingView = c_2.c(source, R.id.progress_bar, "field 'loadingView'");
    target.logoPartnerImageView = c_2.d(source, R.id.logo_operator, "field 'logoPartnerImageView'", ImageView.class);
    target.titleTextView = c_2.d(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.continueButton = c_2.d(source, R.id.continue_button, "field 'continueButton'", Button.class);
    target.phoneTextInputLayout = c_2.d(source, R.id.phoneTextInputLayout, "field 'phoneTextInputLayout'", TextInputLayout.class);
    // The phone input's id is "phone", not "phone_edit_text".
    target.phoneEditText = c_2.d(source, R.id.phone, "field 'phoneEditText'", TextInputEditText.class);
    target.errorLayout = c_2.d(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.detectedLayout = c_2.d(source, R.id.registration_detect_phone_layout, "field 'detectedLayout'", RelativeLayout.class);
    target.detectPhoneEnterDifferentTextView = c_2.d(source, R.id.registration_subtitle_allow_phone, "field 'detectPhoneEnterDifferentTextView'", TextView.class);
    target.phoneCountryCode = c_2.d(source, R.id.phone_country_code, "field 'phoneCountryCode'", TextView.class);
  }

  @Override
  public void a() {
    PartnerRegistrationFragment target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every field is null. Observers or clicks that touch these views must not run
    // afterwards.
    target.loadingView = null;
    target.logoPartnerImageView = null;
    target.titleTextView = null;
    target.continueButton = null;
    target.phoneTextInputLayout = null;
    target.phoneEditText = null;
    target.errorLayout = null;
    target.detectedLayout = null;
    target.detectPhoneEnterDifferentTextView = null;
    target.phoneCountryCode = null;
  }
}
