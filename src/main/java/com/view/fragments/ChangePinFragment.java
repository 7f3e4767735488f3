/*
 * Lets the user add a PIN, change an existing one or remove it. onCreate gets AccountViewModel and
 * runs injection. onCreateView reads the PIN state into hasOldPin, binds the views, sets the
 * title, hint and old-PIN field to match, attaches the on-screen keyboard and wires a remove
 * button. onActivityCreated gets PinViewModel and observes its result events with the view's
 * lifecycle. Add and change are submitted only through the Done action on the repeat field.
 * Results arrive as LiveData events that open dialogs; both success paths restart at
 * SplashScreenActivity.
 */
package com.view.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.di.ComponentHolder;
import com.elviren.tv.R;
import com.app.util.Dialogs;
import com.app.util.InputValidator;
import com.view.activities.SplashScreenActivity;
import com.viewmodel.AccountViewModel;
import com.viewmodel.PinViewModel;
import com.obrora.KeyButton;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;

import java.util.ArrayList;

public class ChangePinFragment extends BaseFragment {

    /**
     * Gives the loading state and the PIN state; it must be assigned before onCreateView reads
     * getPinState.
     */
    private AccountViewModel viewModel;
    /**
     * Assigned in onActivityCreated; it receives add, change and delete requests and emits their
     * results.
     */
    private PinViewModel pinViewModel;
    private Unbinder unbinder;

    @BindView(R.id.progress_bar)
    View loadingView;

    @BindView(R.id.change_pin_title)
    TextView titleView;

    @BindView(R.id.oldPinWrapper)
    KeyEditWrapper oldPinWrapper;

    @BindView(R.id.oldPin)
    EditText oldPin;

    @BindView(R.id.pin)
    EditText pin;

    @BindView(R.id.repeatePin)
    EditText repeatePin;

    @BindView(R.id.old_pin_error_layout)
    RelativeLayout oldPinErrorLayout;

    @BindView(R.id.pin_error_layout)
    RelativeLayout pinErrorLayout;

    @BindView(R.id.repeat_pin_error_layout)
    RelativeLayout repeatPinErrorLayout;

    @BindView(R.id.kb)
    Keyboard keyboard;

    // True when a PIN is already set, so the old PIN has to be entered too.
    private boolean hasOldPin = false;

    /**
     * Called after binding; it attaches one clearing watcher per field plus the submit action on
     * the repeat field.
     */
    private void setupListeners() {
        setupOldPinWatcher();
        setupPinWatcher();
        setupRepeatPinListeners();
    }

    public static Fragment newInstance() {
        return new ChangePinFragment();
    }

