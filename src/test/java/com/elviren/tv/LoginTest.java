/*
 * Robolectric tests that walk through logging in and logging out using the app's own screens in a
 * landscape TV-sized configuration. Each test calls AppHost.prepare() before starting an activity.
 * It then checks the stored Preferences, the activity's session manager and the backend's answer
 * to a keep-alive call. The submit helper types the user name and the password on the on-screen
 * Keyboard, pressing Next after each, and returns whatever activity AppHost.follow reports next.
 * openSettings reaches the Settings fragment by its tag for the logout test.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.util.Preferences;
import com.network.ApiClient;
import com.obrora.Keyboard;
import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** J2: log in on the on-screen keyboard, and log out from Settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LoginTest {

    @Test
    public void logsInWithTheChosenOperatorOnTheKeyboard() throws Exception {
        AppHost.prepare();
        Activity login = AppHost.start();
        assertTrue(login instanceof LoginActivity);
        Spinner operators = login.findViewById(R.id.operatorsSpinner);
        assertTrue(operators.isShown());
        // The second spinner entry is checked before it is selected, so selection index 1 means
        // "OPERATOR 2", and the test later expects tenant id "2".
        assertEquals("OPERATOR 2", operators.getAdapter().getItem(1).toString());
        operators.setSelection(1);
        // Lets the app handle the new selection before the keyboard is used.
        AppHost.run(100);

        Activity main = submit(login, "viewer@example.com", "viewer123");

        assertTrue(main instanceof MainActivity);
        assertEquals("2", Preferences.getTenantId());
        assertEquals("viewer@example.com", Preferences.getCredentials().first);
        // The login is kept but the password half of the stored pair is null.
        assertNull(Preferences.getCredentials().second);
        assertEquals("viewer@example.com", ((MainActivity) main).sessionManager.getAccount().getLogin());
        // The backend accepts the cookie the client now holds; after logout the same call is
        // expected to return 401.
        assertEquals(200, AppHost.backendStatus("GET", "sb/keepSessionAlive", ApiClient.sessionCookie, null));
        assertTrue(StartTest.drawerTexts(main).contains("Movies"));
    }

    @Test
    public void emptyPasswordShowsItsErrorAndSendsNothing() throws Exception {
        AppHost.prepare();
        Activity login = AppHost.start();

        Activity after = submit(login, "demo@example.com", "");

        // The same instance coming back means the app did not navigate away.
        assertTrue(after == login);
        View error = login.findViewById(R.id.password_error_layout);
        assertTrue(error.isShown());
        assertEquals(login.getString(R.string.fragment_login_error_password_invalid),
                ((TextView) error.findViewById(R.id.error_message)).getText().toString());
        // The progress view is hidden and no dialog exists, so the empty password was refused on
        // the screen itself.
        assertFalse(login.findViewById(R.id.login_progress).isShown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wrongPasswordShowsNotFoundAndLetsTheUserTryAgain() throws Exception {
        AppHost.prepare();
        Activity login = AppHost.start();

        Activity after = submit(login, "demo@example.com", "wrong123");

        assertTrue(after == login);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.fragment_login_error_email_not_found),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // Closing the dialog with OK returns control to the login keyboard with the typed values
        // still there.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Keyboard kb = login.findViewById(R.id.kb);
        // Eight deletes remove the eight characters of "wrong123" and leave the user name for the
        // retry; shownView is given both delete-button ids.
        for (int i = 0; i < 8; i++) {
            AppHost.shownView(kb, R.id.button_delete, R.id.button_delete_es).performClick();
        }
        AppHost.typeOn(kb, "demo1234");
        AppHost.shownView(kb, R.id.button_next).performClick();
        assertTrue(AppHost.follow(login) instanceof MainActivity);
    }

    @Test
    public void logsOutFromSettings() throws Exception {
        AppHost.prepare();
        Activity main = AppHost.startSignedIn();
        // The cookie is kept before logging out so the old session can still be probed afterwards.
        String cookie = ApiClient.sessionCookie;
        // Row 2, item 4 of Settings is the entry that raises the logout confirmation checked next.
        AppHost.clickRowItem(openSettings(main), 2, 4);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.logout_confirmation), org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity next = AppHost.follow(main);

        assertTrue(next instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // The old cookie now gets 401, so the backend session ended, not just the local state.
        assertEquals(401, AppHost.backendStatus("GET", "sb/keepSessionAlive", cookie, null));
        assertNull(Preferences.getCredentials().first);
        assertNull(Preferences.getAutoProvisionToken());
        assertFalse(((MainActivity) main).sessionManager.hasAccount());
    }

    /** Types the user name and password on the on-screen keyboard, then Next on the last field. */
    static Activity submit(Activity login, String user, String password) throws Exception {
        Keyboard kb = login.findViewById(R.id.kb);
        AppHost.typeOn(kb, user);
        // The first Next moves from the user name to the password field, and the second one
        // submits.
        AppHost.shownView(kb, R.id.button_next).performClick();
        AppHost.typeOn(kb, password);
        AppHost.shownView(kb, R.id.button_next).performClick();
        // This returns the login activity itself when the login fails and nothing new is started.
        return AppHost.follow(login);
    }

    /** Opens Settings from the menu drawer; returns the Settings screen. */
    static SettingsFragment openSettings(Activity main) {
        AppHost.openMenuEntry(main, main.getString(R.string.navigation_drawer_settings));
        // Waits up to 3000 so that findFragmentByTag below does not run before the fragment is
        // present.
        AppHost.runUntil(() -> AppHost.visibleFragments(main).contains("SettingsFragment"), 3000);
        return (SettingsFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("SettingsFragment");
    }
}
