/*
 * Binds ForgotPasswordFragment's buttons, input layouts, text fields and error layout from the
 * inflated view, and clears all of them on unbind. Unbind can run once; after that the target is
 * null and a further call throws IllegalStateException.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elviren.tv.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  public ForgotPasswordFragment_ViewBinding(ForgotPasswordFragment target, View source) {
    this.target = target;

    // The two mode buttons are optional: findOptionalViewAsType leaves the field null when the
    // layout lacks the id, which is why the fragment null-checks them before adding listeners.
    target.forgotEmailButton = Utils.findOptionalViewAsType(source, R.id.forgot_email_button, "field 'forgotEmailButton'", Button.class);
    target.forgotPhoneButton = Utils.findOptionalViewAsType(source, R.id.forgot_msisdn_button, "field 'forgotPhoneButton'", Button.class);
    // The remaining views are required; a missing id or a view of the wrong type makes
    // findRequiredViewAsType throw while the view is being created.
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'btnSend'", Button.class);
    target.emailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.emailTextInputLayout, "field 'emailTextInputLayout'", TextInputLayout.class);
    target.phoneTextInputLayout = Utils.findRequiredViewAsType(source, R.id.phoneTextInputLayout, "field 'phoneTextInputLayout'", TextInputLayout.class);
    target.emailTextInput = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailTextInput'", TextInputEditText.class);
    target.phoneTextInput = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneTextInput'", TextInputEditText.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.error_layout, "field 'errorLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.forgotEmailButton = null;
    target.forgotPhoneButton = null;
    target.btnSend = null;
    target.emailTextInputLayout = null;
    target.phoneTextInputLayout = null;
    target.emailTextInput = null;
    target.phoneTextInput = null;
    target.errorLayout = null;
  }
}
