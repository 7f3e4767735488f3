package com.view.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elviren.tv.R;

/**
 * Declares the views for password recovery by email or by phone. The two mode buttons are bound as
 * optional and the other views as required.
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.forgot_email_button)
    Button forgotEmailButton;
    @BindView(R.id.forgot_msisdn_button)
    Button forgotPhoneButton;
    @BindView(R.id.send_button)
    Button btnSend;
    @BindView(R.id.emailTextInputLayout)
    TextInputLayout emailTextInputLayout;
    @BindView(R.id.phoneTextInputLayout)
    TextInputLayout phoneTextInputLayout;
    @BindView(R.id.email)
    TextInputEditText emailTextInput;
    @BindView(R.id.phone)
    TextInputEditText phoneTextInput;
    @BindView(R.id.error_layout)
    RelativeLayout errorLayout;
}
