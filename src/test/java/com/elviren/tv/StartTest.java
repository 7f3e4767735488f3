/*
 * Checks which screen a start opens, depending on what an earlier sign-in left stored. With no
 * session it is the login, after a normal sign-in the dashboard, and for an account the backend
 * flags the change-password screen. restartApp sits between the two starts, and the second start
 * then goes by what the first sign-in stored.
 */
package com.elviren.tv;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.view.activities.LoginActivity;
import com.view.activities.MainActivity;
import com.view.activities.ShouldChangePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** J1: where the start leads, with and without a stored session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartTest {

    @Test
    public void startOpensTheLoginWithoutSessionAndTheDashboardWithOne() throws Exception {
        AppHost.prepare();
        Activity first = AppHost.start();
        assertTrue(first instanceof LoginActivity);
        assertTrue(first.findViewById(R.id.email).isShown() && first.findViewById(R.id.password).isShown());
        AppHost.signIn(first, "demo@example.com", "demo1234");

        AppHost.restartApp();
        Activity again = AppHost.start();

        assertTrue(again instanceof MainActivity);
        assertTrue(AppHost.visibleFragments(again).contains("ChannelsFragment"));
        List<String> menu = drawerTexts(again);
        // Either spelling is accepted, since the interface language may be English or Spanish.
        assertTrue(menu.toString(), menu.contains("Movies") || menu.contains("Películas"));
    }

    @Test
    public void startAsksForANewPasswordWhenTheBackendSaysSo() throws Exception {
        AppHost.prepare();
        AppHost.signIn(AppHost.start(), "newpass@example.com", "temp1234");

        AppHost.restartApp();
        Activity again = AppHost.start();

        assertTrue(again instanceof ShouldChangePasswordActivity);
        assertTrue(AppHost.visibleFragments(again).contains("AddNewPasswordFragment"));
    }

    /** The entries of MainActivity's menu drawer, opened with the red key. */
    static List<String> drawerTexts(Activity main) {
        // The red key opens the drawer, and the short run lets it show before its texts are read.
        AppHost.pressKey(main, KeyEvent.KEYCODE_PROG_RED);
        AppHost.run(300);
        return AppHost.visibleTexts(((MainActivity) main).navigationDrawer);
    }
}
