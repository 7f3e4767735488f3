/*
 * Checks changing a password in two ways. In the first, signing in with a temporary password leads
 * to a forced change screen. In the second, Settings opens the same password form. The forced flow
 * types the old password, the new one and its repeat on the app's own on-screen keyboard. The
 * Settings flow fills three text fields and expects one error per broken rule. Each test ends by
 * asking the backend directly which password it now accepts.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrora.Keyboard;
import com.view.activities.MainActivity;
import com.view.activities.ShouldChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** J5: change the password, when the login asks for it and from Settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ChangePasswordTest {

    @Test
    public void changesThePasswordTheLoginAsksFor() throws Exception {
        AppHost.prepare();
        // Signing in with the temporary password leads to the change-password activity, not to the
        // main screen.
        Activity change = LoginTest.submit(AppHost.start(), "newpass@example.com", "temp1234");
        assertTrue(change instanceof ShouldChangePasswordActivity);
        assertTrue(AppHost.visibleFragments(change).contains("AddNewPasswordFragment"));

        // The on-screen keyboard takes one field at a time; each next press moves on from the old
        // password to the new one and then to its repeat.
        Keyboard kb = change.findViewById(R.id.kb);
        AppHost.typeOn(kb, "temp1234");
        AppHost.shownView(kb, R.id.button_next).performClick();
        AppHost.typeOn(kb, "Better123");
        AppHost.shownView(kb, R.id.button_next).performClick();
        AppHost.typeOn(kb, "Better123");
        AppHost.shownView(kb, R.id.button_next).performClick();
        // Only the success dialog is awaited here; its message must match the success string
        // before it is dismissed.
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(change.getString(R.string.fragment_add_new_password_success_message), shadowOf(done).getMessage().toString());
        // Pressing the dialog's neutral button is what leaves the change screen for the main
        // activity checked next.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        assertTrue(AppHost.follow(change) instanceof MainActivity);
        // The backend accepts the new password with 200 and refuses the temporary one with 403.
        // The @ is sent as %40 because the body is form-encoded.
        assertEquals(200, login("newpass%40example.com", "Better123"));
        assertEquals(403, login("newpass%40example.com", "temp1234"));
    }

    @Test
    public void fromSettingsChecksTheFieldsAndRefusesAWrongOldPassword() throws Exception {
        AppHost.prepare();
        Activity main = AppHost.startSignedIn();
        // Settings' row 2, item 0, opens the same AddNewPasswordFragment that the forced flow
        // uses.
        AppHost.clickRowItem(LoginTest.openSettings(main), 2, 0);
        assertTrue(AppHost.visibleFragments(main).contains("AddNewPasswordFragment"));

        // Each submit breaks exactly one rule. "short" is too short for a new password, so the
        // error shows under the password field.
        submit(main, "demo1234", "short", "short");
        assertError(main, R.id.password_error_layout, R.string.fragment_login_error_password_invalid);
        // The old-password field is checked for the same validity as the new one, so "short" there
        // is flagged too.
        submit(main, "short", "Better123", "Better123");
        assertError(main, R.id.old_password_error_layout, R.string.fragment_login_error_password_invalid);
        // Both new passwords are valid but differ, which only the repeat field reports.
        submit(main, "demo1234", "Better123", "Better124");
        assertError(main, R.id.repeat_password_error_layout, R.string.fragment_login_error_repeat_password_invalid);
        // A well-formed but wrong old password passes the local checks. The backend then refuses
        // it, so no success dialog appears and the form stays open.
        submit(main, "wrong999", "Better123", "Better123");
        AppHost.run(1000);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(AppHost.visibleFragments(main).contains("AddNewPasswordFragment"));
        // The account keeps its old password, which shows the refused change never reached the
        // stored credentials.
        assertEquals(200, login("demo%40example.com", "demo1234"));
        assertEquals(403, login("demo%40example.com", "Better123"));
    }

    /**
     * Fills all three fields on every call, so earlier values are overwritten, then presses
     * continue and lets the validation run for 300 ms.
     */
    private static void submit(Activity activity, String old, String password, String repeat) {
        View root = activity.getWindow().getDecorView();
        ((EditText) AppHost.shownView(root, R.id.oldPassword)).setText(old);
        ((EditText) AppHost.shownView(root, R.id.password)).setText(password);
        ((EditText) AppHost.shownView(root, R.id.repeatePassword)).setText(repeat);
        AppHost.shownView(root, R.id.continue_button).performClick();
        AppHost.run(300);
    }

    private static void assertError(Activity activity, int layout, int message) {
        // Each error layout holds its own error_message text view, so the check is scoped to the
        // field that failed.
        View error = AppHost.shownView(activity.getWindow().getDecorView(), layout);
        assertEquals(activity.getString(message), ((TextView) error.findViewById(R.id.error_message)).getText().toString());
    }

    private static int login(String user, String password) throws Exception {
        // Returns only the HTTP status. The caller must URL-encode the user, since it goes into
        // the form body unchanged.
        return AppHost.backendStatus("POST", "sb/login?tenantId=1", null, "username=" + user + "&password=" + password);
    }
}
