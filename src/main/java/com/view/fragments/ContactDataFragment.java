/*
 * Drives a phone-number step of registration: the user enters a number and either requests a code
 * or skips. A CodeViewModel is created in onCreate and observed in onActivityCreated. Its loading,
 * success, API-error and error states toggle the spinner, the inputs, the error layout and
 * navigation. A valid number triggers requestCode, and a true success value replaces this fragment
 * with SendCodeFragment for the same number and country code. Skipping posts
 * RegistrationCompleteEvent on the default EventBus and finishes the activity.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.events.RegistrationCompleteEvent;
import com.google.android.material.textfield.TextInputEditText;
import com.elviren.tv.R;
import com.app.util.ApiErrorHelper;
import com.app.util.InputValidator;
import com.view.activities.RegistrationActivity;
import com.viewmodel.CodeViewModel;

import org.greenrobot.eventbus.EventBus;

public class ContactDataFragment extends BaseFragment implements View.OnClickListener {

	@BindView(R.id.contact_data_skip_button)
	Button contactDataSkipButton;
	@BindView(R.id.phone)
	TextInputEditText phoneEditText;
	@BindView(R.id.error_layout)
	RelativeLayout errorLayout;
	@BindView(R.id.contact_data_process_button)
	Button contactDataProcessButton;
	@BindView(R.id.progress_bar)
	View loadingView;

	private Unbinder unbinder;

	private CodeViewModel viewModel;
	public final static String TAG = ContactDataFragment.class.getSimpleName();
	/**
	 * Passed unchanged to both requestCode and SendCodeFragment; nothing in this class reassigns
	 * it.
	 */
	private String countryCode = "AMB";

	public static ContactDataFragment newInstance() {
		return new ContactDataFragment();
	}

	private void setInputsEnabled(boolean isEnabled) {
		phoneEditText.setEnabled(isEnabled);
		contactDataProcessButton.setEnabled(isEnabled);
		contactDataSkipButton.setEnabled(isEnabled);
	}

	private void setLoadingVisible(boolean isVisible) {
		if (isVisible) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Because the value is compared with Boolean.TRUE and Boolean.FALSE, a null loading value
		// hides the spinner but also leaves the inputs disabled.
		viewModel.getLoadingState().observe(this, isLoading -> {
			setLoadingVisible(isLoading == Boolean.TRUE);
			setInputsEnabled(isLoading == Boolean.FALSE);
		});
		viewModel.getSuccessState().observe(this, isSuccessful -> {
			if (isSuccessful == Boolean.TRUE) {
				openSendCode();
			}
		});
		viewModel.getApiError().observe(this, apiErrorResponse -> {
			if (getActivity() != null) {
				ApiErrorHelper.showError(getActivity(), apiErrorResponse, null);
			}
		});
		// This observer only ever shows the error layout; a false value leaves its visibility as
		// it is.
		viewModel.getErrorState().observe(this, isError -> {
			if (isError == Boolean.TRUE) {
				errorLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The observers registered in onActivityCreated dereference viewModel, so this assignment must already
		// have run.
		viewModel = ViewModelProviders.of(this).get(CodeViewModel.class);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.contact_data_process_button:
				// The validator gets the error layout as well as the field, and no code request is
				// sent unless it returns true.
				if (InputValidator.validateLongPhone(phoneEditText, errorLayout)) {
					viewModel.requestCode(countryCode, phoneEditText.getText().toString());
				}
				break;
			case R.id.contact_data_skip_button:
				skipRegistration();
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_contact_data, container, false);
		unbinder = ButterKnife.bind(this, fragmentView);
		setClickListeners();
		hideKeyboard(fragmentView);

		return fragmentView;
	}

	@Override
	public void onDestroy() {
		unbinder.unbind();
		super.onDestroy();
	}

	private void skipRegistration() {
		EventBus.getDefault().post(new RegistrationCompleteEvent());
		getActivity().finish();
	}

	private void setClickListeners() {
		contactDataProcessButton.setOnClickListener(this);
		contactDataSkipButton.setOnClickListener(this);
	}

	/**
	 * Reads the phone text at the moment success arrives, so the number passed on is whatever the
	 * field holds then. The cast requires the host activity to be a RegistrationActivity.
	 */
	private void openSendCode() {
		((RegistrationActivity) getActivity())
				.replaceFragment(R.id.registration_container, SendCodeFragment.newInstance(phoneEditText.getText().toString(), countryCode), SendCodeFragment.TAG, true);
	}
}
