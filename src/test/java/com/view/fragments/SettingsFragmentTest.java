/*
 * Signs in, clears the account through the activity's session manager, and only then opens
 * settings from the drawer, so the screen is built for a guest. It checks the visible texts for
 * the app settings section and for the absence of subscriptions and profile. It then expects
 * exactly three adapter rows and selects the last one to find the version text.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elviren.tv.AppHost;
import com.elviren.tv.R;
import com.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Settings without a signed-in user: no subscriptions and no profile, only the app settings, the
 * information pages and the version row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsFragmentTest {

    @Test
    public void aGuestSeesAppSettingsInformationAndVersion() throws Exception {
        AppHost.prepare();
        MainActivity main = (MainActivity) AppHost.startSignedIn();
        main.sessionManager.clearAccount();
        AppHost.openMenuEntry(main, main.getString(R.string.navigation_drawer_settings));
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        View root = main.getWindow().getDecorView();

        List<String> texts = AppHost.visibleTexts(root);
        // The visible texts serve as the failure message, so a failed check shows what was on
        // screen.
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.fragment_settings_section_app_settings)));
        assertFalse(texts.toString(), texts.contains(main.getString(R.string.fragment_settings_subscriptions)));
        assertFalse(texts.toString(), texts.contains(main.getString(R.string.fragment_settings_section_profile)));
        assertEquals(3, settings.getAdapter().size());
        // Index 2 is the last of the three rows. It is selected without animation, and the 300 ms
        // run lets its content draw before the version is looked for.
        settings.setSelectedPosition(2, false);
        AppHost.run(300);
        assertTrue(AppHost.visibleTexts(root).toString(), AppHost.visibleTexts(root).contains("V1.0"));
    }
}
