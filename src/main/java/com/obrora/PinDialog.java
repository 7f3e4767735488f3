/*
 * Gates an action behind a PIN. When the profile is not PIN protected, the action runs at once.
 * When it is, a dialog with an on-screen keyboard collects a PIN and the view model submits it.
 * The action runs only after a 2xx response. Any other response shows a wrong-PIN alert, and a
 * network failure just closes the dialog. With a null profile nothing runs, and with a null
 * context no dialog appears.
 */
package com.obrora;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elviren.tv.R;
import com.network.response.account.UserProfile;
import com.viewmodel.PinViewModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PinDialog {
    private final Context context;
    /**
     * Profile whose isPinProtected flag chooses between running the action directly and prompting
     * for a PIN.
     */
    private final UserProfile pinState;
    private final PinViewModel viewModel;

    public PinDialog(UserProfile userProfile, PinViewModel pinViewModel, Context context) {
        this.pinState = userProfile;
        this.viewModel = pinViewModel;
        this.context = context;
    }

    /**
     * Shows an alert with the wrong-PIN message and one neutral button that only dismisses it;
     * setCancelable(false) means back or an outside touch cannot close it.
     */
    private void showWrongPinError() {
        Context context = this.context;
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setTitle(R.string.empty);
            builder.setMessage(R.string.fragment_login_wrong_pin);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * The action may run later, from the network callback, so callers must not assume it has run
     * when this method returns. The two checks read isPinProtected with opposite senses, so at
     * most one branch fires per call.
     */
    public void runIfUnlocked(final Runnable runnable) {
        UserProfile userProfile = this.pinState;
        if (userProfile != null && !userProfile.isPinProtected()) {
            runnable.run();
        }
        UserProfile userProfile2 = this.pinState;
        if (userProfile2 != null && userProfile2.isPinProtected() && this.context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(this.context.getString(R.string.enter_pin));
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.pin_entry_dialog, null, false);
            final EditText editText = (EditText) inflate.findViewById(R.id.input);
            KeyEditWrapper keyEditWrapper = (KeyEditWrapper) inflate.findViewById(R.id.input_wrapper);
            Keyboard keyboard = (Keyboard) inflate.findViewById(R.id.kb);
            // The keyboard is attached with a list holding only the PIN field and a no-op
            // callback, so it types into that box alone.
            ArrayList arrayList = new ArrayList();
            arrayList.add(editText);
            keyboard.attach(editText, arrayList, ignored -> {
            });
            // Hides the keyboard's previous/next row, since there is only one field to move
            // between.
            LinearLayout linearLayout = (LinearLayout) keyboard.findViewById(R.id.keyboard_prev_next);
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            // INVISIBLE hides the custom key but keeps its space, so the other keys do not shift.
            KeyButton keyButton = (KeyButton) keyboard.findViewById(R.id.custom_button);
            if (keyButton != null) {
                keyButton.setVisibility(View.INVISIBLE);
            }
            editText.setInputType(129);
            builder.setView(inflate);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, int i) {
                    // The typed text is sent as it stands, even when empty; the result arrives
                    // later on the callback below.
                    PinDialog.this.viewModel.submitPin(editText.getText().toString()).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> apiCall, Response<Void> apiResponse) {
                            // Integer division keeps only the status class: 204 / 100 gives 2 and
                            // runs the action, while 401 / 100 gives 4 and shows the wrong-PIN
                            // alert. A null response counts as a failure.
                            if (apiResponse == null || apiResponse.code() / 100 != 2) {
                                PinDialog.this.showWrongPinError();
                            } else {
                                runnable.run();
                            }
                            // Reached on both paths, so the PIN dialog closes after the action
                            // runs or after the error alert opens.
                            dialogInterface.dismiss();
                        }

                        @Override
                        public void onFailure(Call<Void> apiCall, Throwable t) {
                            // On a network failure the dialog is cancelled with no message, and
                            // the action does not run.
                            dialogInterface.cancel();
                        }
                    });
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            // The buttons are styled only after show(), because the dialog must be created before
            // getButton can return them.
            AlertDialog create = builder.create();
            create.show();
            Button button = create.getButton(-1);
            Button button2 = create.getButton(-2);
            // The first button gets weight 50 and the second 10 in the button row. The casts
            // assume that row lays out its buttons with LinearLayout params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.weight = 50.0f;
            button.setLayoutParams(layoutParams);
            // The builder's "OK" label is overwritten here with the enter-PIN string, so that
            // string is what the user sees.
            button.setText(this.context.getString(R.string.enter_pin));
            button.setTextColor(this.context.getResources().getColor(R.color.white_1));
            button.setBackground(this.context.getDrawable(R.drawable.key_button));
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) button2.getLayoutParams();
            layoutParams2.weight = 10.0f;
            button2.setLayoutParams(layoutParams2);
            button2.setBackground(this.context.getDrawable(R.drawable.key_button));
            button2.setTextColor(this.context.getResources().getColor(R.color.white_1));
        }
    }
}
