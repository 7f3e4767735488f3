/*
 * Robolectric tests of password recovery. Accounts are created directly on the test backend over
 * HTTP. The forgot-password screens then ask for a code by e-mail or phone, the test types the
 * code the backend issued last, and a new password is set and used to sign in on a fresh start.
 * The screens are fragments of the one LoginActivity, clicked through RegistrationTest.click and
 * waited for by tag with RegistrationTest.awaitFragment. The validation test adds
 * AddNewPasswordFragment directly and checks that bad input shows inline errors only. post carries
 * the session cookie across the three partner-registration calls.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.fragments.AddNewPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J4: "forgot password" on the login screen, a code by e-mail (or SMS), a new password, and a
 * login with it at the next start; a new password that is too short or repeated differently is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PasswordRecoveryTest {

    @Test
    public void recoversThePasswordByEmailAndSignsInWithTheNewOne() throws Exception {
        AppHost.prepare();
        // The account exists on the backend before the app starts, so recovery has an account to
        // find.
        createAccount("olvido@example.com", "vieja1234");
        Activity login = AppHost.start();

        Activity sendCode = requestCodeByEmail(login, "olvido@example.com");
        // lastCode is the code the backend issued for this request; no mail or SMS is read.
        RegistrationTest.typeCode(sendCode, AppHost.backend().lastCode());
        RegistrationTest.awaitFragment(login, "AddNewPasswordFragment");
        submitNewPassword(login, "nueva1234", "nueva1234");

        // The login activity finishing marks success; the new password is then tried on a fresh
        // start.
        assertTrue(AppHost.runUntil(login::isFinishing, 5000));
        Activity next = AppHost.signIn(AppHost.start(), "olvido@example.com", "nueva1234");
        assertTrue(next instanceof MainActivity);
    }

    @Test
    public void sendsTheRecoveryCodeBySmsToTheAccountsPhone() throws Exception {
        AppHost.prepare();
        // The account is tied to this phone number through partner registration, so recovery by
        // SMS can find it.
        createPartnerAccount("movil@example.com", "vieja1234", "+3461122336");
        Activity login = AppHost.start();
        RegistrationTest.click(login, R.id.txt_forgot_password);
        RegistrationTest.awaitFragment(login, "ForgotPasswordFragment");

        // Switches the form from e-mail to phone before the number is typed.
        RegistrationTest.click(login, R.id.forgot_msisdn_button);
        ((EditText) login.findViewById(R.id.phone)).setText("61122336");
        RegistrationTest.click(login, R.id.send_button);
        RegistrationTest.awaitFragment(login, "SendCodeFragment");
        RegistrationTest.typeCode(login, AppHost.backend().lastCode());
        RegistrationTest.awaitFragment(login, "AddNewPasswordFragment");

        // CONTINUE sets the new password: recovery has no current one to check.
        ((EditText) login.findViewById(R.id.password)).setText("nueva1234");
        ((EditText) login.findViewById(R.id.repeatePassword)).setText("nueva1234");
        RegistrationTest.click(login, R.id.continue_button);
        assertTrue(AppHost.runUntil(login::isFinishing, 5000));
        assertTrue(AppHost.signIn(AppHost.start(), "movil@example.com", "nueva1234") instanceof MainActivity);
    }

    @Test
    public void newPasswordIsRefusedWhenShortOrRepeatedDifferently() throws Exception {
        AppHost.prepare();
        // LoginActivity is launched directly and the new-password fragment is put in its
        // container, skipping the code steps.
        LoginActivity login = (LoginActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), 500);
        login.replaceFragment(R.id.login_container, AddNewPasswordFragment.newInstance(), "AddNewPasswordFragment", true);
        RegistrationTest.idle();

        // The repeat differs in its last digit, so the repeat-field error is expected.
        submitNewPassword(login, "nueva1234", "nueva1235");
        assertError(login, R.id.repeat_password_error_layout, R.string.fragment_login_error_repeat_password_invalid);
        // A short password that is repeated exactly gets the password-field error instead.
        submitNewPassword(login, "corta", "corta");
        assertError(login, R.id.password_error_layout, R.string.fragment_login_error_password_invalid);

        // After a further 500, no dialog and no finishing show that neither attempt was accepted.
        AppHost.run(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
    }

    private static void assertError(Activity activity, int layoutId, int messageId) {
        View layout = activity.findViewById(layoutId);
        // RegistrationTest.shown decides the layout's visibility.
        assertTrue(RegistrationTest.shown(layout));
        assertEquals(activity.getString(messageId), ((TextView) layout.findViewById(R.id.error_message)).getText().toString());
    }

    /** Opens "forgot password", sends a code to the e-mail and returns the screen with the code fields. */
    public static Activity requestCodeByEmail(Activity login, String email) {
        assertTrue(login instanceof LoginActivity);
        RegistrationTest.click(login, R.id.txt_forgot_password);
        RegistrationTest.awaitFragment(login, "ForgotPasswordFragment");
        ((EditText) login.findViewById(R.id.email)).setText(email);
        RegistrationTest.click(login, R.id.send_button);
        RegistrationTest.awaitFragment(login, "SendCodeFragment");
        return login;
    }

    /** Types the new password and its repeat and submits them as the keyboard's Done on the repeat does. */
    public static void submitNewPassword(Activity activity, String password, String repeat) {
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        EditText repeatField = activity.findViewById(R.id.repeatePassword);
        repeatField.setText(repeat);
        repeatField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RegistrationTest.idle();
    }

    /** Makes an account in the backend as its registration call does. */
    public static void createAccount(String email, String password) throws Exception {
        // Builds the registration body by string concatenation and discards any cookie returned.
        post("sb/registration", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
    }

    /** Makes an account with a partner's phone number in the backend, as partner registration's calls do. */
    static void createPartnerAccount(String email, String password, String msisdn) throws Exception {
        // The cookie from sendSmsOtp ties validation and creation to the same registration
        // session, so the three calls must run in this order.
        String session = post("sb/registration/sendSmsOtp", "{\"msisdn\":\"" + msisdn + "\",\"partnerName\":\"BITE\"}", null);
        // Validates with the code the backend last issued, which is the SMS code just requested.
        post("sb/registration/validateSmsOtp", "{\"code\":\"" + AppHost.backend().lastCode() + "\"}", session);
        post("sb/registration/createAndAssignPartner", "{\"partnerName\":\"BITE\",\"msisdn\":\"" + msisdn
                + "\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", session);
    }

    /** Posts the JSON body in the given session cookie; returns the session cookie the answer sets, if any. */
    private static String post(String path, String json, String session) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend().url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        // Without a session, no Cookie header is sent.
        if (session != null) {
            connection.setRequestProperty("Cookie", session);
        }
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the test at once.
        assertEquals(200, connection.getResponseCode());
        String cookie = connection.getHeaderField("Set-Cookie");
        connection.disconnect();
        // Keeps only the part before the first ";". For example, "S=abc; Path=/" becomes "S=abc",
        // ready to send back as a Cookie header.
        return cookie == null ? null : cookie.split(";")[0];
    }
}
