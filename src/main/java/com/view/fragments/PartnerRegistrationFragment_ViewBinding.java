/*
 * Binding object that ButterKnife.bind returns for PartnerRegistrationFragment and that the
 * fragment keeps as its Unbinder. The constructor performs ten required lookups, each throwing if
 * the id is missing or the view has the wrong type. unbind() nulls the same ten fields once.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elviren.tv.R;

/**
 * Looks up every view PartnerRegistrationFragment uses by id and assigns it. unbind() clears them all.
 */
public class PartnerRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a second unbind is detected.
   */
  private PartnerRegistrationFragment target;

  public PartnerRegistrationFragment_ViewBinding(PartnerRegistrationFragment target, View source) {
    this.target = target;

    // loadingView is declared as a plain View, so the untyped findRequiredView is enough and no
    // cast is checked.
    target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.logoPartnerImageView = Utils.findRequiredViewAsType(source, R.id.logo_operator, "field 'logoPartnerImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneTextInputLayout, "field 'phoneTextInputLayout'", TextInputLayout.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEditText'", TextInputEditText.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
    target.detectedLayout = Utils.findRequiredViewAsType(source, R.id.registration_detect_phone_layout, "field 'detectedLayout'", RelativeLayout.class);
    target.detectPhoneEnterDifferentTextView = Utils.findRequiredViewAsType(source, R.id.registration_subtitle_allow_phone, "field 'detectPhoneEnterDifferentTextView'", TextView.class);
    target.phoneCountryCode = Utils.findRequiredViewAsType(source, R.id.phone_country_code, "field 'phoneCountryCode'", TextView.class);
  }

  @Override
  public void unbind() {
    PartnerRegistrationFragment target = this.target;
    // The fragment calls unbind() from onDestroyView, once per onCreateView, so this throws only
    // if that pairing is broken.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
