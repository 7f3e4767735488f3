/*
 * Drives account creation through the registration activity in two orders, and holds helpers that
 * other tests reuse to open screens, fill fields, click and wait. The direct path fills the form
 * first, accepts the success dialog, then confirms a phone number with the code the backend
 * replacement last issued. The partner path confirms the phone first and fills the form
 * afterwards. Each click or typed code is followed by idling the main looper, so awaitFragment and
 * awaitDialog only poll for the outcome of work already queued.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.activities.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J3: create an account from the login screen, confirm a phone number with the SMS code, and sign
 * in as the new user; also through a partner operator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RegistrationTest {

    @Test
    public void registersConfirmsThePhoneAndSignsInAsTheNewUser() throws Exception {
        // prepare runs before the app starts, and the first screen shown is treated as the login
        // screen that holds the create-account link.
        AppHost.prepare();
        Activity registration = openRegistration(AppHost.start());

        fillForm(registration, "ana.nueva@example.com", "nueva1234", "nueva1234", true);
        click(registration, R.id.create_account_button);
        // Passing null accepts any showing dialog; its message must be the success text before its
        // button is pressed to go on.
        AlertDialog success = awaitDialog(null);
        assertEquals(registration.getString(R.string.fragment_registration_form_success_message), message(success));
        press(success);

        awaitFragment(registration, "ContactDataFragment");
        ((EditText) registration.findViewById(R.id.phone)).setText("34611222333");
        click(registration, R.id.contact_data_process_button);
        awaitFragment(registration, "SendCodeFragment");
        // The code is read back from the backend replacement, so exactly what was sent is typed;
        // it needs at least six characters or substring throws.
        typeCode(registration, AppHost.backend().lastCode());

        // After the code, registration must finish and start another activity, and launching that
        // intent must give the login screen where the new credentials open the main activity.
        Intent next = awaitStartedActivity();
        assertTrue(registration.isFinishing());
        Activity login = AppHost.launch(next, 3000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(AppHost.signIn(login, "ana.nueva@example.com", "nueva1234") instanceof MainActivity);
    }

    @Test
    public void registersThroughAPartnerAndSignsInAsTheNewUser() throws Exception {
        AppHost.prepare();
        Activity login = AppHost.start();
        Activity registration = openRegistration(login);

        // The partner entry opens the partner form, where the phone number comes first and the
        // account form only appears after the code.
        click(registration, R.id.bite_layout);
        awaitFragment(registration, "PartnerRegistrationFragment");
        ((EditText) registration.findViewById(R.id.phone)).setText("61122334");
        click(registration, R.id.continue_button);
        awaitFragment(registration, "SendCodeFragment");
        typeCode(registration, AppHost.backend().lastCode());

        awaitFragment(registration, "RegistrationFormFragment");
        fillForm(registration, "bite.nuevo@example.com", "bite12345", "bite12345", true);
        click(registration, R.id.create_account_button);
        press(awaitDialog(null));
        // Here registration finishes right after the dialog, and no new activity is awaited.
        assertTrue(registration.isFinishing());

        // The login screen stayed under the registration.
        assertTrue(AppHost.signIn(login, "bite.nuevo@example.com", "bite12345") instanceof MainActivity);
    }

    /** Clicks "create account" on the login screen and returns the registration screen it opens. */
    public static Activity openRegistration(Activity login) throws ClassNotFoundException {
        click(login, R.id.txt_create_account);
        // The click queues an intent on the application; awaitStartedActivity takes it and
        // AppHost.launch creates the activity from it.
        Activity registration = AppHost.launch(awaitStartedActivity(), 500);
        assertTrue(registration instanceof RegistrationActivity);
        return registration;
    }

    public static void fillForm(Activity activity, String email, String password, String repeat, boolean terms) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.repeatePassword)).setText(repeat);
        ((CheckBox) activity.findViewById(R.id.checkbox_terms_and_conditions)).setChecked(terms);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so the caller sees its effects at
        // once.
        idle();
    }

    /** Types the code into the six one-digit fields of the code screen, one after the other. */
    public static void typeCode(Activity activity, String code) {
        ViewGroup fields = activity.findViewById(R.id.send_code_layout);
        // Each of the first six children of the code layout holds one send_code_input_field; digit
        // i goes to child i, so "482913" puts "4" in the first field and "3" in the last.
        for (int i = 0; i < 6; i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.send_code_input_field)).setText(code.substring(i, i + 1));
        }
        // The looper is idled once, after all six fields are set.
        idle();
    }

    /** The six code fields' texts, joined. */
    public static String typedCode(Activity activity) {
        ViewGroup fields = activity.findViewById(R.id.send_code_layout);
        StringBuilder typed = new StringBuilder();
        // Reads the same six fields in the same order, so after typeCode with c it yields the
        // first six characters of c unless the screen changed them.
        for (int i = 0; i < 6; i++) {
            typed.append(((TextView) fields.getChildAt(i).findViewById(R.id.send_code_input_field)).getText());
        }
        return typed.toString();
    }

    public static void awaitFragment(Activity activity, String name) {
        // The message names the fragment tag when it never appears within the limit.
        assertTrue(name + " not shown", AppHost.runUntil(() -> AppHost.visibleFragments(activity).contains(name), 5000));
    }

    public static Intent awaitStartedActivity() {
        // The one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes the intent it returns, so each call consumes one started activity.
        Intent[] next = new Intent[1];
        AppHost.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    /** Runs until an alert dialog other than the given one shows, and returns it. */
    public static AlertDialog awaitDialog(AlertDialog previous) {
        AlertDialog[] shown = new AlertDialog[1];
        // The latest dialog counts only when it is showing and is not previous, so passing a
        // dialog already handled waits for a newer one.
        AppHost.runUntil(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && shown[0] != previous
                && shown[0].isShowing(), 5000);
        // The result of runUntil is ignored, so this assertion decides the failure.
        assertTrue("no dialog shown", shown[0] != null && shown[0] != previous);
        return shown[0];
    }

    /** Presses the dialog's only (neutral) button. */
    public static void press(AlertDialog dialog) {
        // Idling afterwards runs what the button's listener posted.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String message(AlertDialog dialog) {
        // String.valueOf turns a null message into "null" rather than throwing, so a comparison
        // just fails.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static boolean shown(View view) {
        // Only VISIBLE counts: INVISIBLE and GONE both give false, and the parents' visibility is
        // not looked at.
        return view.getVisibility() == View.VISIBLE;
    }
}
