/*
 * Lets the user set a new password, either to finish a recovery when hosted by LoginActivity or as
 * a change of the current password under any other activity. onCreate gets AccountViewModel and
 * runs injection. onCreateView binds the views through ButterKnife, installs the listeners and
 * attaches the on-screen keyboard. onActivityCreated gets RecoveryViewModel and subscribes to both
 * view models. Either the continue button or the Done action on the repeat field submits: each
 * validates, then calls RecoveryViewModel.setNewPassword or AccountViewModel.changePassword
 * depending on the host activity. A confirmed change shows a dialog that restarts at
 * SplashScreenActivity, and a finished recovery simply closes the activity.
 */
package com.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.app.util.ApiErrorHelper;
import com.app.util.InputValidator;
import com.view.activities.LoginActivity;
import com.view.activities.SplashScreenActivity;
import com.viewmodel.AccountViewModel;
import com.viewmodel.RecoveryViewModel;
import com.obrora.Keyboard;

import java.util.ArrayList;

public class AddNewPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Backs the change-password path and is the only source observed for the loading indicator, so
     * the spinner reflects only AccountViewModel's loading state.
     */
    private AccountViewModel passwordViewModel;
    /**
     * Assigned in onActivityCreated, not onCreate; it backs the LoginActivity path and supplies
     * the finished and error events.
     */
    private RecoveryViewModel loginPasswordViewModel;
    /**
     * Created in onCreateView by ButterKnife.bind and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.progress_bar)
    View loadingView;

    @BindView(R.id.old_password_error_layout)
    RelativeLayout oldPasswordErrorLayout;

    @BindView(R.id.oldPassword)
    EditText oldPasswordTextInput;

    @BindView(R.id.password_error_layout)
    RelativeLayout passwordErrorLayout;

    @BindView(R.id.password)
    EditText passwordTextInput;

    @BindView(R.id.repeat_password_error_layout)
    RelativeLayout repeatPasswordErrorLayout;

    @BindView(R.id.repeatePassword)
    EditText repeatPasswordTextInput;

    @BindView(R.id.continue_button)
    Button continueButton;

    @BindView(R.id.kb)
    Keyboard keyboard;

    @BindView(R.id.email_login_form)
    RelativeLayout form;

    /**
     * Called from onCreateView after binding, because every listener here touches bound fields.
     */
    private void setupListeners() {
        continueButton.setOnClickListener(this);
        setupRepeatPasswordListeners();
        setupPasswordListeners();
    }

    @Override
    public boolean isAccessRestricted() {
        return true;
    }

    public static AddNewPasswordFragment newInstance() {
        return new AddNewPasswordFragment();
    }

    /**
     * GONE hides the progress view and also removes it from layout.
     */
    private void showLoading(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Done on the new-password field only validates it and shows or hides its error; it never
     * submits, and returning true consumes the action.
     */
    private void setupPasswordListeners() {
        passwordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputValidator.validatePassword(passwordTextInput, passwordErrorLayout);
                    return true;
                }
                return false;
            }
        });

        passwordTextInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the stale error; INVISIBLE keeps its space reserved so the form
                // does not shift.
                passwordErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Done on the repeat field is the second submit path. Unlike the continue button, it validates
     * only the new and repeat fields, on either host.
     */
    private void setupRepeatPasswordListeners() {
        repeatPasswordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The new password is validated first, and the && stops there on failure, so
                    // the repeat error can only appear once the new password passes.
                    final boolean validPassword = InputValidator.validatePassword(passwordTextInput, passwordErrorLayout);
                    if (validPassword && InputValidator.validateRepeatPassword(passwordTextInput, repeatPasswordTextInput, repeatPasswordErrorLayout)) {
                        if (getActivity() instanceof LoginActivity) {
                            loginPasswordViewModel.setNewPassword(String.valueOf(passwordTextInput.getText()));
                        } else {
                            passwordViewModel.changePassword(String.valueOf(oldPasswordTextInput.getText()), String.valueOf(passwordTextInput.getText()));
                        }
                    }
                    // The action is consumed even when validation fails, so the IME gets no
                    // default handling for Done here.
                    return true;
                }
                return false;
            }
        });

        repeatPasswordTextInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                repeatPasswordErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The dialog is not cancelable, so only OK closes it; OK starts SplashScreenActivity and
     * finishes the activity captured when the dialog was built.
     */
    private void showSuccessDialog() {
        final Activity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.empty);
        builder.setMessage(R.string.fragment_add_new_password_success_message);
        builder.setNeutralButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), SplashScreenActivity.class));
            activity.finish();
        });
        builder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both AccountViewModel observers use the fragment itself as lifecycle owner; null and
        // false both count as not loading or not changed.
        passwordViewModel.getLoading().observe(this, isLoading -> {
            showLoading(isLoading == Boolean.TRUE);
        });

        passwordViewModel.getPasswordChanged().observe(this, isChanged -> {
            if (isChanged == Boolean.TRUE) {
                showSuccessDialog();
            }
        });

        // Scoped to this fragment, so the instance is kept across configuration changes but not
        // shared with the host activity.
        loginPasswordViewModel = ViewModelProviders.of(this).get(RecoveryViewModel.class);

        loginPasswordViewModel.getFinished().observe(this, isFinished -> {
            if (isFinished == Boolean.TRUE) {
                // A finished recovery closes the host activity directly, with no confirmation
                // dialog.
                getActivity().finish();
            }
        });

        loginPasswordViewModel.getError().observe(this, apiResponse -> {
            // The error is only reported while getActivity() is non-null; otherwise it is dropped.
            if (getActivity() != null) {
                ApiErrorHelper.showTimeoutError(getActivity(), apiResponse, null);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated observes passwordViewModel, so it depends on this assignment having run first.
        passwordViewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        // Injection runs after the view model is obtained, so neither depends on the other here.
        ComponentHolder.getComponent().injectAddNewPasswordFragment(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Only continue_button is handled; clicks from any other view fall through the switch
        // unchanged.
        switch (id) {
            case R.id.continue_button: {
                // Checks new, old and repeat in that order and stops at the first failure. The old
                // password is checked only from Settings: the LoginActivity flow sends the new one
                // alone.
                if (InputValidator.validatePassword(passwordTextInput, passwordErrorLayout)
                        && (getActivity() instanceof LoginActivity || InputValidator.validatePassword(oldPasswordTextInput, oldPasswordErrorLayout))
                        && InputValidator.validateRepeatPassword(passwordTextInput, repeatPasswordTextInput, repeatPasswordErrorLayout)) {
                    // The host activity type picks the target: LoginActivity sends the new
                    // password alone, any other host sends old and new together.
                    if (getActivity() instanceof LoginActivity) {
                        loginPasswordViewModel.setNewPassword(String.valueOf(passwordTextInput.getText()));
                    } else {
                        passwordViewModel.changePassword(String.valueOf(oldPasswordTextInput.getText()), String.valueOf(passwordTextInput.getText()));
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_add_new_password, container, false);
        // Must run before setupListeners and keyboard.attach, since both read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        setupListeners();
        hideKeyboard(form);
        // The three fields are listed in the order old, new, repeat and passed to keyboard.attach
        // with the old-password field as its first argument.
        final ArrayList<View> editTexts = new ArrayList<>();
        editTexts.add(oldPasswordTextInput);
        editTexts.add(passwordTextInput);
        editTexts.add(repeatPasswordTextInput);

        keyboard.attach(oldPasswordTextInput, editTexts, v -> {
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Nulls every bound field; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroy();
    }
}
