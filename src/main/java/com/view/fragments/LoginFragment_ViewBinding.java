/*
 * Binds LoginFragment's eleven views, among them the operator spinner and the custom Keyboard,
 * from the inflated view, and clears them again on unbind. Every binding is required, so a layout
 * missing any id, or holding a view of another type, fails during onCreateView.
 */
package com.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;
import com.obrora.Keyboard;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.emailErrorLayout = Utils.findRequiredViewAsType(source, R.id.email_error_layout, "field 'emailErrorLayout'", RelativeLayout.class);
    target.emailTextInput = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailTextInput'", EditText.class);
    target.passwordErrorLayout = Utils.findRequiredViewAsType(source, R.id.password_error_layout, "field 'passwordErrorLayout'", RelativeLayout.class);
    target.passwordTextInput = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordTextInput'", EditText.class);
    target.txtForgotPassword = Utils.findRequiredViewAsType(source, R.id.txt_forgot_password, "field 'txtForgotPassword'", TextView.class);
    target.txtCreateAccount = Utils.findRequiredViewAsType(source, R.id.txt_create_account, "field 'txtCreateAccount'", TextView.class);
    target.loginFormScrollView = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginFormScrollView'", ScrollView.class);
    // progressBar is required here, so it is non-null while the view is bound; the fragment's null
    // checks matter only after unbind.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'progressBar'", ProgressBar.class);
    target.operatorsSpinner = Utils.findRequiredViewAsType(source, R.id.operatorsSpinner, "field 'operatorsSpinner'", Spinner.class);
    target.layoutOperators = Utils.findRequiredViewAsType(source, R.id.layoutOperators, "field 'layoutOperators'", LinearLayout.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
  }

  @Override
  public void unbind() {
    // Unbind runs once: the target reference is cleared first, so a second call throws
    // IllegalStateException.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its views after onDestroyView.
    target.emailErrorLayout = null;
    target.emailTextInput = null;
    target.passwordErrorLayout = null;
    target.passwordTextInput = null;
    target.txtForgotPassword = null;
    target.txtCreateAccount = null;
    target.loginFormScrollView = null;
    target.progressBar = null;
    target.operatorsSpinner = null;
    target.layoutOperators = null;
    target.keyboard = null;
  }
}
