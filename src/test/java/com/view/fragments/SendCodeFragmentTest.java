/*
 * Covers the code entry screen in the two flows that reach it: registration by phone, and password
 * recovery by e-mail from the login screen. Each test reads the last sent code from
 * AppHost.backend(), types a different six-digit code, and expects the wrong_otp_error dialog and
 * an emptied code field. awaitDialog takes the dialog already seen, or null, and waits for a newer
 * one, so the resend reply is told apart from the refusal.
 */
package com.view.fragments;

import static com.elviren.tv.RegistrationTest.awaitDialog;
import static com.elviren.tv.RegistrationTest.awaitFragment;
import static com.elviren.tv.RegistrationTest.click;
import static com.elviren.tv.RegistrationTest.message;
import static com.elviren.tv.RegistrationTest.typeCode;
import static com.elviren.tv.RegistrationTest.typedCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.elviren.tv.AppHost;
import com.elviren.tv.PasswordRecoveryTest;
import com.elviren.tv.R;
import com.view.activities.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The code screen: a wrong code is refused with wrong_otp_error and the fields are emptied, in
 * registration and in recovery; resending confirms that a new code went out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SendCodeFragmentTest {

    @Test
    public void wrongRegistrationCodeIsRefusedAndResendSendsANewOne() throws Exception {
        AppHost.prepare();
        Activity registration = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class), 500);
        click(registration, R.id.bite_layout);
        awaitFragment(registration, "PartnerRegistrationFragment");
        ((EditText) registration.findViewById(R.id.phone)).setText("61122335");
        click(registration, R.id.continue_button);
        awaitFragment(registration, "SendCodeFragment");
        // The sent code is read on the backend side, because the test has no phone.
        String sent = AppHost.backend().lastCode();

        typeCode(registration, wrong(sent));
        AlertDialog refused = awaitDialog(null);
        assertEquals(registration.getString(R.string.wrong_otp_error), message(refused));
        // After a refusal the typed code must be cleared, so typedCode gives an empty string.
        assertEquals("", typedCode(registration));

        click(registration, R.id.txt_resend_code);
        // Passing the refusal dialog makes the wait return only a newer dialog, namely the resend
        // confirmation.
        assertEquals(registration.getString(R.string.fragment_send_code_resend_success_message), message(awaitDialog(refused)));
        assertNotEquals(sent, AppHost.backend().lastCode());
    }

    @Test
    public void wrongRecoveryCodeIsRefused() throws Exception {
        AppHost.prepare();
        // The account must exist so that the recovery request by e-mail has someone to send a code
        // to.
        PasswordRecoveryTest.createAccount("codigo@example.com", "vieja1234");
        Activity login = PasswordRecoveryTest.requestCodeByEmail(AppHost.start(), "codigo@example.com");

        typeCode(login, wrong(AppHost.backend().lastCode()));
        assertEquals(login.getString(R.string.wrong_otp_error), message(awaitDialog(null)));
        assertEquals("", typedCode(login));
        // The refused code must not advance to the new-password screen.
        assertFalse(AppHost.visibleFragments(login).contains("AddNewPasswordFragment"));
    }

    /** A six-digit code other than the one sent. */
    private static String wrong(String code) {
        // A sent "000000" gives "111111"; any other sent code gives "000000".
        return code.equals("000000") ? "111111" : "000000";
    }
}
