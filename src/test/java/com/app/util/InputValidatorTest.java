/*
 * Robolectric test of phone-length checks on two registration steps. It records the backend's last
 * sent code, tries a too-short number on the partner step and then on the contact data step, and
 * checks that each shows the phone error without opening SendCodeFragment. It finally lets pending
 * work run and confirms no new code was sent.
 */
package com.app.util;

import static com.elviren.tv.RegistrationTest.awaitFragment;
import static com.elviren.tv.RegistrationTest.click;
import static com.elviren.tv.RegistrationTest.idle;
import static com.elviren.tv.RegistrationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviren.tv.AppHost;
import com.elviren.tv.R;
import com.view.activities.RegistrationActivity;
import com.view.fragments.ContactDataFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Phone numbers on the registration screens: the contact data step takes exactly 11 characters,
 * the partner step exactly 8; any other length is refused with its message and no code is asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class InputValidatorTest {

    @Test
    public void phoneNumbersOfTheWrongLengthAreRefused() throws Exception {
        AppHost.prepare();
        RegistrationActivity registration = (RegistrationActivity) AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class), 500);
        // Baseline for the end: if any refused number still triggered a code, this value would
        // change.
        String lastCode = AppHost.backend().lastCode();

        // Opens the partner registration step and waits for its fragment before typing.
        click(registration, R.id.bite_layout);
        awaitFragment(registration, "PartnerRegistrationFragment");
        // "611223344" has 9 characters, one short of the 8-or-nothing rule only in length terms: 9
        // is not 8, so it must be refused.
        assertRefused(registration, "611223344", R.id.continue_button);

        // Swaps in the contact data step directly. idle lets the transaction finish before the
        // field is looked up.
        registration.replaceFragment(R.id.registration_container, ContactDataFragment.newInstance(), ContactDataFragment.TAG, true);
        idle();
        // "3461122233" has 10 characters, one short of the required 11.
        assertRefused(registration, "3461122233", R.id.contact_data_process_button);

        // Runs pending work for 500 ms so that a late code request would have reached the backend
        // before the comparison.
        AppHost.run(500);
        assertEquals(lastCode, AppHost.backend().lastCode());
    }

    /**
     * Types the number into the phone field of the current step and presses its button. It then
     * checks that the error layout is shown, that it carries the phone error text, and that the
     * code step was not opened.
     */
    private static void assertRefused(Activity activity, String phone, int buttonId) {
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        click(activity, buttonId);
        View error = activity.findViewById(R.id.error_layout);
        assertTrue(shown(error));
        assertEquals(activity.getString(R.string.fragment_forgot_password_error_phone),
                ((TextView) error.findViewById(R.id.error_message)).getText().toString());
        // Only the code step's absence is checked here; the sent-code check happens once at the
        // end of the test.
        assertFalse(AppHost.visibleFragments(activity).contains("SendCodeFragment"));
    }
}
