/*
 * Opens Settings from the drawer as the demo user and walks three of its rows: the profile texts,
 * the subscriptions popup, and the interface language choice. Switching the language restarts the
 * main activity in the new locale, and the choice must reach the backend account.
 * ShadowAlertDialog.reset clears the latest dialog before each click, so the next
 * getLatestAlertDialog belongs to that click.
 */
package com.elviren.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.leanback.app.BrowseSupportFragment;

import com.app.util.Preferences;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** J17: Settings from the drawer, signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsTest {

    @Test
    public void settingsShowsProfileAndSubscriptionsAndRestartsInTheNewInterfaceLanguage() throws Exception {
        AppHost.prepare();
        Activity main = AppHost.startSignedIn();
        assertTrue(main instanceof MainActivity);
        AppHost.openMenuEntry(main, main.getString(R.string.navigation_drawer_settings));
        // The fragment is looked up by its tag so that clickRowItem can address its rows by index.
        BrowseSupportFragment settings = (BrowseSupportFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        View root = main.getWindow().getDecorView();
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(root).contains(main.getString(R.string.active)), 5000));
        // The result of this wait is ignored; the assertion below reports a mismatch with the
        // texts seen.
        AppHost.runUntil(() -> AppHost.visibleTexts(root).containsAll(List.of("Ana García", "demo@example.com")), 5000);
        List<String> texts = AppHost.visibleTexts(root);
        assertTrue(texts.toString(), texts.contains("Ana García") && texts.contains("demo@example.com"));

        ShadowAlertDialog.reset();
        // Row 0, item 2 opens the subscriptions. The plan names are added to the texts gathered
        // before, so they may appear in the popup or elsewhere on screen.
        AppHost.clickRowItem(settings, 0, 2);
        texts.addAll(AppHost.visibleTexts(root));
        assertTrue(texts.toString(), texts.contains("Básico") && texts.contains("Premium"));
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals(main.getString(R.string.fragment_settings_subscriptions_popup_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();

        // Always picks the other language: when the current one is "ES" it picks EN, item 1, and
        // for any other value it picks ES, item 0.
        String language = "ES".equals(Preferences.getInterfaceLanguage()) ? "EN" : "ES";
        AppHost.clickRowItem(settings, 1, 2);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem("ES".equals(language) ? 0 : 1);
        assertEquals(language, Preferences.getInterfaceLanguage());
        // The choice must finish main and queue a restart intent; the relaunched MainActivity must
        // use the lowercase code as its locale language, for example "es".
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        Activity restarted = AppHost.launch(restart, 1000);
        assertTrue(restarted instanceof MainActivity);
        assertEquals(language.toLowerCase(), restarted.getResources().getConfiguration().locale.getLanguage());
        assertTrue(AppHost.runUntil(() -> AppHost.visibleFragments(restarted).contains("SettingsFragment"), 3000));
        AppHost.run(500);
        // After the restart settles, a fresh password login must return the chosen code in the
        // account JSON, for example "language":"EN".
        assertTrue(demoAccount().contains("\"language\":\"" + language + "\""));
    }

    /** The demo user's account as the backend gives it at a password login. */
    static String demoAccount() throws java.io.IOException {
        // Form-encoded body with the demo credentials; the at sign is escaped as %40.
        return AppHost.backendPost("sb/login?tenantId=1", "username=demo%40example.com&password=demo1234");
    }
}
