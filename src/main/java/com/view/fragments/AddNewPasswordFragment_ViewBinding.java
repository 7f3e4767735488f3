/*
 * Connects AddNewPasswordFragment's annotated fields to the views of an inflated layout and later
 * disconnects them. The constructor looks up each id under the given root and assigns it, throwing
 * if a view is missing or of another type. unbind nulls every field and the stored target, which
 * makes it usable once: a second call throws.
 */
package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elviren.tv.R;
import com.obrora.Keyboard;

public class AddNewPasswordFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the binding as cleared.
     */
    private AddNewPasswordFragment target;

    public AddNewPasswordFragment_ViewBinding(AddNewPasswordFragment target, View source) {
        this.target = target;

        // findRequiredView without a type is enough here because the field is declared as a plain
        // View.
        target.loadingView = Utils.findRequiredView(source, R.id.progress_bar, "field 'loadingView'");
        // The message string names the field, so a layout missing R.id.oldPassword fails with an
        // error naming oldPasswordTextInput.
        target.oldPasswordTextInput = Utils.findRequiredViewAsType(source, R.id.oldPassword, "field 'oldPasswordTextInput'", EditText.class);
        target.passwordTextInput = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordTextInput'", EditText.class);
        target.repeatPasswordTextInput = Utils.findRequiredViewAsType(source, R.id.repeatePassword, "field 'repeatPasswordTextInput'", EditText.class);
        target.oldPasswordErrorLayout = Utils.findRequiredViewAsType(source, R.id.old_password_error_layout, "field 'oldPasswordErrorLayout'", RelativeLayout.class);
        target.passwordErrorLayout = Utils.findRequiredViewAsType(source, R.id.password_error_layout, "field 'passwordErrorLayout'", RelativeLayout.class);
        target.repeatPasswordErrorLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_error_layout, "field 'repeatPasswordErrorLayout'", RelativeLayout.class);
        target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
        target.keyboard = Utils.findRequiredViewAsType(source, R.id.kb, "field 'keyboard'", Keyboard.class);
        target.form = Utils.findRequiredViewAsType(source, R.id.email_login_form, "field 'form'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AddNewPasswordFragment target = this.target;
        // Guards against a double unbind: the first call nulls target, so any later call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping each reference lets the views be collected while the fragment instance lives
        // on.
        target.loadingView = null;
        target.oldPasswordTextInput = null;
        target.passwordTextInput = null;
        target.repeatPasswordTextInput = null;
        target.oldPasswordErrorLayout = null;
        target.passwordErrorLayout = null;
        target.repeatPasswordErrorLayout = null;
        target.continueButton = null;
        target.keyboard = null;
        target.form = null;
    }
}
