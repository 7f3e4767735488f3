/*
 * Runs the registration form's three local checks one after another in a single
 * RegistrationActivity. Each step refills the whole form, clicks create_account_button, and
 * expects one specific error layout to show its message. Later steps also check that the previous
 * step's error is now hidden. A final wait and an empty dialog slot show that no step produced a
 * server reply.
 */
package com.view.fragments;

import static com.elviren.tv.RegistrationTest.click;
import static com.elviren.tv.RegistrationTest.fillForm;
import static com.elviren.tv.RegistrationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elviren.tv.AppHost;
import com.elviren.tv.R;
import com.view.activities.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The registration form refuses unticked terms, a password shorter than 8 and a repeat that
 * differs, each with its message, and sends nothing then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RegistrationFormFragmentTest {

    @Test
    public void refusesUntickedTermsShortPasswordAndDifferentRepeat() throws Exception {
        AppHost.prepare();
        Activity registration = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class), 500);

        // The passwords are valid and equal, but the terms box is unticked (last argument false).
        fillForm(registration, "rechazo@example.com", "valida123", "valida123", false);
        click(registration, R.id.create_account_button);
        assertError(registration, R.id.terms_and_conditions_error_layout, R.string.fragment_registration_form_error_terms);
        assertFalse(shown(registration.findViewById(R.id.password_error_layout)));

        // The terms box is ticked and the passwords are equal but only five characters long, below
        // the 8-character minimum.
        fillForm(registration, "rechazo@example.com", "corta", "corta", true);
        click(registration, R.id.create_account_button);
        assertError(registration, R.id.password_error_layout, R.string.fragment_login_error_password_invalid);
        assertFalse(shown(registration.findViewById(R.id.terms_and_conditions_error_layout)));

        // Both passwords are long enough but differ in their last character.
        fillForm(registration, "rechazo@example.com", "valida123", "valida124", true);
        click(registration, R.id.create_account_button);
        assertError(registration, R.id.repeat_password_error_layout, R.string.fragment_login_error_repeat_password_invalid);

        // Waits 500 ms so that any request sent would have answered with a dialog before the
        // check.
        AppHost.run(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Checks both that the layout is shown and that its error_message text equals the given string
     * resource.
     */
    private static void assertError(Activity activity, int layoutId, int messageId) {
        View layout = activity.findViewById(layoutId);
        assertTrue(shown(layout));
        assertEquals(activity.getString(messageId), ((TextView) layout.findViewById(R.id.error_message)).getText().toString());
    }
}
