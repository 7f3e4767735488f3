/*
 * Binds the registration form's views from an inflated layout into fields of a
 * RegistrationFormFragment, and later clears them. The constructor looks up each view once by id,
 * and unbind() nulls the same fields. unbind() may be called only once per binding, because the
 * first call drops the target reference.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.elviren.tv.R;

public class RegistrationFormFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); a null value marks the binding as already released.
   */
  private RegistrationFormFragment target;

  /**
   * Each lookup searches source for the id and throws if it is absent, with the quoted field
   * description in the message. The typed lookups also cast to the given class, so a layout whose
   * view has another type fails here rather than later. loadingView is taken as a plain View with
   * no cast.
   */
  public RegistrationFormFragment_ViewBinding(RegistrationFormFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
    target.createAccountButton = Utils.findRequiredViewAsType(source, R.id.create_account_button, "field 'createAccountButton'", Button.class);
    target.emailTextInput = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailTextInput'", TextInputEditText.class);
    target.passwordTextInput = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordTextInput'", TextInputEditText.class);
    target.repeatPasswordTextInput = Utils.findRequiredViewAsType(source, R.id.repeatePassword, "field 'repeatPasswordTextInput'", TextInputEditText.class);
    target.emailErrorLayout = Utils.findRequiredViewAsType(source, R.id.email_error_layout, "field 'emailErrorLayout'", RelativeLayout.class);
    target.passwordErrorLayout = Utils.findRequiredViewAsType(source, R.id.password_error_layout, "field 'passwordErrorLayout'", RelativeLayout.class);
    target.repeatPasswordErrorLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_error_layout, "field 'repeatPasswordErrorLayout'", RelativeLayout.class);
    target.checkBoxTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.checkbox_terms_and_conditions, "field 'checkBoxTermsAndConditions'", CheckBox.class);
    target.termsAndConditionsLink = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_link, "field 'termsAndConditionsLink'", TextView.class);
    target.checkBoxAllowAsBaltic = Utils.findRequiredViewAsType(source, R.id.checkbox_allow_as_baltic, "field 'checkBoxAllowAsBaltic'", CheckBox.class);
    target.termsAndConditionsErrorLayout = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_error_layout, "field 'termsAndConditionsErrorLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before clearing so the fields can still be reached after this.target is
    // set to null; a second call finds null and throws.
    RegistrationFormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.createAccountButton = null;
    target.emailTextInput = null;
    target.passwordTextInput = null;
    target.repeatPasswordTextInput = null;
    target.emailErrorLayout = null;
    target.passwordErrorLayout = null;
    target.repeatPasswordErrorLayout = null;
    target.checkBoxTermsAndConditions = null;
    target.termsAndConditionsLink = null;
    target.checkBoxAllowAsBaltic = null;
    target.termsAndConditionsErrorLayout = null;
  }
}
