/*
 * Signs a user in with e-mail and password, optionally after picking an operator tenant, and
 * routes on the result. onCreateView builds the tenant spinner, hooks the custom on-screen
 * keyboard to the input widgets and, unless auto login was requested, wires the links and the
 * password Done action. onActivityCreated connects four LiveData values of LoginViewModel to
 * observers that hide progress, show an e-mail-not-found dialog, re-enable submission and handle
 * the login result. Both login outcomes close the host activity.
 */
package com.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.util.Dialogs;
import com.app.util.InputValidator;
import com.app.util.PlaybackSession;
import com.app.util.Preferences;
import com.lanrorio.ContentAsset;
import com.lanrorio.ContentElement;
import com.events.LoginSuccessEvent;
import com.events.PasswordChangeRequiredEvent;
import com.elviren.tv.R;
import com.evdelin.Tenant;
import com.evdelin.TenantRegistry;
import com.view.activities.LoginActivity;
import com.view.activities.RegistrationActivity;
import com.view.activities.ShouldChangePasswordActivity;
import com.view.activities.SplashScreenActivity;
import com.viewmodel.LoginViewModel;
import com.obrora.Keyboard;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only from the asset_title_extra and carousel_element_extra arguments. When both are
     * present, a successful login is reported through a LoginSuccessEvent instead of restarting at
     * the splash screen.
     */
    private ContentAsset assetTitle;
    private ContentElement carouselElement;

    @BindView(R.id.layoutOperators)
    LinearLayout layoutOperators;
    @BindView(R.id.operatorsSpinner)
    Spinner operatorsSpinner;
    @BindView(R.id.email_error_layout)
    RelativeLayout emailErrorLayout;
    @BindView(R.id.password_error_layout)
    RelativeLayout passwordErrorLayout;
    @BindView(R.id.email)
    EditText emailTextInput;
    @BindView(R.id.password)
    EditText passwordTextInput;
    @BindView(R.id.txt_forgot_password)
    TextView txtForgotPassword;
    @BindView(R.id.txt_create_account)
    TextView txtCreateAccount;
    @BindView(R.id.login_form)
    ScrollView loginFormScrollView;
    @BindView(R.id.login_progress)
    ProgressBar progressBar;
    @BindView(R.id.kb)
    Keyboard keyboard;

    private Unbinder unbinder;
    private LoginViewModel loginViewModel;

    /**
     * Cleared when a login is sent and set again by any enableSubmit emission, so repeated Done
     * presses don't send overlapping logins.
     */
    private boolean canSubmit = true;

    private Observer<Boolean> loginObserver = new Observer<Boolean>(){
        @Override
        public void onChanged(Boolean aBoolean) {
            // progressBar is null-checked because these observers follow the fragment's lifecycle
            // and may fire after onDestroyView has unbound the view.
            if(progressBar!= null) progressBar.setVisibility(View.GONE);

            // Only Boolean.TRUE counts as success; false or null leads to the change-password
            // screen and a PasswordChangeRequiredEvent.
            if (aBoolean == Boolean.TRUE) {
                if (assetTitle != null && carouselElement!=null) {
                    EventBus.getDefault().post(new LoginSuccessEvent( assetTitle, carouselElement));
                } else {
                    // Without a pending asset, the splash screen is started again with auto login
                    // off.
                    Intent intent = new Intent(getContext(), SplashScreenActivity.class);
                    intent.putExtra("should_auto_login_extra", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else{
                startActivity(new Intent(getActivity(), ShouldChangePasswordActivity.class));
                EventBus.getDefault().post(new PasswordChangeRequiredEvent());
            }
            // Closes the host activity after either outcome.
            getActivity().finish();
        }
    };

    private Observer<Boolean> progressObserver = new Observer<Boolean>(){
        @Override
        public void onChanged(Boolean aBoolean) {
            // Hides the progress bar whatever value arrives.
            if(progressBar!= null) progressBar.setVisibility(View.GONE);
        }};

    private Observer<Boolean> enableSubmitObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean allowSubmit) {
            // Re-enables submission on any emission, whatever its value.
            canSubmit=true;
        }
    };

    private Observer<Void> emailNotFoundObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void aVoid)
        {
            // The form is made visible again, with the progress bar hidden, before the error
            // dialog is shown.
            loginFormScrollView.setVisibility(View.VISIBLE);
            if(progressBar!= null) progressBar.setVisibility(View.GONE);

            Dialogs.showMessageDialog(getActivity(), R.string.fragment_login_error_email_not_found, R.string.ok, (dialog, which) -> dialog.dismiss());
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getLoginResult().observe(this, loginObserver);
        loginViewModel.getProgress().observe(this, progressObserver);
        loginViewModel.getEmailNotFound().observe(this, emailNotFoundObserver);
        loginViewModel.enableSubmit.observe(this,enableSubmitObserver);
    }

    /**
     * Holds the host context from onAttach, then the application context from onCreate.
     * onCreateView uses it to read the app version and fails with a NullPointerException if it is
     * null.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The host must implement OnFragmentInteractionListener; otherwise attaching throws a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    public static LoginFragment newInstance(final boolean shouldAutoLogin) {
        LoginFragment loginFragment = new LoginFragment();
        final Bundle args = new Bundle();
        args.putBoolean("should_auto_login_extra", shouldAutoLogin);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    /**
     * The asset and carousel element are stored along with the auto-login flag; onCreateView reads
     * them only when the asset key is present.
     */
    public static LoginFragment newInstance(final boolean shouldAutoLogin, ContentAsset assetTitle, ContentElement carouselElement) {
        LoginFragment loginFragment = new LoginFragment();
        final Bundle args = new Bundle();
        args.putSerializable("asset_title_extra", assetTitle);
        args.putSerializable("carousel_element_extra", carouselElement);
        args.putBoolean("should_auto_login_extra", shouldAutoLogin);
        loginFragment.setArguments(args);
        return loginFragment;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.txt_forgot_password:
                ((LoginActivity) getActivity()).replaceFragment(R.id.login_container, ForgotPasswordFragment.newInstance(), ForgotPasswordFragment.TAG, true);
                break;
            case R.id.txt_create_account:
                startActivity(new Intent(getActivity(), RegistrationActivity.class));
                break;
        }
    }

    private void setupClickListeners() {
        txtForgotPassword.setOnClickListener(this);
        txtCreateAccount.setOnClickListener(this);
        setupPasswordEditor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this,view);
        // With several tenants, the spinner is shown and the first tenant is selected at once,
        // before any spinner callback. With one tenant it is selected silently, and with none, no
        // tenant is set here.
        final List<Tenant> tenants = TenantRegistry.getInstance().getTenants(getContext());
        if (tenants.size() > 1) {
            layoutOperators.setVisibility(View.VISIBLE);
            TenantRegistry.getInstance().setSelectedTenant(tenants.get(0));
            // The adapter shows each tenant in login_spinner_item through its toString.
            ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.login_spinner_item, tenants);
            operatorsSpinner.setAdapter(adapter);
            operatorsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    TenantRegistry.getInstance().setSelectedTenant(tenants.get(position));
                    keyboard.focusLast();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // If the spinner reports nothing selected, the first tenant is selected again.
                    TenantRegistry.getInstance().setSelectedTenant(tenants.get(0));
                    keyboard.focusLast();
                }
            });
        }else if(tenants.size() == 1){
            TenantRegistry.getInstance().setSelectedTenant(tenants.get(0));
        }

        // Focus order handed to the keyboard: the spinner (only when visible), then e-mail, then
        // password.
        ArrayList<View> widgets = new ArrayList<>();
        if (layoutOperators.getVisibility() == View.VISIBLE) {
            widgets.add(operatorsSpinner);
        }

        widgets.add(emailTextInput);
        widgets.add(passwordTextInput);
        keyboard.attach(emailTextInput, widgets, focusableView -> {
            // When the keyboard's callback hands over the spinner, it is focused and clicked so
            // its list opens.
            if (focusableView == operatorsSpinner) {
                focusableView.requestFocus();
                focusableView.performClick();
            }
        });

        // This is needed for the automatic login.
        if(getArguments() != null && getArguments().getBoolean("should_auto_login_extra"))
        {
            if (Preferences.isFacebookAutoLogin())
            {
            } else if (Preferences.isGoogleAutoLogin())
            {
            }
        }
        else
            setupClickListeners();
        if(getArguments() != null && getArguments().containsKey("asset_title_extra"))
        {
            assetTitle = (ContentAsset) getArguments().getSerializable("asset_title_extra");
            carouselElement = (ContentElement) getArguments().getSerializable("carousel_element_extra");
        }
        hideKeyboard(view.findViewById(R.id.layoutOperators));

        String appVersion = "v" + PlaybackSession.getAppVersion(Objects.requireNonNull(context));
        ((TextView)view.findViewById(R.id.login_app_version)).setText(appVersion);
        return view;
    }

    private void setupPasswordEditor()
    {
        // Set a keyboard Done listener when user types the password

        passwordTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Sends only when validatePasswordPresent accepts the password field and no
                    // login is pending. For example, two quick Done presses send one login,
                    // because the first clears canSubmit until enableSubmit emits.
                    if(InputValidator.validatePasswordPresent(passwordTextInput, passwordErrorLayout) && canSubmit) {
                        canSubmit=false;
                        if(progressBar!= null) progressBar.setVisibility(View.VISIBLE);
                        String username = emailTextInput.getText().toString();
                        String password = passwordTextInput.getText().toString();
                        loginViewModel.login(username, password);

                    }
                    // Done is consumed even when nothing is sent; other actions return false so
                    // they get default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onLoginSkipped(){

    }

    public boolean isAutoLoginEnabled(){
        return false;
    }
}