    private void showLoading(boolean showLoading) {
        if (showLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Typing in the old-PIN field hides its error; INVISIBLE keeps the space so the layout does
     * not move.
     */
    private void setupOldPinWatcher() {
        oldPin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupPinWatcher() {
        pin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Validation runs new PIN, then the old PIN only when hasOldPin, then the repeat, and the &&
     * stops at the first failure. Example: with no PIN set, a valid new PIN and a matching repeat
     * lead to addPin with only the new PIN; the old field is never read.
     */
    private void setupRepeatPinListeners() {
        repeatePin.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                final boolean validPin = InputValidator.validatePin(pin, pinErrorLayout);
                if (validPin
                        && (!hasOldPin || InputValidator.validatePin(oldPin, oldPinErrorLayout))
                        && InputValidator.validateRepeatPin(pin, repeatePin, repeatPinErrorLayout)) {
                    // hasOldPin picks the request: changePin sends old and new text, addPin sends
                    // only the new text.
                    if (hasOldPin) {
                        pinViewModel.changePin(oldPin.getText().toString(), pin.getText().toString());
                    } else {
                        pinViewModel.addPin(pin.getText().toString());
                    }
                }
                // Done is consumed even when validation fails.
                return true;
            }
            return false;
        });

        repeatePin.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                repeatPinErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The dialog only dismisses, with no navigation, so the form stays as it was for another try.
     */
    private void showDeletePinErrorDialog() {
        // Returns quietly if requireActivity() gives null, so no dialog is shown then.
        final FragmentActivity activity = requireActivity();
        if (activity == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.empty);
        builder.setMessage(R.string.fragment_delete_pin_error);
        builder.setNeutralButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Uses getActivity() captured when the dialog is built; OK starts SplashScreenActivity and
     * then finishes that activity.
     */
    private void showPinDeletedDialog() {
        final Activity activity = getActivity();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.empty);
        builder.setMessage(R.string.fragment_deleted_pin_success_message);
        builder.setNeutralButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), SplashScreenActivity.class));
            activity.finish();
        });
        builder.show();
    }

    private void showPinChangedDialog() {
        // Same splash restart as after a delete, but skipped entirely when requireActivity() gives null.
        final Activity activity = requireActivity();
        if (activity == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.empty);
        builder.setMessage(R.string.fragment_change_pin_success_message);
        builder.setNeutralButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), SplashScreenActivity.class));
            activity.finish();
        });
        builder.show();
    }

    /**
     * OK only dismisses; the entered fields keep their contents.
     */
    private void showWrongPinDialog() {
        final FragmentActivity activity = requireActivity();
        if (activity == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.empty);
        builder.setMessage(R.string.fragment_login_wrong_pin);
        builder.setNeutralButton(R.string.ok, (dialog, id) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every observer here is tied to the view's lifecycle, so it stops receiving once the view
        // is destroyed.
        viewModel.getLoading().observe(getViewLifecycleOwner(), isLoading -> {
            showLoading(isLoading == Boolean.TRUE);
        });

        // Scoped to this fragment, so PIN requests and their events are not shared with the host
        // activity.
        pinViewModel = ViewModelProviders.of(this).get(PinViewModel.class);

        pinViewModel.getPinChanged().observe(getViewLifecycleOwner(), isChanged -> {
            if (isChanged == Boolean.TRUE) {
                showPinChangedDialog();
            }
        });

        pinViewModel.getPinDeleted().observe(getViewLifecycleOwner(), isDeleted -> {
            if (isDeleted == Boolean.TRUE) {
                showPinDeletedDialog();
            }
        });

        // The response value is ignored; any emission shows the generic wrong-PIN dialog while getActivity()
        // is non-null.
        pinViewModel.getWrongPin().observe(getViewLifecycleOwner(), response -> {
            if (getActivity() != null) {
                showWrongPinDialog();
            }
        });

        // Like the wrong-PIN observer, the response value is ignored and any emission shows a
        // fixed message.
        pinViewModel.getDeletePinError().observe(getViewLifecycleOwner(), response -> {
            if (getActivity() != null) {
                showDeletePinErrorDialog();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated observes viewModel, so it depends on this assignment having run first.
        viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        ComponentHolder.getComponent().injectChangePinFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_change_pin, container, false);

        // Read before binding, because the rest of onCreateView depends on it. Example: with no
        // PIN set, isSet() is false, so the old field is hidden, the add-new title and hint are
        // used, and the keyboard starts on the new-PIN field.
        hasOldPin = viewModel.getPinState().isSet();

        unbinder = ButterKnife.bind(this, view);
        if (!hasOldPin) {
            // INVISIBLE keeps the wrapper's space, so the other fields stay where they are in both
            // modes.
            oldPinWrapper.setVisibility(View.INVISIBLE);
            titleView.setText(getString(R.string.fragment_add_new_pin_title));
            pin.setHint(R.string.fragment_change_pin_add_new_pin);
        } else {
            titleView.setText(getString(R.string.fragment_change_pin_title));
            pin.setHint(R.string.fragment_change_pin_pin);
        }
        setupListeners();
        hideKeyboard(view);
        final ArrayList<View> editTexts = new ArrayList<>();
        // Defaults to oldPin. Without an existing PIN, the old field is left out of the list and
        // the new-PIN field is passed instead. Example: hasOldPin false gives the list [pin,
        // repeatePin] and pin as the first argument.
        EditText toAttachKeyboard = oldPin;
        if (hasOldPin)
            editTexts.add(oldPin);
        else
            toAttachKeyboard = pin;
        editTexts.add(pin);
        editTexts.add(repeatePin);
        keyboard.attach(toAttachKeyboard, editTexts, v -> {
        });

        // Looked up directly rather than through the binding, so unbind does not clear it or its
        // listener.
        final KeyButton customButton = view.findViewById(R.id.custom_button);
        customButton.setText(getString(R.string.remove_pin));
        customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes dismisses, then validates the old-PIN field and, only if it passes, asks
                // PinViewModel to delete using that text; Cancel just dismisses. The result comes
                // back through getPinDeleted or getDeletePinError.
                final FragmentActivity activity = requireActivity();
                if (activity != null) {
                    Dialogs.showConfirmDialog(activity, true, R.string.empty, R.string.pin_delete_confirmation,  R.string.yes, (dialog, id) -> {
                        dialog.dismiss();
                        final boolean validPin = InputValidator.validatePin(oldPin, oldPinErrorLayout);
                        if (validPin) {
                            pinViewModel.deletePin(oldPin.getText().toString());
                        }
                    }, R.string.cancel, (dialog, id1) -> {
                        dialog.dismiss();
                    });
                }
            }
        });

        return view;
    }

    @Override
    public boolean isAccessRestricted() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Unbinding with the view keeps no stale view references; a recreated view is bound again
        // in onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }
}
